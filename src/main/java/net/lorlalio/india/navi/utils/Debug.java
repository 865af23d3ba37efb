/*
 * Console print helpers that write only while the shared isOutPut flag is true; the flag starts
 * false.
 */
package net.lorlalio.india.navi.utils;

public class Debug {
	
	public static boolean isOutPut = false;
	
	public static void println( String msg )
	{
		if (isOutPut) {
			System.out.println(msg);
		}
	}
	
	public static void print( String msg )
	{
		if (isOutPut) {		
			System.out.print(msg);
		}
	}
	
	public static void err( String msg ) {
		if (isOutPut) {
			System.err.println(msg);
		}
	}

}
