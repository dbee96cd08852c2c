package com.naver.nelo.sdk.android.exceptions

/**
 * Carries an error message together with the related status code.
 */
internal class ResponseErrorException(message: String, val statusCode: Int) : Exception(message)
