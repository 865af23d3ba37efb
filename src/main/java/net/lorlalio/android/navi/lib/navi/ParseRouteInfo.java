/*
 * Parses one route's binary record, starting at a given read position, into this object, then
 * answers guidance queries from the parsed parts. Parse reads a RouteInfoHeader first. The route
 * attribute word and ParseGlobal.m_iGuideType then decide which optional parts follow: link-ID,
 * toll data, guide handling records (whose bodies sit at an offset inside a separate guide block),
 * midpoint deltas, and a guide walker for guide type 2. SetHeaderSize and SetGuideInfoOffset must
 * be called before Parse, because Parse copies and adds those values. The name and angle getters
 * search type1 entries before type2, and the attribute getters need the header that Parse creates.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

/*
 * class ParseRouteInfo
 * Description
 *		Store the road guide information which has been parsed.
 */
public class ParseRouteInfo {
	/**
	 * Copied into the header before it is parsed; stays 0 unless SetHeaderSize is given a
	 * non-negative value.
	 */
	int			m_iHeaderSize;			/* (in property) : Route information header size */

	/**
	 * Base position of the guide block in the data array; added to each handling record's own
	 * offset and to the header's guide offset for the walker.
	 */
	int			m_iGuideInfoOffset;		/* (in property) : Guide information offset */

	RouteInfoHeader	m_routeInfoHeader;	/* Road guide information header */

	LinkID			m_linkID;				/* link-ID */
	TollData		m_tollData;				/* Toll Information */
	
    //interface data																										
	GuideManageInfo[] m_guideManageInfo;	/* Guide handling information */
    /**
     * Taken from the low 4 bits of the route attribute, so it is 0 to 15.
     */
    int m_iGuideManageInfoCount;
    /**
     * Incremented once for each entry added to the matching vector in Parse.
     */
    int m_iGuideInfoType1Count;
    int m_iGuideInfoType2Count;
    Vector<GuideInfoType1> m_guideInfoType1;/* Guide information type1 */
    Vector<GuideInfoType2> m_guideInfoType2;/* Guide information type2 */
	GuideInfoWalker		m_guideInfoWalker;	/* Guide information walker */

    /**
     * Holds absolute coordinates, built in Parse by summing each point's offsets onto the base
     * point.
     */
    public MidPointInfo[] m_midPointInfo;	/* midpoint Information */
    
    /**
     * Returns true at the first type2 entry whose header SA or PA flag is positive; returns false
     * when the vector is null or empty or when no entry has either flag.
     */
    public boolean bIsSAPA()
    {
		boolean bSAPA = false;
    	if(m_guideInfoType2 != null)
    	{
    		int iCount = m_guideInfoType2.size();
    		if( iCount !=0 )
    		for(int i=0; i<iCount; i++)
    		{
    			GuideInfoType2 guideInfoType2 = m_guideInfoType2.get(i);
    			if(0<guideInfoType2.m_header.GetSAFlag()
    					|| 0<guideInfoType2.m_header.GetPAFlag())
    			{
    				return true;
    			}
    		}
    	}
    	
    	return bSAPA;
    }
    
    /**
     * Only type1 entries are scanned; the first one with leave roads gives the link ID of its
     * first leave road, and 0 means none was found.
     */
    public int getLeaveRoadLinkID()
    {
    	int idLeavelink = 0;
    	if(m_guideInfoType1!=null)
    		for(int i=0;i<m_guideInfoType1.size();i++){
    			GuideInfoType1 guideInfoType1 = m_guideInfoType1.get(i);
    			if(guideInfoType1.m_roadShape != null && null != guideInfoType1.m_roadShape.m_leaveRoads ){
    				return guideInfoType1.m_roadShape.m_leaveRoads[0].m_iLinkID;
    			}
    		}
    	return idLeavelink;
    }
    
