/*
 * Keeps the share URL exactly as received and URL-decodes it on every read.
 */
package com.example.cjb.net.distribution.response;

import java.io.Serializable;
import java.net.URLDecoder;

public class DistAddResponse implements Serializable {

    private String share_url;

    public String getShare_url() {
        // The one-argument URLDecoder.decode uses the platform default charset; "a%20b" or "a+b"
        // reads back as "a b".
        return URLDecoder.decode(share_url);
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
