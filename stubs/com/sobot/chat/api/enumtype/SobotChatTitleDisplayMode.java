// Stand-in for the Sobot customer-service chat SDK (not served): how the chat screen titles itself.
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default, ShowFixedText, ShowCompanyName
}
