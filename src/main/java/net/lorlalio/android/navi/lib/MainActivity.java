package net.lorlalio.android.navi.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty activity: onCreate sets no content view.
 */
public class MainActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
