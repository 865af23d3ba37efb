package net.lorlalio.android.map.lib.maps;

public class DownloadThread extends Thread {
    private MapDataCache.MapLoader mProc = null;
    private boolean isThreadFinish = false;

    public DownloadThread(MapDataCache.MapLoader proc) {
        this.mProc = proc;
    }

    /**
     * The finish flag is set only after the loader returns normally. If the loader throws,
     * isThreadFinished() stays false.
     */
    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.mProc.run();
        this.isThreadFinish = true;
    }

    public boolean isThreadFinished() {
        return this.isThreadFinish;
    }
}
