/*
 * Builds dialogs that an Activity shows through its managed showDialog and removeDialog ids. The
 * key input dialog's OK either re-shows the dialog with id DIALOG_KEY_INPUT_ERROR or starts
 * KeyInquiry for a result; two information dialogs have a single OK button. Each create method
 * refreshes the shared static oRes from the given Activity before reading texts. Common.setContext
 * must be called before createKeyInput, because its layout padding comes from Common.getPixel.
 */
package net.lorlalio.india.navi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.lorlalio.india.navi.activity.KeyInquiry;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.naviten.R;

/**
 * ダイアログ生成のクラス
 */
public class DialogCreater {
    
    /**
     * Managed dialog ids 80 to 82, kept apart from the AppInfo request codes. Calling showDialog
     * with one of them reaches the Activity's onCreateDialog, which decides what to build.
     */
    public final static short DIALOG_KEY_INPUT = 80;
    public final static short DIALOG_KEY_INPUT_ERROR = 81;
    public final static short DIALOG_ADDRESS_CORRESPONDENCE_ERROR = 82;
    
    /**
     * Static and overwritten by every create method, so it refers to the Activity passed most
     * recently.
     */
    static ResManager oRes;
    
    /***************************************************************************
     * 初回入力ダイアログ <BR>
     **************************************************************************/
    public static Dialog createKeyInput(final Activity oActivity,
            final Intent oIntent) {
        
        oRes = ResManager.getInstance(oActivity);
        
        // ダイアログ
        AlertDialog oDialog = new AlertDialog.Builder(oActivity).create();
        oDialog.setIcon(android.R.drawable.ic_dialog_alert);
        oDialog.setTitle(oRes.getString("input_key"));
        
        // レイアウト設定
        LayoutInflater oInflater = LayoutInflater.from(oActivity);
        // The cast requires the root of dialog_input to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout oLayout = (LinearLayout) oInflater.inflate(
                R.layout.dialog_input, null);
        final EditText oEdit = (EditText) oLayout
                .findViewById(R.id.bus_name);
        
        // OKボタンイベント
        oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                oRes.getString("ok"),
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        
                        // Trimmed first, so input of only spaces counts as empty.
                        String sText = oEdit.getText().toString()
                                .trim();
                        
                        if (sText.equals("")) {
                            // Removing before showing discards any cached instance, so the error
                            // dialog is built again instead of reused.
                            oActivity
                                    .removeDialog(DIALOG_KEY_INPUT_ERROR);
                            oActivity.showDialog(DIALOG_KEY_INPUT_ERROR);
                            
                        } else {
                            Intent oNewIntent = new Intent();
                            oNewIntent.setClass(oActivity,
                                    KeyInquiry.class);
                            oNewIntent.putExtra(AppInfo.PARAMS_KEY,
                                    sText);
                            // Coordinates are copied from the Intent given to createKeyInput and
                            // default to 0 when that Intent lacks them.
                            oNewIntent
                                    .putExtra(
                                            AppInfo.PARAMS_LONGITUDE,
                                            oIntent.getIntExtra(
                                                    AppInfo.PARAMS_LONGITUDE,
                                                    0));
                            oNewIntent
                                    .putExtra(
                                            AppInfo.PARAMS_LATITUDE,
                                            oIntent.getIntExtra(
                                                    AppInfo.PARAMS_LATITUDE,
                                                    0));
                            // The result returns to oActivity's onActivityResult under
                            // REQUESTCODE_KEY_INQUIRY, which is 13.
                            oActivity
                                    .startActivityForResult(
                                            oNewIntent,
                                            AppInfo.REQUESTCODE_KEY_INQUIRY);
                        }
                        
                    }
                });
        
        // Cancelボタンイベント
        oDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                oRes.getString("cancel"),
                new DialogInterface.OnClickListener() {
                    
                    // Nothing to do here; AlertDialog dismisses itself after any button click.
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        /* ダイアログを閉じる */
                    }
                });
        
        // 画面表示
        oDialog.setView(oLayout, Common.getPixel(5), 0,
                Common.getPixel(5), 0);
        
        return oDialog;
    }
    
    /***************************************************************************
     * 初回入力エラーダイアログ <BR>
     **************************************************************************/
    public static Dialog createInputError(final Activity oActivity,
            final int wId) {
        
        oRes = ResManager.getInstance(oActivity);
        
        // ダイアログ
        AlertDialog oDialog = new AlertDialog.Builder(oActivity).create();
        oDialog.setIcon(android.R.drawable.ic_dialog_alert);
        oDialog.setTitle(oRes.getString("info"));
        oDialog.setMessage(oRes.getString("input_key_error"));
        
        // OKボタン設定
        oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                oRes.getString("ok"),
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        // Shows the dialog whose id the caller passed, so OK leads the user back
                        // to that dialog instead of just closing.
                        oActivity.showDialog(wId);
                    }
                });
        
        // Unlike createAddressInquiryError, OK here shows another dialog instead of removing one.
        return oDialog;
    }
    
    /***************************************************************************
     * 住所照会結果エラーダイアログ <BR>
     **************************************************************************/
    public static Dialog createAddressInquiryError(final Activity oActivity,
            final int wId) {
        
        oRes = ResManager.getInstance(oActivity);
        
        // ダイアログ
        AlertDialog oDialog = new AlertDialog.Builder(oActivity).create();
        oDialog.setIcon(android.R.drawable.ic_dialog_alert);
        oDialog.setTitle(oRes.getString("info"));
        oDialog.setMessage(oRes.getString("no_address"));
        
        // OKボタン設定
        oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                oRes.getString("ok"),
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        // Removes rather than just dismisses, so the next showDialog for wId
                        // builds a new instance.
                        oActivity.removeDialog(wId);
                    }
                });
        
        return oDialog;
    }
}
