package com.welravia.network.imgdisplayer.cache.disc.naming;

/**
 * @category generate cache bitmap file name
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        // Different URIs can share one hash and so one file name. A null URI throws.
        return String.valueOf(imageUri.hashCode());
    }
}
