package net.lorlalio.android.navi.lib.navi;

/**
 * <p>接続マネージャ</p>
 */
interface ConnectionManager {

	/**
	 * 処理の実行
	 */
	void exec();
}
