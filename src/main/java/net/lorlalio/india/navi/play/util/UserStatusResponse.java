/*
 * Turns a server reply about the user's account state into a value object.
 * getUserStatusResponseFromJson parses the JSON text and passes six values to the constructor,
 * which hands code and detail to ServerResponse and keeps the four status fields for the getters.
 * Parsing never throws: a null reply or a failed parse still yields an object, carrying fallback
 * values instead.
 */
package net.lorlalio.india.navi.play.util;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <pre>
 *		{
                "returnCode": 1,
                "detail": "SUCCESS",
                "authStatus": ＜true:登録済み false:未登録＞,
                "free": ＜true:無料 false:有料＞,
                "remain": ＜残日数＞,
                "subscribe": ＜true:期間内 false: 期間外＞
        }
 * </pre>
 */
public class UserStatusResponse extends ServerResponse implements Serializable {
    
    /**
     * Kept fixed so that serialized instances still match this class; change it only when older
     * serialized forms must be rejected.
     */
    private static final long serialVersionUID = -6746929098725852363L;
    public static final String M_authStatus = "authStatus";
    public static final String M_FREE = "free";
    public static final String M_REMAININGDAYS = "remain";
    public static final String M_SUBSCRIBE = "subscribe";
    
    public static final UserStatusResponse getUserStatusResponseFromJson(
            String jsonResponse) {
        // Fallbacks used when jsonResponse is null: code -999999 with detail "Net error", and
        // false or zero for every status field.
        int code = -999999;
        String detail = "Net error";
        boolean authStatus = false;
        boolean free = false;
        int remainDays = 0;
        boolean subscribe = false;
        if (jsonResponse != null) {
            // Every key is read with a get method, so a missing or wrongly typed key throws and
            // lands in the catch below.
            try {
                JSONObject json = new JSONObject(jsonResponse);
                code = json.getInt("returnCode");
                detail = json.getString("detail");
                authStatus = json.getBoolean(M_authStatus);
                free = json.getBoolean(M_FREE);
                remainDays = json.getInt(M_REMAININGDAYS);
                subscribe = json.getBoolean(M_SUBSCRIBE);
                
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.logError(e);
                // Values read before the failure are kept. If "remain" is missing, for example,
                // code, authStatus and free hold parsed values, remain stays 0, subscribe stays
                // false, and detail becomes this message.
                detail = "Data parsing failed";
            }
        }
        return new UserStatusResponse(code, detail, authStatus, free,
                remainDays, subscribe);
    }
    
    public UserStatusResponse(int code, String detail, boolean authStatus,
            boolean free, int remain, boolean subscribe) {
        super(code, detail);
        this.authStatus = authStatus;
        this.free = free;
        this.remain = remain;
        this.subscribe = subscribe;
    }
    
    boolean authStatus;
    boolean free;
    int remain;
    boolean subscribe;
    
    public boolean getAuthStatus() {
        return authStatus;
    }
    
    public int getRemainDays() {
        return remain;
    }
    
    public boolean getIsSubscribe() {
        return subscribe;
    }
    
    public boolean getIsFree() {
        return free;
    }
    
    @Override
    public String toString() {
        // Each status field goes on its own tab-indented line after the ServerResponse text.
        StringBuffer sb = new StringBuffer("UserStatusResponse{ \n");
        sb.append(super.toString());
        sb.append("\t\t\t\t\t  ").append("authStatus : ").append(authStatus)
                .append("\n");
        sb.append("\t\t\t\t\t  ").append("free : ").append(free).append("\n");
        sb.append("\t\t\t\t\t  ").append("remain : ").append(remain)
                .append("\n");
        sb.append("\t\t\t\t\t  ").append("subscribe : ").append(subscribe)
                .append("\n");
        sb.append("\t\t\t\t\t}");
        return sb.toString();
        
    }
}
