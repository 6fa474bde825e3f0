package wendu.dsbridge;

import com.tencent.smtt.sdk.WebView;

/**
 * Told by WriteHandlingWebViewClient each time a page in the web view finishes loading.
 */
public interface WebviewPageFinishedCallBack {
    /**
     * Called after the base client's onPageFinished has run, once for each finished load.
     */
    void onFinish(WebView view, String url);
}
