/*
 * Starts one HttpsRequestTask per request, wires in the listener and the response class, and runs
 * the task on AsyncTask's shared thread pool so requests proceed in parallel.
 */
package com.navercorp.nid.network;

import android.os.AsyncTask;

import androidx.annotation.Keep;

import com.navercorp.nid.network.http.HttpsRequestTask;
import com.navercorp.nid.network.request.Request;
import com.navercorp.nid.network.response.OnResponseListener;
import com.navercorp.nid.network.vo.ResponseBase;

import java.util.concurrent.Executor;

@Keep
public class RequestManager<T extends ResponseBase> {

	private Executor executor;

	public RequestManager() {
		executor = AsyncTask.THREAD_POOL_EXECUTOR;
	}

	public void request(Request request, OnResponseListener<T> listener, Class<T> cls) {
		// Each call needs a new task because an AsyncTask instance can be executed only once.
		HttpsRequestTask<T> task = new HttpsRequestTask<T>();
		task.listener = listener;
		task.responseClass = cls;

		if(executor != null) {
			task.executeOnExecutor(executor, request);
		} else {
			task.execute(request);
		}
	}
}
