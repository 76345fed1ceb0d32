// Stand-in for the Easemob chat SDK: one chat message (text only), with its sender, receiver, time
// and string attributes. Received messages are built by EMChatManager from the relay's answer.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct;
    private final Type type;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private MessageBody body;
    /** String values, or numbers when the relay sent numbers. */
    final Map<String, Object> attributes = new Hashtable<String, Object>();

    EMMessage(Type type, Direct direct, String msgId, String from, String to, long msgTime) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
    }

    /**
     * A new outgoing message from the logged-in user, stamped with the current time. Its receiver
     * is set with setReceipt, its text with addBody.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND, UUID.randomUUID().toString(),
                EMChatManager.getInstance().currentUser, null, System.currentTimeMillis());
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getStringAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getIntAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new EaseMobException("attribute " + key + " is not an int: " + value);
        }
    }
}
