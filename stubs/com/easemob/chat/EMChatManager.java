// Stand-in for the Easemob chat SDK: a small working chat client. It logs in, sends and fetches text
// messages through the replacement server's chat relay (NetInterface.host + "chat/login",
// "chat/send", "chat/fetch"; form POSTs answered with JSON carrying err_code), and keeps the
// conversations in memory until logout.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.common.until.StreamTool;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.landario.huanqiuhuilv.net.NetInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Error code given to onError when the relay can't be reached or answers badly. */
    private static final int ERROR_SERVER_UNREACHABLE = 2;
    /** Error code given to onDisconnected when polling the relay fails. */
    private static final int ERROR_CONNECTION_LOST = 2;
    private static final long POLL_INTERVAL_MS = 1000;

    private static final EMChatManager instance = new EMChatManager();

    /** Conversations by the other user's name. */
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    /** The logged-in chat name, null when logged out. */
    volatile String currentUser;
    private volatile Thread poller;
    private volatile boolean connected;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Checks the name and password with the relay on a background thread. On success the user is
     * current, the connection listeners hear onConnected, polling starts and callback.onSuccess
     * runs; otherwise callback.onError gets the relay's err_code and err_msg.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread("chat-login") {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = post("chat/login", "username", username, "password", password);
                } catch (IOException | JSONException e) {
                    callback.onError(ERROR_SERVER_UNREACHABLE, String.valueOf(e.getMessage()));
                    return;
                }
                int errCode = answer.optInt("err_code", -1);
                if (errCode != 0) {
                    callback.onError(errCode, answer.optString("err_msg"));
                    return;
                }
                synchronized (EMChatManager.this) {
                    if (!username.equals(currentUser)) {
                        conversations.clear();
                    }
                    currentUser = username;
                    startPolling(username);
                }
                setConnected(true);
                callback.onSuccess();
            }
        }.start();
    }

    /** Stops polling and forgets the user and every conversation. */
    public synchronized void logout() {
        poller = null;
        currentUser = null;
        connected = false;
        conversations.clear();
    }

    /** Nothing keeps a nick here; always succeeds. */
    public boolean updateCurrentUserNick(String nick) {
        return true;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** The live table of conversations (callers lock on it while iterating). */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with this user, created empty when there is none yet. */
    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /**
     * Adds the message to the conversation with its receiver at once, then relays it on a
     * background thread; callback.onSuccess or onError runs on that thread.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final String from = currentUser;
        if (from == null) {
            callback.onError(ERROR_SERVER_UNREACHABLE, "not logged in");
            return;
        }
        message.setFrom(from);
        message.direct = EMMessage.Direct.SEND;
        getConversation(message.getTo()).addMessage(message);
        new Thread("chat-send") {
            @Override
            public void run() {
                String text = message.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) message.getBody()).getMessage() : "";
                JSONObject answer;
                try {
                    answer = post("chat/send", "from", from, "to", message.getTo(),
                            "msg_id", message.getMsgId(), "body", text,
                            "attrs", new JSONObject(message.attributes).toString(),
                            "time", String.valueOf(message.getMsgTime()));
                } catch (IOException | JSONException e) {
                    callback.onError(ERROR_SERVER_UNREACHABLE, String.valueOf(e.getMessage()));
                    return;
                }
                int errCode = answer.optInt("err_code", -1);
                if (errCode == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(errCode, answer.optString("err_msg"));
                }
            }
        }.start();
    }

    private void startPolling(final String username) {
        Thread thread = new Thread("chat-fetch") {
            @Override
            public void run() {
                while (poller == this) {
                    try {
                        JSONObject answer = post("chat/fetch", "username", username);
                        if (poller != this) {
                            return;
                        }
                        if (answer.optInt("err_code", -1) == 0) {
                            deliver(username, answer.optJSONArray("data"));
                        }
                        setConnected(true);
                    } catch (IOException | JSONException e) {
                        if (poller == this) {
                            setConnected(false);
                        }
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    /**
     * On the main thread: each fetched message joins the conversation with its sender, then every
     * event listener hears of it. Dropped when the user logged out in between.
     */
    private void deliver(final String username, JSONArray data) throws JSONException {
        if (data == null || data.length() == 0) {
            return;
        }
        final List<EMMessage> received = new ArrayList<EMMessage>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE,
                    item.optString("msg_id"), item.optString("from"), item.optString("to", username),
                    item.optLong("time", System.currentTimeMillis()));
            message.addBody(new TextMessageBody(item.optString("body")));
            JSONObject attrs = item.optJSONObject("attrs");
            if (attrs != null) {
                Iterator<String> keys = attrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = attrs.get(key);
                    if (value != JSONObject.NULL) {
                        message.attributes.put(key, value instanceof Number ? value : value.toString());
                    }
                }
            }
            received.add(message);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!username.equals(currentUser)) {
                    return;
                }
                for (EMMessage message : received) {
                    getConversation(message.getFrom()).addMessage(message);
                    for (EMEventListener listener : eventListeners) {
                        listener.onEvent(message);
                    }
                }
            }
        });
    }

    private void setConnected(boolean nowConnected) {
        if (connected == nowConnected) {
            return;
        }
        connected = nowConnected;
        for (EMConnectionListener listener : connectionListeners) {
            if (nowConnected) {
                listener.onConnected();
            } else {
                listener.onDisconnected(ERROR_CONNECTION_LOST);
            }
        }
    }

    /** Form POST (UTF-8) of key/value pairs to NetInterface.host + path; the answer as JSON. */
    private static JSONObject post(String path, String... keysAndValues) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(NetInterface.host + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            return new JSONObject(new String(StreamTool.read(connection.getInputStream()), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
