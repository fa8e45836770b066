package com.syletia.vimoutil.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A serial work queue: runnables posted to it run one at a time, in order, on its own looper thread.
 */
public class DispatchQueue {
    private final HandlerThread mThread;
    private final Handler mHandler;
    public boolean destroyed;

    /** Starts the thread; callback (may be null) handles messages sent to the queue's handler. */
    public DispatchQueue(String threadName, Handler.Callback callback) {
        mThread = new HandlerThread(threadName);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), callback);
    }

    public void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** Drops the jobs not yet started; the running one, if any, goes on. Does not wait. */
    public void cleanUpWorkQueue() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Drops the jobs not yet started and waits until the running one has ended (no wait on the queue's own thread). */
    public void cleanUpWorkQueueBlocking() {
        cleanUpWorkQueue();
        if (Looper.myLooper() == mThread.getLooper()) return;
        CountDownLatch done = new CountDownLatch(1);
        if (!mHandler.postAtFrontOfQueue(done::countDown)) return;
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Ends the thread, dropping the jobs not yet started; with wait, also waits for the running one (never on its own thread). */
    public void release(boolean wait) {
        mThread.quit();
        if (wait && Thread.currentThread() != mThread) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
