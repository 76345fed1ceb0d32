// Stand-in for the Easemob chat SDK: told when the chat connection comes up (after login, or when
// the relay answers again) and when it is lost (the relay stops answering). Called on a background
// thread.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
