/*
 * Follow-state button that shows one of two images and handles clicks according to a numeric
 * state. setType picks which child is shown. changeState stores the state, passes it as the
 * drawable level to both images and hides the view for states 0 and 5, while getNextState gives
 * the paired state to switch to. Clicks go through this view's own onClick: states 1 and 4 first
 * show a confirmation dialog, states 2 and 3 call the caller's listener at once, and other states
 * do nothing.
 */
package com.caldelix.dajia.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.R;

public class WithFousButton extends LinearLayout implements View.OnClickListener {

    /**
     * setType adds the plain image view for NORAML and the background-image button for DAREN.
     */
    public static final int NORAML = 1;
    public static final int DAREN = 2;

    private ImageView imageView;
    private ImageView button;
    /**
     * Starts at 5, a state that changeState hides, onClick ignores and getNextState maps back to
     * 5.
     */
    private int mCurrentState = 5;
    private int pullImageViewState;
    private OnClickListener mClickListener;
    private Dialog mConfirmDialog;

    public WithFousButton(Context context) {
        super(context);
        initView();
    }

    public WithFousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WithFousButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Keeps focus on this layout rather than its image children.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Neither image is attached here; setType must be called to add one.
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.with_fous_c_btn);
        button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.CENTER_CROP);
        button.setBackgroundResource(R.drawable.with_fous_c_btn);
    }

    public void setType(int type) {
        switch (type) {
            case NORAML:
                // Removing first keeps exactly one of the two images as a child when the type
                // changes; other type values leave the current child in place.
                removeAllViews();
                addView(imageView);

                break;
            case DAREN:
                removeAllViews();
                addView(button);
                break;

            default:
                break;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Registers this view as the real listener and keeps the caller's, so onClick can put a
        // confirmation dialog in front of it for some states.
        super.setOnClickListener(this);
        mClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // 状态 1 和 4 先弹框确认取消关注
        if (mCurrentState == 1
                || mCurrentState == 4) {
            CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(getContext());
            builder.setCancelable(true);
            // The caller's listener is wired as the dialog's confirm listener rather than being
            // called directly.
            builder.setConfirmListener(mClickListener);
            builder.setCancelable(true);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.update_now_text));
            textView.setText(getContext().getString(R.string.cancel_with_focus));
            builder.setContentView(textView);
            Dialog dialog = builder.create().createDialog(getContext(), this, false);
            dialog.show();
        } else if (mCurrentState <= 4
                && mCurrentState >= 1) {
            // Reached for states 2 and 3, since 1 and 4 were handled above.
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getNextState() {
        // States pair up as 1 with 3 and 2 with 4, so from state 2 the next is 4; 0, 5 and unknown
        // values give 5.
        switch (mCurrentState) {
            case 3:
                return 1;

            case 1:
                return 3;

            case 2:
                return 4;

            case 4:
                return 2;

            default:
                return 5;
        }
    }

    public void changeState(int status) {
        this.mCurrentState = status;
        // The state doubles as the drawable level, so both images can change their look with it.
        imageView.setImageLevel(mCurrentState);
        button.getBackground().setLevel(status);
        if (mCurrentState == 0 || mCurrentState == 5) {
            setVisibility(View.GONE);
        } else {
            // A hidden view is shown again only when pullImageViewState is GONE; otherwise its
            // visibility stays as it is.
            if (getVisibility() == View.GONE && pullImageViewState == View.GONE) {
                setVisibility(View.VISIBLE);
            }
            if (status == 1
                    || status == 4) {
                button.isShown();
            } else {
                button.isShown();
            }
        }
    }

    /**
     * Holds a visibility value that changeState checks before showing this view again.
     */
    public void setPullImageViewState(int state) {
        this.pullImageViewState = state;
    }
}
