package net.lorlalio.india.navi.play.util;

import org.json.JSONObject;

/**
 * Reply of the auth server to "changeable": {"returnCode", "detail", "reset_flag",
 * "available_device"}, read with the rules of ServerResponse.
 */
public class ChangeableResponse extends ServerResponse {

    private static final long serialVersionUID = 1L;

    public static final ChangeableResponse getChangeableResponseFromJson(String jsonResponse) {
        int code = -999999;
        String detail = "Net error";
        boolean resetFlag = false;
        boolean availableDevice = false;
        if (jsonResponse != null) {
            try {
                JSONObject json = new JSONObject(jsonResponse);
                code = json.getInt("returnCode");
                detail = json.getString("detail");
                resetFlag = json.getBoolean("reset_flag");
                availableDevice = json.getBoolean("available_device");
            } catch (Exception e) {
                MyLog.logError(e);
                detail = "Data parsing failed";
            }
        }
        return new ChangeableResponse(code, detail, resetFlag, availableDevice);
    }

    boolean resetFlag;
    boolean availableDevice;

    public ChangeableResponse(int code, String detail, boolean resetFlag, boolean availableDevice) {
        super(code, detail);
        this.resetFlag = resetFlag;
        this.availableDevice = availableDevice;
    }

    @Override
    public String toString() {
        return "ChangeableResponse{ \n" + super.toString() + "\t\t\t\t\t  reset_flag : "
                + resetFlag + "\n\t\t\t\t\t  available_device : " + availableDevice
                + "\n\t\t\t\t\t}";
    }
}
