/*
 * Hands out one shared fixed pool of five threads, which is created on the first request.
 */
package com.dalvibex.international.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolProxyFactory {
    private static final int NORMAL_POOL_SIZE = 5;
    private static ExecutorService normalThreadPoolProxy;

    private ThreadPoolProxyFactory() {
    }

    /**
     * synchronized makes the lazy creation happen only once across threads. Nothing in this class
     * shuts the pool down.
     */
    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = Executors.newFixedThreadPool(NORMAL_POOL_SIZE);
        }
        return normalThreadPoolProxy;
    }
}
