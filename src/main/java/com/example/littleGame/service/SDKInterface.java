/*
 * Lists the channel calls a game screen answers for the web page: logins and auto-logins, logout,
 * payments through several providers, checks for missed orders and order completion, the common
 * mall, pausing and resuming the web view, returning to the game screen and showing a banner.
 * Calls that produce a result report it through their CompletionHandler.
 */
package com.example.littleGame.service;

import com.example.littleGame.model.PayInfo;

import wendu.dsbridge.CompletionHandler;

/**
 * The channel calls (login, pay, mall, banner) that every game screen answers.
 */
public interface SDKInterface {
    void miLogin(CompletionHandler<String> handler);

    void miAutoLogin(CompletionHandler<String> handler);

    void xiaomiPay(String info, CompletionHandler<String> handler);

    void huaweiPay(String orderId, String totalAmount, CompletionHandler<String> handler);

    void huaweiLogin(CompletionHandler<String> handler);

    void huaweiAutoLogin(CompletionHandler<String> handler);

    void huaweiLogout(CompletionHandler<String> handler);

    void checkMissOrders(CompletionHandler<String> handler);

    void notifyOrderOver(String sign, CompletionHandler<String> handler);

    void oneClickLogin(CompletionHandler<String> handler);

    void openCommonMall();

    void logout(CompletionHandler<String> handler);

    void pauseWebview();

    void resumeWebview();

    void alipay(String orderInfo, CompletionHandler<String> handler);

    /**
     * Takes an already parsed PayInfo, while the other payment calls take raw text or separate
     * values.
     */
    void wechatPay(PayInfo payInfo, CompletionHandler<String> handler);

    void wechatAppPay(String message, CompletionHandler<String> handler);

    void backToGameActivity();

    /**
     * BannerAdTask always passes 0 here.
     */
    void showBannerAd(int adPos);
}
