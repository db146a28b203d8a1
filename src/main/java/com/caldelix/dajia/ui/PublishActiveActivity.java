/*
 * Collects an activity's details on a form, checks them and sends them through the shared
 * Controller, then opens the success screen. onCreate needs a logged-in user, keys the draft by
 * category id, restores any saved draft and registers the result callback that onDestroy removes.
 * The place and the picture come back through onActivityResult. The picture is copied into app
 * storage under the draft key, and that copy's path is what publish and the draft use. Going back
 * saves the form to DraftDB unless publishing has succeeded, and a successful publish deletes the
 * draft.
 */
package com.caldelix.dajia.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.db.ActiveDraft;
import com.caldelix.dajia.db.Draft;
import com.caldelix.dajia.db.DraftDB;
import com.caldelix.dajia.http.rs.ActivityResult;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.ImageEditText;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * 发布活动：填写表单，选择地点(PoiSearchMapActivity)和图片，草稿按分类保存
 */
public class PublishActiveActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell the place result from the picture result.
	 */
	private static final int REQUEST_PLACE = 1;
	private static final int REQUEST_PICTURE = 2;

	private Controller mController;
	private User mUser;
	private int mCatId;
	private int mCatType;
	/**
	 * One draft per category and user, e.g. category 7 gives "active_7"; the key also names the
	 * copied picture file.
	 */
	private String mDraftId;
	/**
	 * Set once the server accepts the activity, so a later saveDraft returns early and does not
	 * recreate the draft that was just deleted.
	 */
	private boolean mPublished;

	private EditText titleEt;
	private EditText subTitleEt;
	private EditText contentEt;
	private EditText feeEt;
	private EditText personLimitEt;
	private CheckBox checkPhoneCb;
	private ImageView previewImg;
	private TextView placeTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView joinTimeTv;

	private String mPicturePath;
	private String mCity;
	private String mAddress;
	/**
	 * Starts as the user's area id and is replaced by the draft's city id when a draft is loaded.
	 */
	private int mAreaId;

	/**
	 * Static launcher; onCreate reads these three extras back, with 0 as the default for the two
	 * ints.
	 */
	public static void active(Context context, int catId, String catName, int catType) {
		Intent intent = new Intent(context, PublishActiveActivity.class);
		intent.putExtra("cat_id", catId);
		intent.putExtra("cat_name", catName);
		intent.putExtra("cat_type", catType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_active);
		mController = Controller.getInstance(mContext);
		mUser = checkUserLogin();
		// Without a user the activity closes, and the return skips the setup below, which
		// dereferences mUser.
		if (mUser == null) {
			finish();
			return;
		}
		mCatId = getIntent().getIntExtra("cat_id", 0);
		mCatType = getIntent().getIntExtra("cat_type", 0);
		mDraftId = "active_" + mCatId;
		mAreaId = mUser.getArea_id();
		setBarTitle(getIntent().getStringExtra("cat_name"));
		findViewById(R.id.header_left_img).setOnClickListener(this);
		TextView publishTv = (TextView) findViewById(R.id.header_right_send_tv);
		publishTv.setVisibility(View.VISIBLE);
		publishTv.setText("发布");
		publishTv.setOnClickListener(this);

		titleEt = (EditText) findViewById(R.id.title_et);
		subTitleEt = (EditText) findViewById(R.id.sub_title_et);
		contentEt = (EditText) findViewById(R.id.content_et);
		feeEt = (EditText) findViewById(R.id.fee_et);
		personLimitEt = (EditText) findViewById(R.id.person_limit_et);
		checkPhoneCb = (CheckBox) findViewById(R.id.check_phone_cb);
		previewImg = (ImageView) findViewById(R.id.preview_img);
		placeTv = (TextView) findViewById(R.id.place_tv);
		startTimeTv = (TextView) findViewById(R.id.start_time_tv);
		endTimeTv = (TextView) findViewById(R.id.end_time_tv);
		joinTimeTv = (TextView) findViewById(R.id.join_time_tv);
		View[] clickable = { previewImg, placeTv, startTimeTv, endTimeTv, joinTimeTv };
		for (View v : clickable) {
			v.setOnClickListener(this);
		}
		// Runs after all views are found, because it writes into them.
		loadDraft();
		// Paired with the removal in onDestroy so results stop reaching a destroyed activity.
		mController.addResultCallback(callback);
	}

	@Override
	protected void onDestroy() {
		mController.removeResultCallback(callback);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_img:
			onBackPressed();
			break;
		case R.id.header_right_send_tv:
			publish();
			break;
		case R.id.preview_img:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICTURE);
			break;
		case R.id.place_tv:
			startActivityForResult(new Intent(mContext, PoiSearchMapActivity.class), REQUEST_PLACE);
			break;
		case R.id.start_time_tv:
		case R.id.end_time_tv:
		case R.id.join_time_tv:
			// All three time fields share one picker, which writes its text into the tapped view.
			pickTime((TextView) v);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Saves before super, while the views still hold the user's input.
		saveDraft();
		super.onBackPressed();
	}

	/**
	 * 先选日期再选时间，显示为 yyyy-MM-dd HH:mm
	 */
	private void pickTime(final TextView target) {
		// Both pickers open at the current date and time.
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				new TimePickerDialog(PublishActiveActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// DatePicker months are zero-based, so month 0 shows as 01. Hour 9 and
						// minute 5 give "09:05". publish later parses this text back to a time.
						target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1,
								day, hour, minute));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result keeps the current place and picture.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PLACE:
			mCity = data.getStringExtra("city");
			mAddress = data.getStringExtra("address");
			showPlace();
			break;
		case REQUEST_PICTURE:
			// When the copy fails, copyPicture returns the previous path, so the old preview
			// stays.
			mPicturePath = copyPicture(data);
			showPicture();
			break;
		}
	}

	/**
	 * 把选中的图片复制为本地文件，上传时作为 preview_pic
	 */
	private String copyPicture(Intent data) {
		// Fixed names per draft key, so a new pick replaces the previous copy.
		File file = new File(getFilesDir(), mDraftId + ".jpg");
		// Bytes go to a temporary file that is then renamed, so a copy that fails partway never
		// overwrites the file at the final name.
		File tmp = new File(getFilesDir(), mDraftId + ".jpg.tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(data.getData());
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Closed before the rename so all bytes are written out; the second close in finally
			// has no further effect.
			out.close();
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed");
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any failure, including a result with no data URI, lands here.
			ToastUtil.showToast(mContext, "图片读取失败", Toast.LENGTH_SHORT);
			return mPicturePath;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				// closing failed; nothing to do
			}
		}
	}

	/**
	 * Decodes in two passes. The first pass reads only the size, and the sample size is the width
	 * divided by 720, at least 1. A width of 3000 gives 4; a width of 500 gives 0, which becomes
	 * 1.
	 */
	private void showPicture() {
		if (!TextUtils.isEmpty(mPicturePath) && new File(mPicturePath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPicturePath, options);
			options.inSampleSize = Math.max(1, options.outWidth / 720);
			options.inJustDecodeBounds = false;
			previewImg.setImageBitmap(BitmapFactory.decodeFile(mPicturePath, options));
		}
	}

	private void showPlace() {
		// A place is shown only once an address is known.
		if (!TextUtils.isEmpty(mAddress)) {
			placeTv.setText(mCity + " " + mAddress);
		}
	}

	private static String text(TextView tv) {
		return tv.getText().toString().trim();
	}

	/**
	 * Checks run in order: title, address, then the three times. Each check stops at its first
	 * failure with a toast.
	 */
	private void publish() {
		String title = text(titleEt);
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showToast(mContext, "请输入活动标题", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(mAddress)) {
			ToastUtil.showToast(mContext, "请选择活动地点", Toast.LENGTH_SHORT);
			return;
		}
		long begin = ImageEditText.stringToDate(text(startTimeTv));
		long end = ImageEditText.stringToDate(text(endTimeTv));
		long joinEnd = ImageEditText.stringToDate(text(joinTimeTv));
		// A parsed time of 0 is treated as not chosen.
		if (begin == 0 || end == 0 || joinEnd == 0) {
			ToastUtil.showToast(mContext, "请选择活动时间和报名截止时间", Toast.LENGTH_SHORT);
			return;
		}
		// The end must be strictly after the start, and sign-up may close no later than the start.
		// A deadline equal to the start passes; one minute later fails.
		if (end <= begin || joinEnd > begin) {
			ToastUtil.showToast(mContext, "结束时间须晚于开始时间，报名须在开始前截止", Toast.LENGTH_SHORT);
			return;
		}
		// mPicturePath stays null when no picture was picked. The phone check becomes 1 or 0.
		Active active = new Active(mCatId, mUser.getUid(), title, mPicturePath, begin, end, joinEnd, mAddress,
				text(contentEt), text(feeEt), checkPhoneCb.isChecked() ? 1 : 0, mAreaId,
				text(personLimitEt), mCatId, mCatType, text(subTitleEt));
		active.setPlace_city(mCity);
		// The wait dialog is hidden again in callback.onLoadPublishActive.
		showWaitDialog();
		mController.loadPublishActive(active);
	}

	/**
	 * Handles the publish result. On success it marks the form as published before deleting the
	 * draft, then opens the success screen with the returned activity and closes this one.
	 */
	private Controller.ResultCallback callback = new Controller.ResultCallback() {
		@Override
		public void onLoadPublishActive(ActivityResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				mPublished = true;
				deleteDraft();
				Active active = result.getResult_data();
				PublishActiveSuccessActivity.active(mContext, active.getTitle(), active.getSub_title(),
						active.getPreview_pic_url(), active.getShare_url());
				finish();
			} else if (result.isNetworkErr()) {
				ToastUtil.showToast(mContext, R.string.code_99999, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * 未发布就离开时保存草稿（有内容时）
	 */
	private void saveDraft() {
		if (mPublished) {
			return;
		}
		ActiveDraft draft = new ActiveDraft(text(titleEt), mPicturePath, mAddress, mCity, text(contentEt),
				text(feeEt), checkPhoneCb.isChecked() ? 1 : 0, text(personLimitEt), text(startTimeTv),
				text(endTimeTv), text(joinTimeTv), mAreaId, text(subTitleEt));
		// A draft is kept only if it has a title, content, address or picture; fee, limit or times
		// alone are not saved.
		if (TextUtils.isEmpty(draft.getTitle()) && TextUtils.isEmpty(draft.getContent())
				&& TextUtils.isEmpty(mAddress) && TextUtils.isEmpty(mPicturePath)) {
			return;
		}
		Draft info = new Draft();
		info.setDraftId(mDraftId);
		info.setUserId(mUser.getUid());
		// Serialized with ImageEditText.tojson and read back with Gson into ActiveDraft, so the
		// two must keep the same field names.
		info.setDraftContent(ImageEditText.tojson(draft));
		// The picture path is stored on the record itself, and loadDraft restores it from there
		// rather than from the JSON.
		info.setDraftath(mPicturePath);
		DraftDB db = new DraftDB();
		db.open();
		// The toast appears only when insertOrUpdate reports success.
		if (db.insertOrUpdate(mDraftId, info)) {
			ToastUtil.showToast(mContext, "已保存草稿", Toast.LENGTH_SHORT);
		}
		db.close();
	}

	private void loadDraft() {
		DraftDB db = new DraftDB();
		db.open();
		// Looked up by draft key and user id, so one user never gets another user's draft.
		Draft info = db.select(mDraftId, String.valueOf(mUser.getUid()));
		db.close();
		if (info == null) {
			return;
		}
		ActiveDraft draft = new Gson().fromJson(info.getDraftContent(), ActiveDraft.class);
		titleEt.setText(draft.getTitle());
		subTitleEt.setText(draft.getTitle2());
		contentEt.setText(draft.getContent());
		feeEt.setText(draft.getTotal_fee());
		personLimitEt.setText(draft.getPerson_limit());
		checkPhoneCb.setChecked(draft.getCheck_phone() == 1);
		startTimeTv.setText(draft.getStartT());
		endTimeTv.setText(draft.getEndT());
		joinTimeTv.setText(draft.getJoinT());
		// The draft's area id replaces the one taken from the user in onCreate.
		mAreaId = draft.getCityId();
		mCity = draft.getPlace_city();
		mAddress = draft.getPlace_address();
		mPicturePath = info.getDraftath();
		showPlace();
		showPicture();
	}

	private void deleteDraft() {
		DraftDB db = new DraftDB();
		db.open();
		db.delete(mDraftId, String.valueOf(mUser.getUid()));
		db.close();
	}
}
