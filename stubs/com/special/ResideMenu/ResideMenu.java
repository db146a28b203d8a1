// Replacement for the ResideMenu library: a left side menu wrapped around the activity's content, which still receives every touch while the menu is closed.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	public interface CallBack {
		void userLayoutOnClick(View v);

		void buttonOnClick(View v);
	}

	private final LinearLayout mMenu;
	private final LinearLayout mItems;
	private final ImageView mHead;
	private final TextView mNick;
	private final TextView mSign;
	private final int mMenuWidth;
	private final int mSwipeDistance;
	private View mContent;
	private OnMenuListener mMenuListener;
	private CallBack mCallBack;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final List<Integer> mDisabledDirections = new ArrayList<Integer>();
	private boolean mOpened;
	private boolean mSwallow;
	private boolean mIgnoredDown;
	private float mDownX, mDownY;

	public ResideMenu(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mMenuWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.65f);
		mSwipeDistance = (int) (40 * density);
		int pad = (int) (16 * density);

		mMenu = new LinearLayout(context);
		mMenu.setOrientation(LinearLayout.VERTICAL);
		mMenu.setPadding(pad, pad * 3, pad, pad);
		mMenu.setVisibility(INVISIBLE);

		LinearLayout user = new LinearLayout(context);
		user.setOrientation(LinearLayout.VERTICAL);
		mHead = new ImageView(context);
		mHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
		user.addView(mHead, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
		mNick = newText(context, 18);
		mSign = newText(context, 13);
		user.addView(mNick);
		user.addView(mSign);
		user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.userLayoutOnClick(v);
				}
			}
		});
		mMenu.addView(user);

		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(mItems);
		mMenu.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView setting = newText(context, 15);
		setting.setText("设置");
		setting.setPadding(0, pad, 0, pad);
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.buttonOnClick(v);
				}
			}
		});
		mMenu.addView(setting);
		addView(mMenu, new FrameLayout.LayoutParams(mMenuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		setHeadBackground(null, false);
	}

	private static TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(sp);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		return tv;
	}

	/** Moves the activity's content into this menu and puts the menu in its place. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		decor.removeView(mContent);
		addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		decor.addView(this, 0);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		mMenuListener = menuListener;
	}

	public void setCallBackListener(CallBack callBack) {
		mCallBack = callBack;
	}

	public void setSwipeDirectionDisable(int direction) {
		mDisabledDirections.add(direction);
	}

	public void setNickTextView(String nick) {
		mNick.setText(nick);
	}

	public void setSignTextView(String sign) {
		mSign.setText(sign);
	}

	/** The avatar from url when logged in; otherwise a default picture and a login hint. */
	public void setHeadBackground(String url, boolean loggedIn) {
		if (loggedIn && !TextUtils.isEmpty(url)) {
			Picasso.with(getContext()).load(url).placeholder(android.R.drawable.sym_def_app_icon).into(mHead);
		} else {
			mHead.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		if (!loggedIn) {
			mNick.setText("点击登录");
			mSign.setText("");
		}
	}

	/** Only the left menu exists; items for either side go into it. */
	public void setMenuItems(List<View> items, int direction) {
		mItems.removeAllViews();
		for (View item : items) {
			mItems.addView(item);
		}
	}

	public void addIgnoredView(View v) {
		mIgnoredViews.add(v);
	}

	public void clearIgnoredViewList() {
		mIgnoredViews.clear();
	}

	public void openMenu(int direction) {
		mOpened = true;
		mMenu.setVisibility(VISIBLE);
		// The library shrinks the content and slides it aside with an animation; this stub moves
		// it right by the menu width at once, without scaling or animating.
		mContent.setTranslationX(mMenuWidth);
		if (mMenuListener != null) {
			mMenuListener.openMenu();
		}
	}

	public void closeMenu() {
		mOpened = false;
		// The library animates the content back to full size; this stub just clears the offset in
		// one step.
		mContent.setTranslationX(0);
		mMenu.setVisibility(INVISIBLE);
		if (mMenuListener != null) {
			mMenuListener.closeMenu();
		}
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : mIgnoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A swipe to the right opens the menu, a swipe to the left or a tap on the content closes it;
	 * every other touch goes on to the screen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwallow = mOpened && ev.getX() > mMenuWidth;
			mIgnoredDown = isInIgnoredView(ev);
			if (mSwallow) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mSwallow && !mIgnoredDown && Math.abs(dx) > mSwipeDistance
					&& Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)) {
				if (!mOpened && dx > 0 && !mDisabledDirections.contains(DIRECTION_LEFT)) {
					openMenu(DIRECTION_LEFT);
				} else if (mOpened && dx < 0) {
					closeMenu();
				} else {
					break;
				}
				mSwallow = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwallow && mOpened && ev.getX() > mMenuWidth && Math.abs(ev.getX() - mDownX) < mSwipeDistance) {
				closeMenu();
			}
			break;
		}
		return mSwallow || super.dispatchTouchEvent(ev);
	}
}
