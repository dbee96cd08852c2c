/*
 * Collects what one HTTP call needs before it is sent. The chainable add and set methods fill
 * headers, form fields and timeouts; applyHeaderParams copies the headers onto a connection, and
 * getPostDataString builds the body. Both maps keep insertion order, so headers and fields go out
 * in the order they were added. Adding a name again replaces its value but keeps its first
 * position.
 */
package com.navercorp.nid.network.request;

import com.navercorp.nid.network.http.HttpMethod;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for HttpsRequestTask: its URL, method, headers, timeouts and, for POST/DELETE, its
 * form body.
 */
public class Request {
    private final String url;
    private final HttpMethod httpMethod;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> postParams = new LinkedHashMap<>();
    private int readTimeout = 10000;
    private int connectTimeout = 10000;
    private String charsetName = "UTF-8";

    public Request(String url, HttpMethod httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Request addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Request addPostParam(String name, String value) {
        postParams.put(name, value);
        return this;
    }

    /**
     * setRequestProperty overwrites an earlier value of the same name and must run before the
     * connection is opened.
     */
    public void applyHeaderParams(HttpURLConnection conn) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Request setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public String getCharsetName() {
        return charsetName;
    }

    /** The form body: name=value pairs, URL-encoded, joined with '&'. */
    public String getPostDataString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : postParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Example: a="x y" and b=null give a=x+y&b=, since URLEncoder writes a space as +.
                // With no fields the body is empty.
                sb.append(URLEncoder.encode(param.getKey(), charsetName)).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charsetName));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
