/*
 * Runs queued Runnables one at a time. busy stays set after run() returns, so each task must call
 * onTaskFinished once or later tasks never start.
 */
package app.log;

import java.util.LinkedList;
import java.util.Queue;

public class MainThreadTaskQueue {
    public final Queue<Runnable> tasks;
    public boolean busy;

    public void onTaskFinished() {
        busy = false;
        runNext();
    }

    public final void runNext() {
        if(busy) return;
        if(tasks.isEmpty()){
            return;
        }

        busy = true;
        Runnable task = tasks.poll();
        if (task != null) {
            task.run();
        }
    }

    public MainThreadTaskQueue() {
        this.tasks = new LinkedList<>();
        this.busy = false;
    }
}
