/*
 * Performs one HTTP(S) call described by a Request on a background thread and delivers the outcome
 * to an OnResponseListener. doInBackground configures the connection from the Request and writes a
 * body for POST and DELETE. It then reads the response: status 200 and 400 bodies are parsed into
 * responseClass through ParsingFactory, and any other status is kept as error text. Outcomes go
 * into an HttpsRequest holder and are copied to the task's errorCode, statusCode and errorMessage
 * fields. onPostExecute reads those fields to choose onError, onSuccess or onFailure. listener and
 * responseClass must be set before the task is executed, as RequestManager does.
 */
package com.navercorp.nid.network.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.log.SafetyStackTracer;
import com.navercorp.nid.login.api.CommonConnection;
import com.navercorp.nid.login.cookie.NidCookieManager;
import com.navercorp.nid.network.parser.ParsingFactory;
import com.navercorp.nid.network.request.Request;
import com.navercorp.nid.network.response.OnResponseListener;
import com.navercorp.nid.network.vo.ResponseBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http/https 통신 task
 * {@link AsyncTask}를 상속하고 있다.
 * 상속 받은 AsyncTask중에서 {@link AsyncTask#doInBackground} 함수를 사용한다.
 *
 * @param <T> response type interface
 */
public class HttpsRequestTask<T extends ResponseBase> extends AsyncTask<Request, Void, T> {

    /**
     * response callback을 받기 위한 interface 객체
     */
    public OnResponseListener listener;
    /**
     * 응답을 파싱할 response 클래스
     */
    public Class responseClass;
    /**
     * These fields are written at the end of doInBackground and read in onPostExecute. Error
     * codes: -100 for any exception, -101 for IOException, -102 for a status other than 200 or
     * 400.
     */
    public int errorCode = -1;
    public int statusCode = -1;
    public String errorMessage = null;

    @Override
    protected T doInBackground(Request... requests) {
        // Only the first Request is used. Called with none, this throws before the try block, so
        // no error fields are set.
        Request req = requests[0];
        HttpsRequest<T> request = new HttpsRequest<T>();
        request.responseType = responseClass;
        HttpURLConnection conn = null;
        URL url;
        BufferedReader br = null;
        InputStreamReader is = null;
        T result = null;
        try {
            url = new URL(req.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            String charsetName;
            NidLog.d("HttpsRequest", "getHost():" + url.getHost());
            NidLog.d("HttpsRequest", "getAuthority():" + url.getAuthority());
            boolean isSSL = "https".equalsIgnoreCase(url.getProtocol());
            HttpMethod method = req.getHttpMethod();
            conn.setRequestMethod(method.getCode());
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            req.applyHeaderParams(conn);
            conn.setReadTimeout(req.getReadTimeout());
            conn.setConnectTimeout(req.getConnectTimeout());
            conn.setDoInput(true);

            // Only POST and DELETE write a body below; other non-GET methods enable output but
            // send nothing.
            if (method == HttpMethod.GET) {
                conn.setDoOutput(false);
            } else {
                conn.setDoOutput(true);
            }
            // datas
            if (HttpMethod.POST == req.getHttpMethod() || HttpMethod.DELETE == req.getHttpMethod()) {
                OutputStream os = null;
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, req.getCharsetName()));
                // Backslashes are stripped before writing; for example, the text {\"k\":1} goes
                // out as {"k":1}.
                writer.write(req.getPostDataString().replace("\\", ""));
                writer.flush();
                writer.close();
                os.close();
            }

            request.statusCode = conn.getResponseCode();
            NidLog.d("HttpsRequest", "statusCode : " + request.statusCode);

            switch (request.statusCode) {
                case StatusCode.OK:
                    // Cookies are taken from the headers only on a 200 response.
                    request.cookies = NidCookieManager.getInstance().getCookieFromHeader(conn.getHeaderFields());
                    charsetName = CommonConnection.getCharsetFromContentTypeHeader(conn.getHeaderFields());

                    is = new InputStreamReader(conn.getInputStream(), charsetName);
                    br = new BufferedReader(is);
                    StringBuilder sb = new StringBuilder();
                    int rdCount = 0;
                    char[] buf = new char[1024];
                    // Reads 1024-character chunks until read returns -1 at end of stream.
                    while ((rdCount = br.read(buf, 0, buf.length)) > 0) {
                        sb.append(buf, 0, rdCount);
                    }

                    NidLog.d("HttpsRequest", "resp : " + sb.toString());
                    // If responseType is null, result stays null, so even a 200 reaches onError
                    // with errorCode -1 and a null message.
                    if (request.responseType != null) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            ParsingFactory<T> factory = new ParsingFactory<T>();
                            result = factory.create(request.responseType, sb.toString());
                        } else {
                            // An empty body yields a default instance. If the class cannot be
                            // instantiated this way, the exception lands in the generic catch as
                            // -100.
                            result = (T) request.responseType.newInstance();
                        }
                    }
                    break;


                // A 400 body is parsed like a 200 so the caller gets a typed result. Because
                // statusCode is not 200, onPostExecute routes it to onFailure. readLine drops the
                // line breaks.
                case 400:
                    is = new InputStreamReader(conn.getErrorStream());
                    br = new BufferedReader(is);
                    StringBuilder errorContent = new StringBuilder();
                    String body;
                    while ((body = br.readLine()) != null) {
                        errorContent.append(body);
                    }

                    NidLog.d("HttpsRequest", "resp : " + errorContent.toString());
                    if (request.responseType != null) {
                        if (!TextUtils.isEmpty(errorContent.toString())) {
                            ParsingFactory<T> factory = new ParsingFactory<T>();
                            result = factory.create(request.responseType, errorContent.toString());
                        } else {
                            result = (T) request.responseType.newInstance();
                        }
                    }
                    break;


                default:
                    // For example, a 503 with the body "busy" ends with errorCode -102 and content
                    // "http(s) response:503\nbusy".
                    request.errorCode = -102;
                    request.content = "http(s) response:" + request.statusCode + "\n";
                    is = new InputStreamReader(conn.getErrorStream());
                    br = new BufferedReader(is);

                    // 에러 응답 본문을 content 뒤에 덧붙인다.
                    StringBuilder content = new StringBuilder(request.content);
                    String line;
                    while ((line = br.readLine()) != null) {
                        content.append(line);
                    }
                    request.content = content.toString();
                    break;
            }
        } catch (IOException e) {
            SafetyStackTracer.print("HttpsRequest", e);
            // The -1 check preserves an earlier -102 and its content when reading the error body
            // fails.
            if (request.errorCode == -1) {
                request.errorCode = -101;
                request.content = e.getLocalizedMessage();
            }
        } catch (Exception e) {
            SafetyStackTracer.print("HttpsRequest", e);
            if (request.errorCode == -1) {
                request.errorCode = -100;
                request.content = e.getLocalizedMessage();
            }
        } finally {
            // Readers are closed even after disconnect, and close failures are only logged.
            if (conn != null) {
                conn.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    SafetyStackTracer.print("HttpsRequest", e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    SafetyStackTracer.print("HttpsRequest", e);
                }
            }
        }

        // Error fields are copied only when there is no result. statusCode is always copied, so a
        // parsed 400 keeps errorCode at -1.
        if (result == null) {
            errorCode = request.errorCode;
            errorMessage = request.content;
        }
        statusCode = request.statusCode;

        return result;
    }

    /**
     * task가 종료 되었을 때, response를 callback으로 넘겨 주는 부분
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        // With no listener, the result is simply dropped.
        if (listener != null) {
            if (result == null) {
                listener.onError(errorCode, errorMessage);
            } else if (statusCode == StatusCode.OK) {
                listener.onSuccess(result);
            } else {
                // A non-null result with a non-200 status can only come from the 400 branch in
                // doInBackground.
                listener.onFailure(result);
            }
        }
    }
}
