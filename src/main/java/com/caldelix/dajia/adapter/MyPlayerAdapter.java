/*
 * Backs a fixed-header list of users under the fans type: changeData replaces the ArrayList of
 * User and addData appends to it, while getView binds each user into a reusable UserItemView. A
 * tap on a row's focus button calls withFocus, which asks the Controller to follow or unfollow
 * that user. On success the callback updates the User, the button and the row's count text
 * directly, and when the adapter was built with isDismiss it also removes the user from the list.
 */
package com.caldelix.dajia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.view.UserItemView;
import com.caldelix.dajia.widget.WithFousButton;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 我关注的玩友 列表适配器
 */
public class MyPlayerAdapter extends FixedHeaderListViewBaseAdapter {

	private ArrayList<User> mList;
	/**
	 * Fixed at construction; when true, a successful follow or unfollow removes the user from
	 * mList.
	 */
	private boolean isDismiss;
	
	public MyPlayerAdapter(Context context, boolean isDismiss) {
		super(context);
		this.isDismiss = isDismiss;
	}
	
	@Override
	public int getType() {
		return TYPE_FANS;
	}

	@Override
	public int getCount() {
		return mList == null?0:mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getUid();
	}

	public void changeData(ArrayList<User> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<User> list){
		// Null or empty batches return early without a refresh; the first batch is kept as mList
		// itself.
		if(list == null || list.size() == 0)
			return;
		
		if(mList == null) {
			mList = list;
		}else{
			mList.addAll(list);
		}
		
		notifyDataSetChanged();
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		UserItemView userItemView = null;
		if(convertView == null){
			userItemView = new UserItemView(mContext);
			// 10dp of padding on the left, top and right, converted to pixels; the bottom is left
			// at 0.
			int padding = AndroidUtils.dip2px(mContext, 10.0F);
			userItemView.setUserItemPadding(padding, padding, padding, 0);
			convertView = userItemView;
		}else{
			userItemView = (UserItemView) convertView;
		}
		
		final User user = getItem(position);
		userItemView.bindValue(user.getUid(), user.getHead_image_url(), user.getNick(), user.getSex(), user.getSignature(),
				user.getF_count(), user.getV_count());
		userItemView.setFocusState(user.getFocus_user_state());  
		
		// Every row except the last gets its first divider flag set to visible, e.g. with 5 users
		// only row 4 shows none.
		if(position != getCount() - 1){
			userItemView.setListDivierVisibility(View.VISIBLE, View.GONE);
		}else{
			userItemView.setListDivierVisibility(View.GONE, View.GONE);
		}
		
		final TextView textView = (TextView)userItemView.findViewById(R.id.fans_upvideo_count_Tv);
		userItemView.setNewUser(user.getNew_focus() > 0);
		userItemView.setWithFousClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				withFocus(user, (WithFousButton)v, textView, position);
			}
			
		});
		
		return convertView;
	}
	
	private void withFocus(User user, final WithFousButton withFousBt, final TextView textView, final int position){
		Controller mController = Controller.getInstance(mContext);
		User mUser = checkUserLogin();
		if(mUser != null){
			// The target state is read from the button before the request; states 1 and 4 count as
			// followed, so they lead to an unfollow.
			final int nextState = withFousBt.getNextState();
			final int currentState = user.getFocus_user_state();
			
			Controller.SimpleCallback<SimpleResult> mMySimpleCallback = new Controller.SimpleCallback<SimpleResult>(){
				@Override
				public void onCallback(SimpleResult response) {
					if(response.isSuccess()){
						// The user is removed first, and the User object is still updated
						// afterwards.
						if(isDismiss) {
							// Removes the user this callback was made for.
							mList.remove(user);
							notifyDataSetChanged();
						}
						
						user.setFocus_user_state(nextState);
						withFousBt.changeState(nextState);
						if(nextState != 1 && nextState != 4){
							user.setF_count(user.getF_count() - 1);
						}else{
							user.setF_count(user.getF_count() + 1);
						}
						
						// The count line is rebuilt here because the row is updated in place
						// rather than rebound, e.g. 12 fans and 3 videos become 13 fans and 3
						// videos after a follow.
						textView.setText(user.getF_count()+"  "+mContext.getString(R.string.player_fans)+
								"    "+user.getV_count()+"  "+mContext.getString(R.string.upload_video));
						
					}else{
						ToastUtil.showToast(mContext, response.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			};
			int mUserId = user.getUid();
			if(currentState != 1 && currentState != 4){
				mController.withFocusUser(mUser.getUid(), mUserId, mMySimpleCallback);
			}else{
				mController.cancelFocusUser(mUser.getUid(), mUserId, mMySimpleCallback);
				
			}
		}
	}
}
