// Stand-in for the WeChat open SDK (billing and sign-in): a request sent to WeChat; its fields travel in the intent's extras.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /**
     * There is no checkArgs here, unlike the real SDK, whose sendReq refuses a request that fails
     * it.
     */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
        bundle.putString("_wxapi_basereq_openid", openId);
    }
}
