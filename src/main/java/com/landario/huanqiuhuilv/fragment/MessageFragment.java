/*
 * Shows the user's chat conversation list and shows or hides an error banner as the chat
 * connection drops or returns. On each resume, refresh reads the local conversations that have
 * messages and sorts them newest first. It sends the peer ids to the server to get names and
 * avatars, then builds Conversation rows from the reply and appends a local "system" entry last.
 * The connection listener posts codes 0 and 1 to a Handler, which changes the banner. Tapping a
 * row opens either the notification screen or a chat screen.
 */
package com.landario.huanqiuhuilv.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.common.ui.customimageview.CircleImageView;
import com.common.until.LLog;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.ChatActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.activity.MessageNotifyActivity;
import com.landario.huanqiuhuilv.entity.Conversation;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.MessageList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MessageFragment extends HttpRequestFragment{
    /**
     * Set in onAttach by casting the host. The code reads its app session and calls its dialog and
     * toast helpers, so the host must be a MainActivity.
     */
    MainActivity activity;
    /**
     * Rows shown by the adapter. After the first setData call, the adapter holds this same
     * instance.
     */
    protected List<Conversation> conversationList = new ArrayList<Conversation>();
    private MessageAdapter messageAdapter; // 消息列表适配器
    protected FrameLayout errorItemContainer;// 错误界面布局容器
    private ListView messageLv;
    /**
     * Set by the connection listener and written to the saved state in onSaveInstanceState.
     * Nothing in this class ever resets it to false.
     */
    protected boolean isConflict;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is used here rather than the context argument. Any host other than
        // MainActivity throws ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // The title is set before the list, and initView also registers the connection listener.
        // Both must run before refresh in onResume uses messageAdapter.
        initTitle(view);
        initView(view);
        return view;
    }
    private void initTitle(View view) {
        CustomTitleBar titleBar = (CustomTitleBar) view.findViewById(R.id.title_bar);
        // The title view is inflated with no parent and handed to the custom title bar as its
        // center view.
        TextView title = (TextView) LayoutInflater.from(activity).inflate(R.layout.title_c_textview, null);
        title.setText("消息");
        title.setTextColor(getResources().getColor(R.color.white));
        titleBar.setCenterView(title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));
    }
    private void initView(View view) {
        //错误布局
        errorItemContainer = (FrameLayout)view.findViewById(R.id.fl_error_item);
        //lv
        messageLv = (ListView) view.findViewById(R.id.message_lv);
        // One adapter instance serves both as the list's data source and as its row click handler.
        messageAdapter = new MessageAdapter();
        messageLv.setAdapter(messageAdapter);
        messageLv.setOnItemClickListener(messageAdapter);
        // 注册连接状态监听
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }
    /**
     * The connection callbacks do not touch views themselves. They only post a code to the
     * handler, or they set the conflict flag and post nothing.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // -1023 和 -1014 视为冲突，不显示断线提示
            if (error == -1023 || error == -1014) {
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * A Handler built without a Looper is bound to the thread that constructs the fragment. The
     * banner change in handleMessage therefore runs there, not on the thread that delivered the
     * connection event.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 连接到服务器
     */
    protected void onConnectionConnected() {
        // Reads errorItemContainer, so it depends on initView having run first.
        errorItemContainer.setVisibility(View.GONE);
    }
    /**
     * 连接断开
     */
    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }
    /**
     * 刷新页面
     */
    public void refresh() {
        // After the first setData the adapter holds this same list instance. Clearing it therefore
        // empties the adapter's data too, so the list view is told at once; it stays empty until
        // the list is refilled below.
        conversationList.clear();
        messageAdapter.notifyDataSetChanged();
        // The local conversations are read and sorted first. That sorted list goes to
        // loadAvatarAndNick, which fills conversationList either at once or when the server
        // replies.
        loadAvatarAndNick(loadConversationList());
    }
    /**
     * Joins the non-"system" peer ids into one comma-separated string. If there are none, it skips
     * the network and shows at most the system row.
     */
    private void loadAvatarAndNick(List<EMConversation> emConversations)
    {
        StringBuffer sb = new StringBuffer();
        for (EMConversation emconversation : emConversations) {
            if(!emconversation.getUserName().equals("system"))
            {
                sb.append(emconversation.getUserName()).append(",");
            }
        }
        // An empty buffer means the only conversations are "system" ones, or there are none. With
        // none, the list stays empty after refresh cleared it.
        if(sb.length()==0)
        {
            //本地数据
            Conversation sysConv = new Conversation();
            EaseUser sysUser = new EaseUser("system");
            // Points the avatar at a drawable inside the app's own package, so Glide loads it
            // without a network call.
            sysUser.setAvatar("android.resource://com.landario.huanqiuhuilv" + "/drawable/message_tip_avatar");
            sysUser.setNick("消息提醒");
            sysConv.setEaseUser(sysUser);
            // Only the first conversation named "system" is used. The row is added only when such
            // a conversation exists.
            for (EMConversation emconversation : emConversations) {
                if(emconversation.getUserName().equals("system"))
                {
                    sysConv.setEmConversation(emconversation);
                    conversationList.add(sysConv);
                    break;
                }
            }
            messageAdapter.setData(conversationList);
            messageAdapter.notifyDataSetChanged();
            return;
        }
        // Removes the trailing separator. For peers "a" and "b" the buffer holds "a,b,", which
        // becomes "a,b".
        sb.deleteCharAt(sb.lastIndexOf(","));
        String arr_easemob_user_id = sb.toString();
        // Sends the session id and the joined id string. Server rows follow the server's order,
        // not the sorted local order.
        doHttpRequest(new NetWorkTask(1, "",NetInterface.easemob_user_list,
                new String[]{"session_id","arr_easemob_user_id"},new String[]{activity.app.user.getSessionId(),arr_easemob_user_id}, new NetWorkTask.OnTaskDoneCallBack() {
            @Override
            public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                Gson gson = new Gson();
                MessageList messageList = gson.fromJson(rawRes, MessageList.class);
                if (messageList.getErr_code() == 0) {
                    // An earlier resume's answer may have filled the list already; this answer
                    // replaces it.
                    conversationList.clear();
                    // Each server entry becomes one row, and its easemob_user_id becomes the
                    // EaseUser name. Linking to a local conversation is a linear search, so the
                    // cost is entries × conversations.
                    for (MessageList.DataEntity data : messageList.getData() ) {
                        Conversation conversation = new Conversation();
                        EaseUser toChatUser = new EaseUser(data.getEasemob_user_id());
                        toChatUser.setAvatar(data.getAvatar_url());
                        toChatUser.setNick(data.getUser_name());
                        conversation.setEaseUser(toChatUser);
                        for (EMConversation emconversation : emConversations) {
                            if(data.getEasemob_user_id().equals(emconversation.getUserName()))
                            {
                                conversation.setEmConversation(emconversation);
                                break;
                            }
                        }
                        conversationList.add(conversation);
                    }
                    //消息提醒
                    Conversation sysConv = new Conversation();
                    EaseUser sysUser = new EaseUser("system");
                    sysUser.setAvatar("android.resource://com.landario.huanqiuhuilv"+ "/drawable/message_tip_avatar");
                    sysUser.setNick("消息提醒");
                    sysConv.setEaseUser(sysUser);
                    for (EMConversation emconversation : emConversations) {
                        if(emconversation.getUserName().equals("system"))
                        {
                            sysConv.setEmConversation(emconversation);
                            conversationList.add(sysConv);
                            break;
                        }
                    }
                    // conversationList is passed again, so the adapter and the fragment keep
                    // sharing one list.
                    messageAdapter.setData(conversationList);
                    messageAdapter.notifyDataSetChanged();
                } else {
                    // On a non-zero err_code the list stays as cleared by refresh.
                    activity.showTipDialog(messageList.getErr_msg(), -1);
                }
            }

            @Override
            public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                // A failed request leaves the list as refresh cleared it.
                activity.showToast("失败");
            }
        }));
    }
    /**
     * 获取会话列表
     */
    protected List<EMConversation> loadConversationList() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        LLog.e("Messagefragment", "conversations.size->" + conversations.size());
        // 过滤掉messages size为0的conversation，并记下最后一条消息的时间
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Hashtable methods lock on the table itself, so holding that lock while walking values()
        // blocks other threads from changing it through those methods mid-iteration.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    // Each kept conversation is paired with its last message time, which becomes
                    // the sort key.
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the exception is only printed and the unsorted order is returned.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        // Drops the time keys and keeps the sorted order.
        for (Pair<Long, EMConversation> sortItem : sortList) {
            LLog.e("Messagefragment  ", "conversation name ->" + sortItem.second.getUserName());
            list.add(sortItem.second);
        }
        return list;
    }
    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts in descending time. For times 100 and 200, compare(100, 200) returns 1, so the 200
        // entry comes first.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages that arrived while another screen was in
        // front.
        refresh();
    }
    @Override
    public void onDestroy() {
        // Removes the listener added in initView, so it no longer posts to this fragment's
        // handler.
        super.onDestroy();
        // 注销连接状态监听
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when the flag is set. A reader that finds no key gets false.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }
    class MessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        /**
         * Starts empty, so getCount returns 0 before any data arrives. setData replaces this
         * reference and does not copy the list.
         */
        List<Conversation> data = new ArrayList<>();

        public List<Conversation> getData() {
            return data;
        }

        public void setData(List<Conversation> data) {
            this.data = data;
        }

        /**
         * Appends to whatever list is currently held. After setData, that is the fragment's
         * conversationList.
         */
        public void addData(List<Conversation> data) {
            this.data.addAll(data);
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Conversation getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position and is not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Its child views are
            // looked up once and cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_lv, null, false);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //获取头像 标题  时间  内容
            EaseUser people = getItem(position).getEaseUser();
            EMConversation conversation = getItem(position).getEmConversation();
            conversation.getUserName();//环信id
            // Loads either a server URL or the app-resource URI set for the system row. It shows a
            // gray placeholder and uses no fade, which avoids flicker when rows are recycled.
            Glide.with(MessageFragment.this).
                    load(people.getAvatar()).
                    centerCrop().
                    placeholder(new ColorDrawable(getResources().getColor(R.color.gray))).
                    dontAnimate().
                    into(holder.avatar);
            holder.title.setText(people.getNick());
            // A recycled row must not keep another conversation's time and preview.
            holder.time.setText("");
            holder.desc.setText("");
            // A conversation with no messages keeps the blank time and description set just above.
            if (conversation.getMsgCount() != 0) {
                // 把最后一条消息的内容作为item的message内容
                final EMMessage lastMessage = conversation.getLastMessage();
                holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                try {
                    // The "type" attribute chooses the description: "admin" shows the message
                    // digest with smileys, and "comment" shows a reply count. Any other type
                    // leaves desc empty. A missing attribute throws EaseMobException, which is
                    // caught here.
                    String msgType = lastMessage.getStringAttribute("type");
                    if(msgType.equals("admin"))
                    {
                        holder.desc.setText(EaseSmileUtils.getSmiledText(getContext(),  EaseCommonUtils.getMessageDigest(lastMessage, activity)),
                                TextView.BufferType.SPANNABLE);
                    }else if(msgType.equals("comment")){
                        // {0} is filled with the count and wrapped in a colored font tag, which
                        // Html.fromHtml then renders. For total_count 3, the text reads
                        // "…已有3人留言…".
                        String content = "你好，你发表的主题已有<font color='"+getResources().getColor(R.color.light_sea_green)+"'>{0}人</font>留言，请点击查看详细内容";
                        int count = lastMessage.getIntAttribute("total_count");
                        // The count is passed as a String so MessageFormat does not group digits.
                        // 1200 stays "1200" instead of "1,200".
                        holder.desc.setText(Html.fromHtml(MessageFormat.format(content,""+count)));
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Conversation conversation = getItem(position);
            // The row is chosen by the EaseUser name. Only "system" opens the notification screen.
            if(conversation.getEaseUser().getUsername().equals("system"))
            {
                Intent intent = new Intent(activity, MessageNotifyActivity.class);
                activity.startActivity(intent);
            }else{
                EaseUser toChatUser = conversation.getEaseUser();
                Intent intent = new Intent(activity, ChatActivity.class);
                // The EaseUser, with its name, nick and avatar, travels to the chat screen as the
                // "chat_user" extra.
                intent.putExtra("chat_user",toChatUser);
                activity.startActivity(intent);
            }
        }

        class ViewHolder{
            CircleImageView avatar;
            TextView title,time,desc;
        }
    }

}
