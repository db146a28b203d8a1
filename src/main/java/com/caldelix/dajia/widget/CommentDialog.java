/*
 * Builds dialogs without showing them; the caller calls show(). The first is a full-width input
 * dialog anchored to the bottom and wrapping a given CommentLayout; the second is an alert with a
 * single OK button.
 */
package com.caldelix.dajia.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 评论输入框对话框与提示对话框
 */
public class CommentDialog {

	/**
	 * 底部评论输入对话框；返回后由调用方show()
	 */
	public Dialog createDialog(Context context, CommentLayout content) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A view can have only one parent, so detaching first lets the same CommentLayout move
		// between dialogs.
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		content.setVisibility(CommentLayout.VISIBLE);
		dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// A transparent window background, so only the content's own drawing shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Shows the keyboard when the dialog opens and resizes the window so the input stays above
		// the keyboard.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialog;
	}

	/**
	 * 只有确定按钮的提示框；返回后由调用方show()
	 */
	public Dialog createAlertDialog(Context context, String title, String message) {
		// OK has a null listener, so tapping it only dismisses the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
