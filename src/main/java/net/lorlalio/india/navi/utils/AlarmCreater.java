package net.lorlalio.india.navi.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Message Box出力用のクラス
 */
public class AlarmCreater {
    
    /**
     * コンストラクタ <BR>
     */
    private AlarmCreater() {
    }
    
    /**
     * 指定のテキストをToastとして表示する。 <BR>
     * 
     * @param oContext
     *            コンテクスト
     * @param sText
     *            画面に表示するテキスト
     * @return なし
     */
    public static void show(Context oContext, String sText) {
        
        // This shows a short toast. The Context and Activity overloads behave the same way.
        Toast t = Toast.makeText(oContext, sText, Toast.LENGTH_SHORT);
        t.show();
        
    }
    
    /**
     * 指定のIDのリソースに設定されたテキストをToastとして表示する。 <BR>
     * 
     * @param oContext
     *            コンテクスト
     * @param wResId
     *            リソースID
     * @return なし
     */
    public static void show(Context oContext, int wResId) {
        
        // The int overloads look wResId up as a string resource. A plain number passed here is not
        // displayed as text.
        Toast t = Toast.makeText(oContext, wResId, Toast.LENGTH_SHORT);
        t.show();
        
    }
    
    /**
     * 指定のテキストをToastとして表示する。 <BR>
     * 
     * @param activity
     *            アクティビティ
     * @param sText
     *            画面に表示するテキスト
     * @return なし
     */
    public static void show(Activity activity, String sText) {
        
        // An argument declared as Activity selects this overload at compile time. The toast is the
        // same as with the Context version.
        Toast t = Toast.makeText(activity, sText, Toast.LENGTH_SHORT);
        t.show();
        
    }
    
    /**
     * 指定のIDのリソースに設定されたテキストをToastとして表示する。 <BR>
     * 
     * @param activity
     *            アクティビティ
     * @param wResId
     *            リソースID
     * @return なし
     */
    public static void show(Activity activity, int wResId) {
        
        // This is the resource id variant for an Activity, with the same short toast.
        Toast t = Toast.makeText(activity, wResId, Toast.LENGTH_SHORT);
        t.show();
        
    }
    
}
