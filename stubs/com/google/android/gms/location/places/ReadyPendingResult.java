/*
 * Part of the stand-in for the legacy Places API (com.google.android.gms.location.places), not
 * the real library: a real gms PendingResult whose result is known when it is made, since the
 * places are local. await() returns it and setResultCallback() hands it over at once.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

class ReadyPendingResult<R extends Result> extends PendingResult<R> {

    private final R result;
    private boolean canceled;

    ReadyPendingResult(R result) {
        this.result = result;
    }

    @Override
    public R await() {
        return result;
    }

    @Override
    public R await(long time, TimeUnit unit) {
        return result;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Calls back on the calling thread before returning, unless the result was canceled.
     */
    @Override
    public void setResultCallback(ResultCallback<? super R> callback) {
        if (!canceled) {
            callback.onResult(result);
        }
    }

    @Override
    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}
