/*
 * Runs a Callable on the supplied ExecutorService and hands its result, or a KSException it
 * throws, to a VPNUCallback on the Android main thread.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.os.Handler;
import android.os.Looper;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class CallbackExecutor
{
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Thread mainThread = Looper.getMainLooper().getThread();
	private ExecutorService executor;

	public CallbackExecutor(ExecutorService executor) {
		this.executor = executor;
	}


	private <T>void notifyException(final KSException exception, final VPNUCallback<T> callback) {
		if(callback != null) {
			runOnMainThread(new Runnable(){
				@Override
				public void run() {
					callback.onException(exception);
				}
			});
		}
	}

	private <T>void notifySuccess(final T data, final VPNUCallback<T> callback) {
		if(callback != null) {
			runOnMainThread(new Runnable(){
				@Override
				public void run() {
					callback.onSuccess(data);
				}
			});
		}
	}


	/**
	 * When called from a worker thread the runnable is posted to the main looper and runs later.
	 * When already on the main thread it runs at once, synchronously.
	 */
	private void runOnMainThread(Runnable runnable) {
		if(Thread.currentThread() != mainThread) {
			mainHandler.post(runnable);
		} else {
			runnable.run();
		}

	}


	/**
	 * A null callback is allowed and just skips notification. If the callable throws a
	 * KSException, the callback gets onException and the Future yields null. Any other exception
	 * is not reported to the callback and surfaces only through Future.get.
	 */
	public <T>Future<T> submit(final Callable<T> callable, final VPNUCallback<T> callback) {
		return executor.submit(new Callable<T>(){
			@Override
			public T call() throws Exception {
				try {
					T result = callable.call();
					notifySuccess(result, callback);
					return result;
				} catch (final KSException e) {
					notifyException(e, callback);
				}
				return null;
			}
		});
	}

}
