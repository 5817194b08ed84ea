/*
 * Runs tasks on two worker threads, with a pause gate that each task passes before its body
 * starts. pause and resume change one flag under a shared lock, and resume wakes every waiting
 * task. A task that is already running is not stopped by pause.
 */
package com.garrino.game.chess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work. While paused, tasks that have not started wait until resume.
 */
public class ThreadPool {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Object lock = new Object();
    private boolean paused = false;

    public void addTask(final Runnable task) {
        this.executor.execute(new Runnable() {
            public void run() {
                // The flag is checked again after every wake-up, so a spurious wake-up cannot slip
                // past the gate. An interrupt, such as the one shutDown's shutdownNow sends, drops
                // the task without running it.
                synchronized (ThreadPool.this.lock) {
                    while (ThreadPool.this.paused) {
                        try {
                            ThreadPool.this.lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                task.run();
            }
        });
    }

    public void pause() {
        synchronized (this.lock) {
            this.paused = true;
        }
    }

    public void resume() {
        synchronized (this.lock) {
            this.paused = false;
            this.lock.notifyAll();
        }
    }

    public void shutDown() {
        this.executor.shutdownNow();
    }
}
