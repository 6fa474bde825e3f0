package com.example.littleGame.utils;

/**
 * HttpUtils 请求的回调: onResponse 收到服务器返回的正文, onError 收到请求失败的异常.
 */
public interface HttpResponseCall {
    /**
     * Callers such as getGameData read the body through toString().
     */
    void onResponse(Object response);

    void onError(Exception e);
}
