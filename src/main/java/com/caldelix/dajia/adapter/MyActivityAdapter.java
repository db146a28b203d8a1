/*
 * Backs a fixed-header list of games under the activity type: changeData replaces the ArrayList of
 * Game and addData appends to it. getView binds each row's title, follower count, icon, focus
 * button and, when the Controller allows it, a download icon. The download icon's drawable level
 * doubles as its state, so the click handler reads the level set during binding to decide whether
 * to start a download. Focus taps go through withFocus, which asks the Controller to follow or
 * unfollow the game and, on success, updates the Game in place and refreshes the list.
 */
package com.caldelix.dajia.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.DownloadUtils;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.WithFousButton;
import com.dordero.core.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 * 我的活动 列表适配器
 */
public class MyActivityAdapter extends FixedHeaderListViewBaseAdapter {

	private ArrayList<Game> mList;
	/**
	 * When true, a successful follow or unfollow also removes that game from mList; it is false
	 * until setMycat is called.
	 */
	private boolean isMycat;
	
	public void setMycat(boolean isMycat) {
		this.isMycat = isMycat;
	}

	public MyActivityAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getType() {
		return TYPE_ACTIVITY;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before the first changeData or
		// addData.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Game getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The game's cid serves as the row id.
		return getItem(position).getCid();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later addData calls append into that
	 * same list; passing null empties the adapter.
	 */
	public void changeData(ArrayList<Game> data){
		this.mList = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Null or empty batches are ignored and trigger no refresh. The first non-empty batch becomes
	 * mList itself and later ones are appended, e.g. 10 rows plus a batch of 10 gives 20.
	 */
	public void addData(ArrayList<Game> sa){
		if(sa != null && sa.size() > 0){
			if(mList == null){
				mList = sa;
			}else{
				mList.addAll(sa);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates item_my_games only for a new row and caches its views in a ViewHolder stored as
		// the tag; recycled rows reuse that holder.
		if(convertView==null){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_games, null);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.img);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.downConnttv = (TextView) convertView.findViewById(R.id.downCountTv);
			holder.withFousCountTv = (TextView) convertView .findViewById(R.id.withFousCountTv);
			holder.attentionBt = (WithFousButton) convertView.findViewById(R.id.attentionBt);
			holder.download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
			
			// Shown while the icon loads or when the game has no icon URL.
			holder.img.setDefaultImageResId(R.drawable.no_game_img);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Game game = mList.get(position);
		// 赋值
		holder.titleTv.setText(game.getCat_name());
		holder.withFousCountTv.setText(game.getFocus_game_count()+" "+mContext.getString(R.string.with_focus));
		holder.img.setImageUrl(game.getCat_small_image(), ImageUtils.getImageLoader(parent.getContext()));
		
		// 关注
		final WithFousButton withFousBt = holder.attentionBt;
		withFousBt.setType(1);
		// The button is reset from the game's own state on every bind, because a recycled row
		// still carries the previous game's state and listener.
		withFousBt.changeState(game.getFocus_game_state());
		withFousBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withFocus(game, withFousBt);
			}
		});
		
		// The download id that was saved for this cid when a download was started from a row; it
		// is used to look up that download's current status.
		long downId = PreferencesUtils.getDownloadID(mContext, game.getCid());
		final String download_url = game.getAndroid_download_url();
		if(Controller.getInstance(mContext).isShowDownloadBtn()) {
			// image Level = 100: 无下载地址; 0 或 16: 可以下载
			holder.download_iv.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(download_url)){
				holder.download_iv.setImageLevel(100);
			} else {
				int status = DownloadUtils.queryDownloadStatus(mContext, downId);
				// A failed download is shown as level 0 so it can be retried; any other status,
				// such as STATUS_RUNNING (2), becomes the level directly and does not react to
				// taps.
				if(status == DownloadManager.STATUS_FAILED) {
					holder.download_iv.setImageLevel(0);
				}else{
					holder.download_iv.setImageLevel(status);
				}
			}
			holder.download_iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView)v;
					// The level set during binding, or by an earlier tap, is the row's only record
					// of its download state.
					int status = iv.getDrawable().getLevel();
					// 下载
					if(status == 0 || status == 16) {
						try {
							long downloadID = DownloadUtils.startDownloadApk(mContext, new DownloadUtils.DownloadInfo(game.getCat_name(), null, download_url));
							// Stores the new download id against the cid so that the next bind of
							// this row queries its status.
							PreferencesUtils.saveDownloadInfo(mContext, downloadID, game.getCid());
							// Level 2 is neither 0 nor 16, so further taps do nothing until the
							// row is rebound with another status.
							iv.setImageLevel(DownloadManager.STATUS_RUNNING);
							User user = Controller.getInstance(mContext).getUser();
							// A logged-out user is reported as uid 0.
							int uid = user == null?0:user.getUid();
							//发送统计的下载次数
							Controller.getInstance(mContext).loadGameURL(game.getCid(), uid);
						} catch (IllegalArgumentException e) {
							// 连接无效
							ToastUtil.showToast(mContext, R.string.link_error, Toast.LENGTH_SHORT);
							// Level 16 (STATUS_FAILED) keeps the icon tappable, so the user can
							// try again.
							iv.setImageLevel(DownloadManager.STATUS_FAILED);
						}
					}
				}
			});
		} else {
			holder.download_iv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 * 关注
	 */
	private void withFocus(Game game, WithFousButton withFousBt){
		Controller mController = Controller.getInstance(mContext);
		// Nothing is sent when checkUserLogin returns no user.
		User user = checkUserLogin();
		if(user != null){
			int currentState = game.getFocus_game_state();
			// The target state comes from the button, and the callback applies it to the game only
			// after the server reports success.
			final int nextState = withFousBt.getNextState();
			
			final Game mGame = game;
			Controller.SimpleCallback<SimpleResult> mMySimpleCallback = new Controller.SimpleCallback<SimpleResult>(){
				@Override
				public void onCallback(SimpleResult response) {
					if(response.isSuccess()){
						mGame.setFocus_game_state(nextState);
						// 更新关注数量
						if(nextState != 1 && nextState != 4){
							mGame.setF_count(mGame.getF_count() - 1);
						}else{
							mGame.setF_count(mGame.getF_count() + 1);
						}
						if(isMycat){
							mList.remove(mGame);
						}
						// Rebinding the rows redraws each button from the updated game state.
						notifyDataSetChanged();
					}else{
						ToastUtil.showToast(mContext, response.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			};
			// States 1 and 4 count as followed, so from them the request is an unfollow; from any
			// other state it is a follow.
			if(currentState != 1 && currentState != 4){
				mController.withFocusGame(user.getUid(), game.getCid(), mMySimpleCallback);
			}else{
				mController.cancelFocusGame(user.getUid(), game.getCid(), mMySimpleCallback);
				
			}
			
		}
	}
	
	/**
	 * Holds the row views found once at inflation so that getView skips repeated findViewById
	 * calls.
	 */
	static class ViewHolder{
		NetworkImageView img;
		TextView titleTv;
		TextView downConnttv;
		TextView withFousCountTv;
		WithFousButton attentionBt;
		ImageView download_iv;
	}
	
	public interface CallBack{
		public void withFous(View v, Game game);
	}
	
}
