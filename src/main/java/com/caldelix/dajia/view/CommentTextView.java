/*
 * A TextView that turns @mentions in comment text into clickable spans which open the mentioned
 * user's profile. setCommentText scans the text held in builder and pairs each '@' that is
 * followed by a word or CJK character with the next character that is neither. Each pair gets an
 * AtClickSpan. A span tap calls onCallback, which registers a Controller callback and asks for the
 * uid of the nickname. The callback opens PlayerInfoActivity or shows the error, then unregisters
 * itself. While that lookup is pending, the view's own click listener is held back.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.dordero.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentTextView extends TextView implements AtClickSpan.Callback {
	private SpannableStringBuilder builder;
	private OnClickListener mClickListener;
	private boolean mInterceptEvent;
	private Controller.ResultCallback listener = new Controller.ResultCallback() {

		public void onLoadUidByNick(UserResult rs) {
			if (rs.getResult_code() == 1) {
				PlayerInfoActivity.active(CommentTextView.this.getContext(), rs.getResult_data());
			} else {
				ToastUtil.showToast(CommentTextView.this.getContext(), rs.getMsg(CommentTextView.this.getContext()),
						Toast.LENGTH_SHORT);
			}
			// Ends the hold, so later plain taps reach mClickListener again.
			setInterceptTouchEvent(false);
			Controller.getInstance(CommentTextView.this.getContext()).removeResultCallback(listener);
		}
	};

	public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setMovementMethod(LinkMovementMethod.getInstance());
		builder = new SpannableStringBuilder();
		// The real listener is set on super only once. The overridden setOnClickListener just
		// stores the caller's listener, so every click passes the intercept check.
		super.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isInterceptTouchEvent()) {
					if (mClickListener != null) {
						mClickListener.onClick(v);
					}
				}
			}
		});
	}

	private void setInterceptTouchEvent(boolean intercept) {
		mInterceptEvent = intercept;
	}

	private boolean isInterceptTouchEvent() {
		return mInterceptEvent;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
	}

	public void setInfoText(CharSequence info, CharSequence title) {
		CharSequence myTitle = TextUtils.isEmpty(info) ? "" : info;
		builder.clear();
		builder.append(myTitle).append(title);
		// The white color covers the info and the title together.
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Passing init=false keeps builder's joined text and its color span. The string argument
		// only serves the emptiness check.
		setCommentText(builder.toString(), false);
	}

	public void setCommentText(CharSequence content, boolean init) {
		if (init) {
			builder.clear();
			builder.append(content);
		}
		if (!TextUtils.isEmpty(content)) {
			List<Integer> start = new ArrayList<Integer>();
			List<Integer> end = new ArrayList<Integer>();
			// start and end are paired by index, and a mention is open while end has one entry
			// fewer. For "hi @tom ok", the '@' at 3 opens start 3 and the space at 7 closes it
			// with end 7, giving the span "@tom".
			int len = builder.length();
			for (int i = 0; i < len; i++) {
				String s = String.valueOf(builder.charAt(i));
				if (s.equals("@")) {
					// A second '@' also closes an open mention, so "@a@b" gives the spans "@a" and
					// "@b".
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
			// A mention that runs to the end of the text is closed at len.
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
			super.setText(builder);
		}
	}

	public void setCommentText(CharSequence commentsText) {
		setCommentText(commentsText, true);
	}

	@Override
	public void onCallback(String nickName) {
		setInterceptTouchEvent(true);
		Controller controller = Controller.getInstance(getContext());
		controller.addResultCallback(listener);
		// The span text built in setCommentText begins with '@'; substring(1) drops the first
		// character before the lookup.
		controller.loadUidByNick(nickName.substring(1));
	}
}
