package com.naver.nelo.sdk.android.exceptions

import java.io.IOException

/**
 * Wraps an [IOException] raised while connecting.
 */
internal class ConnectErrorException(cause: IOException) : Exception(cause)
