/*
 * Lists the three HTTP methods a Request can use, each with the verb string that getCode returns.
 */
package com.navercorp.nid.network.http;

public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    DELETE("DELETE");

    private final String code;

    HttpMethod(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
