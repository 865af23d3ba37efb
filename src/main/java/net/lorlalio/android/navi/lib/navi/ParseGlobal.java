/*
 * Holds constants and static state shared by the route-guidance parsers. ParseInfoHeader sets
 * m_iGuideType from the data signature on each parse: 1 for route data, 2 for walker data and 0
 * for an unknown signature. It stores m_iWalkerDataExist as bit 0x8000 of the extended route data,
 * so that value is 0 or 0x8000, not 0 or 1.
 */
package net.lorlalio.android.navi.lib.navi;

public class ParseGlobal
{
	/**
	 * 该值用于标识是否打印Debug信息.
	 */
	static final boolean DG_DEBUG = false;
	
    //used to store guide type information 
    static int m_iGuideType=0; 

    //walker data
    static int m_iWalkerDataExist=0; 


    //properties for route attribute
    static final int ROUTEATTR_GUIDEINFOFLAG 	= 0x000F; 
    /**
     * The toll (0x20) and link ID (0x40) flags are single bits outside the four-bit guide-info
     * mask 0x000F, so each can be tested on its own.
     */
    static final int ROUTEATTR_TOLLFLAG 		= 0x0020;  
    static final int ROUTEATTR_LINKIDFLAG 		= 0x0040;



    //guide kind property values
    static final int GUIDEKIND_CROSSFIGURE 		= 0x01; 
    static final int GUIDEKIND_HIGHWAYMODE 		= 0x02; 
    static final int GUIDEKIND_CROSSGUIDE 		= 0x03; 
    static final int GUIDEKIND_FIGUREGUIDE 		= 0x04;

    //area guide kind property values
    static final int AREAGUIDEKIND_START 		= 0; 
    static final int AREAGUIDEKIND_END 			= 1; 
    static final int AREAGUIDEKIND_VIA 			= 2; 

    static final int ROUTEKIND_HIGHWAY 			= 0; 
    static final int ROUTEKIND_CITYHIGHWAY 		= 1; 
    static final int ROUTEKIND_COUNTRYROAD 		= 2; 
    static final int ROUTEKIND_MAINROAD 		= 3; 
    static final int ROUTEKIND_CITYROAD 		= 4; 
    static final int ROUTEKIND_NORMALROAD1 		= 5;
    static final int ROUTEKIND_NORMALROAD2 		= 6;
    static final int ROUTEKIND_IMPORTROAD 		= 7;
    static final int ROUTEKIND_THINROAD1 		= 8; 
    static final int ROUTEKIND_THINROAD2 		= 9; 
    static final int ROUTEKIND_FERRY 			= 10; 
    static final int ROUTEKIND_OUTOFROAD 		= 15;
}
