/*
 * A compound edit box that measures its text with StringUtils.calcTextSize against a maximum and
 * shows the remaining amount in a TextView once it reaches ten or fewer. The limit, the two text
 * colours and the hint come from the CountEditText styleable attributes, with 140 as the limit
 * when none is given. An internal watcher updates the count and then forwards each callback to the
 * single watcher the caller supplied.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.tools.StringUtils;

/**
 * 带字数提示的EditText，剩余字数不多时由一个TextView提示剩余字数
*/
public class CountEditText extends LinearLayout {
	
	private EditText mEditText;
	
	private TextView mCountText;
	
	/**
	 * This stays 0 until init reads the attribute; setMaxTextSize changes it, but the count shown
	 * only updates on the next text change.
	 */
	private int maxLength = 0;
	
	/**
	 * With maxLength 140, a size of 135 gives 5, which is shown; a size of 145 gives -5, which
	 * makes isExceedMaxTextSize true.
	 */
	private int currentEnableSize;
	
	private TextWatcher listener;
	
	/**
	 * The count is updated before the caller's watcher runs, so its onTextChanged sees the new
	 * remainder.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if(listener != null)
				listener.beforeTextChanged(s, start, count, after);
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int size = StringUtils.calcTextSize(s);
			currentEnableSize = maxLength - size;
			if(currentEnableSize <= 10)
			    mCountText.setText(String.valueOf(currentEnableSize));
			else
				mCountText.setText("");
			if(listener != null)
				listener.onTextChanged(s, start, before, count);
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(listener != null)
				listener.afterTextChanged(s);
		}
	};

	public CountEditText(Context context) {
		super(context);
		init();
	}

	public CountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public CountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private void init() {
		init(null);
	}
	
	private void init(AttributeSet attrs) {
		// The two-argument inflate attaches the layout to this LinearLayout, so findViewById on
		// this finds its views.
		LayoutInflater.from(getContext()).inflate(R.layout.count_edittext, this);
		mEditText = (EditText) findViewById(R.id.count_edit);
		mCountText = (TextView) findViewById(R.id.count_text);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountEditText);
		// The indices follow the attribute order of R.styleable.CountEditText, so reordering the
		// styleable breaks them. A missing colour keeps the colour from the layout.
		if(typedArray != null) {
			// 属性下标：0 最大字数，1 文字颜色，2 计数文字颜色，3 提示文字
			mEditText.setHint(typedArray.getString(3));
			mEditText.setTextColor(typedArray.getColor(1, mEditText.getCurrentTextColor()));
			mCountText.setTextColor(typedArray.getColor(2, mCountText.getCurrentTextColor()));
			maxLength = typedArray.getInt(0, 140);
			currentEnableSize = maxLength;
			typedArray.recycle();
		}
		mEditText.addTextChangedListener(watcher);
	}
	
	public Editable getText() {
		return mEditText.getText();
	}
	
	public void setText(CharSequence text) {
		mEditText.setText(text);
	}
	
	public void setMaxTextSize(int maxTextSize) {
		maxLength = maxTextSize;
	}
	
	public boolean isExceedMaxTextSize() {
		// This reads the last computed remainder rather than measuring again, so after
		// setMaxTextSize it is out of date until the text changes.
		return currentEnableSize < 0;
	}
	
	public void setSelection(int index) {
		mEditText.setSelection(index);
	}
	
	/**
	 * The watcher is replaced rather than added, so only the last one receives callbacks, and null
	 * stops the forwarding.
	 */
	public void addTextChangedListener(TextWatcher listener) {
		this.listener = listener;
	}
	
	public void setHint(String hint) {
		mEditText.setHint(hint);
	}
	
	public void setHint(int resId) {
		mEditText.setHint(resId);
	}
}
