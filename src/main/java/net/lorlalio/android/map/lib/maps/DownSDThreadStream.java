package net.lorlalio.android.map.lib.maps;

import java.util.Stack;

/**
 * Runs queued ThreadProc jobs on one background thread, newest first. A job equal to one already
 * queued is not added again.
 */
public class DownSDThreadStream implements Runnable {
    protected volatile Thread thread;
    private volatile boolean isRun = false;
    protected Stack<ThreadProc> stack = new Stack<>();

    public boolean isRun() {
        return this.isRun;
    }

    public static void TRACE(String string) {
    }

    /**
     * Reuses a live thread and starts a thread only if it is not running. After stop() a new
     * thread is created.
     */
    public void start() {
        if (this.thread == null) {
            this.thread = new Thread(this);
        }
        this.isRun = true;
        if (!this.thread.isAlive()) {
            this.thread.start();
            this.isRun = true;
        }
    }

    public void add(ThreadProc obj) {
        if (!this.stack.contains(obj)) {
            this.stack.push(obj);
        }
    }

    public void clear() {
        synchronized (this.stack) {
            this.stack.clear();
        }
    }

    private void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        // Pops one job per pass, and sleeps 500 ms between checks while the stack is empty.
        while (this.isRun && Thread.currentThread() == this.thread) {
            ThreadProc proc = null;
            synchronized (this.stack) {
                if (this.stack.size() > 0) {
                    proc = this.stack.pop();
                }
            }
            if (proc != null) {
                proc.run();
            } else {
                sleep(500L);
            }
        }
    }

    public int size() {
        return this.stack.size();
    }

    /**
     * Drops pending jobs and the thread reference. A job already running is not interrupted.
     */
    public void stop() {
        clear();
        if (this.thread != null) {
            this.isRun = false;
            this.thread = null;
        }
    }
}
