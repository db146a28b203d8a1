/*
 * Common base for the app's list adapters. Each subclass reports one of the TYPE_ constants
 * through getType and overrides the count, item and view methods, which default here to an empty
 * list. Subclasses can call checkUserLogin before actions that need a signed-in user. The context
 * passed to the constructor is kept for those checks.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.ui.LoginActivity;
import com.dordero.core.utils.ToastUtil;

public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {

    /**
     * The negative codes mark the no-network and no-data states; the positive codes name kinds of
     * content.
     */
    public static final int TYPE_NO_NETWORK = -2;
    public static final int TYPE_NO_DATA = -1;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_FANS = 2;
    public static final int TYPE_GAME = 3;
    public static final int TYPE_COMMENT = 4;
    public static final int TYPE_ACTIVITY = 5;
    public static final int TYPE_MY_DYNAMIC = 6;
    public static final int TYPE_NEWS = 7;
    public static final int PLAY_MATE = 8;
    public static final int TYPE_DEMAND = 9;
    public static final int TYPE_GOODS = 10;
    protected Context mContext;

    public FixedHeaderListViewBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getType();

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * These defaults describe an empty adapter; subclasses with data override them.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 检查用户是否已经登陆
     */
    protected User checkUserLogin() {
        // Reads the current user from the Controller singleton. When there is none, it opens the
        // login screen and shows a short not-logged-in toast, then still returns null, so callers
        // must check the result.
        User user = Controller.getInstance(mContext).getUser();
        if (user == null) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return user;
    }
}
