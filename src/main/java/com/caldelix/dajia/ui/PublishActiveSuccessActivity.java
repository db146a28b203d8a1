/*
 * Shown after an activity is published: it reads the share title, subtitle, link and image that
 * active passed in, then at once opens a dialog that cannot be cancelled, asking whether to share.
 * Confirming dismisses the dialog and opens the share panel with shareListener, whose success
 * callback changes the heading text. Declining, the header back image and the hardware back key
 * all go to the main screen with the "new_active" tag rather than back to the previous screen.
 */
package com.caldelix.dajia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.R;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 活动发布成功
 */
public class PublishActiveSuccessActivity extends BaseActivity{
	/**
	 * Share fields filled from the intent extras in initData; each stays null when the extras are
	 * missing.
	 */
	private String title;
	private String subTitle;
	private String shareUrl;
	private String imageUrl;
	
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_publish_active_success);
		 ImageView back = (ImageView) findViewById(R.id.header_left_img);
		 textView = (TextView) findViewById(R.id.text);
		 textView.setText("活动发布成功！");
		 back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.active(PublishActiveSuccessActivity.this, "new_active");
			}
		 });
		// Called last so textView is already bound before the dialog can lead to shareListener
		// writing to it.
		initData();
	}
	
	private void initData() {
		// Without extras the fields stay null and the dialog is still shown.
		if(getIntent().getExtras() != null){
			shareUrl = getIntent().getExtras().getString("shareUrl");
			imageUrl = getIntent().getExtras().getString("imageUrl");
			title = getIntent().getExtras().getString("title");
			subTitle = getIntent().getExtras().getString("subTitle");
		}
		
		showDialogTip();
	}
	
	/**
	 * The extra keys set here must match the ones initData reads back.
	 */
	public static void active(Context context,String title,String subTitle ,String imageUrl,String shareUrl) {
		Intent intent = new Intent(context, PublishActiveSuccessActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("subTitle", subTitle);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("imageUrl", imageUrl);
		context.startActivity(intent);
	}
	
	public void showDialogTip() {
		CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(mContext);
		builder.setConfirmStr("好的");
        builder.setCancelStr("不用了");
        builder.setTitle("分享");
        builder.setCancelable(false);
        TextView onlyTextView = new TextView(mContext);
        onlyTextView.setGravity(Gravity.CENTER);
        onlyTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dimension resource is read as pixels, so the size is set in COMPLEX_UNIT_PX rather
        // than scaled units.
        onlyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.update_now_text));
        onlyTextView.setText("分享给我的好友");
        onlyTextView.setTextColor(getResources().getColor(R.color.register_bg));
        builder.setContentView(onlyTextView);
       
        
        final Dialog dialog = builder.create().createDialog(mContext, null,false);
        // Declining goes to the main screen with the same tag as both back paths.
        builder.setCancelListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.active(PublishActiveSuccessActivity.this, "new_active");
				   }
		});
        
        builder.setConfirmListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Uses the dialog captured above to close it before the share panel opens.
						dialog.dismiss();
						ShareUtils.openShare(PublishActiveSuccessActivity.this, title, subTitle, shareUrl, imageUrl, 1, shareListener);
				   }
		});
        dialog.show();
	}
	
	private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			ToastUtil.showToast(PublishActiveSuccessActivity.this, getResources().getString(R.string.share_start), Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int eCode,
				SocializeEntity arg2) {
			// Only code 200 counts as success; any other code shows nothing.
			if (eCode == 200) {
				ToastUtil.showToast(PublishActiveSuccessActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT);
				textView.setText("活动分享成功！");
			} 
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		    // Only the first press, not key repeats, is sent to the main screen and consumed;
		    // other keys keep the default handling.
		    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
		    	MainActivity.active(PublishActiveSuccessActivity.this, "new_active");
		    	return true;  
		    }
		    return super.onKeyDown(keyCode, event);
	}
	
}
