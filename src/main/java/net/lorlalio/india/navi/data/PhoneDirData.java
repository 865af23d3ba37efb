/*
 * One contact filled by PhoneDirManager; each list entry is a string array holding a value and
 * then a label.
 */
package net.lorlalio.india.navi.data;

import java.util.Vector;

public class PhoneDirData {
	public String m_sId = "";
	public String m_sName = "";
	public Vector<String[]> m_ovAddress = new Vector<String[]>();
	public Vector<String[]> m_ovTel = new Vector<String[]>();
}
