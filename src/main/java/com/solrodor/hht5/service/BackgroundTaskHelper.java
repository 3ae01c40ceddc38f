/*
 * Runs doEvery for each list item on a static pool of five threads shared by all helpers, and lets
 * each instance run only one batch at a time.
 */
package com.solrodor.hht5.service;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTaskHelper<T> {
    private static ExecutorService poolExecutor = Executors.newFixedThreadPool(5);
    private AtomicBoolean          running      = new AtomicBoolean(false);
    private AtomicInteger          index        = new AtomicInteger(0);

    private boolean canBegin() {
        return running.compareAndSet(false, true);
    }

    private void initSize(final int size) {
        index = new AtomicInteger(size);
    }

    public abstract void doEvery(T t);

    public final void begin(final List<T> list) {
        // A begin call made while a batch is still running returns without touching the list.
        if (canBegin()) {
            if ((list == null) || list.isEmpty()) {
                finish(0);
            } else {
                initSize(list.size());
                for (final T t : list) {
                    poolExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                doEvery(t);
                            } finally {
                                // The counter starts at the list size, and the finally block
                                // counts down even when doEvery throws. With three items the
                                // counts go 2, 1, 0, and the item that reaches 0 clears running.
                                finish(index.decrementAndGet());
                            }
                        }
                    });
                }
            }
        }
    }

    public void finish(final int index) {
        if (index <= 0) {
            running.set(false);
        }
    }
}
