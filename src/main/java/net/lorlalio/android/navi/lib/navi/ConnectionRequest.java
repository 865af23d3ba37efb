package net.lorlalio.android.navi.lib.navi;

/**
 * <p>接続リクエスト</p>
 */
class ConnectionRequest implements Runnable {

	/**
	 * コネクションマネージャ
	 */
	private ConnectionManager manager;

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// setManager must be called before this runs, since run calls the manager directly.
		manager.exec();
	}

	/**
	 * @param manager
	 *            the manager to set
	 */
	public void setManager(ConnectionManager manager) {
		this.manager = manager;
	}
}