    public String getLeaveRoadDirName(){
    	String strLeaveRoadName = null;
    	// A nonzero ID can only come from a type1 entry, so m_guideInfoType1 is non-null inside
    	// the branch below; when the ID is 0 the method returns null without scanning.
    	int leavelink = getLeaveRoadLinkID();
    	if(0 != leavelink)
    	{
    		for(int i=0;i<this.m_guideInfoType1.size();i++){
    			GuideInfoType1 guideInfoType1 = m_guideInfoType1.get(i);
    			if(guideInfoType1.m_directionName != null){
    				for(int j=0;j<guideInfoType1.m_directionName.m_iDirectionNameCount;j++){
    					DirectionNameData tmpDirData = guideInfoType1.m_directionName.m_directionNameDatas[j];
    					// Every check below returns the same name, so an entry matches when its
    					// link ID equals the leave link and either its name attribute code is 0 to
    					// 7 or its distance code is 0 to 3; the first matching entry in vector and
    					// array order wins.
    					if(tmpDirData.m_iLinkID == leavelink && 0 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 1 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 2 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 3 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 4 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 5 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 6 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 7 == tmpDirData.getNameAttrCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 1 == tmpDirData.getDistanceCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 2 == tmpDirData.getDistanceCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 3 == tmpDirData.getDistanceCode()){
    						return tmpDirData.m_strName;
    					}
    					if(tmpDirData.m_iLinkID == leavelink && 0 == tmpDirData.getDistanceCode()){
    						return tmpDirData.m_strName;
    					}
    				}
    				
    			}
    		}
    	}
    	return strLeaveRoadName;
    }
    
