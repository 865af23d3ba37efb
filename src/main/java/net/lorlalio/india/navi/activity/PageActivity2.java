/*
 * Abstract base for list screens that page through inquiry results with a touch strip for jumping
 * the list, working with SortItemAdapter2. It hides the window title, chooses the landscape or
 * portrait variant of the second result layout from display width and height, and binds views in
 * init, redoing layout and binding on configuration change. Page clicks shift the start offset by
 * the page size and rerun the inquiry through startInquiry, while onCancel reverses the last
 * shift.
 */
package net.lorlalio.india.navi.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.lorlalio.india.navi.view.SortItemAdapter2;
import net.lorlalio.india.naviten.R;

public abstract class PageActivity2 extends BaseActivity
		implements
			AdapterView.OnItemClickListener,
			View.OnClickListener,
			View.OnTouchListener,
			GestureDetector.OnGestureListener
{
	/**
	 * Asked by slide for the list position of a touched section; must be set through
	 * setListViewAdapt before the strip is used.
	 */
	private SortItemAdapter2 mItemAdapter;
	public ListView m_oListView;
	private Button mButton_Previous;
	private Button mButton_Next;
	private LinearLayout mLayout;
	
	/**
	 * Offset of the first item of the current page, changed by onClick and restored by onCancel.
	 */
	private int mCurrentPos = 0;
	private int mCurrentCount = 0;
	private int mMaxCount = 0;
	protected int mMaxShowItem = 10000; // 每页显示几条
	
	/**
	 * Last page shift, kept so onCancel can subtract it.
	 */
	private int m_wMidPos = 0;
	
	// 侧边栏
	private View mZimuView;
	private GestureDetector mGesture;
	protected TextView overlay; // 放大显示 选中字母
	private boolean overlay_Visible;
	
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
				 setContentView(R.layout.sinquiry_result2);		 
			 }else{
				 setContentView(R.layout.inquiry_result2);
			 }
			 // Runs for either layout so every view field points into the newly inflated tree.
			 init();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		if(isLand()){
			setContentView(R.layout.sinquiry_result2);
		}else{
			setContentView(R.layout.inquiry_result2);
		}
		init();
	}
	
	private void init(){
		m_oListView = (ListView) findViewById(R.id.ListView_inquiry_result);
		m_oListView.setOnItemClickListener(this);
		
		mZimuView = (View) findViewById(R.id.zimulist);
		mZimuView.setOnTouchListener(this);
		mZimuView.setLongClickable(true);
		mGesture = new GestureDetector(this);
		
		mLayout = (LinearLayout) findViewById(R.id.LinearLayout_button);

		mButton_Next = (Button) findViewById(R.id.Button_next);
		mButton_Next.setText(oRes.getString("next_page"));
		mButton_Next.setOnClickListener(this);
		mButton_Previous = (Button) findViewById(R.id.Button_previous);
		mButton_Previous.setText(oRes.getString("previous_page"));
		mButton_Previous.setOnClickListener(this);

	}
	
	/**
	 * Next adds mMaxShowItem and Previous subtracts it; size 25 at offset 50 gives 75 or 25, and
	 * the shift is stored before startInquiry.
	 */
	@Override
	public void onClick(View oView)
	{
		boolean bStart = false;
	
		if (oView == mButton_Next) 
		{
			bStart = true;
			m_wMidPos = mMaxShowItem;
		} 
		else if (oView == mButton_Previous) 
		{
			bStart = true;
			m_wMidPos = -mMaxShowItem;
		}
		if (bStart) 
		{
			mCurrentPos += m_wMidPos;
			setAutoClose(false);
			startInquiry();
		}
	}
	
	@Override
	public void onCancel(DialogInterface oParams)
	{
		super.onCancel(oParams);
		// Undoes the last page shift, e.g. 75 back to 50; before any page click the shift is 0.
		mCurrentPos -= m_wMidPos;
	}
	
	public void update() 
	{
		mLayout.setVisibility(View.INVISIBLE);
	
		if (mCurrentPos > 0) 
		{
			mLayout.setVisibility(View.VISIBLE);
			mButton_Previous.setVisibility(View.VISIBLE);
		}
		// Total 40, offset 0 and page count 25 leave 15 items, so Next is shown.
		if (mMaxCount - mCurrentPos - mCurrentCount > 0) 
		{
			mLayout.setVisibility(View.VISIBLE);
			mButton_Next.setVisibility(View.VISIBLE);
		}
	
		// The method finishes by setting the bar and both buttons to GONE.
		mLayout.setVisibility(View.GONE);
		mButton_Next.setVisibility(View.GONE);
		mButton_Previous.setVisibility(View.GONE);
	}
	
	public void setListViewAdapt(SortItemAdapter2 oAdapter) 
	{
		mItemAdapter = oAdapter;
		m_oListView.setAdapter(mItemAdapter);
	}
	
	/**
	 * @return the mCurrentPos
	 */
	public int getCurPos() 
	{
		return mCurrentPos;
	}
	
	/**
	 * @return the mCurrentCount
	 */
	public int getCurItemCount() 
	{
		return mCurrentCount;
	}
	
	/**
	 * @param wCount
	 *            the mCurrentCount to set
	 */
	public void setCurItemCount(int wCount) 
	{
		mCurrentCount = wCount;
	}
	
	/**
	 * @return the mMaxCount
	 */
	public int getMaxItemCount() 
	{
		return mMaxCount;
	}
	
	/**
	 * @param wCount
	 *            the mMaxCount to set
	 */
	public void setMaxItemCount(int wCount) 
	{
		mMaxCount = wCount;
	}
	
	/**
	 * @return the mMaxShowItem
	 */
	public int getMaxShowItem() 
	{
		return mMaxShowItem;
	}
	
	/**
	 * @param wCount
	 *            the mMaxShowItem to set
	 */
	public void setMaxShowItem(int wCount) 
	{
		mMaxShowItem = wCount;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// overlay_Visible is false only for ACTION_UP.
		if(event.getAction() == MotionEvent.ACTION_UP){
			overlay_Visible = false;
		}else{
			overlay_Visible = true;
		}
		return mGesture.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		slide(e);
		return false;
	}

	private void slide(MotionEvent e)
	{
		// Height 260 gives slots of 10; a Y offset of 35 from the top lands in slot 3.
		int i = (int) ((e.getY() - mZimuView.getTop()) / (mZimuView.getHeight() / 26.0f));
		// A negative position means no entry for the section, so the list is not moved.
		int p = mItemAdapter.getPositionForSection(i+ 65);
		if (p >= 0) 
		{
			m_oListView.setSelectionFromTop(p, 0);
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Follows the current event e2 while the finger drags along the strip.
		slide(e2);
		return false;
	}
}
