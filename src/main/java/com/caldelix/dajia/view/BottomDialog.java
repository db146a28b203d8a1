/*
 * Shows a bottom sheet with follow, report and cancel actions. The follow entry's label and
 * visibility depend on a status code passed to setFocusState, or it is relabeled as a reply action
 * by setReplyCommentParams. Follow clicks go to a listener set from outside, and states 1 and 4
 * ask for confirmation first. Report opens ReportActivity with the target id and type stored by
 * either setter, so one of those setters must run before the sheet is used. The window layout
 * matches the other bottom dialogs: bottom gravity, alpha 0.8, a 15 px offset and 98% of the
 * display width.
 */
package com.caldelix.dajia.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.LoginActivity;
import com.caldelix.dajia.ui.ReportActivity;
import com.caldelix.dajia.widget.CommonDialogFragment;

public class BottomDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private TextView withFousTv;
	private TextView reportTv;
	private TextView cancelTv;
	private View lineView;
	//隐藏关注按钮状态码
	private static final int HIDE_WITH_FOUS_STATUS = 0;
	//未关注状态码
	private static final int NOT_WITH_FOUS_STATUS = 3;
	//已关注状态码
	private static final int HAVE_WITH_FOUS_STATUS = 4;
	//自己状态码
	private static final int OWN_WITH_FOUS_STATUS = 5;
	
	//自己用户ID
	private int userId;
	//被操作用户ID
	private int target_id;
	//被操作类型
	private int target_type;
	/**
	 * Receives follow clicks and reply clicks, and is used as the confirm action of the
	 * cancel-follow dialog; a null value makes those clicks do nothing.
	 */
	private View.OnClickListener mClickListener;
	//当前状态
	private int mCurrentState;
	
	//是否回复评论true为是否则为否
	private boolean isReply;
	
	public BottomDialog(Context context) {
		super(context,R.style.MyDialogStyleBottom);
        this.mContext = context;
		setCanceledOnTouchOutside(true);
		initView();
        Window dialogWindow = getWindow();  
        WindowManager m = dialogWindow.getWindowManager();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
        lp.gravity = Gravity.BOTTOM;  // 底部
        lp.alpha = 0.8f;   //设置半透明度
        lp.y = 15 ;
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.98); // 宽度为屏幕宽度的98%
        dialogWindow.setAttributes(lp);  
		
	}
	private void initView() {
		setContentView(R.layout.dialog_btn);
		lineView = (View) findViewById(R.id.view_dialog_line);
		withFousTv = (TextView) findViewById(R.id.tv_with_fous);
		reportTv = (TextView) findViewById(R.id.tv_report);
		cancelTv = (TextView) findViewById(R.id.tv_cancel);
		reportTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		withFousTv.setOnClickListener(this);
		User user = Controller.getInstance(mContext).getUser();
		if(user != null){
			userId = user.getUid();
		}
	}
	public void setWithFousOnClickListener(View.OnClickListener listener){
		mClickListener = listener;
	}
	/**
	 * 设置关注按钮状态
	 * @param status
	 * @param report_id
	 * @param type
	 */
	public void setFocusState(int dynamicUserId,int targetUserId,int status,int report_id,int type){
		target_id = report_id;
		target_type = type;
		mCurrentState = status;
		if(dynamicUserId == targetUserId){//个人不能关注自己
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}else if(status < 0){ //表示没关注功能
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}else{
			User user = Controller.getInstance(mContext).getUser();
			if(user != null && user.getUid() == dynamicUserId){
				withFousTv.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}else{
				changeState(status);
			}
		}
	}
	/**
	 * 回复评论界面调用
	 * @param isReply
	 * @param mOnWer
	 * @param mUserId
	 * @param report_id
	 * @param type
	 */
	public void setReplyCommentParams(boolean isReply,int mOnWer,int mUserId,int report_id,int type){
		if(mOnWer == mUserId){//自己不能举报自己
			reportTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		this.isReply = isReply;
		target_id = report_id;
		target_type = type;
		withFousTv.setText(getContext().getResources().getString(R.string.reply_commit));
	}
	
	/**
	 * Status 3 shows the follow label and 4 the cancel-follow label, while 0 and 5 hide the entry
	 * and its divider. Any other value, such as 1 or 2, leaves the label unchanged.
	 */
	public void changeState(int status){
		if(status == NOT_WITH_FOUS_STATUS){//改变为未关注状态
			withFousTv.setText(getContext().getResources().getString(R.string.with_fous_status));
		}else if(status == HAVE_WITH_FOUS_STATUS){//改变为已关注状态
			withFousTv.setText(getContext().getResources().getString(R.string.cancel_with_fous_status));
		}else if(status == HIDE_WITH_FOUS_STATUS || status == OWN_WITH_FOUS_STATUS){
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		if(v == withFousTv){
			// In reply mode the click goes straight to the listener, with no login check.
			if(isReply){
				if(mClickListener!=null){
					mClickListener.onClick(v);
				}
			}else{
				User user = checkUserLogin();
				if(user == null){
					// Closes the sheet after checkUserLogin has opened LoginActivity.
					cancel();
					return ;
				}else{
					// States 1 and 4 open a confirmation dialog whose confirm button runs
					// mClickListener with this view.
					if(mCurrentState == 1 || mCurrentState == 4){
						TextView contentView = new TextView(getContext());
						contentView.setGravity(Gravity.CENTER);
						contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.update_now_text));
						contentView.setText(getContext().getString(R.string.cancel_with_focus));
						CommonDialogFragment downloadDialog = new CommonDialogFragment.Builder(getContext())
						.setCancelable(true)
						.setContentView(contentView)
						.setConfirmListener(mClickListener)
						.create();
						Dialog mConfirmDialog = downloadDialog.createDialog(getContext(), v, false);
						mConfirmDialog.show();
					}else if(mCurrentState > 4 || mCurrentState < 1){
						// States outside 1 to 4 return before cancel(), so the sheet stays open;
						// states 2 and 3 call the listener directly.
						return;
					}else{
						//添加关注
						if(mClickListener!=null){
							mClickListener.onClick(v);
						}
					}
				}
			}
			cancel();
		}else if(v == reportTv){
			// Uses target_id and target_type as last set by setFocusState or
			// setReplyCommentParams; both are 0 if neither setter has run.
			ReportActivity.active(mContext,target_id,target_type);
			cancel();
		}else if(v == cancelTv){
			cancel();
		}
		
	}
	protected User checkUserLogin() {
		User user = Controller.getInstance(mContext).getUser();
		if (user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext, mContext.getText(R.string.user_no_login)
					.toString(), Toast.LENGTH_SHORT);
		}
		return user;
		
	}

}
