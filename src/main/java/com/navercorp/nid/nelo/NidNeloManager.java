/*
 * Collects error details into a JSON object and posts it to a fixed log-collection endpoint on a
 * background thread. The public request overloads choose the project and user agent, then pass
 * everything to the eight-argument request. That method adds device and account fields, asks
 * getBody for a single comma-separated text summary, and hands the serialized JSON to post on
 * AsyncTask's thread pool. post delegates to execute, which writes the body as UTF-8, reads and
 * discards the response, and catches every exception. Nothing is returned to callers, so a failed
 * send is only printed.
 */
package com.navercorp.nid.nelo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.navercorp.nid.NidAppContext;
import com.navercorp.nid.legacy.util.DeviceUtil;
import com.navercorp.nid.log.SafetyStackTracer;
import com.navercorp.nid.login.NidLoginManager;
import com.navercorp.nid.utils.ApplicationUtil;
import com.navercorp.nid.utils.NetworkState;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * request 거의 모든 에러에 대한 콜을 서버로 날려주는 역할
 *
 */
@Deprecated
@Keep
public class NidNeloManager {

    // 5초 타임 아웃
    private static final int READ_TIMEOUT = 5000;
    private static final int CONNECTION_TIMEOUT = 5000;

    private static final String TAG = "NidNeloManager";

    /**
     * Every post goes to this single endpoint; no other URL is ever passed to execute.
     */
    private static final String NELO_BASE_URL = "https://log-collector.example/_store";

    /**
     * The three error-code arguments are left null, so getBody writes the literal text "null" for
     * clientErrorCd.
     */
    private static void request(final Context context, final NeloProject project, final String userAgent, final String msg, final Exception exception) {
        request(context, project, userAgent, null, null, null, msg, exception);
    }

