/*
 * Mutable holder that HttpsRequestTask fills with one exchange's status, error code, error text,
 * cookies and response class.
 */
package com.navercorp.nid.network.http;

import com.navercorp.nid.network.vo.ResponseBase;

import java.util.List;

public class HttpsRequest<T extends ResponseBase> {
    public int errorCode;
    public int statusCode;
    public String content;
    public List cookies;
    public Class responseType;

    public HttpsRequest() {
        // A value of -1 means not set yet; HttpsRequestTask assigns its exception codes only while
        // errorCode is still -1.
        this.errorCode = -1;
        this.statusCode = -1;
        this.content = null;
        this.cookies = null;
    }
}
