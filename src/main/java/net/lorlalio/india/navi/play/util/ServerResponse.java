/*
 * Parses the auth server's JSON reply into an immutable code and detail pair. isResponseSuccess
 * looks only at the code.
 */
package net.lorlalio.india.navi.play.util;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Reply of the auth server: {"returnCode": int, "detail": String}. returnCode 0 is success; -1 the
 * Google ID is registered with another device; -10003 user not registered; -10004 second reset;
 * -999999 no answer or an answer that could not be read.
 */
public class ServerResponse implements Serializable {

    /**
     * Fixed version for the Serializable form.
     */
    private static final long serialVersionUID = 1L;

    public static final ServerResponse getServerResponseFromJson(String jsonResponse) {
        // Same rules as UserStatusResponse: null is a net error, a parse failure replaces detail
        // only, and the result is never null.
        int code = -999999;
        String detail = "Net error";
        if (jsonResponse != null) {
            try {
                // Example: {"returnCode":-10003} sets code to -10003, then getString throws for
                // the missing detail. The result keeps -10003 with "Data parsing failed". Text
                // that is not JSON at all leaves the code at -999999.
                JSONObject json = new JSONObject(jsonResponse);
                code = json.getInt("returnCode");
                detail = json.getString("detail");
            } catch (Exception e) {
                MyLog.logError(e);
                detail = "Data parsing failed";
            }
        }
        return new ServerResponse(code, detail);
    }

    private final int code;
    private final String detail;

    public ServerResponse(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    /**
     * Only 0 counts as success; every negative code, -999999 included, reads as failure.
     */
    public boolean isResponseSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\t\t\t\t\t  ").append("returnCode : ").append(code).append("\n");
        sb.append("\t\t\t\t\t  ").append("detail : ").append(detail).append("\n");
        return sb.toString();
    }
}
