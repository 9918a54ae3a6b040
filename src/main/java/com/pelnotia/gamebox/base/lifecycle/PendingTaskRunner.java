/*
 * Pops and runs queued tasks, newest first, until the stack is empty, including any tasks pushed
 * while it is draining.
 */
package com.pelnotia.gamebox.base.lifecycle;

final class PendingTaskRunner implements Runnable {
    @Override
    public void run() {
        while (!ActivityLifecycleTracker.pendingTasks.isEmpty()) {
            Runnable task = ActivityLifecycleTracker.pendingTasks.pop();
            task.run();
        }
    }
}
