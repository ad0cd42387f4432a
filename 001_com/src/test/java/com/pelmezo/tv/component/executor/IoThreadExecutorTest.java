package com.pelmezo.tv.component.executor;

import static org.junit.Assert.assertTrue;

import com.pelmezo.tv.component.executor.work.WorkRunnable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Work handed to the io executor with a delay, from a worker thread. */
@RunWith(RobolectricTestRunner.class)
public class IoThreadExecutorTest {

    @Test
    public void delayedWorkFromAWorkerThreadWaitsItsDelay() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicLong ranAfter = new AtomicLong(-1);
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                final long start = System.nanoTime();
                ExecutorProvider.provide().io().execute(new WorkRunnable() {
                    @Override
                    public int work() {
                        ranAfter.set(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));
                        done.countDown();
                        return 0;
                    }
                }, 300);
            }
        });
        caller.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue("ran after " + ranAfter.get() + " ms", ranAfter.get() >= 300);
    }
}
