/*
 * Reads one 8-byte record (a two-byte mark number, two padding bytes, then two two-byte sizes) and
 * returns the offset just past it, or -1 for null data.
 */
package net.lorlalio.android.navi.lib.navi;

class BuildingCategoryData {
	int m_iMarkNumber;
	int m_iXinFigure;
	int m_iYinFigure;

	BuildingCategoryData() {
		m_iMarkNumber = 0;
		m_iXinFigure = 0;
		m_iYinFigure = 0;
	}

	int Parse( byte[] data , int iOffset )
	{
		if ( data == null ) return -1;
		else {
			// 背景マーク番号
			m_iMarkNumber = NANaviUtils.getU2( data , iOffset );
			iOffset += 2;
			// パディング
			iOffset += 2;
			// 施設背景縦サイズ(ドット/32)
			m_iXinFigure = NANaviUtils.getU2( data , iOffset );
			iOffset += 2;
			// 施設背景横サイズ(ドット/32)
			m_iYinFigure = NANaviUtils.getU2( data , iOffset );
			iOffset += 2;
			return iOffset;
		}
	}
}
