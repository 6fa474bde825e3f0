// Stand-in for the DSBridge-Android library (wendu.dsbridge): receives what a page handler returned to DWebView.callHandler.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
