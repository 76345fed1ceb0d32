// Stand-in for the Easemob chat SDK: the body of a message (only text bodies exist here).
package com.easemob.chat;

public abstract class MessageBody {
}
