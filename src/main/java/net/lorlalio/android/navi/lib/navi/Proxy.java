/*
 * Global proxy host, port and credentials, empty until code assigns them.
 */
package net.lorlalio.android.navi.lib.navi;

public class Proxy {
	public static String IP;

	public static int PORT;

	public static String USER_ID;

	public static String PASSWORD;
}
