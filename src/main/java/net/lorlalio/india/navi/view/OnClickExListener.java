/*
 * Callbacks for a click or a selection on an indexed option of a view.
 */
package net.lorlalio.india.navi.view;

import android.view.View;

public interface OnClickExListener{
	
	//处理单击事件
	//wIndex:选项号
	public void onClick( View oView, int wIndex );
	
	//处理选中事件
	public void onSelected( View oView, int wIndex );
}
