/*
 * Checked exception that wraps a cause, optionally with a message; NeloSecurity throws it for
 * failures in its encryption code.
 */
package com.naver.nelo.sdk.android.exceptions;

public class UnexpectedSecurityException extends Exception {
    public UnexpectedSecurityException(Exception e){
        super(e);
    }

    public UnexpectedSecurityException(String message, Exception e){
        super(message, e);
    }
}
