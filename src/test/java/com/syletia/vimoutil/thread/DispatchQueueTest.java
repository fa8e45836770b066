/*
 * Checks DispatchQueue as a serial queue: jobs run one after another, in order, on a single thread
 * that is not the caller's. cleanUpWorkQueue drops jobs still pending, and
 * cleanUpWorkQueueBlocking waits for the job that is running. release can be called from a job on
 * the queue itself. The await helper limits every wait to 5 s, so a hang shows up as a failed
 * assertion.
 */
package com.syletia.vimoutil.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DispatchQueueTest {
    static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void runsJobsInOrderOnOneThreadOfItsOwn() throws Exception {
        DispatchQueue q = new DispatchQueue("test", null);
        List<Integer> order = new ArrayList<>();
        Set<Thread> threads = new HashSet<>();
        CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 50; i++) {
            int n = i;
            // The plain lists are written only on the queue's single thread. The latch countdown
            // that follows makes those writes visible to the test thread once await returns.
            q.postRunnable(() -> { order.add(n); threads.add(Thread.currentThread()); });
        }
        // Posted last, so by the time it runs, all 50 earlier jobs have run.
        q.postRunnable(done::countDown);
        await(done);
        assertEquals(50, order.size());
        for (int i = 0; i < 50; i++) assertEquals(i, (int) order.get(i));
        assertEquals(1, threads.size());
        assertNotSame(Thread.currentThread(), threads.iterator().next());
        q.release(true);
    }

    @Test
    public void cleanUpDropsPendingJobsAndBlockingOneWaitsForTheRunningJob() throws Exception {
        DispatchQueue q = new DispatchQueue("test", null);
        CountDownLatch started = new CountDownLatch(1), gate = new CountDownLatch(1), done = new CountDownLatch(1);
        AtomicBoolean dropped = new AtomicBoolean(), finished = new AtomicBoolean();
        // Signals that it has started, then blocks on the gate and sleeps 100 ms, so it is still
        // running when the blocking cleanup is called.
        q.postRunnable(() -> { started.countDown(); try { gate.await(); Thread.sleep(100); } catch (InterruptedException e) { } finished.set(true); });
        q.postRunnable(() -> dropped.set(true));
        await(started);
        // Runs while the first job is busy, so the second job is still pending and gets dropped.
        q.cleanUpWorkQueue();
        gate.countDown();
        // Returns only after the running job has finished, which is why finished is already true.
        q.cleanUpWorkQueueBlocking();
        assertTrue(finished.get());
        // The queue still accepts work after cleanup; since jobs run in order, dropped stays false
        // only if the second job never ran.
        q.postRunnable(done::countDown);
        await(done);
        assertFalse(dropped.get());
        q.release(true);
    }

    @Test
    public void releaseFromItsOwnThreadDoesNotWaitForItself() throws Exception {
        DispatchQueue q = new DispatchQueue("test", null);
        CountDownLatch done = new CountDownLatch(1);
        // Both calls run on the queue's own thread. If they waited for the running job, they would
        // wait for themselves, and done would never be counted down.
        q.postRunnable(() -> { q.cleanUpWorkQueueBlocking(); q.release(false); done.countDown(); });
        await(done);
    }
}
