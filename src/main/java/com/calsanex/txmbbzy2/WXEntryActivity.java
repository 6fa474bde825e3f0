/*
 * Passes each WeChat response to the Umeng base handling first, then to
 * ReflectionCallUtil.onWechatAuthResp.
 */
package com.calsanex.txmbbzy2;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

/**
 * 微信登录回调
 */
public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        ReflectionCallUtil.onWechatAuthResp(resp);
    }
}
