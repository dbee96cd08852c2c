/*
 * Sends a JSON string as a gzip-compressed POST and maps failures to the SDK's exceptions.
 * postRequest opens the connection through openHttpConnection, sets 5-second timeouts and headers,
 * and streams the compressed body in chunked mode. It then reads the whole response body so it can
 * be logged. A non-200 status becomes ResponseErrorException carrying the code, and malformed URLs
 * and I/O errors become ConnectErrorException. Streams are closed in finally, and errors from
 * closing are only logged.
 */
package com.naver.nelo.sdk.android.utils

import com.naver.nelo.sdk.android.exceptions.ConnectErrorException
import com.naver.nelo.sdk.android.exceptions.ResponseErrorException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.zip.GZIPOutputStream

object HttpRequestUtils {
    @Throws(IOException::class)
    fun openHttpConnection(url: URL): HttpURLConnection {
        return url.openConnection() as HttpURLConnection
    }

    @Throws(ConnectErrorException::class, ResponseErrorException::class)
    fun postRequest(urlStr: String, content: String) {
        var urlConnection: HttpURLConnection? = null
        var responseStream: InputStream? = null
        var responseStreamByteArr: ByteArrayOutputStream? = null
        var outputStream: OutputStream? = null
        try {
            val url = URL(urlStr)
            // Connections are created only through openHttpConnection, so that is the single place
            // where a connection is obtained.
            urlConnection = HttpRequestUtils.openHttpConnection(url)

            urlConnection.requestMethod = "POST"

            val connectTimeout = 5000
            val readTimeout = 5000

            urlConnection.connectTimeout = connectTimeout
            urlConnection.readTimeout = readTimeout
            urlConnection.setRequestProperty("User-Agent", System.getProperty("http.agent"))
            urlConnection.setRequestProperty("Accept", "application/json")
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.setRequestProperty("Content-Encoding", "gzip")
            // Chunk length 0 selects the default chunk size, so no Content-Length is needed for
            // the compressed body, whose size is not known in advance.
            urlConnection.setChunkedStreamingMode(0)
            urlConnection.doInput = true
            urlConnection.doOutput = true
            urlConnection.useCaches = false

            outputStream = urlConnection.outputStream
            // The 4096-byte buffer and syncFlush true make flush push compressed data out. close
            // writes the gzip trailer and must finish before the response is read.
            val gzipOutputStream = GZIPOutputStream(outputStream, 4096, true)
            gzipOutputStream.write(content.toByteArray())
            gzipOutputStream.flush()
            gzipOutputStream.close()
            urlConnection.connect()

            // For status 200 the body comes from inputStream; for any other status it comes from
            // errorStream, which is null when there is no body (the body is then empty).
            val responseCode = urlConnection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                responseStream = urlConnection.errorStream
            } else {
                responseStream = urlConnection.inputStream
            }
            responseStreamByteArr = ByteArrayOutputStream()
            val responseByteBuffer = ByteArray(1024)
            var responseLength = 0
            // The body is read in 1024-byte chunks until read returns -1. A null errorStream skips
            // the loop and leaves the message empty.
            while (responseStream != null && (responseStream.read(responseByteBuffer).also { responseLength = it }) != -1) {
                responseStreamByteArr.write(responseByteBuffer, 0, responseLength)
            }
            // The bytes are decoded with the platform default charset.
            val responseMsg: String = responseStreamByteArr.toString()
            RuntimeUtils.logger.logInfo(msg = "http_code: $responseCode, ret_content: $responseMsg")
            if (responseCode != HttpURLConnection.HTTP_OK) {
                val errorMsg = String.format(
                    "flush failure\nURL '%s'\nresponse '%s'\nresponse code is '%s'",
                    urlStr,
                    responseMsg,
                    responseCode
                )
                throw ResponseErrorException(errorMsg, responseCode)
            }
        } catch (ex: MalformedURLException) {
            RuntimeUtils.logger.logWarn(msg = "postRequest, MalformedURLException", t = ex)
            throw ConnectErrorException(ex)
        } catch (ex: IOException) {
            RuntimeUtils.logger.logWarn(msg = "postRequest, io exception", t = ex)
            throw ConnectErrorException(ex)
        } catch (ex: ResponseErrorException) {
            RuntimeUtils.logger.logWarn(msg = "postRequest, response error", t = ex)
            // Status errors pass through unchanged so that callers keep the response code.
            throw ex
        } catch (ex: Exception) {
            RuntimeUtils.logger.logWarn(msg = "postRequest, unknow error", t = ex)
            // Other exceptions are rethrown unchanged, so callers can see runtime exceptions that
            // @Throws does not declare.
            throw ex
        } finally {
            // Close errors are logged and not thrown, so they never replace an exception raised in
            // the try block.
            try {
                responseStreamByteArr?.close()
                responseStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                RuntimeUtils.logger.logWarn(msg = "postRequest, close error", t = e)
            }
        }
    }
}
