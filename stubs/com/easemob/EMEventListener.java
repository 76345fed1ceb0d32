// Stand-in for the Easemob chat SDK: called on the main thread for each received message, after the
// message has joined its conversation.
package com.easemob;

import com.easemob.chat.EMMessage;

public interface EMEventListener {

    void onEvent(EMMessage message);
}
