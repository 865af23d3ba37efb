package net.lorlalio.android.map.lib.maps;

import java.util.Stack;

/**
 * Runs LocalThreadProc jobs for one MapSubView on a background thread, newest first. While idle it
 * waits until add() or stop() wakes it.
 */
public class LocalThreadStream implements Runnable {
    private MapSubView subView;
    protected Thread thread;
    private boolean isRun = false;
    private Object mWaker = new Object();
    protected Stack<LocalThreadProc> stack = new Stack<>();

    public boolean isRun() {
        return this.isRun;
    }

    public static void TRACE(String string) {
    }

    public LocalThreadStream(MapSubView subView) {
        this.subView = subView;
    }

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

    public void add(LocalThreadProc obj) {
        synchronized (this.stack) {
            if (!this.stack.contains(obj)) {
                this.stack.push(obj);
            }
        }
        // Wakes the worker after the lock is released, so a waiting worker picks up the new job.
        wakeUp();
    }

    private void wakeUp() {
        synchronized (this.mWaker) {
            this.mWaker.notifyAll();
        }
    }

    public void clear() {
        synchronized (this.stack) {
            this.stack.clear();
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        int size;
        while (this.isRun) {
            synchronized (this.stack) {
                size = this.stack.size();
            }
            if (size > 0) {
                LocalThreadProc proc;
                synchronized (this.stack) {
                    if (this.stack.isEmpty()) {
                        continue;
                    }
                    proc = this.stack.pop();
                }
                proc.run();
                // Checkpoint reached only when the stack held a multiple of 10 jobs before this
                // pop, such as 10 or 20. Stacks of 1 to 9 jobs never reach it.
                if (size % 10 == 0) {
                    // When the map reports status 0, the current job draws once and all remaining
                    // queued jobs are dropped.
                    if (this.subView.map.calcMapScreenStatus() == 0) {
                        proc.draw();
                        synchronized (this.stack) {
                            this.stack.clear();
                        }
                    }
                }
            } else {
                synchronized (this.mWaker) {
                    try {
                        if (this.isRun && this.stack.isEmpty()) {
                            this.mWaker.wait();
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public int size() {
        return this.stack.size();
    }

    /**
     * Without the wake-up, a worker waiting on an empty stack would never see isRun become false.
     */
    public void stop() {
        clear();
        if (this.thread != null) {
            this.isRun = false;
            wakeUp();
            this.thread = null;
        }
    }
}
