/*
 * Callback for the outcome of Net.requestData or its cancellation.
 */
package net.lorlalio.android.navi.lib.navi;

public interface NetListener {
    void onFinish(byte[] bzData);
    void onError();
    void onCancel();
}
