/*
 * A variant of the builder-driven confirm and cancel dialog whose layout adds an image, shown only
 * when isShowImageTitle is set, and which has no title colour. The Builder collects texts,
 * listeners and flags, and newInstance fills in unset ones before handing the builder to the
 * private constructor. onCreateDialog builds the window through createDialog, which a caller can
 * also use on its own to get a plain Dialog. Each button calls its listener and then dismisses the
 * fragment or the plain dialog. Here cancelable only switches on closing by an outside touch and
 * starts false.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;

/**
 * 标准的dialog样式
 */
public class CommonDialogFragmentSB extends DialogFragment {
	/**
	 * Set only by the private constructor, so it is null in an instance the system recreates.
	 */
	private Builder builder;



	/**
	 * Unlike CommonDialogFragment, this never calls setCancelable, so the fragment keeps
	 * DialogFragment's default of being cancelable with back.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = builder.mContext;
		return createDialog(context,null,true);
	}
	/**
	 * A non-null clickView replaces the pressed button as the listeners' argument. The builder's
	 * fields are read unchecked, so the method relies on the defaults newInstance fills in.
	 */
	public Dialog createDialog(final Context context,final View clickView,final boolean isDialogFragment){
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View concontView = LayoutInflater.from(context).inflate(
				R.layout.common_dialog_fragment_sb, null, false);
        TextView tv_title = (TextView) concontView.findViewById(R.id.tv_title);
        LinearLayout recommendContentLayout = (LinearLayout) concontView.findViewById(R.id.recommend_content_layout);
        Button confirmButton = (Button) concontView.findViewById(R.id.sure_bt);
        // This image sits apart from the title text, and its visibility follows isShowImageTitle
        // further down.
        ImageView iv_img = (ImageView) concontView.findViewById(R.id.img);
        Button cancelButton = (Button) concontView.findViewById(R.id.cancel_bt);
        CheckBox checkBox = (CheckBox) concontView.findViewById(R.id.check_box);

		recommendContentLayout.addView(builder.contentView);
		checkBox.setText(builder.checkBoxStr);
		confirmButton.setText(builder.confirmStr);
		cancelButton.setText(builder.cancelStr);
		// Cancel is set both ways here, so it shows or hides according to isShowCancel alone.
		cancelButton.setVisibility(builder.isShowCancel ? View.VISIBLE : View.GONE);
        tv_title.setText(builder.title);
		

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
		// Only true changes anything; false leaves outside-touch closing as the Dialog's theme
		// sets it.
		if (builder.cancelable){
			dialog.setCanceledOnTouchOutside(true);
		}
		checkBox.setOnCheckedChangeListener(builder.checkboxListener);
		if(builder.isShowCheckbox){
			checkBox.setVisibility(View.VISIBLE);
		}else {
			checkBox.setVisibility(View.GONE);
		}

        // Only setShowImageTitle changes this flag; it starts false, so the image is hidden by
        // default.
        if (builder.isShowImageTitle){
            iv_img.setVisibility(View.VISIBLE);
        }else {
            iv_img.setVisibility(View.GONE);
        }


        dialog.setContentView(concontView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Window dialogWindow = dialog.getWindow();
		// The width is 280 dp converted to pixels, and -2 is ViewGroup.LayoutParams.WRAP_CONTENT
		// for the height.
		dialogWindow.setLayout(AndroidUtils.dip2px(context, 280), -2); 
		
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 此处可以设置dialog显示的位置
		return dialog;
		
	}

	/**
	 * Any exception from super.show is logged and swallowed, so a failed show leaves nothing on
	 * screen.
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
	public CommonDialogFragmentSB() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setShowsDialog(false) stops the fragment from calling onCreateDialog, which would read
		// the null builder.
		if (builder == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	/**
	 * Private, so the app's own construction always goes through newInstance and its defaults.
	 */
	private CommonDialogFragmentSB(Builder builder) {
		this.builder = builder;
	}

	/**
	 * The defaults are written into the builder that was passed in. For example, an empty
	 * cancelStr becomes the dialog_cancel string, and a null checkboxListener becomes one that
	 * only logs.
	 */
	public static CommonDialogFragmentSB newInstance(Builder builder) {
		if (TextUtils.isEmpty(builder.title)) {
			builder.title = "";
		}
		if (builder.contentView == null) {
			builder.contentView = new View(builder.mContext);
		}
		if (TextUtils.isEmpty(builder.confirmStr)) {
			builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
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
		
		CommonDialogFragmentSB fragment = new CommonDialogFragmentSB(builder);
		return fragment;
	}

	/**
	 * createDialog reads these fields directly. Here cancelable starts false and isShowCancel
	 * starts true.
	 */
	public static class Builder {
		protected View.OnClickListener cancelListener;
		protected View.OnClickListener confirmListener;
		protected CompoundButton.OnCheckedChangeListener checkboxListener;
		protected String confirmStr;
		protected String title;
		protected View contentView;
		protected boolean cancelable;
		protected String checkBoxStr;
		protected boolean isShowCheckbox;
        protected boolean isShowImageTitle;
		protected boolean isShowCancel = true;
		protected String cancelStr;
		protected Context mContext;

		/**
		 * This context is used for the default strings, inflating the layout, and creating the
		 * Dialog.
		 */
		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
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

		public CommonDialogFragmentSB create() {
			CommonDialogFragmentSB fragment = CommonDialogFragmentSB.newInstance(this);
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

        public Builder isShowImageTitle() {
            return this;
        }

        /**
         * This is the only builder call that sets isShowImageTitle, which createDialog uses to
         * show or hide the image.
         */
        public Builder setShowImageTitle(boolean isShowImageTitle) {
            this.isShowImageTitle = isShowImageTitle;
            return this;
        }
    }

}
