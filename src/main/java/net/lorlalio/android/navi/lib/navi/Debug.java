/*
 * Prints to standard output only while the static isOutput flag is set.
 */
package net.lorlalio.android.navi.lib.navi;

public class Debug {

	public static boolean isOutput = false;

	public static void println(String $string) {

		if ( isOutput ) {
			System.out.println($string);
		}
	}

}
