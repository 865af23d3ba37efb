/*
 * Holds at most two DownloadThread objects in fixed slots. add starts a thread in the first empty
 * slot and returns false when none is empty. A finished thread keeps its slot until
 * removeFinishThread clears it, so that call must come before add can reuse the slot, although
 * getAvailableCount already counts finished threads as free.
 */
package net.lorlalio.android.map.lib.maps;

public class MapDownloadPool {
	private final int MAXTHREAD = 2;
	private DownloadThread[] mThreadList;
	
	public MapDownloadPool() {
		mThreadList = new DownloadThread[MAXTHREAD];
	}
	
	public int getAvailableCount() {
		int count = 0;
		for (int i=0; i<MAXTHREAD; ++i){
			if (null == mThreadList[i] || mThreadList[i].isThreadFinished())
				count++;
		}
		return count;
	}
	
	public int getAvailIndex() {
		
		for (int i=0; i<MAXTHREAD; ++i) {
			if (null == mThreadList[i]) {
				return i;
			}
		}
		return -1;
	}
	
	public void removeFinishThread() {
		for (int i=0; i<MAXTHREAD; ++i) {
			if (null != mThreadList[i] && mThreadList[i].isThreadFinished()) {
				mThreadList[i] = null;
				System.gc();
			}
		}
	}
	
	public boolean hasRunThread() {
		return getAvailableCount()!=MAXTHREAD;
	}
	
	public boolean add(DownloadThread t) {
		boolean addOK = false;
		int index = getAvailIndex();
		
		if (index != -1) {
			mThreadList[index] = t;
			mThreadList[index].start();
			addOK = true;
		}
		return addOK;
	}
}
