package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calsanex.txmeg.R;
import com.tencent.smtt.sdk.WebView;

import org.cocos2dx.javascript.service.SDKConfig;

/**
 * Shows one protocol page in a web view. The extra "protocolType" picks it, in the order of
 * JsApi.getProtocolConfig: 0 the user agreement, 1 the privacy policy, 2 the contact page.
 */
public class ProtocolWebViewActivity extends Activity {
    /**
     * The order must match the protocolType values listed above.
     */
    static final String[] PROTOCOL_URLS = {SDKConfig.PROTOCOL_SERVICE, SDKConfig.PROTOCOL_PRIVATET, SDKConfig.CONTACT};

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int protocolType = getIntent().getIntExtra("protocolType", -1);
        // A missing extra (-1) or an out-of-range value closes the screen before any layout is
        // set.
        if (protocolType < 0 || protocolType >= PROTOCOL_URLS.length) {
            finish();
            return;
        }
        setContentView(R.layout.activity_protocol_webview);

        findViewById(R.id.protocol_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.protocol_webview);
        webView.loadUrl(PROTOCOL_URLS[protocolType]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early.
        if (webView != null) {
            webView.destroy();
        }
    }
}
