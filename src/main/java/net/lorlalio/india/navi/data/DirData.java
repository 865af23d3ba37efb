/*
 * Plain holder that savePhoneDirData reads to write one contact entry.
 */
package net.lorlalio.india.navi.data;

public class DirData {
	public String m_sId = "";
	public String m_sName = "";
	public String m_sAddress = "";
	public String m_sTel = "";
	public int m_wLong = 0;
	public int m_wLat = 0;
}
