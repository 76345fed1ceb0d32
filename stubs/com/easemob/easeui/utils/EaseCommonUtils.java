// Stand-in for EaseUI's common helpers: the one-line digest of a message for conversation lists.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class EaseCommonUtils {

    /** The text of a text message ("" for any other body). */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getBody() instanceof TextMessageBody) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }
}
