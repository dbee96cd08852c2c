package com.naver.nelo.sdk.android.flush

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.naver.nelo.sdk.android.AppLogger
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.config.NeloConfig
import com.naver.nelo.sdk.android.exceptions.ConnectErrorException
import com.naver.nelo.sdk.android.exceptions.InvalidDataException
import com.naver.nelo.sdk.android.exceptions.ResponseErrorException
import com.naver.nelo.sdk.android.log.Log
import com.naver.nelo.sdk.android.logger.Logger
import com.naver.nelo.sdk.android.utils.AppInfoUtils
import com.naver.nelo.sdk.android.utils.HttpRequestUtils
import com.naver.nelo.sdk.android.utils.RuntimeUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The object keeps a Context for its whole life, which is what this lint check warns about.
 */
@SuppressLint("StaticFieldLeak")
internal object NeloMessages : NetworkChangeReceiver.OnNetworkChangeListener {

    /**
     * The context is read once, when the object is first used, and may be null.
     */
    private val context: Context? = AppLogger.getContext()
    internal val worker: Worker = Worker()
    private val storage: StorageAdapter = StorageAdapter.getInstance()
    internal var flushInProgress: Boolean = false
    private val lock: ReentrantLock = ReentrantLock()  // condition variable 을 위한 lock
    private val flushCondition: Condition = lock.newCondition() // lock 을 기반으로 한 condition variable 정의, 크래싱로그 전송시 전송 완료여부 확인하기위한 용도로 사용


    /**
     * 로그 전송 message 를 처리하는 Worker Thread class
     **/
    internal class Worker : HandlerThread("Nelo.FlushWorkerThread", 1) {
        private val lock: Any = Any()
        private val handler: Handler? // message 처리를 위한 handler

        init {
            // start() must come before looper is read, because a HandlerThread has no looper until
            // it runs.
            start()
            handler = NeloMessageHandler(looper)
        }

        fun enqueueMessage(msg: Message) {
            synchronized(lock) {
                if (handler == null) {
                    RuntimeUtils.logger.logWarn("NeloMessages Dead worker dropping a message: " + msg.what , null)
                } else if (!handler.hasMessages(msg.what)) {
                    handler.sendMessage(msg)
                }
            }
        }

        // 대기중인 전송 message 가 없을 때만 delay 후 전송 message 를 보낸다.
        fun enqueueMessage(msg: Message, delay: Long) {
            synchronized(lock) {
                if (handler == null) {
                    RuntimeUtils.logger.logWarn("NeloMessages Dead worker dropping a message: " + msg.what , null)
                } else if (!handler.hasMessages(MSG_FLUSH_QUEUE) && !handler.hasMessages(MSG_FLUSH_DELAY)) {
                    handler.sendMessageDelayed(msg, delay)
                }
            }
        }

        /**
         * Worker 로 전달된 message 를 처리하는 handler 클래스
         **/
        internal class NeloMessageHandler(looper: Looper?) : Handler(looper!!) {
            override fun handleMessage(msg: Message)  {
                try {
                    when (msg.what) {
                        MSG_FLUSH_QUEUE -> {
                            RuntimeUtils.logger.logInfo("handling msg (FLUSH_QUEUE)", null)
                            flushEvents()
                        }
                        MSG_FLUSH_QUEUE_CRASH -> {
                            RuntimeUtils.logger.logInfo("handling msg (FLUSH_QUEUE_CRASH)", null)
                            flushCrashEvents()  // crashEvent DB 조회, 성공시 event DB Delete
                            // The lock is taken only to signal, after this batch loop has ended, so
                            // the timed wait in sendCrash can return while posts are still running.
                            NeloMessages.lock.withLock{
                                RuntimeUtils.logger.logInfo("ready to signal all", null)
                                flushCondition.signalAll() //sendcrash 요청시 대기중인 스레드로 전송 완료를 알림
                            }
                        }

                        MSG_FLUSH_DELAY -> {
                            RuntimeUtils.logger.logInfo("handling msg (MSG_FLUSH_DELAY)", null)
                            flushEvents()
                        }

                        MSG_DELETE_ALL -> {
                            RuntimeUtils.logger.logInfo("handling msg (MSG_DELETE_ALL)", null)
                            synchronized(storage) {
                                try {
                                    StorageAdapter.getInstance().deleteAllEvents()
                                } catch (e: Exception) {
                                    RuntimeUtils.logger.logWarn("deleteAllEvents error", e)
                                }
                            }
                        }
                        else ->  {
                            // This is caught below and logged, so an unknown message never stops
                            // the worker thread.
                            throw Exception("Unexpected message received by worker: $msg");
                        }
                    }
                } catch (e:Throwable) {
                    RuntimeUtils.logger.logWarn("NeloMessages Worker threw an exception", e)
                }
            }
        }

    }

