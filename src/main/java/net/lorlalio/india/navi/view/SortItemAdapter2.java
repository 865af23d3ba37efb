/*
 * Feeds a ListView from rows of string arrays, showing the label at index 1 and marking each row
 * as a leaf or a branch from the flag at index 5. Construction builds a first-letter index, as in
 * SortItemAdapter but without sorting, and sets all rows enabled. Leaf rows, or every row when
 * next levels are ignored, show a radio icon that is switched on for the position passed to
 * setSelectPlace. Other rows show an arrow.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.lorlalio.india.naviten.R;

public class SortItemAdapter2 extends BaseAdapter
{
    private static final int POSITION_NAME = 1;
    private static final int POSITION_MORE_DATA = 5;
    private static final String NO_MORE_DATA = "0";
    
	private LayoutInflater mInflater;
	private boolean[]      mIsEnable = null;
	private int            mSelectPos = -1;
	/**
	 * When true, every row is drawn as a selectable leaf whatever its flag. It is set after
	 * this(...), so init has already run.
	 */
	private boolean        mIgnoreNext = false;
	
	/**
	 * Held by reference; mIsEnable is sized to it once at construction and not resized if rows are
	 * added later.
	 */
	private ArrayList<String[]> mData;
	private HashMap<Integer, Integer> mAlphaIndexer;
	private Integer        mPreInex;
	

	/*
	 * Each item holds its label at POSITION_NAME and, at POSITION_MORE_DATA,
	 * NO_MORE_DATA when it has no next level.
	 */
	public SortItemAdapter2(Context context, ArrayList<String[]> data)
	{    	
		mData = data;		
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	public SortItemAdapter2(Context context, ArrayList<String[]> data, boolean ignoreNextLevel)
	{    	
		this(context, data);
		mIgnoreNext = ignoreNextLevel;
	}

	private void init()
	{
		initSections();

	    if (mData != null) 
	    {
	    	int size = mData.size();
	        mIsEnable = new boolean[size];
	        for (int i = 0; i < size; i++)	            mIsEnable[i] = true;
	    }
	}

	private void initSections()
	{
		mAlphaIndexer = new HashMap<Integer, Integer>();
		int endPos = mData.size();

		// Walks backwards so each letter ends at its first row; e.g. labels Agra, Bhopal, Bikaner
		// map 'A' to 0 and 'B' to 1.
		for (int i = endPos - 1; i >= 0; i--)
		{
			String element = mData.get(i)[POSITION_NAME];
			char firstChar = element.toCharArray()[0];
			if ((firstChar > 'Z') || (firstChar < 'A'))
				firstChar = '#';
			
			mAlphaIndexer.put((int)firstChar, i);
		}
	}

	public int getPositionForSection(int section)
	{
		int intValue = -1;
		Integer integer = mAlphaIndexer.get(section);
		if (integer != null)
		{
			mPreInex = integer;
			intValue = integer;
		}
		return intValue;
	}

	@Override
	public int getCount()
	{
		return (null != mData)?mData.size():0 ;
	}
	
	/**
	 * Starts at -1, meaning no row is selected; the refresh redraws the radio icons.
	 */
	public void setSelectPlace(int pos){
		mSelectPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public String[] getItem(int position)
	{
		return (null == mData)?null:mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public boolean isEnabled(int pos)
	{
		if (pos < 0 || pos >= mIsEnable.length)
			return super.isEnabled(pos);
		return mIsEnable[pos];
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_lay2, null); 
			viewHolder = new ViewHolder();
			viewHolder.mTitle = (TextView)convertView.findViewById(R.id.TextView_item_text);			
			viewHolder.mRightIcon = (TextView)convertView.findViewById(R.id.Text_item_icon);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Positions beyond the data leave the recycled view's old contents unchanged.
		if (pos<mData.size())
		{
		    String[] dataTmp = mData.get(pos);
			viewHolder.mTitle.setText(dataTmp[POSITION_NAME]);
			viewHolder.mTitle.setEnabled(mIsEnable[pos]);
			if(mIgnoreNext){
                if(mSelectPos == pos){
                    viewHolder.mRightIcon.setBackgroundResource(R.drawable.btn_radiobtn_on_normal);
                }else{
                    viewHolder.mRightIcon.setBackgroundResource(R.drawable.icon_rightradio);
                }
			}else if(NO_MORE_DATA.equalsIgnoreCase(dataTmp[POSITION_MORE_DATA].trim())){
                if(mSelectPos == pos){
                    viewHolder.mRightIcon.setBackgroundResource(R.drawable.btn_radiobtn_on_normal);
                }else{
                    viewHolder.mRightIcon.setBackgroundResource(R.drawable.icon_rightradio);
                }
			}else{
				viewHolder.mRightIcon.setBackgroundResource(R.drawable.icon_rightarrow);
			}
		}
		return convertView;
	}

	private class ViewHolder
	{
		TextView mRightIcon;
		TextView mTitle;
	}
}
