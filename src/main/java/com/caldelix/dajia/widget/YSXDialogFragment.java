/*
 * Configurable confirm dialog with a title, content, an optional checkbox and confirm and cancel
 * buttons, set up through a Builder. Builder.create calls newInstance, which fills each empty text
 * from string resources and each missing listener with one that only logs, then wraps the builder
 * in a fragment. createDialog builds the dialog and is used two ways: from onCreateDialog when
 * shown as a fragment, or called directly with a caller's view, in which case the buttons close
 * the plain dialog instead of the fragment. The show overrides log failures rather than throw.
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
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;

public class YSXDialogFragment extends DialogFragment {

    /**
     * Set only by the private constructor; null means the fragment was recreated by the system,
     * which onCreate handles.
     */
    private Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = builder.mContext;
        // DialogFragment applies its own cancelable flag to its dialog, so the builder value is
        // copied to the fragment as well.
        setCancelable(builder.cancelable);
        // No click view here, so the confirm listener receives the confirm button itself.
        return createDialog(context, null, true);
    }

    /**
     * clickView, when not null, is what the confirm listener receives; isDialogFragment chooses
     * between dismissing the fragment and dismissing only the returned dialog.
     */
    public Dialog createDialog(Context context, final View clickView, final boolean isDialogFragment) {
        // 获取Dialog布局
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        mDialog.setCancelable(builder.cancelable);

        View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog, null, false);

        // 获取自定义Dialog布局中的控件
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);

        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm);

        title.setText(builder.title);
        content.setText(builder.content);
        checkBox.setText(builder.checkBoxStr);
        confirmBtn.setText(builder.confirmStr);
        if (!builder.isShowCancel) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        cancelBtn.setText(builder.cancelStr);

        // 设置Dialog监听事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            // cancelListener is never null here, because newInstance sets a logging one when none
            // was given; the dialog closes after the listener returns.
            public void onClick(View v) {
                // 关闭dialog
                builder.cancelListener.onClick(v);
                if (isDialogFragment) {
                    dismiss();
                } else {
                    mDialog.dismiss();
                }
            }
        });
        // Confirm hands over clickView in place of the button when one was given, so a direct
        // caller gets back its own view.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 关闭dialog
                builder.confirmListener.onClick(clickView != null ? clickView : v);
                if (isDialogFragment) {
                    dismiss();
                } else {
                    mDialog.dismiss();
                }
            }
        });
        checkBox.setOnCheckedChangeListener(builder.checkboxListener);

        // The checkbox is hidden unless setCheckboxVisible(true) was called, though its text and
        // listener are set either way.
        if (builder.isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        mDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window mWindow = mDialog.getWindow();
        // Width is AndroidUtils.dip2px of 280 for this context; height wraps the content.
        mWindow.setLayout(AndroidUtils.dip2px(context, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.CENTER_VERTICAL);
        return mDialog;
    }

    /**
     * Showing can throw, for example after the activity has saved its state; the exception is
     * logged and the call returns normally.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public int show(FragmentTransaction manager, String tag) {
        // Stays 0 when showing fails; otherwise it holds the identifier returned for the committed
        // transaction.
        int res = 0;
        try {
            res = super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return res;
    }

    /**
     * The system makes the fragment again through this when it restores it. The builder and its
     * listeners are not kept, so that copy closes at once in onCreate.
     */
    public YSXDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A system-recreated copy has no builder, so onCreateDialog would fail on it; turning off
        // showsDialog keeps that method from being called before the copy is dismissed.
        if (builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    private YSXDialogFragment(Builder builder) {
        this.builder = builder;
    }

    public static YSXDialogFragment newInstance(Builder builder) {

        // Each empty text falls back to a string resource, and the defaults are written into the
        // builder itself, so a builder reused later keeps them.
        if (TextUtils.isEmpty(builder.title)) {
            builder.title = builder.mContext.getResources().getString(R.string.dialog_title);
        }

        if (TextUtils.isEmpty(builder.content)) {
            builder.content = builder.mContext.getResources().getString(R.string.dialog_content);
        }

        if (TextUtils.isEmpty(builder.confirmStr)) {
            builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
        }

        if (TextUtils.isEmpty(builder.cancelStr)) {
            builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);
        }

        // Missing listeners become ones that only log, so createDialog can call them without null
        // checks.
        if (builder.confirmListener == null) {
            builder.confirmListener = new View.OnClickListener() {
                public void onClick(View v) {
                    LogUtils.e("confirmListener is empty");
                }
            };
        }

        if (builder.cancelListener == null) {
            builder.cancelListener = new View.OnClickListener() {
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
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.e("checkboxListener is empty");
                }
            };
        }

        YSXDialogFragment dialogFragment = new YSXDialogFragment(builder);


        return dialogFragment;
    }

    public static class Builder {
        protected Context mContext;
        protected String title, confirmStr, cancelStr, content, checkBoxStr;
        protected View.OnClickListener confirmListener, cancelListener;
        protected CompoundButton.OnCheckedChangeListener checkboxListener;
        /**
         * Only isShowCancel gets the initializer, so the checkbox starts hidden and the cancel
         * button shown.
         */
        protected boolean isShowCheckbox, isShowCancel = true;
        protected boolean cancelable = true;


        /**
         * The context is used in newInstance to read default strings and in onCreateDialog to
         * build the dialog.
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

        public Builder setContent(String content) {
            this.content = content;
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

        /**
         * Controls both the fragment's and the dialog's cancelable flag when the dialog is built.
         */
        public Builder setCancelable(boolean isHasCancel) {
            this.cancelable = isHasCancel;
            return this;
        }


        /**
         * Fills defaults into this builder and returns a new fragment holding it.
         */
        public YSXDialogFragment create() {
            YSXDialogFragment create = YSXDialogFragment.newInstance(this);
            return create;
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

        public Builder setCheckboxVisible(boolean isShow) {
            this.isShowCheckbox = isShow;
            return this;
        }

        public Builder setCancelVisible(boolean isShow) {
            this.isShowCancel = isShow;
            return this;
        }
    }
}