    /**
     * Does nothing itself: the first call sets up the object (its context, worker and storage).
     */
    internal fun init() {}

    /**
     * 로그 전송전 DB에 저장을 위한 메소드이며, Basic, crash 로그들이 이용한다.
     **/
    internal fun enqueueEvent(log: Log) {
        try {
            val eventSize: Long = log.estimateSize()
            // 524288 bytes is 512 KiB; larger logs are dropped and never stored.
            if (eventSize > 524288) {
                RuntimeUtils.logger.logWarn("Can't write data with size $eventSize (max item size is 524288)", null)
                return
            }
            RuntimeUtils.logger.logInfo("enqueueEventMessage: $log", null)

            synchronized(storage) {
                val ret: Int = storage.addMessage(log)

                if (ret < 0) {
                    RuntimeUtils.logger.logWarn("NeloMessages " + "Failed to enqueue the event: $log ret: $ret", null)
                }

                // 저장 결과가 -2 이거나 최대 갯수 이상이면 즉시 전송
                val needsPost = ret == -2 ||
                        ret >= NeloConfig.maxLogCount ||
                        flushInProgress

                if (needsPost) {
                    val infoMsg = Message.obtain().apply {
                        this.what = MSG_FLUSH_QUEUE
                    }

                    worker.enqueueMessage(infoMsg)   // 즉시 전송 메소드 호출
                    // Flushing returns early outside the main process, so other processes ask the
                    // main process to flush through a broadcast.
                    if (!AppInfoUtils.isMainProcess(context)) {   // Background process 에서 FlushBroadcastReceiver 호출.
                        FlushBroadcastReceiver.sendFlushBroadcast()
                    }
                    // The flag is cleared after the immediate flush is queued.
                    flushInProgress = false
                } else {
                    scheduleFlush()
                    if (!AppInfoUtils.isMainProcess(context)) {   // Background process 에서 FlushBroadcastReceiver 호출.
                        FlushBroadcastReceiver.sendFlushBroadcast()
                    }
                }
            }

        } catch (t: Throwable) {
            RuntimeUtils.logger.logInfo("NeloMessages, enqueueEventMessage error:$t", null)
        }
    }

    /**
     * 크래시로그 전송요청을 위한 메소드
     **/
    @Throws(InterruptedException::class)
    internal fun sendCrash() {
        if (!AppInfoUtils.isMainProcess(context)) {   // Background process 에서 FlushBroadcastReceiver 호출.
            FlushBroadcastReceiver.sendCrashReport()
        } else {  // main process 에서 최대 2초간 스레드 대기하여 전송 결과를 받도록 .
            // The lock is held while the crash message is queued, and the handler needs the same
            // lock before it can signal, so signalAll cannot fire before await has released the
            // lock and started waiting.
            lock.withLock {
                val crashInfoMsg = Message.obtain().apply {
                    what = MSG_FLUSH_QUEUE_CRASH
                }
                worker.enqueueMessage(crashInfoMsg)
                val startTime = System.currentTimeMillis()

                // This waits at most 2000 ms and ignores the timeout result, so the method returns
                // either after the crash flush or after the timeout, whichever comes first.
                flushCondition.await(2000L, TimeUnit.MILLISECONDS)
                val endTime = System.currentTimeMillis()
                val totalLoopTime = endTime - startTime

                // 결과 로그 출력
                RuntimeUtils.logger.logInfo("Sending crash for duration: $totalLoopTime", null )
            }
        }
    }

