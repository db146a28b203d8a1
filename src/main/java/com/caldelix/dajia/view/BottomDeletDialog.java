/*
 * Shows a bottom-anchored, semi-transparent sheet with delete and cancel actions for one Active.
 * Delete sends partyDelete through the given Controller and closes the sheet. The window is offset
 * 15 px from the bottom and sized to 98% of the display width, so a 1080 px wide display gives
 * (int)(1080 × 0.98) = 1058 px.
 */
package com.caldelix.dajia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.ui.LoginActivity;

public class BottomDeletDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private TextView cancelTv;
	private TextView tv_delet;
	private View line;
	private Active mActive;
	private Controller instance;
	public BottomDeletDialog(Context context,Active mActive,Controller instance) {
		super(context,R.style.MyDialogStyleBottom);
        this.mContext = context;
        this.mActive = mActive;
        this.instance = instance;
		// A touch outside the sheet dismisses it without running onClick.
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
		setContentView(R.layout.dialog_delet_btn);
		tv_delet = (TextView) findViewById(R.id.tv_delet);
		cancelTv = (TextView) findViewById(R.id.tv_cancel);
		line = (View) findViewById(R.id.line);
		tv_delet.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		
	}
	
	
	/**
	 * Both buttons pass the active check and the login check first, so even cancel opens the login
	 * screen when no user is logged in.
	 */
	@Override
	public void onClick(View v) {
		if(mActive == null){
			ToastUtil.showToast(getContext(), R.string.wait_data,Toast.LENGTH_LONG);
			return;
		}
		User user = checkUserLogin();
		if(user == null){
			return ;
		}else{
			int id = 0;
			if(user != null){
				id = user.getUid();
			}
			if(v == cancelTv){
				cancel();
			}else if(v == tv_delet){
				// The party id and the logged-in uid go to the Controller given to the
				// constructor, not to the one from getInstance.
				instance.partyDelete(mActive.getParty_id(), id);
				cancel();
			}
			
			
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
