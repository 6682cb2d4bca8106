/*
 * Builds a bounded thread pool whose threads are named from a prefix and a counter, such as
 * "worker-0".
 */
package com.valnorel.c3.framework.utils.thread;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadExecutorUtils {

    public static ExecutorService createExecutor(String factoryName, int corePoolSize, int maximumPoolSize, long keepAliveTime, int queueCapacity) {
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat(factoryName + "-%d").build();
        // Keep-alive is in milliseconds; once queueCapacity tasks are queued and maximumPoolSize
        // threads are busy, submit throws RejectedExecutionException.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(queueCapacity), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
    }
}
