/*
 * Callback that receives a parsed push message together with a data string.
 */
package com.torvivo.busapp.framework.push.PushListener;

import com.torvivo.busapp.framework.push.PushMessage;

/**
 * 按 tid 注册的透传消息监听
 */
public interface IPushListener {

    void onPushMessage(PushMessage message, String data);
}
