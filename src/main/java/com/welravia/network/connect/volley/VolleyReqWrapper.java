package com.welravia.network.connect.volley;

import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request description read by CustomerRequest: method, url, params, headers and an optional raw
 * body (data). Params keep the order they were first added in.
 */
public class VolleyReqWrapper {

    private int method = Request.Method.GET;
    // url as set; reformUrl builds mUrl from it, so calling reformUrl again does not repeat params
    private String baseUrl;
    private String url;
    private Map<String, String> params = new LinkedHashMap<String, String>();
    private Map<String, String> headers = new HashMap<String, String>();
    private String data;
    private String dataEncoding = "UTF-8";
    private boolean shouldCache = false;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.baseUrl = url;
        this.url = url;
    }

    /**
     * Adds a param; an existing key gets the new value. Numbers are sent as String.valueOf gives
     * them (the same text as string concatenation, e.g. 100.0), so signatures built with "+" match.
     * A null value is kept but never sent.
     */
    public void addParam(String key, Object value) {
        params.put(key, value == null ? null : String.valueOf(value));
    }

    /**
     * @return the params that have a value (a copy), as sent in a POST body
     */
    public Map<String, String> getParams() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataEncoding() {
        return dataEncoding;
    }

    public void setDataEncoding(String dataEncoding) {
        this.dataEncoding = dataEncoding;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /**
     * Volley sends no params with GET, so for GET the url-encoded params are put into the url's
     * query, e.g. "http://h/api.php" with c=user, a=login gives "http://h/api.php?c=user&a=login",
     * and a url that already has a query gets "&...". Other methods keep the url as set.
     */
    public void reformUrl() {
        url = baseUrl;
        if (method != Request.Method.GET || baseUrl == null) {
            return;
        }
        String query = encodeParams();
        if (query.length() > 0) {
            String sep = baseUrl.contains("?") ? (baseUrl.endsWith("?") || baseUrl.endsWith("&") ? "" : "&") : "?";
            url = baseUrl + sep + query;
        }
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), dataEncoding));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), dataEncoding));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + dataEncoding, e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "VolleyReqWrapper{method=" + method + ", url=" + url + ", params=" + params
                + (data == null ? "" : ", data=" + data) + "}";
    }
}
