// Stand-in for the Sobot customer-service chat SDK (not served; a chat service is not rebuilt). startSobotChat opens
// SobotChatActivity with the visitor's information; no agent answers, so no message arrives and nothing is unread.
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;

public class SobotApi {
    static SobotChatTitleDisplayMode titleMode = SobotChatTitleDisplayMode.Default;
    static String titleText;
    public static HyperlinkListener hyperlinkListener;
    /** Messages from agents not read yet: none, as no agent is connected. */
    static int unread = 0;

    public static void startSobotChat(Context context, Information info) {
        Intent intent = new Intent(context, SobotChatActivity.class);
        intent.putExtra(SobotChatActivity.EXTRA_INFO, info);
        intent.putExtra(SobotChatActivity.EXTRA_TITLE,
                titleMode == SobotChatTitleDisplayMode.ShowFixedText ? titleText : null);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String text) {
        titleMode = mode;
        titleText = text;
    }

    public static void setHyperlinkListener(HyperlinkListener listener) {
        hyperlinkListener = listener;
    }

    public static int getUnreadMsg(Context context) {
        return unread;
    }

    public static void exitSobotChat(Context context) {
        unread = 0;
        hyperlinkListener = null;
    }
}
