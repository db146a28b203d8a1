/*
 * Shows a user signature in a text view that starts limited to one line and can be expanded by
 * tapping a toggle area. setText formats the string and registers a global layout listener. After
 * layout, onGlobalLayout checks whether the last line was ellipsized: if so it shows the toggle
 * with its spread arrow, and if not it centers the short text and hides the toggle. onClick then
 * flips between one line and unlimited lines, swapping which arrow image is visible, with mState
 * recording the current mode.
 */
package com.caldelix.dajia.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.tools.StringUtils;
import com.dordero.core.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class TextViewStretch extends FrameLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Line count the text is cut back to when collapsing.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 1;

    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    /**
     * Starts collapsed, matching the spread arrow that onGlobalLayout shows when it first finds
     * truncation; onClick reads it to choose the direction.
     */
    private int mState = SHRINK_UP_STATE;
    private FrameLayout showLayout;
    private TextView signTv;
    private ImageView mImageShrinkUp;
    private ImageView mImageSpread;

    /**
     * Set to 1 once truncation has been seen and never reset here, so a later layout of the
     * expanded, no-longer-ellipsized text keeps the toggle visible instead of hiding it.
     */
    private int SHOW_CONTENT_NONE_STATE = 0;

    private OnClickListener mClickListener;

    private int mDefaultGravity;

    public TextViewStretch(Context context) {
        super(context);
        init();
    }

    public TextViewStretch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public TextViewStretch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.mClickListener = l;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.textview_expand,this,true);
        signTv = (TextView) findViewById(R.id.signTv);
        showLayout = (FrameLayout) findViewById(R.id.show_more);
        mImageSpread = (ImageView) findViewById(R.id.pull_img);
        mImageShrinkUp = (ImageView) findViewById(R.id.pack_img);
        // Kept so the inflated gravity can be restored when truncated text needs the toggle,
        // undoing the centering applied to short text.
        mDefaultGravity = signTv.getGravity();
        showLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mState == SPREAD_STATE) {
            // Collapsing records an analytics event; expanding does not.
            MobclickAgent.onEvent(getContext(), "click_sign_icon");
            signTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(View.GONE);
            mImageSpread.setVisibility(View.VISIBLE);
            mState = SHRINK_UP_STATE;

        } else if (mState == SHRINK_UP_STATE) {
            // Integer.MAX_VALUE removes the line cap so the full signature lays out.
            signTv.setMaxLines(Integer.MAX_VALUE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(View.VISIBLE);
            mImageSpread.setVisibility(View.GONE);
            mState = SPREAD_STATE;
        }
    }

    public void setText(String string) {
        signTv.setText(StringUtils.getUserSignature(getContext(), string));
        ViewTreeObserver viewTreeObserver = signTv.getViewTreeObserver();
        // The ellipsis check needs a finished layout, so it runs from the tree observer rather
        // than right after setText.
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // 判断文本是否被截断
        Layout layout = signTv.getLayout();
        if (layout != null) {

            int lines = layout.getLineCount();
            if (lines > 0) {
                // With lines capped, only the last line can carry the ellipsis; under the one-line
                // limit, a long signature lays out as one line whose ellipsis count is above zero.
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    LogUtils.i("tag", "Text is ellipsized");
                    signTv.setGravity(mDefaultGravity);
                    showLayout.setVisibility(View.VISIBLE);
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    SHOW_CONTENT_NONE_STATE = 1;
                } else {
                    LogUtils.i("tag", "Text is not ellipsized");
                    // Short text that has never been truncated is centered and gets no toggle.
                    if (SHOW_CONTENT_NONE_STATE != 1) {
                        signTv.setGravity(Gravity.CENTER);
                        showLayout.setVisibility(View.GONE);
                    }

                }
            }
        }
    }
}
