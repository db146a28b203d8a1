/*
 * A comment and reply input bar that inflates an edit box, a tip showing how much text is left,
 * and a submit button. Each text change enables the button when the box is non-empty. The same
 * change measures the text with StringUtils.calcTextSize and shows the remaining count once ten or
 * fewer are left. The button and the keyboard's send action both go through onClick, which checks
 * the text and then passes this layout to the registered listener. The show methods clear the
 * draft and the cached comment, record the mode and relabel the button; resetToPreviousState turns
 * a reply back into a comment.
 */
package com.caldelix.dajia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Comment;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;

/*
* 发布评论（回复，评论）
* */
public class CommentLayout extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
	
	/**
	 * Modes for the show methods: TYPE_COMMENT picks the comment_commit label, and any other value
	 * picks reply_commit.
	 */
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_REPLY = 2;
	
	private EditText mCommentEdit;
	private TextView mTipsTxt;
	private Button mCommentBtn;
	
	private Dialog mCommentDialog;
	
	/**
	 * Budget used by onTextChanged for the tip; onClick checks its own literal limit of 280
	 * instead of this field.
	 */
	private int maxLength = 280;
	/**
	 * maxLength minus the size of the current text, recomputed on every change and negative once
	 * the text is over budget.
	 */
	private int currentEnableSize;
	
	private View.OnClickListener mOnClickListener;
	
	private int mType;
	
	// 缓存评论数据
	private Comment cacheComment;
	
	public CommentLayout(Context context) {
		super(context);
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
	 * findViewById on this finds them.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.comment_layout, this, true);
		mCommentEdit = (EditText) findViewById(R.id.comment_edit);
		
		// 监听输入字数事件
		mTipsTxt = (TextView) findViewById(R.id.comment_tips);
		mCommentBtn = (Button) findViewById(R.id.comment_commit);
		mCommentBtn.setOnClickListener(this);
		mCommentEdit.addTextChangedListener(this);
		mCommentEdit.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action submits, but returning true for every action id means the edit box
		// consumes all editor actions.
		if(actionId == EditorInfo.IME_ACTION_SEND)
			onClick(mCommentBtn);
		return true;
	}

	public CharSequence getText() {
		return mCommentEdit.getText();
	}
	
	public void setHint(String hint) {
		mCommentEdit.setHint(hint);
	}
	
	public void select() {
		mCommentEdit.requestFocus();
		AndroidUtils.showKeyboard(getContext(), mCommentEdit);
	}
	
	/**
	 * The listener is stored rather than attached to this view, and onClick calls it only after
	 * the checks pass, with this layout as the argument.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// onTextChanged disables the button exactly when the text is empty, so a disabled button
		// stands for an empty comment here, including when the call comes from onEditorAction.
		if(!mCommentBtn.isEnabled()) {
			ToastUtil.showToast(getContext(), R.string.comment_can_not_be_empty, 0);
		}
		else if(StringUtils.calcTextSize(mCommentEdit.getText().toString().trim()) > 280) {
			ToastUtil.showToast(getContext(), R.string.comment_more_then_280_char, 0);
		}
		else {
			if(mOnClickListener != null)
				mOnClickListener.onClick(this);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Raw length decides the button state, so text of only spaces enables it; the size check
        // in onClick trims the text first.
        if(s.length() == 0)
        	mCommentBtn.setEnabled(false);
        else
        	mCommentBtn.setEnabled(true);
        int size = StringUtils.calcTextSize(s);
        currentEnableSize = maxLength - size;
        // With maxLength 280, a size of 272 gives 8 and shows "8", a size of 300 shows "-20", and
        // a size of 100 gives 180, which clears the tip.
        if(currentEnableSize <= 10)
            mTipsTxt.setText(String.valueOf(currentEnableSize));
        else
        	mTipsTxt.setText("");
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/*
	* 显示评论界面
	* */
	public void showCommentLayout(int type) {
		// Clearing first keeps the previous draft, hint and cached comment from carrying into the
		// new mode.
		clear();
		
		mType = type;
		Resources resources = getResources();
		String hint = type == TYPE_COMMENT ? resources.getString(R.string.comment_commit) : resources.getString(R.string.reply_commit);
		mCommentBtn.setText(hint);
		setVisibility(View.VISIBLE);
	}
	
	/*
	* 隐藏评论界面
	* */
	public void hideCommentLayout() {
		setVisibility(View.GONE);
	}
	
	public void showCommentDialog(int type) {
		clear();
		
		mType = type;
		Resources resources = getResources();
		String hint = type == TYPE_COMMENT ? resources.getString(R.string.comment_commit) : resources.getString(R.string.reply_commit);
		mCommentBtn.setText(hint);
		// A new dialog is built on each call and replaces the reference, so hideCommentDialog can
		// only dismiss the most recent one.
		mCommentDialog = new CommentDialog().createDialog(getContext(), this);
		mCommentDialog.show();
	}
	
	public void hideCommentDialog() {
		if(mCommentDialog != null && mCommentDialog.isShowing())
			mCommentDialog.dismiss();
	}
	
	/**
	 * The cached comment lasts until the next clear, which runs at the start of both show methods
	 * and in resetToPreviousState.
	 */
	public void cacheComment(Comment comment) {
		cacheComment = comment;
	}
	
	public Comment getCacheComment() {
		return cacheComment;
	}
	
	public void clear() {
		cacheComment = null;
		mCommentEdit.setText("");
		mCommentEdit.setHint("");
	}
	
	/**
	 * This only acts in reply mode; in comment mode the text and the cached comment stay as they
	 * are.
	 */
	public void resetToPreviousState() {
		if(mType == TYPE_REPLY) {
			clear();
			mCommentBtn.setText(R.string.comment_commit);
			mType = TYPE_COMMENT;
		}
	}
}
