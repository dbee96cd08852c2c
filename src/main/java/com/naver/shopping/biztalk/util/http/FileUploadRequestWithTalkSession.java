/*
 * Builds the whole multipart body in memory in getBody, using a boundary that getBodyContentType
 * must repeat exactly. The body holds one part with a guessed MIME type followed by the raw file
 * bytes. Headers attach the WebView cookies for the fixed upload host, and the response bytes are
 * decoded as UTF-8 and mapped by Gson.
 */
package com.naver.shopping.biztalk.util.http;

import android.util.ArrayMap;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.naver.nelo.sdk.android.AppLogger;
import com.google.gson.Gson;
import com.naver.shopping.biztalk.activity.UploadReponse;
import com.naver.shopping.biztalk.util.CookieUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

/**
 * Volley multipart request that uploads one file under the field "file" with the WebView session
 * cookies, delivering the JSON reply as an UploadReponse.
 */
public class FileUploadRequestWithTalkSession extends Request<UploadReponse> {

    /**
     * Fixed per instance, so getBody and getBodyContentType always agree on it.
     */
    public final String boundary;
    public final File file;
    public final String fieldName;
    public final Response.Listener<UploadReponse> listener;

    public FileUploadRequestWithTalkSession(File file, Response.Listener<UploadReponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://chat.portal.example/upload/mobileapp", errorListener);

        // The boundary is a fixed prefix followed by the current time in milliseconds.
        this.boundary = "portalchat-file-1.4.2-" + System.currentTimeMillis();
        this.listener = listener;
        this.file = file;

        this.fieldName = "file";

        // The timeout is 120000 ms with one retry, and a backoff multiplier of 1.0 gives the retry
        // the same timeout.
        setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0F));
    }

    @Override
    public final void deliverResponse(UploadReponse response) {
        this.listener.onResponse(response);
    }

    @Override
    public final byte[] getBody() {

        byte[] byteOutput;

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(body);

        try {

            // A single part: boundary line, disposition with the file name, content type, blank
            // line, then data.
            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"" + this.fieldName + "\"; filename=\"" + file.getName() + "\"\r\n");
            // The extension is the text after the last dot, and a name without a dot yields the
            // whole name. An unknown extension is sent as application/octet-stream.
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
            Log.d("BiztalkApp", "(FileUpload) filename=" + file.getName() + ",mimeType=" + mimeType);
            dos.writeBytes("Content-Type: " + mimeType + "\r\n");

            dos.writeBytes("\r\n");

            try (BufferedInputStream content = new BufferedInputStream(new FileInputStream(file))) {

                // Each pass reads at most 1 MiB (1048576 bytes), sized by available(). When
                // available() reaches 0, the read asks for 0 bytes and returns 0, which ends the
                // loop.
                int maxSize = 1048576;
                int bytesAvailable = Math.min(content.available(), maxSize);
                byte[] buffer = new byte[bytesAvailable];
                int bytesRead = content.read(buffer);
                while (bytesRead > 0) {
                    dos.write(buffer, 0, bytesAvailable);
                    bytesAvailable = Math.min(content.available(), maxSize);
                    bytesRead = content.read(buffer, 0, bytesAvailable);
                }
            }

            // CRLF closes the file data, and the boundary with a trailing "--" marks the end of
            // the form.
            dos.writeBytes("\r\n");

            dos.writeBytes("--" + boundary + "--\r\n");

            byteOutput = body.toByteArray();

        } catch (IOException e) {
            AppLogger.getLogger().error("(MultipartRequest)", e);
            // Volley hands this to the request's error listener, so nothing is sent.
            throw new UncheckedIOException(e);

        }
        return byteOutput;
    }

    @Override
    public final String getBodyContentType() {
        // No space after the semicolon, and the boundary must match the lines written in getBody.
        return "multipart/form-data;boundary=" + this.boundary;
    }

    @Override
    public final ArrayMap getHeaders() {
        ArrayMap headers = new ArrayMap();
        // Cookies are looked up by the upload URL's scheme and host, so they are the WebView's
        // session for that host.
        headers.put("Cookie", CookieUtil.getCookieForUrl(getUrl()));
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        return headers;
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse networkResponse) {
        byte[] data = networkResponse.data;
        String body;
        try {
            body = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            body = "";
        }
        return Response.success(new Gson().fromJson(body, UploadReponse.class), getCacheEntry());
    }

}
