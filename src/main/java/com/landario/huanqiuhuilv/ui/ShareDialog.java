/*
 * Shows a bottom-anchored, full-width sheet with three share targets, forwards the tapped one to
 * an OnShareDialogActionListenr, then closes. init configures the window, inflates the layout and
 * registers this object as the click and show listener. onClick maps each view id to one listener
 * method.
 */
package com.landario.huanqiuhuilv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.landario.huanqiuhuilv.R;

/**
 * 分享到
 * 
 */
public class ShareDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnShowListener {
	private Bitmap blurBg;
	private Context context;
	/** 模糊背景 */
	private ImageView bg_iv;

	private OnShareDialogActionListenr listener;
	
	private TextView dynamic_tv;

	public ShareDialog(Context context) {
		super(context, R.style.bottom_dialog);
		init(context);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Zeroing the decor view's padding and setting MATCH_PARENT width with BOTTOM gravity lets the
	 * content span the screen edge to edge at the bottom. The changed attributes take effect only
	 * once written back with setAttributes.
	 */
	private void init(Context context) {
		this.context = context;
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.getDecorView().setPadding(0, 0, 0, 0);
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		View contentView = View.inflate(context, R.layout.dialog_share, null);
		setContentView(contentView);
		contentView.findViewById(R.id.wechat).setOnClickListener(this);
		contentView.findViewById(R.id.wechatMoment).setOnClickListener(this);
		contentView.findViewById(R.id.sina).setOnClickListener(this);

		setOnShowListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog dismisses after each of the three targets whether or not a listener is set.
		// Clicks from any other view fall to default and do nothing.
		switch (v.getId()) {
		case R.id.wechat:
			if (listener != null) {
				listener.onClickWechat();
			}
			dismiss();
			break;
		case R.id.sina:
			if (listener != null) {
				listener.onClickSina();
			}
			dismiss();
			break;
		case R.id.wechatMoment:
			if (listener != null) {
				listener.onClickWechatCricle();
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置监听
	 */
	public void setOnShareDialogActionListenr(OnShareDialogActionListenr listenr){
		this.listener = listenr;
	}

	@Override
	public void onShow(DialogInterface dialog) {
	}

	public interface OnShareDialogActionListenr {
		public void onClickWechat();

		public void onClickWechatCricle();

		public void onClickSina();
	}
}
