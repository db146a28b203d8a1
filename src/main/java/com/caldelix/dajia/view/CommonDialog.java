/*
 * Shows one of two panels in a single dialog: a rename panel with a text field, or a delete
 * confirmation, chosen once by showEdit at construction. The constructor stores the position and
 * file name, then initUI inflates the layout, binds the views, prefills the field with the name
 * and wires the listeners. A text watcher and a focus listener together keep the clear button
 * visible only while the field holds text and has focus. All four confirm and cancel buttons
 * dismiss the dialog; the clear button empties the field.
 */
package com.caldelix.dajia.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.caldelix.dajia.R;
import com.dordero.core.utils.AndroidUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {
	
	private LinearLayout mDeleteDialogLayout;
	private LinearLayout mRenameDialogLayout;
	private LinearLayout mRenameDialogEditLayout;
	private Button mRenameConfirmBtn;
	private Button mRenameCancleBtn;
	private Button mDeleteConfirmBtn;
	private Button mDeleteCancleBtn;
	private ImageButton mRenameClearEditBtn;
	private EditText mRenameTipsEdit;
	
	private Context mContext;
	private int filePositon;
	private boolean showEdit;
	private String fileName;
	
	public CommonDialog(Context context, boolean showEdit, int position, Callback callback, String fileName) {
		super(context, R.style.dialog);
		this.mContext = context;
		// Touches outside the dialog do not close it, so it closes only through its buttons or the
		// back key.
		this.setCanceledOnTouchOutside(false);
		this.showEdit = showEdit;
		this.filePositon = position;
		this.fileName = fileName;
		// initUI reads the fileName field, so it must be assigned before this call or the rename
		// field starts empty.
		initUI(showEdit);
	}
	
	public void initUI(boolean showEdit) {
		setContentView(R.layout.common_dialog);
		mDeleteDialogLayout = (LinearLayout) findViewById(R.id.delete_dialog_content);
		mRenameDialogLayout = (LinearLayout) findViewById(R.id.rename_dialog_content);
		mRenameConfirmBtn = (Button) findViewById(R.id.rename_dialog_confirm_btn);
		mRenameCancleBtn = (Button) findViewById(R.id.rename_dialog_cancle_btn);
		mDeleteConfirmBtn = (Button) findViewById(R.id.delete_dialog_confirm_btn);
		mDeleteCancleBtn = (Button) findViewById(R.id.delete_dialog_cancle_btn);
		mRenameClearEditBtn = (ImageButton)findViewById(R.id.rename_clear_dialog_input);
		mRenameTipsEdit = (EditText)findViewById(R.id.rename_dialog_input_edit);
		// focusChangeListener is a field initializer, which runs after super() returns and before
		// this constructor's body, so it is already set when initUI runs.
		mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
		
		mRenameDialogEditLayout = (LinearLayout) findViewById(R.id.rename_dialog_input_layout);
		
		if(showEdit) {
			mRenameDialogLayout.setVisibility(View.VISIBLE);
			mDeleteDialogLayout.setVisibility(View.GONE);
			String name = fileName;
			// Strips a case-sensitive .mp4 suffix: "clip.mp4" shows as "clip", while "clip.MP4"
			// stays whole. A null or empty name skips this step and the field shows empty.
			if(!TextUtils.isEmpty(fileName) && fileName.endsWith(".mp4")){
				name = fileName.substring(0,name.length() - 4);
			}
			mRenameTipsEdit.setText(name);
		} else {
			mRenameDialogLayout.setVisibility(View.GONE);
			mDeleteDialogLayout.setVisibility(View.VISIBLE);

		}
		
		// Added after setText, so the prefilled name does not fire it; until the text or focus
		// changes, the clear button keeps its visibility from the layout.
		mRenameTipsEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mRenameClearEditBtn.setVisibility(View.GONE);
				}else {
					mRenameClearEditBtn.setVisibility(View.VISIBLE);
				}
					
			}
		});
		
		mRenameConfirmBtn.setOnClickListener(this);
		mRenameCancleBtn.setOnClickListener(this);
		mDeleteConfirmBtn.setOnClickListener(this);
		mDeleteCancleBtn.setOnClickListener(this);
		mRenameClearEditBtn.setOnClickListener(this);
	}
	
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus hides the clear button even when the field still has text.
			if (!hasFocus) {
				// 失去焦点
				if (v == mRenameTipsEdit) {
					mRenameClearEditBtn.setVisibility(View.GONE);
				}

			} else {
				// 获得焦点
				if (v == mRenameTipsEdit) {
					if (mRenameTipsEdit.length() > 0) {
						mRenameClearEditBtn.setVisibility(View.VISIBLE);
					} else {
						mRenameClearEditBtn.setVisibility(View.GONE);
					}
				}

			}

		}
	};

	@Override
	public void onClick(View view) {
		if(view == mRenameCancleBtn) {
			dismiss();
			AndroidUtils.hideKeyboard(mRenameCancleBtn);
			
		} else if(view == mRenameConfirmBtn) {
			String fileName = mRenameTipsEdit.getText().toString().trim();
			dismiss();
		} else if(view == mDeleteCancleBtn) {
			dismiss();
		} else if(view == mDeleteConfirmBtn) {
			dismiss();
		} else if(view == mRenameClearEditBtn){
			// isShown is true only when the field and every ancestor are visible, so a tap does
			// nothing while the field's panel is hidden.
			if(mRenameTipsEdit.isShown()){
				mRenameTipsEdit.setText("");
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public interface Callback {
		void toRename(int postion,String str);
		void toDelete(int position);
	}

}
