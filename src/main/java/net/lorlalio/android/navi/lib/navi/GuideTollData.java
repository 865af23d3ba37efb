/*
 * Holds one decoded toll entry, an attribute word and a toll value, and is filled by
 * GuideToll.Parse.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideTollData {
	int m_iGuideTollAttr;
	int m_iGuideToll;
	
	GuideTollData() 
	{
		m_iGuideTollAttr = 0;
		m_iGuideToll = 0;
	}
	
}
