/*
 * Lists notifications from the chat conversation named "system", page by page, in a list whose
 * load-more callback pulls the next page. initView marks the whole conversation read and makes the
 * first load. Each later loadMore call takes the next older page from the database, keyed by the
 * oldest message id loaded so far. MyAdapter turns each message into a time, title and content row
 * according to its "type" attribute. A click on a "comment" message opens TravelDetailActivity for
 * the diary it names.
 */
package com.landario.huanqiuhuilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.CustomTitleBar;
import com.common.ui.LoadMoreListView;
import com.common.until.LLog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.adapter.CustomAdapter;
import com.landario.huanqiuhuilv.base.BaseActivity;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class MessageNotifyActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
	private LoadMoreListView messageNotifyLv;
	MyAdapter myadapter;
	protected EMConversation conversation;
	/**
	 * Paging ends once the list holds every message that the conversation has, in memory or in
	 * the database. Then haveMoreData turns false and later calls only show a toast.
	 */
	int pagesize = 10;
	boolean haveMoreData = true;
	/**
	 * Id of the first message in the latest batch, used as the anchor for the next database load;
	 * it is null until a load returns messages.
	 */
	String oldestMsgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
		title.setText("消息提醒");
		title.setTextColor(getResources().getColor(R.color.white));
		titleBar.setCenterView(title);
		View back = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
		titleBar.setLeftView(back);
		titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

			@Override
			public void onRightClick(View v) {

			}

			@Override
			public void onLeftClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setBackgroundColor(getResources().getColor(R.color.light_sea_green));

	}

	@Override
	protected void initView(RelativeLayout mContentView) {
		setMyContentView(R.layout.activity_message_notify);
		messageNotifyLv = (LoadMoreListView) findViewById(R.id.message_notify_lv);
		myadapter = new MyAdapter();
		messageNotifyLv.setAdapter(myadapter);
		messageNotifyLv.setOnLoadMoreListener(this);
		messageNotifyLv.setOnItemClickListener(myadapter);
		conversation = EMChatManager.getInstance().getConversation("system");
		// Clears the unread state of every message in the conversation as soon as the screen
		// opens, before any are loaded.
		conversation.markAllMessagesAsRead();
		// The adapter is empty at this point, so this first load takes the messages the
		// conversation already holds.
		loadMore();
	}

	@Override
	public void loadMore() {
		getMsgNotifyList();
	}

	public void getMsgNotifyList() {
		if (!haveMoreData) {
			showToast("没有更多消息了");
		} else {
			List<EMMessage> messages;
			// The first load takes the messages the conversation already holds. Later loads ask
			// the database for pagesize messages before the oldest message loaded so far.
			if (myadapter.getData().size() == 0) {
				messages = conversation.getAllMessages();
			} else {
				messages = conversation.loadMoreMsgFromDB(oldestMsgId, pagesize);
			}
			LLog.e("MessageNotifyActivity", "messages.size()->" + messages.size());
			if (messages.size() > 0) {
				// Each load is oldest first and older than the loads before it.
				oldestMsgId = messages.get(0).getMsgId();
				myadapter.addData(messages);
				myadapter.notifyDataSetChanged();
				// Example: with 25 messages in all and 10 held at first, later loads of up to 10
				// bring the list to 20 and then 25, and that last load sets haveMoreData to false.
				if (myadapter.getData().size() >= conversation.getAllMsgCount()) {
					haveMoreData = false;
				}
			} else {
				// An empty result also ends paging, for instance when the conversation has no
				// messages at all.
				haveMoreData = false;
			}
		}
	}

	/**
	 * Binds each EMMessage to a row of time, title and content, and acts as the list's item click
	 * listener.
	 */
	class MyAdapter extends CustomAdapter<EMMessage> implements AdapterView.OnItemClickListener {

		@Override
		public CustomViewHolder onCreateViewHolder(ViewGroup parent) {
			return new ViewHolder(LayoutInflater.from(MessageNotifyActivity.this).inflate(R.layout.item_msg_notify_lv, parent, false));
		}

		@Override
		public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
			ViewHolder holder = (ViewHolder) viewHolder;
			EMMessage message = getItem(position);
			// The message time is in milliseconds and becomes a Date for the formatted timestamp.
			holder.timeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			// Title and content are cleared first, so a row whose type matches no branch shows no
			// text left from an earlier binding.
			holder.titleTv.setText("");
			holder.contentTv.setText("");
			try {
				// The "type" attribute picks the content. "admin" shows the text body with emoji
				// spans, and "comment" shows the reply count. Other types show only the time. A
				// missing attribute throws EaseMobException, which is caught here, leaving title
				// and content empty.
				String msgType = message.getStringAttribute("type");
				if (msgType.equals("admin")) {
					holder.titleTv.setText(message.getStringAttribute("title", "【温馨提示】"));
					// Admin messages must carry a text body for this cast to succeed.
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					Spannable span = EaseSmileUtils.getSmiledText(MessageNotifyActivity.this, txtBody.getMessage());
					holder.contentTv.setText(span, TextView.BufferType.SPANNABLE);
				}else if(msgType.equals("comment")){
					holder.titleTv.setText(message.getStringAttribute("title", "【温馨提示】"));
					String content="你好，你发表的主题已有<font color='"+getResources().getColor(R.color.light_sea_green)+"'>{0}人</font>留言，请点击查看详细内容";
					int count = message.getIntAttribute("total_count");
					// count + "" passes a String to MessageFormat, so the number is inserted
					// without grouping: 1200 shows as 1200, not 1,200. If total_count is missing,
					// getIntAttribute throws, and the row keeps its title but has empty content.
					holder.contentTv.setText(Html.fromHtml(MessageFormat.format(content, count+"")));
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Holds the three text views of one row, found once, so binding reads them from these
		 * fields.
		 */
		class ViewHolder extends CustomViewHolder {
			TextView timeTv;
			TextView titleTv;
			TextView contentTv;

			public ViewHolder(View itemView) {
				super(itemView);
				timeTv = (TextView) itemView.findViewById(R.id.time_tv);
				titleTv = (TextView) itemView.findViewById(R.id.title_tv);
				contentTv = (TextView) itemView.findViewById(R.id.content_tv);
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EMMessage message = getItem(position);
			try {
				String msgType = message.getStringAttribute("type");
				if (msgType.equals("admin")) {
					// admin notices open nothing
				}else if(msgType.equals("comment")){
					Intent intent=new Intent(MessageNotifyActivity.this, TravelDetailActivity.class);
					String diary_id = message.getStringAttribute("diary_id");
					intent.putExtra("id", diary_id);
					startActivity(intent);
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

		}

	}

}
