package net.lorlalio.android.map.lib.maps;

import android.content.Intent;

/**
 * Mark 被选时，触发的监听器
 */
public interface MarkListener {

	/**
	 * The coordinates are the int fields m_wLong and m_wLat of the passed MarkData.
	 */
	void onPosChange(MarkData oMarkData);

	/**
	 * @param oMarkData
	 *            被点击的mark
	 * @return 进入下一个界面的 Intent，请在外部创建和初始化
	 */
	Intent onGotoMarkInform(MarkData oMarkData);
}
