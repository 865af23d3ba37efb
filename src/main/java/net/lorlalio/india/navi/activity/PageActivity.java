/*
 * Abstract base for list screens that page through inquiry results and let a vertical strip jump
 * the list by touch position. It picks a landscape or portrait layout by comparing display width
 * and height, binds views in init, and repeats both steps on configuration change before
 * reattaching the stored adapter. Next and Previous move the start offset by the page size and
 * rerun the inquiry through the inherited startInquiry, and onCancel takes back the last move.
 * Subclasses supply totals through the setters and must hand over a SortItemAdapter via
 * setListViewAdapt before touches on the strip can be resolved.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.lorlalio.india.navi.view.SortItemAdapter;
import net.lorlalio.india.naviten.R;

public abstract class PageActivity extends BaseActivity
		implements
			AdapterView.OnItemClickListener,
			View.OnClickListener,
			View.OnTouchListener,
			GestureDetector.OnGestureListener
{
	/**
	 * Kept so it can be set again on the list after a layout swap and asked for section positions
	 * by slide.
	 */
	private SortItemAdapter itemAdapter;
	public ListView m_oListView;
	private Button m_oButtonPrevious;
	private Button m_oButtonNext;
	private LinearLayout m_oLayout;
	/**
	 * Offset of the first item of the current page; onClick moves it and onCancel rolls it back.
	 */
	private int m_wPos = 0;
	/**
	 * Item count on the current page and the overall total, both set by subclasses; update
	 * compares them with m_wPos.
	 */
	private int m_wCurCount = 0;
	private int m_wMaxItem = 0;
	protected int m_wMaxShowItem = 10000; // 每页显示几条
	
	/**
	 * The offset change applied by the last page click, remembered so onCancel subtracts exactly
	 * that amount.
	 */
	private int m_wMidPos = 0;
	
	/**
	 * ID of the alert built in onCreateDialog.
	 */
	protected static final int DIALOG_NO_NEXT_LEVEL = 2730;
	
	// 侧边栏
	private View zimuView;
	private GestureDetector gesture;
	protected TextView overlay; // 放大显示 选中字母
	private boolean overlay_Visible;
	
	/**
	 * True when the default display is wider than tall, e.g. 800x480 counts as landscape; onCreate
	 * and onConfigurationChanged decide the layout from this rather than from the Configuration.
	 */
	private boolean isLand()
	{
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width > height;
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(newConfig!=null){
			 if(isLand()){
				 // A new content view replaces the whole view tree, so init must rebind every view
				 // field and the adapter must be set again on the new ListView.
				 setContentView(R.layout.sinquiry_result);
				 init();
				 if(m_oListView!=null && itemAdapter!=null){
					 m_oListView.setAdapter(itemAdapter);
				 }
			 }else{
				 setContentView(R.layout.inquiry_result);
				 init();
				 if(m_oListView!=null && itemAdapter!=null){
					 m_oListView.setAdapter(itemAdapter);
				 }
			 }	
       }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isLand()){
			 setContentView(R.layout.sinquiry_result);
		}else{
			 setContentView(R.layout.inquiry_result);
		}
		// init has to follow setContentView because it looks up views in the layout just set.
		init();
	}
	
	private void init(){
		m_oListView = (ListView) findViewById(R.id.ListView_inquiry_result);
		m_oListView.setOnItemClickListener(this);
		
		zimuView = (View) findViewById(R.id.zimulist);
		zimuView.setOnTouchListener(this);
		// Being long-clickable lets the strip claim the down event even though onDown returns
		// false, so later move events still reach onTouch and drive onScroll.
		zimuView.setLongClickable(true);
		gesture = new GestureDetector(this);
		
		m_oLayout = (LinearLayout) findViewById(R.id.LinearLayout_button);

		m_oButtonNext = (Button) findViewById(R.id.Button_next);
		m_oButtonNext.setText(oRes.getString("next_page"));
		m_oButtonNext.setOnClickListener(this);
		m_oButtonPrevious = (Button) findViewById(R.id.Button_previous);
		m_oButtonPrevious.setText(oRes.getString("previous_page"));
		m_oButtonPrevious.setOnClickListener(this);

	}

	@Override
	protected Dialog onCreateDialog(int wId) 
	{
		Dialog oDlg;
		if (wId == DIALOG_NO_NEXT_LEVEL) 
		{
			AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
			oBuilder.setMessage(oRes.getString("category_no_next"));
			oBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			oBuilder.setPositiveButton(oRes.getString("ok"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface oDlg, int wWhichButton) 
				{
					oDlg.dismiss();
					// Removing the dialog on both OK and cancel makes the next showDialog rebuild
					// it through onCreateDialog instead of reusing this instance.
					PageActivity.this.removeDialog(DIALOG_NO_NEXT_LEVEL);
				}
			});
			oBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface oDlg) 
				{
					PageActivity.this.removeDialog(DIALOG_NO_NEXT_LEVEL);
				}
			});
			oDlg = oBuilder.create();
		} 
		else 
		{
			// Any other ID falls back to the inherited dialogs.
			oDlg = super.onCreateDialog(wId);
		}
		return oDlg;
	}
	
	/**
	 * Next adds the page size and Previous subtracts it; with size 20 and offset 40 this gives 60
	 * or 20. The change is stored in m_wMidPos before startInquiry runs so a cancel can undo it.
	 */
	public void onClick(View oView)
	{
		boolean bStart = false;
	
		if (oView == m_oButtonNext) 
		{
			bStart = true;
			m_wMidPos = m_wMaxShowItem;
		} 
		else if (oView == m_oButtonPrevious) 
		{
			bStart = true;
			m_wMidPos = -m_wMaxShowItem;
		}
		if (bStart) {
			m_wPos += m_wMidPos;
			setAutoClose(false);
			startInquiry();
		}
	}
	
	public void onCancel(DialogInterface oParams)
	{
		super.onCancel(oParams);
		// Reverts the last page move, e.g. 60 back to 40 after Next with size 20; before any page
		// click m_wMidPos is 0, so the offset is unchanged.
		m_wPos -= m_wMidPos;
	}
	
	public void update() 
	{
		m_oLayout.setVisibility(View.INVISIBLE);
	
		if (m_wPos > 0) 
		{
			m_oLayout.setVisibility(View.VISIBLE);
			m_oButtonPrevious.setVisibility(View.VISIBLE);
		}
		// Items remaining after this page; total 50, offset 20 and page count 20 leave 10, so Next
		// is shown.
		if (m_wMaxItem - m_wPos - m_wCurCount > 0) 
		{
			m_oLayout.setVisibility(View.VISIBLE);
			m_oButtonNext.setVisibility(View.VISIBLE);
		}
	
		// These closing three calls set the bar and both buttons to GONE, which is the state the
		// method leaves whatever the checks above decided.
		m_oLayout.setVisibility(View.GONE);
	    m_oButtonNext.setVisibility(View.GONE);
	    m_oButtonPrevious.setVisibility(View.GONE);
	}
	
	/**
	 * Stores the adapter for reattachment and section lookups and shows it at once.
	 */
	public void setListViewAdapt(SortItemAdapter oAdapter) 
	{
		itemAdapter = oAdapter;
		m_oListView.setAdapter(itemAdapter);
	}
	
	/**
	 * @return the m_wPos
	 */
	public int getCurPos() 
	{
		return m_wPos;
	}
	
	/**
	 * @return the m_wCurCount
	 */
	public int getCurItemCount() 
	{
		return m_wCurCount;
	}
	
	/**
	 * @param wCount
	 *            the m_wCurCount to set
	 */
	public void setCurItemCount(int wCount) 
	{
		m_wCurCount = wCount;
	}
	
	/**
	 * @return the m_wMaxItem
	 */
	public int getMaxItemCount() 
	{
		return m_wMaxItem;
	}
	
	/**
	 * @param wCount
	 *            the m_wMaxItem to set
	 */
	public void setMaxItemCount(int wCount) 
	{
		m_wMaxItem = wCount;
	}
	
	/**
	 * @return the m_wMaxShowItem
	 */
	public int getMaxShowItem() 
	{
		return m_wMaxShowItem;
	}
	
	/**
	 * @param wCount
	 *            the m_wMaxShowItem to set
	 */
	public void setMaxShowItem(int wCount) 
	{
		m_wMaxShowItem = wCount;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// overlay_Visible is true for every action except ACTION_UP.
		if(event.getAction() == MotionEvent.ACTION_UP){
			overlay_Visible = false;
		}else{
			overlay_Visible = true;
		}
		// The detector supplies the return value and calls onDown and onScroll below.
		return gesture.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		slide(e);
		return false;
	}

	private void slide(MotionEvent e){
		// Splits the strip height into 26 equal slots and maps Y minus the strip's top to a slot;
		// height 520 and an offset of 130 give slot height 20 and slot 6.
		int i = (int) ((e.getY()-zimuView.getTop())/(zimuView.getHeight()/26.0f));
		// The slot plus 65 is passed as the section; a negative position means the adapter has no
		// entry for it, so the list stays put.
		int p = itemAdapter.getPositionForSection(i+ 65);
		if (p >= 0) {
			// Scrolls so the found item sits flush at the top of the list.
			m_oListView.setSelectionFromTop(p, 0);
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Uses the latest event e2 so the list follows the finger while dragging.
		slide(e2);
		return false;
	}
}