	/**
	*	@brief Acquisition of intersection name
	*/
	public String GetCrossName()
	{
		// Returns an empty string when no entry in either vector has a cross name.
		String wcCrossName = "";
		
		// Type1 entries take priority; type2 entries are searched only when no type1 entry carries
		// a cross name, and the first type2 match ends the search.
		if( m_guideInfoType1 != null && m_guideInfoType1.size()>0 )
		{
			for(int i=0; i<m_guideInfoType1.size(); i++)
			{
				GuideInfoType1 guideInfoType1 = m_guideInfoType1.get(i);
				if( guideInfoType1.m_crossName != null )
				{
					wcCrossName = guideInfoType1.m_crossName.m_strName;
					return wcCrossName;
				}				
			}
		}
		if( m_guideInfoType2 != null && m_guideInfoType2.size() > 0 )
		{
			for(int i=0; i<m_guideInfoType2.size(); i++)
			{
				GuideInfoType2 guideInfoType2 = m_guideInfoType2.get(i);
				if( guideInfoType2.m_crossName != null )
				{
					wcCrossName = guideInfoType2.m_crossName.m_strName;
					break;
				}				
			}
		}
		return wcCrossName;
	}
	/**
	*	@brief intersection read name
	*/
	public String GetCrossReadName()
	{
		// Same search order as GetCrossName, but returns the reading field of the first cross name
		// found.
		String wcCrossReadName = "";
		
		if( m_guideInfoType1 != null && m_guideInfoType1.size()>0 )
		{
			for(int i=0; i<m_guideInfoType1.size(); i++)
			{
				GuideInfoType1 guideInfoType1 = m_guideInfoType1.get(i);
				if( guideInfoType1.m_crossName != null )
				{
					wcCrossReadName = guideInfoType1.m_crossName.m_strReadName;
					return wcCrossReadName;
				}				
			}
		}
		if( m_guideInfoType2 != null && m_guideInfoType2.size()>0 )
		{
			for(int i=0; i<m_guideInfoType2.size(); i++)
			{
				GuideInfoType2 guideInfoType2 = m_guideInfoType2.get(i);
				if( guideInfoType2.m_crossName != null )
				{
					wcCrossReadName = guideInfoType2.m_crossName.m_strReadName;
					break;
				}				
			}
		}
		return wcCrossReadName;
	}
	public NAGeoLocation GetGuidePointLocation()
	{
		NAGeoLocation geoLocation = null;
		// Null means midpoints were never parsed, because the header reported no midpoints or
		// Parse was not run.
		if(m_midPointInfo==null)
			return geoLocation;
		geoLocation = new NAGeoLocation();
		// The last midpoint is used as the guide point; an empty array yields a location with
		// default coordinates.
		if(m_midPointInfo.length>0){
			geoLocation.longitude = (m_midPointInfo[m_midPointInfo.length-1].m_iLong);
			geoLocation.latitude = (m_midPointInfo[m_midPointInfo.length-1].m_iLat);
		}
		return geoLocation;
	}
	public String GetRoadName()
	{
		String wcRoadName = "";
		// Road name lookup: the first type1 entry with a road name, otherwise the first type2
		// entry, otherwise an empty string.
		if( m_guideInfoType1 != null && m_guideInfoType1.size() > 0 )
		{
			for( int i=0; i<m_guideInfoType1.size(); i++ )
			{
				GuideInfoType1 guideInfoType1 = m_guideInfoType1.get(i);
				if( guideInfoType1.m_roadName != null )
				{
					wcRoadName = guideInfoType1.m_roadName.m_strName;
					return wcRoadName;
				}
			}
		}
		if( m_guideInfoType2 != null && m_guideInfoType2.size() > 0  )
		{
			for( int i = 0; i<m_guideInfoType2.size(); i++ )
			{
				GuideInfoType2 guideInfoType2 = m_guideInfoType2.get(i);
				if( guideInfoType2.m_roadName != null )
				{
					wcRoadName = guideInfoType2.m_roadName.m_strName;
					break;
				}
			}
		}
		return wcRoadName;
	}
	public String GetRoadReadName()
	{
		String wcRoadReadName = "";
		// Same order as GetRoadName, returning the reading field instead.
		if( m_guideInfoType1 != null && m_guideInfoType1.size()>0 )
		{
			for(int i=0; i<m_guideInfoType1.size(); i++)
			{
				GuideInfoType1 guideInfoType1 = m_guideInfoType1.get(i);
				if( guideInfoType1.m_roadName != null )
				{
					wcRoadReadName = guideInfoType1.m_roadName.m_strReadName;
					return wcRoadReadName;
				}
			}
		}
		if( m_guideInfoType2 != null && m_guideInfoType2.size() > 0 )
		{
			for(int i=0; i<m_guideInfoType2.size(); i++)
			{
				GuideInfoType2 guideInfoType2 = m_guideInfoType2.get(i);
				if( guideInfoType2.m_roadName != null )
				{
					wcRoadReadName = guideInfoType2.m_roadName.m_strReadName;
					break;
				}				
			}
		}
		return wcRoadReadName;
	}
	
	/**
	 *	@brief Escape angle of the first direction guide data on the route
	 *	@return escape angle, -1 if none
	 */
	public int GetEscapeAngle()
	{
		int iEscapeAngle = -1;
		if( m_guideInfoType1 != null )
		{
			for( int i=0; i<m_guideInfoType1.size(); i++ )
			{
				GuideInfoType1 guideInfoType1 = m_guideInfoType1.get(i);
				if( guideInfoType1.m_directionGuide != null )
				{
					// Only direction guide data flagged as a route object counts; the first such
					// item across type1 entries in order supplies the angle.
					for( int iGuide = 0; iGuide < guideInfoType1.m_directionGuide.m_header.m_iDirectionGuideDataCount; iGuide++ )
					{
						if( guideInfoType1.m_directionGuide.m_directionGuideData[iGuide].IsRouteObject() )
						{
							iEscapeAngle = guideInfoType1.m_directionGuide.m_directionGuideData[iGuide].GetEscapeAngle();
							return iEscapeAngle;
						}
					}
				}
			}
		}
		return iEscapeAngle;
	}

