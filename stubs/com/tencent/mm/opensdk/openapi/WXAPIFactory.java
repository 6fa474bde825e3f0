// Stand-in for the WeChat open SDK (billing and sign-in): makes the IWXAPI. Requests go to the WeChat
// app (package com.tencent.mm) by intent; answers are read from the extras of the intent WeChat sends back.
// An intent without an answer reads as ERR_COMM (not paid / not signed in).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context, appId);
    }

    private static class WXApiImpl implements IWXAPI {
        private final Context context;
        private String appId;

        WXApiImpl(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // This sends without the SDK's checkArgs validation of the request, a check that makes
            // the SDK's sendReq return false.
            if (req == null || !isWXAppInstalled()) return false;
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("_wxapi_appid", appId);
            bundle.putString("_mmessage_appPackage", context.getPackageName());
            Intent intent = new Intent().setPackage(WECHAT_PACKAGE).putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e("WXAPI", "sendReq failed", e);
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Any non-null intent is accepted and always handed to onResp, even without WeChat's
            // extras. The SDK rejects intents that lack WeChat's message data and passes requests
            // to onReq.
            if (intent == null || handler == null) return false;
            final int type = intent.getIntExtra("_wxapi_command_type", 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
            resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            resp.openId = intent.getStringExtra("_wxapi_baseresp_openId");
            handler.onResp(resp);
            return true;
        }
    }
}
