/*
 * Shows one user's avatar, nickname, signature and sex icon, and lets the viewer follow or
 * unfollow that user. setData must run before the follow button is clicked, because onClick reads
 * the stored user's follow state. Clicks on the avatar or the rest of the view open the user's
 * profile once a user is set. Follow requests go through the shared Controller with focusCallback,
 * which on success advances the button and writes the new state back into the stored user. A
 * result callback is registered with the Controller while the view is attached to a window.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.PlayerInfoActivity;
import com.caldelix.dajia.widget.WithFousButton;

public class WobbleGrilResultView extends LinearLayout implements View.OnClickListener {
    private CircleImageView header;
    private TextView nickTv;
    private TextView signTv;
    private WithFousButton withFoursBt;
    private ImageView sexImg;
    private User mUser;
    private Context mContext;
    private Controller mController;
    public WobbleGrilResultView(Context context) {
        super(context);
        mController= Controller.getInstance(context);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.wobble_gril_result, this, true);
        initView();
    }

    private void initView() {
        header=(CircleImageView) findViewById(R.id.head_img);
        nickTv=(TextView) findViewById(R.id.nickNameTv);
        signTv=(TextView) findViewById(R.id.singTv);
        withFoursBt=(WithFousButton) findViewById(R.id.with_fous_bt);
        header.setOnClickListener(this);
        withFoursBt.setType(1);
        withFoursBt.setOnClickListener(this);
        sexImg=(ImageView) findViewById(R.id.sex_img);
        header.setDefaultImageResId(R.drawable.head_default_icon);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==withFoursBt){
            User loginUser = Controller.getInstance(mContext).getUser();
            if (loginUser == null) {
                LoginActivity.active(mContext);
                ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login).toString(),0);
            } else {
                // States 1 and 4 count as already following, so the click sends a cancel; every
                // other state sends a follow request.
                int focus_user_state = mUser.getFocus_user_state();
                if(focus_user_state==1||focus_user_state==4){
                    mController.cancelFocusUser(loginUser.getUid(),mUser.getUid(), focusCallback);
                }else {
                    mController.withFocusUser(loginUser.getUid(), mUser.getUid(), focusCallback);
                }
            }
        }else {
            // Both the avatar and the root view land here; nothing happens until setData has
            // stored a user.
            if(mUser!=null){
                PlayerInfoActivity.active(mContext,mUser.getUid());
            }
        }
    }

    public  void setData(User user){
        mUser=user;
        withFoursBt.changeState(user.getFocus_user_state());
        nickTv.setText(user.getNick());
        String sign = user.getSignature();
        // A null or empty signature falls back to the R.string.sign text.
        if(TextUtils.isEmpty(sign)){
            signTv.setText(getResources().getString(R.string.sign));
        }else{
            signTv.setText(user.getSignature());
        }
        // The sex value is used as the drawable level, so sexImg's drawable decides what each
        // value shows.
        sexImg.setImageLevel(user.getSex());
        header.setImageUrl(user.getHead_image_url(), ImageUtils.getImageLoader(mContext));

    }

    /**
     * Shared by follow and cancel requests, since both only need the button advanced on success.
     */
    private Controller.SimpleCallback<SimpleResult> focusCallback = new Controller.SimpleCallback<SimpleResult>(){
        @Override
        public void onCallback(SimpleResult t) {
            if(t.isSuccess()){

                // The reply carries no new state, so the button computes it; storing it in mUser
                // makes the next click choose cancel or follow correctly.
                int nextState = withFoursBt.getNextState();
                mUser.setFocus_user_state(nextState);
                withFoursBt.changeState(nextState);
            }else{
                ToastUtil.showToast(mContext, t.getMsg(mContext), 0);
            }

        }};
    private Controller.ResultCallback mResultListener=new Controller.ResultCallback(){

    };
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach so the Controller stops holding this listener once the
        // view leaves the window.
        mController.addResultCallback(mResultListener);
    }
    @Override
    protected void onDetachedFromWindow() {
        mController.removeResultCallback(mResultListener);
        super.onDetachedFromWindow();
    }

}
