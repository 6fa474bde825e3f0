/*
 * Declares the callback a screen implements to receive posted Message objects.
 */
package com.example.littleGame.utils;

import android.os.Message;

public class EventCommon {
    /**
     * 接收消息的界面实现此接口
     */
    public interface HandleMsgListener {
        void handleMsg(Message msg);
    }
}
