package com.navercorp.nid.login.api.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The raw reply of a request: its body, its Set-Cookie values, where it came from and how the
 * connection ended.
 */
@Keep
public class ResponseData {
    /** How a request ended when no reply was read. */
    @Keep
    public enum ResponseDataStat {
        SUCCESS,
        URL_ERROR,
        NO_PEER_CERTIFICATE,
        CONNECTION_TIMEOUT,
        CONNECTION_FAIL,
        EXCEPTION_FAIL
    }

    public String mContent;
    public List<String> mCookieList;
    public ResponseDataStat mStat = ResponseDataStat.SUCCESS;
    public Map<String, List<String>> mHeaders;
    public String mRequestUrl;

    public void setContent(String content, Map<String, List<String>> headers) {
        mContent = content;
        mHeaders = headers;
    }

    public void setContent(String content, HttpUrl url) {
        setContent(content, url == null ? null : url.toString());
    }

    public void setContent(String content, String url) {
        mContent = content;
        mRequestUrl = url;
    }

    @Override
    public String toString() {
        return "ResponseData(stat=" + mStat + ", url=" + mRequestUrl + ", content=" + mContent + ")";
    }
}
