/*
 * Repeats one TimerTask at a fixed period on a private Timer thread; start begins the runs and
 * stop cancels the Timer.
 */
package com.tellanor.facepay.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task every period on its own Timer until stopped.
 */
public class MyTimeTask {
    private final long time;
    private final TimerTask task;
    private Timer timer;

    public MyTimeTask(long time, TimerTask task) {
        this.time = time;
        this.task = task;
    }

    public void start() {
        timer = new Timer();
        // The first run comes one period after start. A TimerTask can be scheduled only once, so a
        // second start on the same instance throws IllegalStateException.
        timer.schedule(task, time, time);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
