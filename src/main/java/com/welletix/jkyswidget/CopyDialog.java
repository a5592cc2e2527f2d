/*
 * Shows one lazily created alert dialog, three quarters of the screen wide, with a copy button and
 * a cancel button. Copy writes the current copyContent to the clipboard as plain text, and either
 * button then closes the dialog. Calling setCopyContent between shows changes what a later copy
 * click writes.
 */
package com.welletix.jkyswidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 复制文本对话框
 */
public class CopyDialog {
	private Activity activity;
	private String copyContent;
	
	private AlertDialog dialog=null;//对话框容器
	
	
	/**
	 * Shared by both buttons: only the copy id writes to the clipboard, and every click ends in
	 * dismissDialog.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 取消按钮只需关闭对话框
			if (v.getId() == R.id.tv_copy) {
					ClipboardManager copy = (ClipboardManager) activity.getSystemService(
							Context.CLIPBOARD_SERVICE);
					copy.setPrimaryClip(ClipData.newPlainText(null,copyContent));
			}
			dismissDialog();
		}
	};

	public CopyDialog(Activity activity, String content) {
		super();
		this.activity = activity;
		this.copyContent = content;
	}

	public void setCopyContent(String copyContent) {
		this.copyContent = copyContent;
	}

	public boolean isShowing(){
		if(null == dialog){
			return false;
		}
		return dialog.isShowing();
	}
	
	public void showDialog() {
		if (null == dialog) {
			dialog = new AlertDialog.Builder(activity).create();
		} else {
			// A dialog that already exists is dismissed and shown again, so the width, content and
			// listeners below are applied afresh.
			dialog.dismiss();
		}
		
		dialog.show();
		Window window = dialog.getWindow();
		
	
		WindowManager.LayoutParams lp = window.getAttributes();

		// For example, a screen 1080 pixels wide gives a dialog 810 pixels wide.
		lp.width = (int) (DeviceUtil.getScreenW(activity) * 0.75);

		window.setAttributes(lp);
		// The content is set after show(), and the buttons are then looked up in that window.
		window.setContentView(R.layout.dialog_copy);
		
		window.findViewById(R.id.tv_copy).setOnClickListener(listener);
		window.findViewById(R.id.tv_cancle).setOnClickListener(listener);
	}
	
	public void dismissDialog(){
		if(null!=dialog&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
