/*
 * Carries one payment request from the bridge to the channel code, where SDKInterface.wechatPay
 * receives it whole. Its four text fields are set and read through plain accessors with no checks,
 * and each starts null until set.
 */
package com.example.littleGame.model;

/**
 * 支付信息, 由 JsApi.pay 的 order_info 解析而来. type 为 "1" 时走支付宝, 否则走微信.
 */
public class PayInfo {
    private String type;
    private String appId;
    private String userName;
    private String order_info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }
}
