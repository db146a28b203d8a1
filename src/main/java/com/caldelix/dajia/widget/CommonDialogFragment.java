/*
 * A confirm and cancel dialog built from a Builder. The Builder's setters collect the title, title
 * colour, content view, button texts, listeners and flags. create calls newInstance, which fills
 * in each unset field and hands the builder to the private constructor. onCreateDialog builds the
 * window through createDialog, which a caller can also use directly to get a plain Dialog with no
 * fragment. Each button calls its listener first and then dismisses either the fragment or the
 * plain dialog. When the system recreates the fragment through the public constructor, it has no
 * builder and is closed in onCreate.
 */
package com.caldelix.dajia.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;

/**
 * 标准的dialog样式
 */
public class CommonDialogFragment extends DialogFragment {
	/**
	 * Set only by the private constructor, so it is null in an instance the system recreates.
	 */
	private Builder builder;
	
	

	/**
	 * The fragment's cancelability comes from the builder here, and createDialog applies the same
	 * flag to the Dialog itself.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = builder.mContext;
		setCancelable(builder.cancelable);
		// A null clickView makes each listener receive the button that was pressed, and true makes
		// the buttons dismiss the fragment instead of the local Dialog.
		return createDialog(context,null,true);
	}
	/**
	 * A non-null clickView is handed to the listeners in place of the pressed button. The
	 * builder's fields are read without null checks, so the method relies on the defaults
	 * newInstance fills in.
	 */
	public Dialog createDialog(final Context context,final View clickView,final boolean isDialogFragment){
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View concontView = LayoutInflater.from(context).inflate(
				R.layout.common_dialog_fragment, null, false);
		TextView tv_title = (TextView) concontView.findViewById(R.id.tv_title);
		LinearLayout recommendContentLayout = (LinearLayout) concontView.findViewById(R.id.recommend_content_layout);
		Button confirmButton = (Button) concontView.findViewById(R.id.sure_bt);
		Button cancelButton = (Button) concontView.findViewById(R.id.cancel_bt);
		CheckBox checkBox = (CheckBox) concontView.findViewById(R.id.check_box);

		// The content view becomes a child here; an Android view that still has a parent cannot be
		// added again, so a content view already shown in a live dialog cannot be reused.
		recommendContentLayout.addView(builder.contentView);
		checkBox.setText(builder.checkBoxStr);
		confirmButton.setText(builder.confirmStr);
		cancelButton.setText(builder.cancelStr);
		tv_title.setText(builder.title);
		// newInstance replaces 0 with R.color.black, so a colour value of 0 cannot be chosen as
		// the title colour.
		tv_title.setTextColor(builder.color);
		

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// The listener runs before the dismiss, so it still sees the dialog open.
				builder.cancelListener.onClick(clickView!=null?clickView:v);
				if(isDialogFragment){
					dismiss();
				}else {
					dialog.dismiss();
				}				
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.confirmListener.onClick(clickView!=null?clickView:v);
				if(isDialogFragment){
					dismiss();
				}else {
					dialog.dismiss();
				}				
			}
		});
		checkBox.setOnCheckedChangeListener(builder.checkboxListener);
		if(builder.isShowCheckbox){
			checkBox.setVisibility(View.VISIBLE);
		}else {
			checkBox.setVisibility(View.GONE);
		}
		// Cancel is only ever hidden here, so when isShowCancel is true the button keeps the
		// visibility set in the layout.
		if(!builder.isShowCancel){
			cancelButton.setVisibility(View.GONE);
		}
		dialog.setCancelable(builder.cancelable);
		

		dialog.setContentView(concontView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Window dialogWindow = dialog.getWindow();
		// The width is 280 dp converted to pixels, and -2 is ViewGroup.LayoutParams.WRAP_CONTENT
		// for the height; the size is set after setContentView.
		dialogWindow.setLayout(AndroidUtils.dip2px(context, 280), -2); 
		
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 此处可以设置dialog显示的位置
		return dialog;
		
	}

	/**
	 * Any exception from super.show, such as committing after the state was saved, is logged and
	 * swallowed, so the dialog just does not appear.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		}catch (Exception e){
			LogUtils.e(e.getMessage());
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// If showing failed, 0 is returned; otherwise the value comes from super.show.
		int result = 0;
		try {
			result = super.show(transaction, tag);
		}catch (Exception e){
			LogUtils.e(e.getMessage());
		}
		return result;
	}

	/**
	 * The system makes the fragment again through this when it restores it. The builder and its
	 * listeners are not kept, so that copy closes at once in onCreate.
	 */
	public CommonDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setShowsDialog(false) stops the fragment from calling onCreateDialog, which would
		// otherwise read the null builder.
		if (builder == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	/**
	 * Private, so the app's own instances come only from newInstance or Builder.create, which
	 * guarantees the defaults are applied.
	 */
	private CommonDialogFragment(Builder builder) {
		this.builder = builder;
	}

	/**
	 * The defaults are written into the builder that was passed in, so reusing it keeps them; for
	 * example, an empty confirmStr becomes the dialog_confirm string. The builder's context is
	 * used for all resource lookups.
	 */
	public static CommonDialogFragment newInstance(Builder builder) {
		if (TextUtils.isEmpty(builder.title)) {
			builder.title = "";
		}
		if (builder.contentView == null) {
			builder.contentView = new View(builder.mContext);
		}
		if (TextUtils.isEmpty(builder.confirmStr)) {
			builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
		}

		// 0 doubles as "not set", because an int field starts at 0 when setTitleColor is never
		// called.
		if(builder.color == 0){
			builder.color = builder.mContext.getResources().getColor(R.color.black);
		}

		if (TextUtils.isEmpty(builder.cancelStr)) {
			builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);
		}
		if (builder.confirmListener == null) {
			builder.confirmListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.e("confirmListener is empty");
				}
			};
		}
		if (builder.cancelListener == null) {
			builder.cancelListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.e("cancelListener is empty");
				}
			};
		}
		if (TextUtils.isEmpty(builder.checkBoxStr)) {
			builder.checkBoxStr = builder.mContext.getResources().getString(R.string.dialog_checkbox_str);
		}
		if (builder.checkboxListener == null) {
			builder.checkboxListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					LogUtils.e("checkboxListener is empty");
				}
			};
		}
		
		CommonDialogFragment fragment = new CommonDialogFragment(builder);
		return fragment;
	}

	/**
	 * createDialog reads these fields directly. cancelable and isShowCancel start true, and
	 * isShowCheckbox starts false.
	 */
	public static class Builder {
		protected View.OnClickListener cancelListener;
		protected View.OnClickListener confirmListener;
		protected CompoundButton.OnCheckedChangeListener checkboxListener;
		protected String confirmStr;
		protected String title;
		protected View contentView;
		protected boolean cancelable = true;
		protected String checkBoxStr;
		protected int color;
		protected boolean isShowCheckbox;
		protected boolean isShowCancel = true;
		protected String cancelStr;
		protected Context mContext;

		/**
		 * This context is used for the defaults, inflating the layout, and creating the Dialog for
		 * as long as the fragment keeps this builder.
		 */
		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setTitleColor(int color) {
			this.color = color;
			return this;
		}

		public Builder setConfirmListener(View.OnClickListener confirmListener) {
			this.confirmListener = confirmListener;
			return this;
		}

		public Builder setContentView(View v) {
			contentView = v;
			return this;
		}
		
		public Builder setCheckboxListener(CompoundButton.OnCheckedChangeListener checkboxListener) {
			this.checkboxListener = checkboxListener;
			return this;
		}
		
		public Builder setCancelListener(View.OnClickListener cancelListener) {
			this.cancelListener = cancelListener;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public CommonDialogFragment create() {
			CommonDialogFragment fragment = CommonDialogFragment.newInstance(this);
			return fragment;
		}

		public Builder setConfirmStr(String confirmStr) {
			this.confirmStr = confirmStr;
			return this;
		}

		public Builder setCancelStr(String cancelStr) {
			this.cancelStr = cancelStr;
			return this;
		}

		public Builder setCheckBoxStr(String checkBoxStr) {
			this.checkBoxStr = checkBoxStr;
			return this;
		}
		
		public Builder setCheckboxVisible(boolean isShowCheckbox){
			this.isShowCheckbox = isShowCheckbox;
			return this;
		}
		public Builder setCancelVisible(boolean isShowCancel){
			this.isShowCancel = isShowCancel;
			return this;
		}
	}

}
