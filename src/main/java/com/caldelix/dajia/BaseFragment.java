/*
 * Base fragment that gives subclasses shared screen helpers. It sets the header title and the
 * right image through views looked up in the host activity, and closes that activity when the
 * header's left image is clicked. It shows and hides one wait dialog. Its login gate opens the
 * login screen for a result and passes the outcome to the onLoginRefresh hook. mContext is set in
 * onAttach and application in onCreate, so both are null before those callbacks run. Subclasses
 * override the empty hooks to add their own behaviour.
 */
package com.caldelix.dajia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.MyDialogFragment;
import com.caldelix.dajia.view.WaitDialog;
import com.dordero.core.utils.LogUtils;

public class BaseFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BaseFragment.class.getSimpleName();
    public GameShowApp application;
    public Context mContext;
    private WaitDialog waitDialog;

    private MyDialogFragment dialog;
    /**
     * Request code for the login screen; onActivityResult compares against it, so results from
     * other requests never reach onLoginRefresh.
     */
    private static final int FRAGMENT_LOGIN_CODE = 0xF4;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the running Application to be a GameShowApp; any other class throws
        // ClassCastException here.
        application = (GameShowApp) getActivity().getApplication();
    }

    public void setBarTitle(String title) {

        // The view is searched in the host activity's layout, not this fragment's. When the host
        // has no such header, the title is left unchanged.
        TextView tv = (TextView) getActivity().findViewById(R.id.header_mid_title_tv);
        if (tv != null)
            tv.setText(title);

    }

    public void setBarTitle(int resid) {
        TextView tv = (TextView) getActivity().findViewById(R.id.header_mid_title_tv);
        if (tv != null)
            tv.setText(resid);
    }

    public ImageView getBarRightImageView() {

        // Returns null when the host activity's layout has no view with this id.
        ImageView view = (ImageView) getActivity().findViewById(R.id.header_right_img);

        return view;
    }

    public void setTitleLeft() {
    }

    public void setTitleRightImg() {

        getBarRightImageView().setImageResource(R.drawable.head_right_img_selector);
    }

    @Override
    public void onClick(View v) {

        // Only the header's left image is handled, and it finishes the whole host activity, not
        // just this fragment. Other ids fall through with no action.
        switch (v.getId()) {
            case R.id.header_left_img:
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    public boolean checkLogin() {
        // When the user is not logged in, the login screen is started and false is returned so the
        // caller stops. The login outcome arrives later through onActivityResult and
        // onLoginRefresh.
        if (!Controller.getInstance(getActivity()).isLogin()) {//如果没有登入
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), FRAGMENT_LOGIN_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);

        if (requestCode == FRAGMENT_LOGIN_CODE) {
            // Any result other than RESULT_OK, including the user backing out of the login screen,
            // is reported as a failed login.
            if (resultCode == getActivity().RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }


        super.onActivityResult(requestCode, resultCode, data);

    }

    public void onLoginRefresh(boolean success) {
    }

    public <T> void setData(T pData) {
    }

    protected void showWaitDialog() {
        LogUtils.d(TAG, "showWaitDialog");
        // The dialog is created only on first use and then reused. The isShowing check stops a
        // second show call from stacking the dialog.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(getActivity());
        }
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }


    protected void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            LogUtils.d(TAG, "hideWaitDialog if true");
            waitDialog.dismiss();
            // The reference is cleared after dismissal, so the next showWaitDialog builds a new
            // dialog from the current getActivity().
            waitDialog = null;
        }
    }

    /**
     * Fragment has no key callback of its own, so the host must forward key events here. The
     * default false leaves every key unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


}
