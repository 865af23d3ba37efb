/*
 * Schedules queued map-loading jobs onto a download pool from one background thread. Callers push
 * jobs with add(), which also wakes the thread. The thread hands the newest job to a
 * DownloadThread whenever the pool has a free slot. While jobs remain it pauses 20 ms between
 * dispatches; otherwise it waits until add() or stop() notifies it.
 */
package net.lorlalio.android.map.lib.maps;

import java.util.Stack;

public class ThreadStream implements Runnable {

	private boolean isRun = false;
	private MapDownloadPool mThreadPool = null;
	private Object mWaker = new Object();
	private static int mDownloadIntervalTime = 20; // 单位 ms

	protected Thread thread;

	/**
	 * Pending jobs, guarded by their own monitor; being a stack, the most recently added job is
	 * dispatched first.
	 */
	protected Stack<ThreadProc> stack = new Stack<ThreadProc>();
	public ThreadStream() {
		mThreadPool = new MapDownloadPool();
	}
	public boolean hasRunningThread() {
		return mThreadPool.hasRunThread();
	}
	
	public boolean hasScreenDownload() {
		synchronized (stack) {
		for (ThreadProc proc : stack) {
			MapDataCache.MapLoader loder = (MapDataCache.MapLoader) proc;
			if(loder.isScreenRect()) {
				return true;
			}
		}
		}
		
		return false;
	}

	public boolean isRun() {
		return isRun;
	}
	
	public static void TRACE(String fmt) {
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this);
		}

		isRun = true;
		if (!thread.isAlive()) {
			thread.start();
			isRun = true;
		}
	}

	public void add(ThreadProc obj) {
		synchronized (stack) {
			// Equal jobs are queued only once.
			if (!stack.contains(obj)) {
				stack.push(obj); // 加入队列
			}
		}

		wakeUp();
	}

	public void clear() {
		synchronized (stack) {
			stack.clear();// 清空队列
		}
	}

	@Override
	public void run() {

		while (isRun) {
			
			//
			// ここで、すでに終わっているスレッドを削除します
			//
			
			int stackSize;
			synchronized (stack) {
				stackSize = stack.size();
			}
			
			if ( stackSize > 0 ) {
				try {
					
					// Finished workers are dropped first so their slots count as available below.
					mThreadPool.removeFinishThread();
					
					if ( mThreadPool.getAvailableCount() > 0 ) {
						
						//
						// ここでワーカーを追加します
						//
						synchronized (stack) {
							ThreadProc tp = stack.pop();
							DownloadThread dThread = new DownloadThread((MapDataCache.MapLoader) tp);
							mThreadPool.add(dThread);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			synchronized (stack) {
				stackSize = stack.size();
			}
			
			if (stackSize > 0) { // 一定间隔立为下一回workerを発注します
				try {
					Thread.sleep(mDownloadIntervalTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				synchronized ( mWaker ) {
					// 終了を待機
					try {
						// The check runs under the mWaker lock, which wakeUp() also takes, so a
						// push or stop() that happened just before this point skips the wait.
						if (isRun && stack.isEmpty()) {
							mWaker.wait();
						}
					} catch ( InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	}

	public int size() {
		return stack.size();
	}
	
	
	private void wakeUp() {
		synchronized (mWaker) {
			mWaker.notifyAll();
		}
	}
	
	public void stop() {
		clear();
		if (thread != null) {
			// Clearing the flag and waking the thread ends the loop; dropping the reference lets a
			// later start() create a new thread.
			isRun = false;
			wakeUp();
			thread = null;
		}
	}
}