	/**
	 *	@set HeaderSize
	 */
	public void SetHeaderSize(int iHeaderSize)
	{
		// A negative value is ignored and the previous size, initially 0, is kept.
		if( iHeaderSize >= 0 )
		{
			m_iHeaderSize = iHeaderSize;
		}
	}
	
	public void SetHeaderSizeExist(int iHeaderSizeExist)
	{
	}
	
	/**
	 *	@set Guideinformation offset
	 */
	public void SetGuideInfoOffset(int iGuideInfoOffset)
	{
		// A negative offset is ignored, leaving the earlier value, initially 0.
		if( iGuideInfoOffset >= 0 )
		{
			m_iGuideInfoOffset = iGuideInfoOffset;
		}		
	}
	/**
	 *	@brief Parses the route information
	 *	@return next read position, 0 on failure
	 */
	public int Parse(byte[] data, int iReadPoint)
	{
		// Each sub-parser returns the next read position, or 0 on failure; the position is chained
		// through them, and any 0 aborts Parse with 0.
		int iResult = 0;
		
		if( data != null )
		{
			if( m_routeInfoHeader == null )
			{
				m_routeInfoHeader = new RouteInfoHeader();
			}
			// The header parser needs this size, so SetHeaderSize must come first.
			m_routeInfoHeader.m_iHeaderSize = m_iHeaderSize;
			
			iResult = m_routeInfoHeader.Parse(data, iReadPoint);
			if( iResult != 0 )
			{
				/*	 Guide information attached	*/
				if( ParseGlobal.m_iGuideType == 1 )
				{
					/* link-ID */
					if( (m_routeInfoHeader.m_iRouteAttr & 0x0040) != 0 )
					{
						// The link-ID is read before the toll data because the stream is consumed
						// in this order; reading them the other way would misalign every later
						// field.
						m_linkID = new LinkID();
						iResult = m_linkID.parse(data, iResult);
						if( iResult == 0 )
						{
							return 0;
						}
					}
					/* Toll Information */
					if( (m_routeInfoHeader.m_iRouteAttr & 0x0020) != 0 )
					{
						
						m_tollData = new TollData();
						iResult = m_tollData.Parse(data, iResult);
						if( iResult == 0 )
						{
							return 0;
						}							
					}

					/* Guide handling information */						
					if( (m_routeInfoHeader.m_iRouteAttr & 0x000f) != 0 )
					{
						m_guideInfoType1 = new Vector<GuideInfoType1>();
						m_guideInfoType2 = new Vector<GuideInfoType2>();
						// Example: attribute 0x0063 gives a link-ID (0x40), toll data (0x20) and 3
						// handling records.
						m_iGuideManageInfoCount = (m_routeInfoHeader.m_iRouteAttr & 0x000f);
						m_guideManageInfo = new GuideManageInfo[m_iGuideManageInfoCount];
						
						/* Guide Information type1,2 Analysis	*/
						for( int i = 0; i<m_iGuideManageInfoCount; i++ )
						{
							m_guideManageInfo[i] = new GuideManageInfo();
							// Handling records are read one after another from the main stream,
							// while each guide body is copied from the guide block using the
							// record's offset.
							iResult = m_guideManageInfo[i].Parse(data, iResult);
							if( iResult == 0 )
							{
								return iResult;
							}
							
							if(m_guideManageInfo[i].m_iGuideInfoSize != 0){
								int iGuideSrc = m_iGuideInfoOffset + m_guideManageInfo[i].m_iGuideInfoOffset;
								// The check compares against data.length minus size rather than
								// computing start plus size, so int overflow cannot hide an
								// out-of-range copy; for example, length 100 and size 30 reject a
								// start of 71.
								if( m_guideManageInfo[i].m_iGuideInfoSize < 0 || iGuideSrc < 0
										|| iGuideSrc > data.length - m_guideManageInfo[i].m_iGuideInfoSize )
								{
									return 0;
								}
								byte[] tmp = new byte[m_guideManageInfo[i].m_iGuideInfoSize];
								System.arraycopy(data, m_iGuideInfoOffset + m_guideManageInfo[i].m_iGuideInfoOffset, tmp, 0, m_guideManageInfo[i].m_iGuideInfoSize);
								// A top nibble of 2 selects type2 and every other value selects
								// type1, including 3, which IsStraightCross checks; i is the
								// handling record index even when some records were skipped for
								// zero size.
								if( (m_guideManageInfo[i].m_iGuideAttr & 0xf000) >> 12 == 2 )
								{
									GuideInfoType2 guideInfoType2 = new GuideInfoType2();
									guideInfoType2.SetRouteInfoNumber(i);
									guideInfoType2.Parse(tmp, 0);
									m_iGuideInfoType2Count++;
									m_guideInfoType2.add(guideInfoType2);
								}
								else					
								{
									GuideInfoType1 guideInfoType1 = new GuideInfoType1();
									guideInfoType1.SetRouteInfoNumber(i);
									guideInfoType1.Parse(tmp, 0);
									m_iGuideInfoType1Count++;
									m_guideInfoType1.add(guideInfoType1);
								}
							}
						}
					}
				}
									
				/*	 Midpoint location analysis	*/
				if( m_routeInfoHeader.m_iMidPointCount>0 )
				{
					// Midpoints follow in the main stream for either guide type, and each stores
					// X/Y offsets from the previous point; for example, base (1000,2000) with
					// offsets (5,-3) and (2,4) gives (1005,1997) and then (1007,2001).
					m_midPointInfo = new MidPointInfo[m_routeInfoHeader.m_iMidPointCount];
					int iMidPointLong = m_routeInfoHeader.m_iBasePointLong;
					int iMidPointLat = m_routeInfoHeader.m_iBasePointLat;
				
					for( int i = 0; i<m_routeInfoHeader.m_iMidPointCount; i++ )
					{
						m_midPointInfo[i] = new MidPointInfo();
						iResult = m_midPointInfo[i].Parse(data, iResult);
						if( iResult == 0 )
						{
							return 0;
						}							
						
						iMidPointLong += m_midPointInfo[i].m_iXOffset;
						iMidPointLat += m_midPointInfo[i].m_iYOffset;
						
						m_midPointInfo[i].m_iLong = iMidPointLong;
						m_midPointInfo[i].m_iLat = iMidPointLat;
					}
				}
				
				/* Guideinformation */					
				if( ParseGlobal.m_iGuideType==2 && m_routeInfoHeader.m_iGuideInfoSize > 0 )
				{
					m_guideInfoWalker = new GuideInfoWalker();
					m_guideInfoWalker.Parse(data, m_iGuideInfoOffset + m_routeInfoHeader.m_iGuideInfoOffset);
				}
			}
		}
	
		return iResult;
	}
	
