/*
 * Runs background jobs keyed by a unique ID, with no more than a set number running at once.
 * enqueue and the cancel methods change a FIFO wait list and two ID maps while holding the queue's
 * lock. Each enqueue posts a shared runnable to a Handler, and each time that runnable runs it
 * moves at most one waiting item into the run map and starts a new thread for it. When
 * doInBackground returns, the thread tells each listener of the item either onCancel or
 * onComplete. It then drops the item from the run map, releases its semaphore and posts the
 * runnable again so the next waiting item can start.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.workqueue;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class VLWorkQueue {
    // MAIN
    private Handler mHandler;
    /**
     * mWaitQueue keeps arrival order and mMapWaitQueue indexes the same items by ID, so both must
     * be changed together.
     */
    private List<VLWorkItem> mWaitQueue;
    private Map<String, VLWorkItem> mMapWaitQueue;
    /**
     * Holds items that have left the wait list and whose thread has not yet finished; its size is
     * what the concurrency limit is checked against.
     */
    private Map<String, VLWorkItem> mMapRunQueue;

    // PARAM
    private int mMaxConcurrency;

    // PRIVATE
    private Runnable mRunnableProcessNext = this::processWorkItem;

    public VLWorkQueue(int maxConcurrency) {
        // A value below 1 is raised to 1, so a queue built with 0 still runs one item at a time.
        mMaxConcurrency = Math.max(maxConcurrency, 1);
        mWaitQueue = new LinkedList<>();
        mMapWaitQueue = new HashMap<String, VLWorkItem>();
        mMapRunQueue = new HashMap<String, VLWorkItem>();
        // new Handler() binds to the Looper of the constructing thread, so the queue must be built
        // on a thread that has one, and processWorkItem always runs on that thread.
        mHandler = new Handler();
    }

    public synchronized void enqueue(VLWorkItem item, VLWorkListener workListener) {
        if (item == null) {
            return;
        }

        // 이미 대기 중인 작업이면 리스너만 추가
        if (mMapWaitQueue.containsKey(item.getUniqueID())) {
            // A second enqueue of an ID that is still waiting keeps the first item and only adds
            // the listener. An ID that is already running is not in the wait map, so it is queued
            // again as a new item.
            if (workListener != null) {
                VLWorkItem addItem = mMapWaitQueue.get(item.getUniqueID());
                addItem.mWorkListenerList.add(workListener);
            }
            return;
        }

        if (workListener != null) {
            item.mWorkListenerList.add(workListener);
        }
        mMapWaitQueue.put(item.getUniqueID(), item);
        mWaitQueue.add(item);

        // There is one post per added item, and processWorkItem starts at most one item per run.
        mHandler.post(mRunnableProcessNext);
    }

    public synchronized void cancelAll() {
        // 실행중인 객체들 중지
        for (VLWorkItem item : mMapRunQueue.values()) {
            // Running items are only flagged here. Their threads still finish doInBackground and
            // then report onCancel to their listeners.
            item.cancel();
        }

        // 대기중인 것들은 바로 취소
        for (VLWorkItem item : mWaitQueue) {
            // Waiting items never started, so their listeners are told here, on the caller's
            // thread, while the lock is held.
            item.cancel();
            for (VLWorkListener workListener : item.mWorkListenerList) {
                workListener.onCancel(this, item);
            }
        }

        mWaitQueue.clear();
        mMapWaitQueue.clear();
    }

    public void cancelAllSync() {
        // The running items are copied inside the lock because their threads remove themselves
        // from mMapRunQueue as they finish.
        ArrayList<VLWorkItem> copiedList = new ArrayList<>();
        synchronized (this) {
            for (VLWorkItem item : mMapRunQueue.values()) {
                copiedList.add(item);
            }
            cancelAll();
        }

        // run Queue에 있는 모든 작업이 완료될때까지 대기한다.
        for (VLWorkItem item : copiedList) {
            // Each item's semaphore starts at 0 and gets one release in doneWorkItem. So this
            // blocks until every copied item has finished and its listeners have run. It waits
            // outside the lock so that those threads can take the lock in doneWorkItem.
            item.mSemaphore.acquireUninterruptibly();
        }
    }

    /**
     * Null or unknown IDs are ignored. A waiting item is removed and its listeners get onCancel at
     * once. A running item is only flagged, and its thread reports the cancel when doInBackground
     * returns.
     */
    public synchronized void cancel(String anUniqueID) {
        if (anUniqueID == null) {
            return;
        }

        if (mMapWaitQueue.containsKey(anUniqueID)) {
            // WaitQueue에 있는 놈은 바로 취소가 가능함
            VLWorkItem item = mMapWaitQueue.get(anUniqueID);
            item.cancel();
            mMapWaitQueue.remove(anUniqueID);
            mWaitQueue.remove(item);
            for (VLWorkListener workListener : item.mWorkListenerList) {
                workListener.onCancel(this, item);
            }

        } else if (mMapRunQueue.containsKey(anUniqueID)) {
            VLWorkItem item = mMapRunQueue.get(anUniqueID);
            item.cancel();
        }
    }

    private synchronized void processWorkItem() {
        // Returns without doing anything when nothing is waiting or the limit is reached; the next
        // completion posts again.
        if (mWaitQueue.size() == 0 || mMapRunQueue.size() >= mMaxConcurrency) {
            return;
        }

        final VLWorkItem item = mWaitQueue.get(0);
        mMapWaitQueue.remove(item.getUniqueID());
        mWaitQueue.remove(0);
        mMapRunQueue.put(item.getUniqueID(), item);
        final VLWorkQueue queue = this;

        // Listeners are called on this worker thread, not on the Handler's thread.
        Thread thread = new Thread(() -> {
            int ret = item.doInBackground();

            // onCancel, onComplete 중 하나는 반드시 호출되어야 한다.
            // 작업 도중에 다른 쓰레드에서 Cancel 할 수있으므로 콜백에서 다시 판정한다.
            if (item.mCancel) {
                for (VLWorkListener workListener : item.mWorkListenerList) {
                    workListener.onCancel(queue, item);
                }

            } else {
                for (VLWorkListener workListener : item.mWorkListenerList) {
                    workListener.onComplete(queue, item, ret);
                }

            }

            // 실행 큐에서 제거하고 완료를 기다리는 쪽에 알린 뒤 다음 작업을 수행한다.
            doneWorkItem(item);

            // Posting rather than calling directly keeps processWorkItem on the Handler's thread.
            mHandler.post(mRunnableProcessNext);
        });
        thread.start();
    }

    private synchronized void doneWorkItem(VLWorkItem anItem) {
        // Removes the map entry only if it is this same instance, so a later item with the same ID
        // that has taken its place in mMapRunQueue stays in the map.
        if (mMapRunQueue.get(anItem.getUniqueID()) == anItem) {
            mMapRunQueue.remove(anItem.getUniqueID());
        }
        anItem.mSemaphore.release();
    }

    /**
     * Subclasses supply the ID used to merge duplicate enqueues and the work to run. The queue
     * manages the listeners, the cancel flag and the completion semaphore.
     */
    public abstract static class VLWorkItem {
        // PRIVATE
        private volatile boolean mCancel = false;
        private List<VLWorkListener> mWorkListenerList = new LinkedList<>();
        private Semaphore mSemaphore = new Semaphore(0);

        abstract public String getUniqueID();

        abstract public int doInBackground();

        public boolean isCanceled() {
            return mCancel;
        }

        /**
         * This only sets a flag; the work stops early only if doInBackground checks isCanceled.
         */
        public void cancel() {
            mCancel = true;
        }

        public void release(){

        }
    }

    public interface VLWorkListener {
        void onCancel(VLWorkQueue queue, VLWorkItem item);

        void onComplete(VLWorkQueue queue, VLWorkItem item, int ret);
    }
}
