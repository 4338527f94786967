package com.sydato.android.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background job: onPreExecute on the main thread, execute on a worker, then onPostExecute on
 * the main thread with the result in getResult(). A cancelled job still reaches onPostExecute
 * with whatever execute returned.
 */
public abstract class Task<T> {
    /**
     * A cached pool gives every queued task a thread at once, so no task waits for another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private volatile boolean cancelled;
    private volatile T result;

    protected abstract T execute() throws Cancelled;

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
    }

    public void queue() {
        // This runs on the thread that calls queue, so queue must be called on the main thread.
        onPreExecute();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result = execute();
                } catch (Cancelled e) {
                    // Cancelled and runtime exceptions both end as a null result, and
                    // onPostExecute still runs.
                    result = null;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    result = null;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        });
    }

    /**
     * This only sets a flag, so execute must check isCancelled itself to stop.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected T getResult() {
        return result;
    }

    public static class Cancelled extends Exception {
    }
}
