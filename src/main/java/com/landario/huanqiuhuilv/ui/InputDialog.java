/*
 * Shows a one-field text input dialog with accept and cancel buttons, and hands non-empty text to
 * an OnInputFinishListener. The constructor builds everything through init. init wires both
 * buttons, plus a show listener that raises the soft keyboard shortly after the dialog appears.
 * Both buttons hide the keyboard before dismissing, and only accept with non-empty text reaches
 * the listener.
 */
package com.landario.huanqiuhuilv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landario.huanqiuhuilv.R;

import java.util.Timer;
import java.util.TimerTask;

public class InputDialog extends Dialog{

	Button accept;
	Button cancle;
	OnInputFinishListener onInputFinishListener;
	EditText input;
	InputMethodManager imm;

	public InputDialog(Context context, String title) {
		super(context,android.R.style.Theme_Dialog);
		init(title);
	}

	/**
	 * A null title removes the title bar. requestWindowFeature has to run before setContentView
	 * below, which is why the title is handled first.
	 */
	private void init(String title) {
		if(title==null) 
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		else setTitle(title);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_commit_input,null,false);
		setContentView(dialogView);

		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		input = (EditText) dialogView.findViewById(R.id.input_dialog_ET);
		accept = (Button) dialogView.findViewById(R.id.accept_btn);
		cancle = (Button) dialogView.findViewById(R.id.cancle_btn);

		accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read before the field is cleared, so the listener still gets the
				// typed value. Empty input only shows a toast and leaves the dialog open.
				String text = input.getText().toString();
				if(TextUtils.isEmpty(text)){
					Toast.makeText(getContext(), "输入不能为空",Toast.LENGTH_SHORT).show();
				}else{
					input.setText("");
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
					dismiss();
					if(onInputFinishListener!=null)onInputFinishListener.onInputFinish(text);
				}
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				dismiss();
			}
		});

		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// show the keyboard once the dialog has been laid out
				final Timer timer = new Timer();
				// Runs once after 300 ms on the Timer's own thread. Cancelling the timer inside
				// the task lets that thread end instead of idling after the single run.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						imm.showSoftInput(input,0);
						timer.cancel();
					}
				}, 300);
			}
		});
	}

	public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
		this.onInputFinishListener = onInputFinishListener;
	}

	public interface OnInputFinishListener{
		void onInputFinish(String input);
	}

}
