package net.lorlalio.india.navi.play.common;

import java.nio.charset.StandardCharsets;

import net.lorlalio.android.navi.lib.navi.Net;
import net.lorlalio.india.navi.activity.Logo;
import net.lorlalio.india.navi.play.util.ServerResponse;
import net.lorlalio.india.navi.properties.AppInfo;

/**
 * Client of the app's auth server (regist, login, reset, changeable with the Google account egid
 * and the device id edid). Its base is AppInfo.URL_AUTH from the config answer, or the auth host
 * the app names when the config gave none. A reply is the body as text; no answer gives "", never
 * null, since callers read it with JSONTokener.
 */
public class NetWork {

	private static final String DEFAULT_URL_AUTH = "http://203.0.113.10/offnavi/auth/";

	public static String connectToJpServer(String url, String method) {
		Net net = new Net(url, method, true, true);
		net.setRetry(1, 1000);
		byte[] reply = net.getByte();
		return reply == null ? "" : new String(reply, StandardCharsets.UTF_8);
	}

	/** POST: lib Net sends the query of the URL as the body. */
	public static String postToJpServer(String url) {
		return connectToJpServer(url, Net.POST);
	}

	public static String checkOnJpServer(String url) {
		return connectToJpServer(url, Net.GET);
	}

	/** returnCode of the reply; -999999 when there is no answer or none could be read. */
	public static int getJsonReturnCode(String url) {
		return ServerResponse.getServerResponseFromJson(checkOnJpServer(url)).getCode();
	}

	public static String getRegisterUrl() {
		return getUrl("regist");
	}

	public static String getLoginUrl() {
		return getUrl("login");
	}

	public static String getResetUrl() {
		return getUrl("reset");
	}

	public static String getChangeableUrl() {
		return getUrl("changeable");
	}

	private static String getUrl(String path) {
		String base = AppInfo.URL_AUTH;
		if (base == null || base.length() == 0) {
			base = DEFAULT_URL_AUTH;
		} else if (!base.endsWith("/")) {
			base += "/";
		}
		return base + path + "?egid=" + Logo.egid + "&edid=" + Logo.edid;
	}
}
