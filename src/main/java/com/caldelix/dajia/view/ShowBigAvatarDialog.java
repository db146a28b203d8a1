/*
 * Shows a user's avatar image enlarged in a dialog. Calling showDialog starts an asynchronous
 * Volley image load into the dialog's ImageView and opens the dialog right away, so the picture
 * appears once the load finishes. Tapping the image or outside the dialog closes it.
 */
package com.caldelix.dajia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.caldelix.dajia.R;
import com.caldelix.dajia.tools.ImageUtils;
import com.dordero.core.utils.LogUtils;

public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener {

	public ShowBigAvatarDialog(Context context) {
		// The ImageScale style gives the dialog its look; a touch outside the content cancels it.
		super(context, R.style.ImageScale);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_show_hd_avatar);
		avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
		avatar.setOnClickListener(this);
	}
	
	private ImageView avatar;
	
	/**
	 * The dialog is shown even when imgUrl is null, with no new image requested. Volley may call
	 * onResponse first with isImmediate true and a null bitmap when the image is not cached, then
	 * again once the bitmap has loaded.
	 */
	public void showDialog(String imgUrl){
		if(imgUrl!=null){
			ImageUtils.getImageLoader(getContext()).get(imgUrl, new ImageLoader.ImageListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.e("tag", error.getMessage());
				}
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					avatar.setImageBitmap(response.getBitmap());
				}
			});
		}
		show();
	}
	
	public void hideDialog(){
		cancel();
	}

	@Override
	public void onClick(View v) {
		// The only click source registered is the avatar view, so tapping the picture closes the
		// dialog.
		cancel();		
	}

}
