// Stand-in for Google Play services' PendingResult (not served): the result of a call that ends
// later. Here the call starts when the caller asks for its result, either by waiting for it with a
// time limit or by giving a callback, which is posted to the main thread when the call ends. The
// call reports its end through setResult, from any thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile R result;
    private volatile ResultCallback<? super R> callback;

    /** Starts the call, which ends by calling setResult once. */
    protected abstract void start();

    /** A result that carries only the given failure status. */
    protected abstract R failed(Status status);

    protected final void setResult(final R result) {
        this.result = result;
        done.countDown();
        final ResultCallback<? super R> callback = this.callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /** A TIMEOUT status when the call has not ended in time. */
    public R await(long time, TimeUnit unit) {
        start();
        try {
            return done.await(time, unit) ? result : failed(new Status(CommonStatusCodes.TIMEOUT));
        } catch (InterruptedException e) {
            return failed(new Status(CommonStatusCodes.INTERRUPTED));
        }
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        start();
    }
}
