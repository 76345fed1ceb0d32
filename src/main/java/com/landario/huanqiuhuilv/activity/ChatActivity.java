/*
 * Shows one chat conversation and sends text messages in it through the chat SDK's EMChatManager.
 * onCreate reads the chat partner, then the base class runs initTitle and initView. initView
 * fetches the conversation, registers the event listener and draws the list. Arriving and sent
 * messages both go through refresh, which reloads the whole list from the conversation.
 */
package com.landario.huanqiuhuilv.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.CustomTitleBar;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.base.BaseActivity;

/**
 * 聊天: the conversation with the EaseUser passed as "chat_user", and a text input to send.
 */
public class ChatActivity extends BaseActivity {
    /**
     * Required intent extra; without it onCreate fails when it reads the username.
     */
    private EaseUser toChatUser;
    private String toChatUsername;
    /**
     * Set in initView; refresh reads it, so refresh must not run before initView.
     */
    private EMConversation conversation;
    private ListView chatLv;
    private EditText inputEt;
    private MyAdapter myadapter;

    /**
     * Refreshes the list when a message from the user of this chat arrives.
     */
    private EMEventListener eventListener = new EMEventListener() {
        @Override
        public void onEvent(EMMessage message) {
            // Messages from anyone else are ignored, so other conversations never reload this
            // list.
            if (toChatUsername.equals(message.getFrom())) {
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which builds the title and the view.
        toChatUser = (EaseUser) getIntent().getSerializableExtra("chat_user");
        toChatUsername = toChatUser.getUsername();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // Inflated without a parent, so setCenterView supplies the layout params.
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        // An empty or null nick falls back to the raw username.
        if (TextUtils.isEmpty(toChatUser.getNick())) {
            title.setText(toChatUsername);
        } else {
            title.setText(toChatUser.getNick());
        }
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);
        View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(back);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }

    @Override
    protected void initView(RelativeLayout mContentView) {
        setMyContentView(R.layout.activity_chat);
        chatLv = (ListView) findViewById(R.id.chat_list);
        inputEt = (EditText) findViewById(R.id.chat_input);
        Button sendBtn = (Button) findViewById(R.id.chat_send);
        myadapter = new MyAdapter();
        chatLv.setAdapter(myadapter);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // Loaded before the listener is registered and before refresh, so the first refresh shows
        // the stored history.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // Paired with unregisterEventListener in onDestroy; without that, the listener and through
        // it this activity would stay registered after the screen closes.
        EMChatManager.getInstance().registerEventListener(eventListener);
        refresh();
    }

    /**
     * Shows every message of the conversation, the newest last, and marks them read.
     */
    private void refresh() {
        myadapter.setData(conversation.getAllMessages());
        // Marking read on every refresh means any message shown here counts as read.
        conversation.markAllMessagesAsRead();
        myadapter.notifyDataSetChanged();
        // Jumps to the last row so the newest message is in view.
        chatLv.setSelection(myadapter.getCount() - 1);
    }

    private void sendText() {
        String text = inputEt.getText().toString();
        // Only empty text is refused; whitespace-only text is sent as it is.
        if (TextUtils.isEmpty(text)) {
            showToast("请输入内容");
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // Addresses the message to the partner's username.
        message.setReceipt(toChatUsername);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Both results are posted to the UI thread because refresh and showToast touch
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("发送失败" + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared and the list refreshed at once, without waiting for the callback,
        // so the message appears immediately. On error the text is already gone and only the toast
        // reports it.
        inputEt.setText("");
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, matching the registration in initView.
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        super.onDestroy();
    }

    /**
     * Rows for the conversation's messages, filled by refresh through setData.
     */
    class MyAdapter extends CustomAdapter<EMMessage> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_lv, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            EMMessage message = getItem(position);
            // Sent messages get a fixed label for the user; received ones show the partner's nick,
            // or the sender id when the nick is empty.
            if (message.direct == EMMessage.Direct.SEND) {
                holder.fromTv.setText("我");
            } else if (TextUtils.isEmpty(toChatUser.getNick())) {
                holder.fromTv.setText(message.getFrom());
            } else {
                holder.fromTv.setText(toChatUser.getNick());
            }
            // Any non-text body shows as an empty line.
            if (message.getBody() instanceof TextMessageBody) {
                holder.textTv.setText(((TextMessageBody) message.getBody()).getMessage());
            } else {
                holder.textTv.setText("");
            }
        }

        class ViewHolder extends CustomViewHolder {
            TextView fromTv;
            TextView textTv;

            /**
             * Finds the two text views once per inflated row, so binding does no lookups.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                fromTv = (TextView) itemView.findViewById(R.id.chat_item_from);
                textTv = (TextView) itemView.findViewById(R.id.chat_item_text);
            }
        }
    }
}
