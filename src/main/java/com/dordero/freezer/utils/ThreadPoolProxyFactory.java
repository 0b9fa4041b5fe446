/*
 * Hands out one lazily built pool of five threads for background tasks. getNormalThreadPoolProxy
 * is synchronized, so concurrent first calls still create a single pool.
 */
package com.dordero.freezer.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pools for background work.
 */
public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy normalThreadPoolProxy;

    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = new ThreadPoolProxy(5);
        }
        return normalThreadPoolProxy;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor executor;

        ThreadPoolProxy(int poolSize) {
            // Core and max both equal poolSize, with an unbounded queue: at most poolSize tasks
            // run at once, and the rest wait in order instead of being rejected.
            executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Idle threads, core ones included, end after 30 seconds, so an unused pool keeps no
            // threads alive.
            executor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
