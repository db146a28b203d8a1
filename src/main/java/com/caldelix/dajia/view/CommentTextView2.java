/*
 * A mention-aware TextView that appends its content to builder itself and exposes a flag instead
 * of holding back clicks. setInfoText colors only the info prefix white, then appends the title
 * through setCommentText without clearing. A span tap sets isClick and starts a nickname-to-uid
 * lookup through the Controller. The callback opens the profile or shows the error, clears the
 * flag and unregisters itself. Callers read isClickNick to tell a mention tap from a plain tap.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.dordero.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentTextView2 extends TextView implements AtClickSpan.Callback {
	private SpannableStringBuilder builder;
	private boolean isClick;
	private Controller.ResultCallback listener = new Controller.ResultCallback() {

		public void onLoadUidByNick(UserResult rs) {
			if (rs.getResult_code() == 1) {
				PlayerInfoActivity.active(CommentTextView2.this.getContext(), rs.getResult_data());
			} else {
				ToastUtil.showToast(CommentTextView2.this.getContext(), rs.getMsg(CommentTextView2.this.getContext()),
						Toast.LENGTH_SHORT);
			}
			// Clears the flag once the lookup answers, whether it succeeded or failed.
			isClick = false;
			Controller.getInstance(CommentTextView2.this.getContext()).removeResultCallback(listener);
		}
	};

	public CommentTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CommentTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentTextView2(Context context) {
		super(context);
		init();
	}

	private void init() {
		setMovementMethod(LinkMovementMethod.getInstance());
		builder = new SpannableStringBuilder();
	}

	public void setInfoText(CharSequence info, CharSequence title) {
		CharSequence myTitle = TextUtils.isEmpty(info) ? "" : info;
		builder.clear();
		builder.append(myTitle);
		// The span covers only the prefix, so the title appended afterwards keeps the default
		// color.
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, myTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		setCommentText(title, false);
	}

	public void setCommentText(CharSequence content, boolean append) {
		// true clears builder first, so the content replaces the text; false appends it after what
		// is already there.
		if (append) {
			builder.clear();
		}
		if (!TextUtils.isEmpty(content)) {
			List<Integer> start = new ArrayList<Integer>();
			List<Integer> end = new ArrayList<Integer>();
			// The scan below covers the whole builder, so an '@' in the info prefix can also
			// become a span.
			builder.append(content);
			int len = builder.length();
			for (int i = 0; i < len; i++) {
				String s = String.valueOf(builder.charAt(i));
				if (s.equals("@")) {
					if (end.size() == start.size() - 1) {
						end.add(i);
					}
					if (i < len - 1
							&& String.valueOf(builder.charAt(i + 1)).matches("^[\\w\u4e00-\u9fa5]+$")) {
						start.add(i);
					}
				} else if (!s.matches("^[\\w\u4e00-\u9fa5]+$")) {
					if (end.size() == start.size() - 1) {
						end.add(i);
					}
				}
			}
			// A mention that reaches the end of the text is closed at len.
			if (end.size() == start.size() - 1) {
				end.add(len);
			}

			for (int i = 0; i < start.size(); i++) {
				int s = start.get(i);
				int e = end.get(i);
				AtClickSpan cs = new AtClickSpan(builder.subSequence(s, e),
						this);
				builder.setSpan(cs, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			super.setText(builder);
		} else {
			// Empty content leaves builder unchanged, apart from the optional clear, and shows it
			// again.
			super.setText(builder);
		}
	}

	public void setCommentText(CharSequence commentsText) {
		setCommentText(commentsText, true);
	}

	/**
	 * True from a mention tap until the lookup callback runs.
	 */
	public boolean isClickNick() {
		return isClick;
	}

	@Override
	public void onCallback(String nickName) {
		isClick = true;
		Controller controller = Controller.getInstance(getContext());
		controller.addResultCallback(listener);
		controller.loadUidByNick(nickName.substring(1));
	}
}
