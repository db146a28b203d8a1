/*
 * Shows the signed-in user's profile, read from the shared Controller, and lets them open an
 * editor for it. onCreate binds the views in initView before initData fills them, and initData
 * sends the user to the login screen if no user is stored. Pressing the modify button starts
 * PerfectInforActivity for a result. When that returns RESULT_OK, onActivityResult runs initData
 * again so the screen shows the edited data. Leaving through the back key or the back image sets
 * RESULT_OK so the caller can refresh too.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.Util;
import com.caldelix.dajia.view.CircleImageView;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.DateUtil;

import java.util.Calendar;
import java.util.List;

public class MyUserInfoActivity extends BaseActivity{
	private CircleImageView headImg;
	private ImageView sexImg;
	private ImageView back;
	private TextView nickTv;//昵称
	private TextView natureTv ;//性质
	private TextView sexTv;//性别
	private TextView birthTv;//生日
	private TextView starTv;//星座
	private TextView signTv;//签名
	private TextView industryTv;//所属行业
	private TextView addressTv;//所在地址
	private Button modifyBt;//修改
	private String nature;
	private Controller mController;
	private static final int MODIFY_USER_INFO = 1;
	public static void active(Context mContext){
		mContext.startActivity(new Intent(mContext,MyUserInfoActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_info);
		// The controller must be set before initData, which reads the current user from it.
		mController = Controller.getInstance(mContext);
		initView();
		initData();
	};
	private void initView() {
		headImg = (CircleImageView) findViewById(R.id.user_default_head_img);
		sexImg = (ImageView) findViewById(R.id.sex_img);
		back = (ImageView) findViewById(R.id.back_img);
		nickTv = (TextView) findViewById(R.id.nickTv);
		natureTv = (TextView) findViewById(R.id.natureTv);
		birthTv = (TextView) findViewById(R.id.birthTv);
		starTv = (TextView) findViewById(R.id.starTv);
		industryTv = (TextView) findViewById(R.id.industryTv);
		signTv = (TextView) findViewById(R.id.signTv);
		modifyBt = (Button) findViewById(R.id.modifyBt);
		back.setOnClickListener(this);
		modifyBt.setOnClickListener(this);
		headImg.setHaveBorder(true);
		headImg.setBorderColor(Color.WHITE);
		headImg.setBorderWidth(2);
	}
	/**
	 * With no stored user the screen cannot be filled, so it opens the login screen and closes
	 * itself.
	 */
	private void initData() {
		if (mController.getUser()==null) {
			startActivity(new Intent(mContext,LoginActivity.class));
			finish();
		}else{
			User user = mController.getUser();
			nickTv.setText(user.getNick());
			
			natureTv.setText(Util.getNature(this, user.getNature()));
			// The sex value is used as the drawable level, so the image resource picks the icon
			// from that number.
			sexImg.setImageLevel(user.getSex());
			// A birthday of 0 means none is set: the sign shows the unknown text and the birth
			// date text is not changed.
			if (user.getBirthday() != 0) {
				Calendar calendar = Calendar.getInstance();
				// The birthday is held in seconds, so it is scaled to milliseconds for Calendar.
				calendar.setTimeInMillis(user.getBirthday() * 1000);
				// Calendar.MONTH counts from 0, so add 1 to get 1 to 12 for the star sign lookup.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				birthTv.setText(DateUtil.formatDate(user.getBirthday(), "yyyy-MM-dd"));
				starTv.setText(DateUtil.getStarByMonthAndDay(month, day));
			} else {
				starTv.setText(R.string.unknow);
			}
			String sign=user.getSignature();
			signTv.setText(StringUtils.getUserSignature(this, sign));
			String imgUrl = user.getHead_image_url();
			headImg.setBorderWidth(AndroidUtils.dip2px(mContext,2));
			headImg.setBorderColor(Color.WHITE);
			headImg.setHaveBorder(true);
			// Without a URL the default head image resource is set instead of loading from the
			// network.
			if (imgUrl != null) {
				headImg.setImageUrl(imgUrl, ImageUtils.getImageLoader(mContext));
			}
			else
				headImg.setDefaultImageResId(R.drawable.my_user_center_default_head);
			industryTv.setText(setIndustry(user.getInterests()));
		}
	}
	/**
	 * Joins each interest's category name with commas, for example A and B give "A,B," and then
	 * "A,B". A null or empty list gives "".
	 */
	private String setIndustry(List<Game> interests) {
		String industry="";
		if (interests!=null&&interests.size()>0) {
			for (Game game : interests) {
				industry=industry+game.getCat_name()+",";
			}
			// Drops the trailing comma left by the loop; this runs only when at least one name was
			// added.
			industry=industry.substring(0, industry.length()-1);
		}
		return industry;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the edit screen reloads the user so the edited fields are shown.
		if (resultCode == RESULT_OK) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets RESULT_OK before finishing so the caller can refresh, then lets the base class
			// handle the key as well.
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			setResult(RESULT_OK);
			finish();
		} else if (v == modifyBt) {
			Intent intent = new Intent(this, PerfectInforActivity.class);
			// The request code brings the edit screen's result back to onActivityResult.
			intent.putExtra("extra", 2);
			startActivityForResult(intent, MODIFY_USER_INFO);
		}
	}
	
}
