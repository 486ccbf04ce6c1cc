/*
 * TaskExecutor that runs each submitted Runnable on a fixed thread pool sized to the processor
 * count, with at least four threads. Tasks submitted while every thread is busy wait in the pool's
 * queue.
 */
package io.presage;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolTaskExecutor implements TaskExecutor {

    @Override
    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    private final ExecutorService executor;

    public static final Sentinel SENTINEL;

    static {
        SENTINEL = new Sentinel((byte) 0);
    }

    public ThreadPoolTaskExecutor() {
        // For example, 2 cores give 4 threads and 8 cores give 8 threads.
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(Math.max(4, Runtime.getRuntime().availableProcessors()));
        Intrinsics.checkNotNullExpressionValue(newFixedThreadPool, "Executors.newFixedThreadPool(nrOfCachedThreads)");
        this.executor = newFixedThreadPool;
    }

    public final static class Sentinel {

        private Sentinel() {
        }

        public Sentinel(byte b) {
            this();
        }

    }

}
