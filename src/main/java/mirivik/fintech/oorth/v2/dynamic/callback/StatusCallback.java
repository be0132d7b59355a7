/*
 * Contract for reporting whether something is ready and for showing a message text.
 */
package mirivik.fintech.oorth.v2.dynamic.callback;

public interface  StatusCallback {
    boolean isReady();
    void showMessage(String message);
}