	/**
	 * Requires a prior Parse call, because m_routeInfoHeader is only created there.
	 */
	public NAGeoLocation getBasePoint(){
		NAGeoLocation geoLocation = new NAGeoLocation();
		geoLocation.longitude = m_routeInfoHeader.m_iBasePointLong;
		geoLocation.latitude = m_routeInfoHeader.m_iBasePointLat;
		return geoLocation;
	}

	
	/**
	*	@brief Via point flag
	*/
	public boolean isVia()
	{
		// Bit 4 (0x0010) of the route attribute; the flag accessors below each test a single bit
		// of the same word.
		if(((m_routeInfoHeader.m_iRouteAttr & 0x0010)>>4)==1)
		return true;
		else return false;
	}
	
	public boolean isRouteObject()
	{
		if((m_routeInfoHeader.m_iRouteAttr & 0x0200)>0)
			return true;
		else return false;
	}
	/**
	*	@brief On road flag
	*/
	public boolean isOnRoad()
	{
		if((m_routeInfoHeader.m_iRouteAttr & 0x0100)>0)
		return true;
		else return false;
	}
	/**
	*	@brief Road kind
	*/
	public int getRoadKind()
	{
		// The top nibble, giving 0 to 15.
		return ((m_routeInfoHeader.m_iRouteAttr & 0xF000) >> 12);
	}
	/**
	*	@brief 
	*	@Toll road if true
	*/
	public boolean isTollRoad()
	{
		if((m_routeInfoHeader.m_iRouteAttr & 0x0400)>0)
		return true;
		else return false;
	}
	public boolean isInfrug()
	{
		if((m_routeInfoHeader.m_iRouteAttr & 0x0800)>0)
		return true;
		else return false;
	}
	/**
	*	@return time
	*/
	public int getTime()
	{
		return m_routeInfoHeader.m_iTime;
	}
	/**
	*	@return distance
	*/	
	public int getDistance()
	{
		return m_routeInfoHeader.m_iDistance;
	}

