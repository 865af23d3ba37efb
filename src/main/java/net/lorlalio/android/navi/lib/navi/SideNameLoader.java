/*
 * Downloads sound data on background threads and hands it to a single listener. Each
 * startLoadSound call starts one Loader, which fetches the URL through NetManager and, unless
 * cancelled, passes the bytes with its id to listener.saveTmpFile. stopLoadSound cancels and
 * forgets every loader in the list; loaders that finish on their own stay listed until then.
 * getSoundData asks the listener for stored data by name.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

public class SideNameLoader {
  private Vector<Loader> m_Threads = new Vector<Loader>();   //Inquiryを行うスレッド

  // listener関係の設定
  private SideNameLoaderListener listener;

  /**
   * Replaces any earlier listener; only one is kept.
   */
  public void addListener(SideNameLoaderListener listener) {
    this.listener = listener;
  }

  public void startLoadSound(String id, String url) {
    Loader l = new Loader(id, url);
    l.startInquiry();
    m_Threads.addElement(l);
  }

  public void stopLoadSound() {
    // Iterates over a copy so that remove can change m_Threads during the loop.
    for (Loader l : new Vector<Loader>(m_Threads)) {
      l.stopInquiry();
      remove(l);
    }
  }

  private void remove(Loader l) {
    if (l != null) {
      if (m_Threads.contains(l)) {
        m_Threads.removeElement(l);
      }
    }
  }

  class Loader implements Runnable {

    private Thread m_oThread;
    private String secId;
    private String url;
    private boolean m_bIsCancel;

    public Loader(String id, String url) {
      this.secId = id;
      this.url = url;
    }

    public void run() {
      // Any exception from the fetch or the callback is swallowed, so a failed load reports
      // nothing.
      try {
        byte[] ozData = onStartInquiry();
        if (!m_bIsCancel) {
          onFinishInquiry(ozData);
        }
      }
      catch (final Exception e) {
      }
    }

    /**
     * 問い合わせを開始する。
     */
    public void startInquiry() {
      m_bIsCancel = false;
      m_oThread = new Thread(this);
      m_oThread.start();
    }

    /**
     * 問い合わせを終了する。
     */
    public void stopInquiry() {
      m_bIsCancel = true;
      if (m_oThread != null) {
        m_oThread.interrupt();
      }
      m_oThread = null;
      deleteFile();
    }

    private void deleteFile() {
    }

    private byte[] onStartInquiry() throws Exception {
      byte[] bzBuf;
      final NetManager oNet = new NetManager(url);
      oNet.setRetry(2, 1000);
      bzBuf = oNet.getByte();
      return bzBuf;
    }

    private void onFinishInquiry(final byte[] ozData) {
      // Listenerの呼び出し
      if (ozData != null && ozData.length > 6) {
        // Data of 6 bytes or fewer is dropped without a callback.
        listener.saveTmpFile(secId, ozData);
      }
    }
  }

  public String getSoundData(String dir) {
    if (listener != null) {
      String soundData = listener.getSoundData(dir);
      if (!NANaviUtils.IsEmpty(soundData)) {
        return soundData;
      }
    }
    return null;
  }
}
