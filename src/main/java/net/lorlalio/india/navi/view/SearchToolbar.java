/*
 * Hosts the map screen's top toolbar, built from the option_header layout: a navigation button,
 * bookmark and settings image buttons, a search field and a search button, with their actions
 * routed to the owning IndiaNavi activity. The search field cannot be focused or typed into, so a
 * tap on it opens FreewordSearch for a result. The search button instead sends the trimmed field
 * text to FreewordSearch. Every click first dismisses any PoiView handed in through addPopView, so
 * a popup never stays open over the next screen.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.activity.FreewordSearch;
import net.lorlalio.india.navi.navigation.PoiView;
import net.lorlalio.india.navi.utils.Common;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class SearchToolbar extends LinearLayout implements View.OnClickListener
{

	private Button m_oSearchButton = null;
	private Button m_NaviButton = null;
	private ImageButton m_BookmarkButton = null;
	private ImageButton m_SettingsButton = null;
	private EditText m_oEdit = null;
	private IndiaNavi m_oMainActivity = null;
	ResManager oRes;
	/**
	 * Screen size in pixels, read from the display metrics in the constructor. setWidthAndHeight
	 * only replaces these values; the search field width is computed once, during construction.
	 */
	private int width, height;
	/**
	 * Popup registered with addPopView and dismissed by clearPopView before each click action; it
	 * stays null until one is added.
	 */
	private PoiView poiView;

	public SearchToolbar(IndiaNavi oContext)
	{
		super(oContext);
		// A LinearLayout does not call onDraw by default; clearing this flag makes the view draw
		// itself.
		setWillNotDraw(false);
		m_oMainActivity = oContext;
		oRes = ResManager.getInstance(m_oMainActivity);

		DisplayMetrics dm = new DisplayMetrics();
		m_oMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		setGravity(Gravity.CENTER_VERTICAL);

		// Inflating with this as the root attaches the layout's children to the toolbar and
		// returns the toolbar, so the findViewById calls below search its own children.
		View contentView = LayoutInflater.from(m_oMainActivity).inflate(R.layout.option_header, this);

		m_NaviButton = (Button) contentView.findViewById(R.id.h_navi);
		m_BookmarkButton = (ImageButton) contentView.findViewById(R.id.h_bookmark);
		m_SettingsButton = (ImageButton) contentView.findViewById(R.id.h_settings);

		m_NaviButton.setOnClickListener(this);
		// Runs only after m_NaviButton is assigned, because i18n sets that button's text.
		i18n();
		m_NaviButton.setOnTouchListener(new View.OnTouchListener()
		{ // 添加事件响应
					@Override
					public boolean onTouch(View v, MotionEvent e)
					{

						// Swaps the background on press and release to show a pressed state;
						// returning false lets the event continue, so the click listener on the
						// same button still fires.
						switch (e.getAction())
						{
						case MotionEvent.ACTION_DOWN:// 按下时
							m_NaviButton.setBackgroundResource(R.drawable.btn_blue_pressed);
							break;
						case MotionEvent.ACTION_UP:// 松开时
							m_NaviButton.setBackgroundResource(R.drawable.btn_blue_normal);
							break;

						}
						return false;
					}
				});
		m_BookmarkButton.setOnClickListener(this);
		m_SettingsButton.setOnClickListener(this);

		// The field gets the screen width minus 184dp, leaving room for the buttons; e.g. 1080px
		// at density 3.0 gives 1080 - (552 + 0.5 truncated to 552) = 528px.
		int editWidth = width - Dp2Px(m_oMainActivity, 120 + 64);
		m_oEdit = (EditText) contentView.findViewById(R.id.h_search);
		m_oEdit.setTextSize(16);
		m_oEdit.setWidth(editWidth);
		m_oEdit.setSingleLine();
		// With focus disabled no keyboard appears, and a tap is handled only by the click listener
		// below.
		m_oEdit.setFocusable(false);
		m_oEdit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clearPopView();
				// Reuses the activity's own intent, retargeted to FreewordSearch with an empty
				// query and request code 13.
				Intent oIntent = m_oMainActivity.getIntent();
				oIntent.setClass(m_oMainActivity, FreewordSearch.class);
				oIntent.putExtra("params_key", "");
				m_oMainActivity.startActivityForResult(oIntent, 13);
			}
		});

		m_oEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus){
					Intent oIntent = m_oMainActivity.getIntent();
					oIntent.setClass(m_oMainActivity, FreewordSearch.class);
					oIntent.putExtra("params_key", "");
					// Request code 2, not 13, so the activity's result handler sees a different
					// code for a focus-triggered search.
					m_oMainActivity.startActivityForResult(oIntent, 2);
				}
			}
		});
		m_oSearchButton = (Button) contentView.findViewById(R.id.h_search_button);
		m_oSearchButton.setBackgroundResource(R.drawable.searchbutton);
		m_oSearchButton.setOnClickListener(this);
		LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(Common.getPixel(60),Common.getPixel(45));
		oParams.topMargin = -5;
		StateListDrawable oState = new StateListDrawable();
		oState.addState((new int[] { android.R.attr.state_selected }), new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.search_zoom_normal)));
		oState.addState((new int[] { (android.R.attr.state_pressed) }),new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.search_zoom_pushed)));
		oState.addState((new int[] { (android.R.attr.state_enabled) }),new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.search_zoom_normal)));
		oState.addState((new int[] {}), new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.search_zoom_normal)));
	}

	/**
	 * Converts density-independent pixels to pixels and rounds to the nearest integer by adding
	 * 0.5 before truncating; e.g. 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
	 */
	static public int Dp2Px(Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public void i18n()
	{
		// Label comes from ResManager by key, so calling this again refreshes the text after a
		// language change.
		m_NaviButton.setText(oRes.getString("india_button_navi"));
	}

	public void setWidthAndHeight(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void initHint()
	{
	}

	@Override
	public void onClick(View oView)
	{
		// Any open popup is closed first, whichever view was clicked.
		clearPopView();
		if (oView == m_oSearchButton)
		{
			// Empty or whitespace-only input shows the activity's error dialog instead of starting
			// a search.
			String sInput = m_oEdit.getText().toString().trim();
			if (sInput.length() > 0)
			{
				Intent oIntent = new Intent();
				oIntent.setClass(m_oMainActivity, FreewordSearch.class);
				oIntent.putExtra("params_key", sInput);
				m_oMainActivity.startActivityForResult(oIntent, 13);
			} else
				m_oMainActivity.SearchBarInputErrorDialog();
		}

		// Each check compares views by identity, and a view is at most one of these buttons, so at
		// most one action runs per click.
		if (oView == m_NaviButton)
		{
			m_oMainActivity.showNaviRoutePlan();
		}
		if (oView == m_BookmarkButton)
		{
			m_oMainActivity.goMyFavorite();
		}
		if (oView == m_SettingsButton)
		{
			m_oMainActivity.showPreferenceSet();
		}
	}

	public boolean isTouchInArea(float wX, float wY){
		// The rectangle is in this view's own coordinates, from the left and top padding to the
		// full width and height, so wX and wY must be local too; e.g. paddingLeft 10 and width 500
		// reject x = 5 but accept x = 400.
		RectF oRect = new RectF(getPaddingLeft(),getPaddingTop(),getWidth(),getHeight());
		return oRect.contains(wX, wY);
	}
	
	public void addPopView(PoiView poiView)
	{
		this.poiView = poiView;
	}
	
	private void clearPopView()
	{
		// Safe to call before any popup is registered.
		if (poiView != null)
			poiView.dismissPoiView();
	}
}
