/*
 * Adapter for a menu list whose rows use one of three layouts, chosen by a per-row sign of 0, 1 or
 * 2. Every constructor goes through init, which stores the texts, marks each row enabled and fills
 * a missing sign array with 0. getView inflates a new row each time and keeps it per position.
 * This lets setEnable grey out the text of a row already on screen, as well as set the flag that
 * isEnabled reports.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lorlalio.india.naviten.R;

public class ItemAdapter extends BaseAdapter{
	
	private LayoutInflater m_oInflater = null;
	
	private LinearLayout[] m_ozLayout = null;
	private boolean[]	   m_bIsEnable= null;
	
	private String[] m_szText	  = null;
	private String[] m_szSummary  = null;
	private int[]	 m_wzSign	  = null;
	
	public ItemAdapter( Context oContext, String[] szText, int wSign ){	
		
		// The text array must be non-null here; the one sign is copied to every row.
		int[] wzSign = new int[ szText.length ];
		for( int i = 0; i < wzSign.length; ++i ){
			wzSign[ i ] = wSign;
		}
		
		init( oContext, szText, wzSign );
	}
	
	public ItemAdapter( Context oContext, String[] szText, int[] wzSign ){
		init( oContext, szText, wzSign );
	}
	
	public ItemAdapter( Context oContext, String[] szText, String[] summary, int wSign ){
		
		int[] wzSign = new int[ szText.length ];
		
		for( int i = 0; i < wzSign.length; ++i ){
			wzSign[ i ] = wSign;
		}
		
		init( oContext, szText, summary, wzSign );
	}
	
	public ItemAdapter( Context oContext, String[] szText, String[] summary, int[] wzSign ){
		init( oContext, szText, summary, wzSign );
	}
	
	public void setEnable( int wIndex, boolean bIsEnable ){
		
		// Out-of-range indexes are ignored; a row not yet drawn picks up the new state when
		// getView builds it.
		if( wIndex >= 0 && wIndex < this.m_ozLayout.length ){
			this.m_bIsEnable[ wIndex ] = bIsEnable;
			if( this.m_ozLayout[ wIndex ] != null ){
				TextView oText = (TextView) m_ozLayout[ wIndex ].findViewById( R.id.TextView_item_text );
				oText.setEnabled( bIsEnable );
			}
		}
	}
	
	private void init( Context oContext, String[] szText, int[] wzSign ){
		init( oContext, szText, null, wzSign );
	}
	
	private void init( Context oContext, String[] szText, String[] szSummary, int[] wzSign ){
		m_oInflater = LayoutInflater.from( oContext );
		m_szText	= szText;
		m_szSummary = szSummary;
		m_wzSign	= wzSign;
		
		if( szText != null ){
			m_ozLayout = new LinearLayout[ szText.length ];
			m_bIsEnable= new boolean[ szText.length ];
			for( int i = 0; i < m_bIsEnable.length; ++i ){
				m_bIsEnable[ i ] = true;
			}
			if( m_wzSign == null ){
				m_wzSign = new int[ szText.length ];
			}
		}
	}
	
	public int getCount( ){
		return( m_ozLayout != null ? m_ozLayout.length : 0 );
	}

	public Object getItem( int position ){
		return( null );
	}

	public long getItemId( int position ){
		return( 0 );
	}
	
	/**
	 * Positions outside the range fall back to the base adapter's answer.
	 */
	public boolean isEnabled( int wPos ){
		return( wPos >= 0 && wPos < this.m_bIsEnable.length ? m_bIsEnable[ wPos ] 
				: super.isEnabled( wPos ) );
	}

	public View getView( int wPos, View oConvertView, ViewGroup oParent ){
		
		if( m_szText != null ){
			
			// A sign other than 0, 1 or 2 inflates nothing, leaving whatever layout this position
			// held before.
			switch( m_wzSign[ wPos ] ){
			
				case 0:
					m_ozLayout[ wPos ] = (LinearLayout) m_oInflater.inflate( R.layout.item_no_lay, null );
					break;
					
				case 1:
					m_ozLayout[ wPos ] = (LinearLayout) m_oInflater.inflate( R.layout.item_lay, null );
					break;
					
				case 2:
					m_ozLayout[ wPos ] = (LinearLayout) m_oInflater.inflate( R.layout.item_small, null );
					break;
			}
			
			TextView oText = (TextView) m_ozLayout[ wPos ].findViewById( R.id.TextView_item_text );
			oText.setText( m_szText[ wPos ] );
			oText.setEnabled( m_bIsEnable[ wPos ] );
			TextView summary = (TextView) m_ozLayout[wPos].findViewById(R.id.Text_item_summary);
			// Only layouts that contain a summary view show one, and only when this row has a
			// non-null summary; otherwise the view is set to GONE so it takes no space.
			if (summary != null) {
				if (m_szSummary != null && m_szSummary[wPos] != null) {
					summary.setText(m_szSummary[wPos]);
					summary.setVisibility(View.VISIBLE);
				} else {
					summary.setVisibility(View.GONE);
				}
			}
			
			// The convert view passed in is never reused; with no text array the method returns it
			// unchanged.
			oConvertView = m_ozLayout[ wPos ];
		}
		
		return( oConvertView );
	}
	
}
