/*
 * Adapter for a single-choice text list in which only the row at the selected index shows its
 * marker image. setData swaps in a new text array and selection; a null array keeps the old texts.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lorlalio.india.naviten.R;

public class ItemListAdapter extends BaseAdapter{
	
	private Context m_oContext = null;
	
	protected String[] m_ovView = null;
	/**
	 * Defaults to 0, so the first row is marked until setData changes it.
	 */
	private int select = 0;
	
	public ItemListAdapter( Context context, String[] oList ){
		this.m_oContext = context;
		
		if( oList != null ){
			m_ovView = oList;
		}
	}
	
	public void setData( String[] oList, int wSelect ){
		
		select = wSelect;
		
		if( oList != null ){
			m_ovView = oList;
		}
	}
	
	public int getCount( ){
		return( m_ovView != null ? m_ovView.length : 0 );
	}

	public Object getItem( int position ){
		return( null );
	}
	
	public long getItemId( int position ){
		return( 0 );
	}

	public View getView( int wPos, View oConvertView, ViewGroup oParent ){
		
		LinearLayout oView = null;
		if( oConvertView == null ){
			oView = (LinearLayout) LayoutInflater.from( m_oContext ).inflate( R.layout.item_language, null );
			oConvertView = oView;
		}else{
			// In a reused view, the code finds the poi child, and the title and marker are then
			// looked up inside it.
			oView = ((LinearLayout) oConvertView.findViewById( R.id.poi));
		}		
	
		if( oView != null && m_ovView != null ){
			
			TextView oTitle = (TextView) oView.findViewById( R.id.title );
			oTitle.setText( m_ovView[ wPos ] );
			
			
			ImageView oImage = (ImageView) oView.findViewById( R.id.selectFlag );

			// Every row sets its marker either way, so a reused view never keeps an old mark.
			if(select == wPos ){
				oImage.setVisibility( View.VISIBLE );
			}else{			
				oImage.setVisibility( View.INVISIBLE );
			}

		}
		
		return( oConvertView );
	}
}
