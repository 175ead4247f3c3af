// Stand-in for the iQiyi QiLin SDK's task executor: runs tasks in order on one background thread.
package com.iqiyi.qilin.trans.task.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The QiLin library's background thread.
 */
public class TaskExecutor {

    // A daemon thread, so a pending task never keeps the process alive.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "QiLinTrans");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
