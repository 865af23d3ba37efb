/*
 * Reads a 4-byte turn record: a 2-byte unsigned turn angle, then one byte each for the entering
 * lane and the leaving lane. The getters expose the parsed values.
 */
package net.lorlalio.android.navi.lib.navi;

class LeftRightTurn {
	int m_iTurnAngle;
	int m_iEnterLane;
	int m_iLeaveLane;
	
	LeftRightTurn()
	{
		m_iTurnAngle = 0;;
		m_iEnterLane = 0;
		m_iLeaveLane = 0;
	}

	/**
	 * Returns the offset just past the 4 bytes, or -1 for a null buffer.
	 */
	public int Parse(byte[] iBuf, int iReadPos)
	{
		if (iBuf == null) return -1;
		
		m_iTurnAngle = NANaviUtils.getU2(iBuf, iReadPos);
		iReadPos += 2;
		// Each lane is read as a single byte with getI1, unlike the 2-byte angle.
		m_iEnterLane = NANaviUtils.getI1(iBuf, iReadPos);
		iReadPos += 1;
		m_iLeaveLane = NANaviUtils.getI1(iBuf, iReadPos);
		iReadPos += 1;
		
		return iReadPos;
	}
	
	public int GetTurnAngle()
	{
		return m_iTurnAngle;
	}
	
	public int GetEnterLane()
	{
		return m_iEnterLane;
	}
	
	public int GetLeaveLane()
	{
		return m_iLeaveLane;
	}
}
