/*
 * Constant proxy host, port and null credentials, which IndiaNavi passes to setNetProxy.
 */
package net.lorlalio.android.map.sample;

public class Proxy {
    public final static int PORT = 8080;
    public final static String IP = "127.0.0.1";
    public final static String USER_ID = null;
    public final static String PASSWORD = null;
}
