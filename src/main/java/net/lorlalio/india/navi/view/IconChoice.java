/*
 * List of card icons with one radio button per row, used to pick a single image. The constructor
 * decodes every AppInfo.CARD_IMG entry except the first and marks the default index. The inner
 * adapter records the radio of each drawn row, so onItemClick can move the check across rows
 * already on screen, while m_bzCheck keeps the choice for rows drawn later. The chosen position is
 * then passed to the OnIconClickListener.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.naviten.R;

public class IconChoice extends ListView implements AdapterView.OnItemClickListener{
	
	private IconAdapter			m_oAdapter	= null;
	private RadioButton[]		m_ozRadio	= null;
	private boolean[]			m_bzCheck	= null;
	private OnIconClickListener	m_oListener	= null;
	
	public IconChoice( Context oContext, int wDefaultCheck ){
		super( oContext );
		
		// Index 0 of CARD_IMG is skipped, so list position i shows CARD_IMG[i + 1].
		Bitmap[] m_ozImg = new Bitmap[ AppInfo.CARD_IMG.length - 1 ];
		for( int i = 0; i < m_ozImg.length; ++i ){
			m_ozImg[ i ] = BitmapFactory.decodeResource( oContext.getResources(),
														 AppInfo.CARD_IMG[ i + 1 ] );
		}
		
		m_bzCheck = new boolean[ m_ozImg.length ];
		// wDefaultCheck must lie between 0 and the image count minus 1.
		m_bzCheck[ wDefaultCheck ] = true;
		
		// This is the nested adapter below, whose constructor also allocates m_ozRadio to match
		// the image count.
		m_oAdapter = new IconAdapter( oContext, m_ozImg );
		
		this.setBackgroundResource( android.R.color.white );
		this.setDivider( new BitmapDrawable( 
						 BitmapFactory.decodeResource( oContext.getResources(), 
						 							   android.R.drawable.divider_horizontal_bright ) ) );
		this.setOnItemClickListener( this );
		this.setAdapter( m_oAdapter );
	}
	
	public void setOnIconClickListener( OnIconClickListener oListener ){
		m_oListener = oListener;
	}
	
	public void onItemClick( AdapterView<?> oAdapter, View oView, int wPos, long wId ){
		
		// Only rows already produced by getView have a radio stored. Rows not yet drawn get their
		// check state from m_bzCheck when drawn.
		if( m_ozRadio != null ){
			for( int i = 0; i < m_ozRadio.length; ++i ){
				m_bzCheck[ i ] = ( wPos == i );
				if( m_ozRadio[ i ] != null ){
					if( wPos == i ){
						m_ozRadio[ i ].setChecked( true );
					}
					else{
						m_ozRadio[ i ].setChecked( false );
					}
				}
			}
		}
		
		// The listener gets the list position, which is one less than the CARD_IMG index.
		if( m_oListener != null ){
			m_oListener.onIconClick( wPos );
		}
	}
	
	private class IconAdapter extends BaseAdapter{
		
		private LayoutInflater m_oInflater = null;
		private Bitmap[]	   m_ozImage   = null;

		public IconAdapter( Context oContext, Bitmap[] ozImage ) {
			if( ozImage != null ){
				m_ozRadio = new RadioButton[ ozImage.length ];
				m_oInflater = LayoutInflater.from( oContext );
				m_ozImage = ozImage;
			}
		}

		public int getCount( ){
			return(  m_ozImage != null ? m_ozImage.length : 0 );
		}

		public Object getItem( int wPosition ){
			return( null );
		}

		public long getItemId( int wPosition ){
			return( 0 );
		}

		public View getView( int wPosition, View oConvertView, ViewGroup oParent ){
			
			// A fresh row is inflated on every call and its radio replaces the stored one, so
			// m_ozRadio points at the latest view drawn for each position.
			LinearLayout oLayout = (LinearLayout) m_oInflater.inflate( R.layout.icon_choice, null );
			ImageView oImg = (ImageView) oLayout.findViewById( R.id.card_icon );
			oImg.setImageBitmap( m_ozImage[ wPosition ] );
			m_ozRadio[ wPosition ] = (RadioButton) oLayout.findViewById( R.id.Radio_icon );
			m_ozRadio[ wPosition ].setChecked( m_bzCheck[ wPosition ] );
			
			return( oLayout );
		}
	}
}