    private static void request(final Context context, final NeloProject project, final String userAgent, final String httpErrCd, final String serverErrMsg, final String clientErrCd, final String msg, final Exception exception) {
        NeloException neloException = new NeloException(exception);

        String idNo = NidLoginManager.INSTANCE.getIdNo();
        // A missing id is sent as the string "null" because JSONObject.put with a null value would
        // drop the key entirely.
        idNo = idNo == null ? "null" : idNo;

        // 디바이스 상태 정보 설정
        JSONObject jsonObjHeader = new JSONObject();
        // A JSONException stops the remaining puts, but the partly filled object is still
        // serialized and sent below.
        try {
            jsonObjHeader.put("NetworkType" , NetworkState.getNetworkState(context));
            jsonObjHeader.put("projectName" , project.getId());
            jsonObjHeader.put("projectVersion", project.toModuleVersion());

            // The body field holds the plain-text summary from getBody, not a nested JSON object.
            jsonObjHeader.put("body", getBody(project, httpErrCd, serverErrMsg, clientErrCd, msg, neloException));

            jsonObjHeader.put("Platform" , DeviceUtil.getAndroidVersion());
            jsonObjHeader.put("DeviceModel" , DeviceUtil.getDeviceModel());
            jsonObjHeader.put("DeviceId" , DeviceUtil.getUniqueDeviceId(context));
            jsonObjHeader.put("idNo" , idNo);
        } catch (JSONException e) {
            SafetyStackTracer.print(TAG, e);
        }

        // The JSON is serialized on the calling thread, so the background task needs only this
        // string and the user agent, not the Context.
        final String body = jsonObjHeader.toString();

        // Network access runs on the shared thread pool so a caller on the main thread never
        // blocks, and the outcome is discarded.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                NidNeloManager.post(userAgent, body);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Argument order matters here: networkErrCd.name() becomes httpErrCd, networkErrCd.toString()
     * fills the serverErrMsg parameter, and serverErrCd.toString() fills clientErrCd. If
     * networkErrCd is null, httpErrCd stays null and getBody writes errorDesc as clientErr.
     */
    public static void request(final Context context, final String userAgent, final Enum<?> networkErrCd, final Enum<?> serverErrCd, final String msg, final Exception exception) {
        String errDesc = null;
        if(networkErrCd != null) {
            errDesc = networkErrCd.toString();
        }

        String httpErrCd = null;
        if(networkErrCd != null) {
            httpErrCd = networkErrCd.name();
        }

        String serverErrMsg = null;
        if(serverErrCd != null) {
            serverErrMsg = serverErrCd.toString();
        }

        // This overload always reports under FIDO, so getBody takes its errorCode branch instead
        // of the general one.
        request(context, NeloProject.FIDO, userAgent, httpErrCd, errDesc, serverErrMsg, msg, exception);
    }

    public static void request(final Context context, final String msg, final Exception exception) {
        request(context, NeloProject.NAVER_LOGIN, ApplicationUtil.getUserAgent(context), msg, exception);
    }

    /**
     * Takes the Context from NidAppContext for callers that have none of their own.
     */
    public static void request(final String msg, final Exception exception) {
        final Context context = NidAppContext.getCtx();
        request(context, NeloProject.NAVER_LOGIN, ApplicationUtil.getUserAgent(context), msg, exception);
    }

    /**
     * Runs synchronously on the caller's thread; request only calls it from inside a background
     * task.
     */
    public static void post(String userAgent, String body) {
        execute(userAgent, NELO_BASE_URL, body);
    }

    private static void execute(String userAgent, String url, String body) {
        HttpURLConnection urlConn = null;
        OutputStream os = null;
        try {
            urlConn = (HttpURLConnection) new URL(url).openConnection();
            urlConn.setDefaultUseCaches(false);
            urlConn.setUseCaches(false);

            // 메소드 설정 : 예) POST
            urlConn.setRequestMethod("POST");

            // 헤더와 입력  설정
            urlConn.setRequestProperty("User-Agent", userAgent);
            urlConn.setReadTimeout(READ_TIMEOUT);
            urlConn.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);

            // 파라메터가 있으면 이부분에서 처리한다.
            os = new BufferedOutputStream(urlConn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
            if (body != null) {
                writer.write(body);
            }
            writer.flush();
            writer.close();
            os.close();
            // 정상적으로 닫힌 스트림은 finally 에서 다시 닫지 않는다.
            os = null;

            //연결
            urlConn.getResponseCode();

            // 결과
            Map<String, List<String>> headers = urlConn.getHeaderFields();
            for (String key : headers.keySet()) {
                for (String value : headers.get(key)) {
                    // 헤더 값은 사용하지 않는다.
                }
            }

            //응답
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                // 응답 내용은 사용하지 않는다.
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // os is still non-null only when an exception struck between opening the stream and
            // the explicit close above.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    /**
     * Builds one line of "key: value" pairs separated by commas. A null argument prints as "null".
     */
    private static String getBody(NeloProject errGroup, String httpErrCd, String serverErrMsg, String clientErrCd, String msg, NeloException exception) {
        StringBuilder builder = new StringBuilder();
        builder.append("time: " + DeviceUtil.getTimeStamp());
        builder.append(", ");
        builder.append("uid: " + NidLoginManager.INSTANCE.getEffectiveId());
        builder.append(", ");
        builder.append("errorGroup: " + errGroup);
        builder.append(", ");

        // 일반 에러는 errDesc 를 general 로 처리
        if(errGroup == NeloProject.NAVER_LOGIN) {
            builder.append("errorDesc: " + "general");
        } else {
            builder.append("errorCode: " + httpErrCd);
            builder.append(", ");
            // For example, if httpErrCd is null or empty, this writes "errorCode: null, errorDesc:
            // clientErr"; otherwise errorDesc takes serverErrMsg.
            builder.append("errorDesc: " + (TextUtils.isEmpty(httpErrCd) ? "clientErr" : serverErrMsg));
        }
        builder.append(", ");
        builder.append("clientErrorCd: " + clientErrCd);
        builder.append(", ");
        builder.append("additionalMsg: " + msg);
        builder.append(", ");
        builder.append("exceptionMsg: " + exception.getExceptionMessage());
        builder.append(", ");
        builder.append("exceptionStackTrace: " + exception.getStackTrace());
        return builder.toString();
    }
}
