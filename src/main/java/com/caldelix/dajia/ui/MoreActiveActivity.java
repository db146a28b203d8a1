/*
 * Shows the more-activity settings screen: a header with a blue "保存" action and a grid that
 * ApplyInfoAdapter fills with six fixed field labels. A tap on the save text reaches this class's
 * onClick, which passes it to BaseActivity's handler.
 */
package com.caldelix.dajia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.ApplyInfoAdapter;

import java.util.ArrayList;

public class MoreActiveActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_active_more);
		initView();
	}

	public static void active(Context context) {
		Intent intent = new Intent(context, MoreActiveActivity.class);
		context.startActivity(intent);
	}

	private void initView() {
		setLeftTitleOnClick();
		setBarTitle("更多活动设置");

		TextView rightTextView = (TextView) findViewById(R.id.header_right_send_tv);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("保存");
		rightTextView.setTextColor(Color.BLUE);
		rightTextView.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.hot_words_grid);
		ApplyInfoAdapter applyInfoAdapter = new ApplyInfoAdapter();
		gridView.setAdapter(applyInfoAdapter);
		ArrayList<String> list = new ArrayList<String>();
		list.add("姓名");
		list.add("身高");
		list.add("工资");
		list.add("地址");
		list.add("身份证");
		list.add("行业");
		// The adapter is already attached to the grid, so this call supplies the six labels in the
		// order they were added.
		applyInfoAdapter.changeData(list);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

}
