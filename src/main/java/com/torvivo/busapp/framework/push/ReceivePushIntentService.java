/*
 * Receives pass-through push messages from the push SDK and routes each one by its tid. Screens
 * register IPushListener instances per tid in a static map shared by every instance of the
 * service. A payload whose tid has an entry goes to those listeners; otherwise its gotourl, if
 * present and convertible, opens MainActivity. The other SDK callbacks only log or do nothing.
 */
package com.torvivo.busapp.framework.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.push.PushListener.IPushListener;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.busapp.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.LOG;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class ReceivePushIntentService extends GTIntentService {

    /**
     * Lists are created on first registration and never removed. After the last listener is
     * removed, a tid still maps to an empty list, so its messages reach nobody and skip the
     * gotourl fallback.
     */
    static Map<String, List<IPushListener>> listenerMap = new HashMap<String, List<IPushListener>>();

    public static void addPushListener(String tid, IPushListener listener) {
        if (!listenerMap.containsKey(tid)) {
            listenerMap.put(tid, new ArrayList<IPushListener>());
        }

        // Adding the same listener twice makes it receive each message twice; removal takes out
        // one occurrence.
        listenerMap.get(tid).add(listener);
    }

    public static void removePushListener(String tid, IPushListener listener) {
        if (listenerMap.containsKey(tid)) {
            listenerMap.get(tid).remove(listener);
        }
    }

    public ReceivePushIntentService() {
        LOG.w("GTIntentService", "ReceivePushIntentService  ");

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LOG.w("GTIntentService", "onReceiveServicePid = " + pid);

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        SystemUtil.lightScreen(context);
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        //第三方回执调用接口，可根据业务场景执行
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LOG.w("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        LOG.w("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload != null) {
            // The payload is decoded with the platform default charset and parsed by fastjson into
            // PushMessage.
            String data = new String(payload);
            PushMessage message = JSON.parseObject(data, PushMessage.class);

            if (listenerMap.containsKey(message.getTid())) {
                firePushMessage(message, data, listenerMap.get(message.getTid()));
            } else {
                // Reached only when no listener list exists for the tid; an empty gotourl or a
                // null converted URL drops the message.
                if (!StringUtils.isEmpty(message.getGotourl())) {
                    String url = StringUtils.convertPushUrl(message.getGotourl());
                    if (url != null) {
                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK is needed to start an activity from a service context; the
                        // converted URL travels in the GOTO_URL extra.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("GOTO_URL", url);

                        startActivity(intent);
                    }
                }
            }
        }
    }

    private void firePushMessage(PushMessage pushMessage, String data, List<IPushListener> listeners) {
        // Listeners run synchronously, in registration order, on the thread that delivered the
        // message.
        for (IPushListener listener : listeners) {
            listener.onPushMessage(pushMessage, data);
        }
    }

    @Override
    public void onReceiveClientId(Context cont, String clientid) {
        LOG.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

}
