/*
 * Unchecked exception whose message always reports that the login SDK is not initialized.
 */
package com.navercorp.nid.login.exception

class NidLoginException : RuntimeException(
    "Login Sdk is not initialized."
)
