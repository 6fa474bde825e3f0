/*
 * Receives WeChat Pay results. onCreate and onNewIntent pass the intent to IWXAPI, which calls
 * onResp. onResp reports the outcome to the pending handler held by GameUtil, clears it, and
 * finishes the activity. The handler receives "1" on success, a cancellation message when the user
 * cancels, and "参数错误" for every other error code.
 */
package com.calsanex.txmbbzy2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.littleGame.game.GameUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wendu.dsbridge.CompletionHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for wx
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent means later getIntent() calls see the newest WeChat result, not the
        // one that launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than pay results just close the activity and leave the pending handler
        // untouched.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        // When no handler is pending, the result is dropped but the activity still finishes.
        CompletionHandler<String> callback = GameUtil.getWechatAppPayHandle();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (callback != null) {
                    callback.complete("1");
                    // Clearing the handler after it completes keeps a later response from
                    // completing the same payment request twice.
                    GameUtil.setWechatAppPayHandle(null);
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // The toast is skipped if the activity is already finishing.
                if (!isFinishing())
                    Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.complete("您已取消付款");
                    GameUtil.setWechatAppPayHandle(null);
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            // Auth denied, communication errors, send failures and any unknown code all report the
            // same string.
            default:
                if (callback != null) {
                    callback.complete("参数错误");
                    GameUtil.setWechatAppPayHandle(null);
                }
                finish();
                break;
        }
    }

}
