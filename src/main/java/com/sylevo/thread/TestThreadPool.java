/*
 * Static helpers for running tasks after a delay, at a fixed rate, or immediately on a growing
 * pool. All delays and periods are in seconds.
 */
package com.sylevo.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TestThreadPool {

    /**
     * Shared scheduler with five core threads, used by both delayed and periodic tasks.
     */
    static ScheduledExecutorService scheduledThreadPool =  Executors.newScheduledThreadPool(5);
    /**
     * Zero core threads, no practical upper bound, and a SynchronousQueue. Each task goes to an
     * idle thread or a newly created one, and threads idle for 5 seconds are removed.
     */
    static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0,Integer.MAX_VALUE,5, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    public static void invokeDelay(Runnable runnable,long delay){
        scheduledThreadPool.schedule(runnable,delay, TimeUnit.SECONDS);
    }
   public static void invokePeriod(Runnable runnable,long initdelay,long period){
    // Fixed rate: runs start initdelay, initdelay+period, initdelay+2×period seconds after the
    // call. For example, initdelay 1 and period 3 gives runs at 1, 4, 7 and so on.
    scheduledThreadPool.scheduleAtFixedRate(runnable,initdelay,period,TimeUnit.SECONDS);
   }
    public static void invokeSingle(Runnable runnable){
        threadPoolExecutor.execute(runnable);
    }
}
