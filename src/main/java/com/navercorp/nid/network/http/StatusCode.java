/*
 * Holds HTTP status 200 as OK; the private constructor prevents instances.
 */
package com.navercorp.nid.network.http;

public final class StatusCode {
    private StatusCode() {
    }

    public static final int OK = 200;
}