	/**
	*	@Link Type Acquisition	
	*	@returns Link Type	
	*/
	public int getLinkType()
	{
		// Uses bits 11 and above of the second attribute word.
		return (m_routeInfoHeader.m_iRouteAttr2 >> 11);
	}
	/**
	*	@Roaddifference acquisition	
	*	@return	0:None
	*			1:There is	
	*			2:Leveldifference	
	*			other:invalid
	*/
	public int GetRoadDiff()
	{
		// Under guide type 2 the bits 0x0C00 mean this 0 to 3 code, while isTollRoad and isInfrug
		// read the same bits as single flags; -1 marks any other guide type.
		if(ParseGlobal.m_iGuideType != 2)
		{
			return -1;
		}

		return ((m_routeInfoHeader.m_iRouteAttr & 0x0C00) >> 10);
	}

	/**
	*	@Construction side difference acquisition	
	*	@returns. 0 : no difference	
	*			   Other than 0 : Differencestatus
	*/
	public int GetConstructDiff()
	{
		if(ParseGlobal.m_iGuideType != 2)
		{
			return -1;
		}
		
		// Bits 7 to 9 give 0 to 7; they overlap the bits that isOnRoad and isRouteObject test.
		return ((m_routeInfoHeader.m_iRouteAttr & 0x0380) >> 7);
	}

	/**
	*	@the distributing of driving assistance information side acquisition	
	*	@returns. false the right side, left side is true	
	*		     
	*/
	public boolean GetHouseSide()
	{
		if(ParseGlobal.m_iGuideType != 2)
		{
			return false;
		}
		// Under guide type 2, bit 0x0040 is this side flag; under guide type 1 the same bit tells
		// Parse that a link-ID is present.
		return (((m_routeInfoHeader.m_iRouteAttr & 0x0040) >> 6) == 1 ? true : false);
	}

	/**
	*	@driving assistance information of the location is on road acquisition
	*	@The road on is, road outside the return true	
	*		     
	*/
	public boolean GetOnRoad()
	{
		if(ParseGlobal.m_iGuideType != 2)
		{
			return false;
		}
		// Under guide type 2, bit 0x0020 is this flag; under guide type 1 it marks toll data in
		// Parse.
		return (((m_routeInfoHeader.m_iRouteAttr & 0x0020) >> 5) == 1 ? true : false);
	}
	public boolean IsStraightCross(){
		boolean isStraightCross = false;
		// True if any parsed handling record has a top attribute nibble of 3; false before Parse
		// or when no handling records were parsed.
		if(m_guideManageInfo!=null){
			for(int i=0;i<m_guideManageInfo.length;i++){
				if(((m_guideManageInfo[i].m_iGuideAttr & 0xf000)>>12)==3){
					isStraightCross = true;
					break;
				}
			}
		}
		return isStraightCross;
	}
}