    /**
     * 크래시로그(type 2) 전송 메소드이며, Main process 에서만 전송한다.
     **/
    fun flushCrashEvents() {
        try {
            if (!isNetworkConnected()) {  // 네트워크 연결 상태 체크
                return
            }

            if (!AppInfoUtils.isMainProcess(context)) {  // Main Process 일때만 전송
                return
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("NeloMessages, sendCrash checking failed", e)
        }

        // type(2) 로그의 url 목록 조회
        val listAll = synchronized(storage) {
            storage.getGroupbyUrl(2)
        }

        for (url in listAll) {
            // 삭제 후 남은 로그 수, 남은 로그가 없거나 삭제하지 않으면 해당 url 전송 종료
            var left = 100
            while (left > 0) {
                // generateDataString(생성 갯수, url, type)
                val dataArray = synchronized(storage) {
                    // A batch holds at most 50 crash logs for this url; element 0 is the last id
                    // and element 1 is the request body.
                    storage.generateDataString(50, url, 2)
                }

                if (dataArray == null) {
                    RuntimeUtils.logger.logInfo("NeloMessages, sendCrash generateDataString result is null, url = $url", null)
                    break  // dataArray 가 null 이므로 전송 중단
                }
                left = 0
                val lastId = dataArray[0]
                val data: String = dataArray[1]
                var needReflush = true
                var info: String? = null

                RuntimeUtils.logger.logInfo("NeloMessages, sendCrash",null)

                try {
                    HttpRequestUtils.postRequest(url, data)
                } catch (e: ConnectErrorException) {
                    // Rows are kept on connection errors, 403, 5xx and unexpected exceptions; left
                    // stays 0, so the loop stops and the rows wait for a later flush.
                    needReflush = false  // 전송 실패시, 로그 유지
                    info = "Connection error: ${e.message}"
                } catch (e: InvalidDataException) {
                    info = "Invalid data: ${e.message}"
                } catch (e: ResponseErrorException) {
                    // 전송 Response(서버응답) Error
                    val statusCode = e.statusCode
                    // Other status codes, such as 400, also delete the batch.
                    if (statusCode == 403 || (statusCode in 500..599)) {
                        needReflush = false
                    }
                    info = "ResponseErrorException: ${e.message}"
                } catch (e: Exception) {
                    // unexpected
                    needReflush = false  // 전송 실패시, 로그 유지
                    info = "Exception: ${e.message}"
                } finally {
                    if (!TextUtils.isEmpty(info)) {
                        RuntimeUtils.logger.logWarn("NeloMessages, sendCrash $info. [lastId = $lastId, url = $url]", null)
                    }
                    if (needReflush) {
                        // delete all sent data ( crash 는 type = 2 )
                        RuntimeUtils.logger.logInfo("NeloMessages, sendCrash Events being flushing. [lastId = $lastId, url = $url]", null)
                        left = storage.deleteAllSentData(lastId, url, 2)
                        RuntimeUtils.logger.logInfo(builderText(left, url),null)
                    }
                }
            }   // while loop crash url 종료
        }
    }

    /**
     * basic 로그 전송 메소드이며, 만료된 로그 삭제 후 크래시로그를 먼저 전송하고, Main process 에서만 전송한다.
     **/
    fun flushEvents() {
        try {
            // Crash logs (type 2) expire after 252000000 ms, which is 70 hours; type 1 logs expire
            // after 86400000 ms, which is 24 hours. Expiry runs before the network check, so it
            // happens even offline.
            StorageAdapter.getInstance().deleteAllExpired(2, System.currentTimeMillis() - 252000000L)
            StorageAdapter.getInstance().deleteAllExpired(1, System.currentTimeMillis() - 86400000L)

            if (!isNetworkConnected()) {
                return
            }

            if (!AppInfoUtils.isMainProcess(context)) {
                return
            }
        } catch (e: Exception) {
            RuntimeUtils.logger.logWarn("NeloMessages, sendData checking failed", e)
        }

        // Crash logs are sent before basic logs on every flush.
        flushCrashEvents() // crashlog 전송
        
        // type 미지정(null) 로그의 url 목록 조회
        val listAll = synchronized(storage) {
            storage.getGroupbyUrl(null)
        }

        for (url in listAll) {
            // 삭제 후 남은 로그 수, 남은 로그가 없거나 삭제하지 않으면 해당 url 전송 종료
            var left = 100
            // This uses the same batch and retry rules as the crash loop, but for logs whose type
            // is null.
            while (left > 0) {
                // generateDataString(생성 갯수, url)
                val dataArray = synchronized(storage) {
                    storage.generateDataString(50, url)
                }

                if (dataArray == null) {
                    RuntimeUtils.logger.logInfo("NeloMessages, generateDataString result is null, url = $url", null)
                    break  // dataArray 가 null 이므로 전송 중단
                }
                left = 0
                // dataArray (lastId, params)
                val lastId = dataArray[0]
                val data: String = dataArray[1]
                var needReflush = true
                var info: String? = null

                RuntimeUtils.logger.logInfo("NeloMessages, sendData", null)

                try {
                    HttpRequestUtils.postRequest(url, data)
                } catch (e: ConnectErrorException) {
                    needReflush = false  // 전송 실패시, 로그 유지
                    info = "Connection error: ${e.message}"
                } catch (e: InvalidDataException) {
                    info = "Invalid data: ${e.message}"
                } catch (e: ResponseErrorException) {
                    // 전송 Response(서버응답) Error
                    val statusCode = e.statusCode
                    if (statusCode == 403 || (statusCode in 500..599)) {
                        needReflush = false
                    }
                    info = "ResponseErrorException: ${e.message}"
                } catch (e: Exception) {
                    // unexpected
                    needReflush = false  // 전송 실패시, 로그 유지
                    info = "Exception: ${e.message}"
                } finally {
                    if (!TextUtils.isEmpty(info)) {
                        RuntimeUtils.logger.logWarn("NeloMessages, $info. [lastId = $lastId, url = $url]", null)
                    }
                    if (needReflush) {
                        // delete all sent data
                        RuntimeUtils.logger.logInfo("NeloMessages,Events being flushing. [lastId = $lastId, url = $url]", null)
                        left = storage.deleteAllSentData(lastId, url)
                        RuntimeUtils.logger.logInfo(builderTextFlush(left, url),null)
                    }
                }
            }   // while loop url 종료
        }
    }

    /**
     * DB 저장된 로그를 flush interval 후 전송 요청하는 메소드
     **/
    internal fun scheduleFlush() {
        val infoMsg = Message.obtain().apply {
            this.what = MSG_FLUSH_DELAY
        }
        val delay = NeloConfig.flushIntervalMillis
        worker.enqueueMessage(infoMsg, delay)   // Delay 시간 후 전송 메소드 호출
    }

    /**
     * 네트워크 연결 상태 확인용 (network type 0 ~ 9)
     **/
    private fun isNetworkConnected(): Boolean {
        var isNetWorkConnected = false
        // A null context or a missing ConnectivityManager counts as offline, so no sending is
        // tried.
        if (context == null) {
            RuntimeUtils.logger.logWarn("NetworkUtil,isNetworkConnected :  context is null ", null)
        } else {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)  // System service
                    as? ConnectivityManager

            if (connectivityManager == null) {
                RuntimeUtils.logger.logWarn("NetworkUtil,isNetworkConnected :  connectivityManager is null ", null)
            } else {
                // 기기의 네트워크 연결 정보 담을 객체 생성  (0: mobile, 1: wifi ...)
                val mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                val wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobileMMSNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS)
                val bluetoothNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH)
                val dummyNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_DUMMY)
                val ethernetNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
                val dunNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN)
                val hipriNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI)
                val simNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_SUPL)
                val wimaxNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX)

                //  네트워크 정보 중 하나라도 있고 연결되어 있는 상태일때
                if ((mobileNetInfo != null && mobileNetInfo.isConnected) ||
                    (wifiNetInfo != null && wifiNetInfo.isConnected) ||
                    (mobileMMSNetInfo != null && mobileMMSNetInfo.isConnected) ||
                    (bluetoothNetInfo != null && bluetoothNetInfo.isConnected) ||
                    (dummyNetInfo != null && dummyNetInfo.isConnected) ||
                    (ethernetNetInfo != null && ethernetNetInfo.isConnected) ||
                    (dunNetInfo != null && dunNetInfo.isConnected) ||
                    (hipriNetInfo != null && hipriNetInfo.isConnected) ||
                    (simNetInfo != null && simNetInfo.isConnected) ||
                    (wimaxNetInfo != null && wimaxNetInfo.isConnected)) {

                    isNetWorkConnected = true
                }
            }
        }
        return isNetWorkConnected
    }


    private fun builderText(left: Int, url: String): String {
        return "NeloMessages,sendCrash Events flushed. [left = $left, url = $url]"
    }

    private fun builderTextFlush(left: Int, url: String): String {
        return "NeloMessages,Events flushed. [left = $left, url = $url]"
    }

    /**
     * These are the what codes used for the worker's messages; enqueueMessage compares them to
     * drop duplicates.
     */
    internal const val MSG_FLUSH_QUEUE = 3
    private const val MSG_DELETE_ALL = 4
    private const val MSG_FLUSH_DELAY = 5
    private const val MSG_FLUSH_QUEUE_CRASH = 6
}
