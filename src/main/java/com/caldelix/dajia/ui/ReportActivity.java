/*
 * Runs the report form for one target, whose id and type come in through active's extras. Radio
 * buttons set a reason code from 1 to 7. The submit button checks the trimmed text and calls
 * Controller.addReport with the user id, reason, target, text and the device's local IP address.
 * On success, the button is disabled; on failure, the server message is shown.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.AndroidUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.widget.MyRadioGroup;

public class ReportActivity extends BaseActivity {

	/**
	 * Target-type codes that callers pass as active's type. ACTIVE_TYPE also seeds report_type.
	 */
	public static final int ACTIVE_TYPE = 1;// 游友秀
	public static final int VIDEO_TYPE = 2;// 视频
	public static final int ACTIEV_COMMENT_TYPE = 3;// 游友秀评论
	public static final int VIDEO_COMMENT_TYPE = 4;

	private static final String EXTRA_ID = "report_id";
	private static final String EXTRA_TYPE = "type";

	/**
	 * Reason code sent with the report; it starts at 1, so submitting with no radio choice sends
	 * reason 1.
	 */
	private int report_type = ACTIVE_TYPE;
	private EditText editText;
	private MyRadioGroup mRadioGroup;
	private Button reportBtn;

	private Controller mController;

	private int target_id;

	private int target_type;

	public static void active(Context context, int id, int type) {
		Intent i = new Intent(context, ReportActivity.class);
		i.putExtra(EXTRA_ID, id);
		i.putExtra(EXTRA_TYPE, type);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mController = Controller.getInstance(mContext);
		// Missing extras default to 0 for both id and type.
		target_id = getIntent().getIntExtra(EXTRA_ID, 0);
		target_type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		initView();
	}

	private void initView() {
		setBarTitle(getResources().getString(R.string.report));
		setLeftTitleOnClick();
		editText = (EditText) findViewById(R.id.et_report);
		mRadioGroup = (MyRadioGroup) findViewById(R.id.rg_report);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		reportBtn = (Button) findViewById(R.id.btn_report);
		reportBtn.setOnClickListener(this);
	}

	private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(MyRadioGroup group, int checkedId) {
			// Reads the group's current checked id instead of the checkedId argument, and an
			// unlisted id keeps the previous code; for example, rb_other gives 4.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_trash_sale:
				report_type = 1;
				break;

			case R.id.rb_obscene_porn:
				report_type = 2;
				break;

			case R.id.rb_false_winning:
				report_type = 3;
				break;
			case R.id.rb_other:
				report_type = 4;
				break;
			case R.id.rb_false_info:
				report_type = 5;
				break;

			case R.id.rb_version_violation:
				report_type = 6;
				break;
			
			case R.id.rb_sensitive_info:
				report_type = 7;
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == reportBtn) {
			// Stays 0 when no user is logged in, and the report is still sent.
			int userId = 0;
			User user = mController.getUser();
			if (user != null) {
				userId = user.getUid();
			}
			String report_text = editText.getText().toString().trim();
			// Text must be non-empty with calcTextSize at most 140, so a size of 140 passes and
			// 141 is refused.
			if (!TextUtils.isEmpty(report_text)
					&& StringUtils.calcTextSize(report_text) <= 140) {
				mController.addReport(userId, report_type, target_id,
						target_type, report_text,
						AndroidUtils.getLocalIpAddress(this),
						new Controller.SimpleCallback<SimpleResult>() {

							@Override
							public void onCallback(SimpleResult result) {
								if (result.isSuccess()) {
									ToastUtil.showToast(
											mContext,
											getResources()
													.getString(
															R.string.report_success),
											Toast.LENGTH_SHORT);
									// After a successful report, the button shows a fixed label
									// and is disabled, so it cannot be pressed again.
									reportBtn.setText("已举报");
									reportBtn.setEnabled(false);
								} else {
									ToastUtil.showToast(mContext,
											result.getMsg(mContext),
											Toast.LENGTH_SHORT);
								}
							}
						});
			} else {
				// A failed check is split in two: oversized text gets the too-long message, and
				// empty text gets the request for more detail.
				if (StringUtils.calcTextSize(report_text) > 140) {
					ToastUtil.showToast(mContext, "内容过多", Toast.LENGTH_LONG);
				} else {
					ToastUtil.showToast(mContext, "请填写更多信息", Toast.LENGTH_LONG);
				}
			}
		}
	}

}
