package wendu.dsbridge;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * Serves the web view's requests from the installed game package when CustomDataInterface can
 * answer them; every other request goes to the network as usual. The page hands its login data
 * to the bridge object registered here ("login.setLoginData"), which passes it on to the login
 * data callback.
 */
public class WriteHandlingWebViewClient extends WebViewClient {

    public interface CustomDataInterface {
        /** The content for the url, or null when the package does not hold it. */
        InputStream ReadFileWithPackage(String url);
    }

    private CustomDataInterface mCustomDataInterface;
    private CompletionHandler<String> mLoginDataCallback;
    private WebviewPageFinishedCallBack mPageFinishedCallback;

    public WriteHandlingWebViewClient(DWebView webView) {
        // Registered in the constructor, so "login" exists before any page loads through this
        // client. The callbacks can be set later.
        webView.addJavascriptObject(new LoginDataApi(), "login");
    }

    public void setCustomDataInterface(CustomDataInterface customDataInterface) {
        mCustomDataInterface = customDataInterface;
    }

    public void setLoginDataCallback(CompletionHandler<String> loginDataCallback) {
        mLoginDataCallback = loginDataCallback;
    }

    public void setPageFinishedCallback(WebviewPageFinishedCallBack pageFinishedCallback) {
        mPageFinishedCallback = pageFinishedCallback;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // This form hands off to the url form, so both overloads share one lookup.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // With no interface set, every request goes to the network.
        InputStream data = mCustomDataInterface == null ? null : mCustomDataInterface.ReadFileWithPackage(url);
        if (data == null) {
            return super.shouldInterceptRequest(view, url);
        }
        String path = Uri.parse(url).getPath();
        String mimeType = URLConnection.guessContentTypeFromName(path == null ? url : path);
        // guessContentTypeFromName may not know ".js", so the type is set here directly.
        if (mimeType == null && path != null && path.endsWith(".js")) {
            mimeType = "application/javascript";
        }
        // "utf-8" is passed for every type. An unknown type is sent as application/octet-stream.
        return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, "utf-8", data);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mPageFinishedCallback != null) {
            mPageFinishedCallback.onFinish(view, url);
        }
    }

    /** Reached by the page as "login.setLoginData" with its login data. */
    public class LoginDataApi {
        @JavascriptInterface
        public void setLoginData(Object data) {
            // Data that arrives before the callback is set, or null data, is dropped.
            if (mLoginDataCallback != null && data != null) {
                mLoginDataCallback.complete(data.toString());
            }
        }
    }
}
