/*
 * Lets the signed-in user view and edit their profile (nickname, signature, birthday, sex, level,
 * head image and area) and sends it to the server through the shared Controller. onCreate
 * registers the wrappee callback, then initData requests the default user info and builds the
 * province, city and district maps from the Controller's address list. When the info arrives,
 * setData fills the views, and dialogs, the date picker, the image picker and crop, and the
 * three-wheel area dialog change the pending fields. saveInfor validates them and sends a User. A
 * successful save reloads the user, stores it in the Controller and leaves the screen. An intent
 * int "extra" of 2 selects edit mode: the area row is hidden, the stored area id is reused, and
 * the result goes back to the caller instead of opening MainActivity.
 */
package com.caldelix.dajia.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.adapter.LevelAdapter;
import com.caldelix.dajia.http.rs.DefaultUserResult;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.model.Address;
import com.caldelix.dajia.model.DefaultUser;
import com.caldelix.dajia.model.Level;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.StringUtils;
import com.caldelix.dajia.tools.ToastUtil;
import com.caldelix.dajia.tools.Util;
import com.caldelix.dajia.tools.Validator;
import com.caldelix.dajia.view.CircleImageView;
import com.caldelix.dajia.widget.CountEditText;
import com.caldelix.dajia.widget.wheelview.OnWheelChangedListener;
import com.caldelix.dajia.widget.wheelview.WheelView;
import com.caldelix.dajia.widget.wheelview.adapter.ArrayWheelAdapter;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 修改用户信息
 */
public class PerfectInforActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener,OnWheelChangedListener {
	boolean tag = true;
	/**
	 * Intent key written by active(Context, int) and read into isReg in onCreate.
	 */
	private final static String EXTRA_IS_REG = "is_reg";
	private CircleImageView circleImageView;
	/**
	 * spinner and industrySpinner are EditTexts with typing disabled that open dialogs when
	 * clicked; spinner shows the level name and industrySpinner shows "province-city-district".
	 */
	private EditText nickEt, birthEt, spinner,industrySpinner;
	private LinearLayout ll_city_view;
	private ImageView backBt;
	private Button saveBt;
	private ImageButton pullBtn,birthBtn,industryBtn;
	private RadioButton grilsRb, boyRb;
	/**
	 * mBusinessId is only assigned in the edit-mode branch of saveInfor, so outside edit mode it
	 * is sent as type_cids while still null.
	 */
	private String mBusinessId,mCity;
	/**
	 * Level group from the last default-user result; stays null until one arrives with a level
	 * group.
	 */
	private List<Level> lglist;
	private LevelAdapter mAdapter;
	private ArrayList<String> strings;
	private Dialog dialog;
	private ListView mListView;
	/**
	 * natureId is the chosen level id, mCityId the area id sent on save, and sex is 1 for boy and
	 * 0 for girl.
	 */
	private int natureId,mCityId,sex;
	private Date date;
	private CountEditText signatureEt;
	// 用户User
	User mUser;
	/**
	 * Birthday in seconds, because onDateSet divides the calendar millis by 1000.
	 */
	private long birth;
	/**
	 * Request code for the gallery pick; the crop step uses the literal request code 3.
	 */
	private static final int CHOOSE_IMG = 1;
	private LayoutInflater inflater = null;
	private Controller mController;
	private int uid;
	private String mHeadImagePath;
	/**
	 * Read from the "extra" intent int, default 0; the value 2 means edit mode throughout this
	 * class.
	 */
	private int extra;
	/**
	 * When isReg equals this value, setData preselects boy regardless of the stored sex.
	 */
	public static final int IS_REG = 3;
	private int isReg;
	/**
	 * Sent as is_register; 1 unless saveInfor is in edit mode, where it becomes 0.
	 */
	private int is_register = 1;
	/**
	 * Rebound to fresh views each time the area dialog is opened (setUpViews).
	 */
	private WheelView mViewProvince, mViewCity, mViewDistrict;

	/**
	 * 跳转到完善信息界面
	 * @param context
	 * @param is_reg 是否是注册
	 */
	public static void active(Context context, int is_reg) {
		// The is_reg value ends up in isReg and decides the default sex in setData.
		Intent intent = new Intent(context, PerfectInforActivity.class);
		intent.putExtra(EXTRA_IS_REG, is_reg);
		context.startActivity(intent);
	}
	
	/**
	 * Without the extra, isReg reads as 0 and the stored sex is used.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, PerfectInforActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_infor);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The callback is registered before initData starts any load, so the results reach
		// wrappee; onDestroy removes it.
		mController = Controller.getInstance(this);
		mController.addResultCallback(wrappee);
		extra = getIntent().getIntExtra("extra", 0);
		isReg = getIntent().getIntExtra(EXTRA_IS_REG, 0);
		strings = new ArrayList<String>();
		// initView must run first because the load results are written into the views it looks up.
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setBarTitle(R.string.perfect_info);
		backBt = (ImageView) findViewById(R.id.header_left_img);
		backBt.setOnClickListener(this);
		nickEt = (EditText) findViewById(R.id.nickEt);
		// 监听edittext text的变化
		nickEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// When the nickname is cleared, the prompt hint is set again.
				if (arg0.toString().length() == 0) {
					nickEt.setHint("请输入昵称");
				}
			}
		});
		signatureEt = (CountEditText) findViewById(R.id.signatureEt);
		birthEt = (EditText) findViewById(R.id.birthEt);
		// TYPE_NULL keeps the soft keyboard from opening, so a tap only opens the date picker via
		// onClick.
		birthEt.setInputType(InputType.TYPE_NULL);
		birthEt.setOnClickListener(this);
		ll_city_view = (LinearLayout) findViewById(R.id.ll_city_view);
		spinner = (EditText) findViewById(R.id.spinner);
		spinner.setInputType(InputType.TYPE_NULL);
		spinner.setOnClickListener(this);
		grilsRb = (RadioButton) findViewById(R.id.rb_grils);
		boyRb = (RadioButton) findViewById(R.id.rb_boy);
		pullBtn = (ImageButton) findViewById(R.id.pullBtn);
		circleImageView = (CircleImageView) findViewById(R.id.head_img);
		// 设置边界线宽度
		circleImageView.setBorderWidth(AndroidUtils.dip2px(mContext, 2));
		circleImageView.setBorderColor(Color.WHITE);
		circleImageView.setHaveBorder(true);
		circleImageView.setOnClickListener(this);
		boyRb = (RadioButton) findViewById(R.id.rb_boy);
		grilsRb = (RadioButton) findViewById(R.id.rb_grils);
		// The radio buttons write sex directly on click, and saveInfor sends whatever value is
		// held then.
		boyRb.setOnClickListener(this);
		grilsRb.setOnClickListener(this);
		pullBtn.setOnClickListener(this);
		saveBt = (Button) findViewById(R.id.saveBt);
		saveBt.setOnClickListener(this);
		// 显示所选城市
		industrySpinner=(EditText) findViewById(R.id.industry_spinner);
		industrySpinner.setInputType(InputType.TYPE_NULL);
		industrySpinner.setOnClickListener(this);
		
		// Edit mode hides the area row; saveInfor then skips the city check and reuses the stored
		// area id.
		if(extra==2){
			ll_city_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		User user = mController.getUser();
		// Without a signed-in user nothing is loaded and the screen closes.
		if (user == null) {
			// 如果用户为null，则退出当前Activity
			finish();
		} else {
			// The wait dialog is hidden in onLoadDefaultUserInfo, whether the load succeeded or
			// failed.
			showWaitDialog();
			uid = user.getUid();
			mController.loadDefaultUserInfo(uid);
			mController.loadActiveTypeClassify();
			// Built from the Controller's cached address list; if that list is null or empty,
			// mProvinceDatas stays null and the area field ignores clicks.
			initProvinceDatas();
		}
	}

	public void setData(DefaultUser defaultUser) {
		mUser = defaultUser.getUser_info();
		String sign = mUser.getSignature();
		if (sign != null) {
			signatureEt.setText(sign);
		}
		birthEt.setText(DateUtil.formatDate(birth, "yyyy-MM-dd"));
		// A stored birthday of 0 means unset and is replaced by a fixed default before it is
		// shown.
		birth = mUser.getBirthday();
		if (birth == 0L) {
			birth = 631123200L;
		}
		birthEt.setText(DateUtil.formatDate(birth, "yyyy-MM-dd"));
		// The level group is saved through Util.saveNatureGroup and kept for the level dialog; a
		// null group leaves lglist as it was.
		if (defaultUser.getLevel_group() != null) {
			lglist = defaultUser.getLevel_group();
			Util.saveNatureGroup(mContext, lglist);
		}
		natureId = mUser.getNature();
		// A nature of 0 falls back to the first level's id, so a save then sends that level.
		if (natureId == 0 && lglist != null && lglist.size() > 0) {
			natureId = lglist.get(0).getId();
		}
		spinner.setText(Util.getNature(this, natureId));
		mHeadImagePath = mUser.getHead_image_url();
		if (!TextUtils.isEmpty(mHeadImagePath)) {
			circleImageView.setImageUrl(mHeadImagePath, ImageUtils.getImageLoader(mContext));
		}
		nickEt.setText(mUser.getNick());
		// In the registration flow boy is preselected; otherwise a stored sex of 0 selects girl
		// and any other value selects boy.
		if(isReg==IS_REG) {
			boyRb.setChecked(true);
			sex = 1;
		} else {
			if (mUser.getSex() == 0) {
				grilsRb.setChecked(true);
				sex = 0;
			} else {
				boyRb.setChecked(true);
				sex = 1;
			}
		}
		System.out.println("=========="+ "" + "setdata" + mUser.getInterests());
		// Shows a fixed example as a hint. mCityId is only filled once a city has been confirmed
		// in the city dialog.
		industrySpinner.setHint("北京-北京市-东城区");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthEt:
			showBirthDateDialog();
			break;
		case R.id.head_img:
			// Starts the head image chain: the gallery result goes to startPhotoZoom, and the crop
			// result (request 3) sets the bitmap and mHeadImagePath.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, CHOOSE_IMG);
			break;
		case R.id.pullBtn:
			showLevelDialog();
			break;
		case R.id.rb_boy:
			sex = 1;// 男生
			break;
		case R.id.rb_grils:
			sex = 0;// 女生
			break;
		case R.id.industry_spinner:
			// No area data was built, so there is nothing to show.
			if (mProvinceDatas == null) {
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// Only the negative button, labelled 确定, carries the listener.
			// onClick(DialogInterface, int) copies the wheel selection into the field and mCityId, and the 取消
			// button just closes the dialog.
			builder.setNegativeButton("确定", this);
			builder.setPositiveButton("取消", null);
			// A new dialog and new wheel views are made on every click, so the wheels start again
			// from their initial positions.
			mCityDialog = builder.create();
			View viewCity = inflater.inflate(R.layout.dialog_publish_city, null);
	        setUpViews(viewCity);
	        setUpListener();
	        // setUpData needs the wheels from setUpViews, and its cascade fills the names and the
	        // pending area id before the dialog can be confirmed.
	        setUpData();
	        mCityDialog.setView(viewCity, 0, 0, 0, 0);
	        mCityDialog.setCancelable(true);
	        mCityDialog.setCanceledOnTouchOutside(true);
	        mCityDialog.show();
	        // The width is set after show(), stretching the dialog to the full display width.
	        WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = mCityDialog.getWindow().getAttributes();
			lp.width = display.getWidth();
			mCityDialog.getWindow().setAttributes(lp);
			break;
		case R.id.saveBt:
			// The analytics event is sent before validation, so it counts clicks that fail
			// validation too.
			MobclickAgent.onEvent(mContext, "click_save_user_info");
			saveInfor();
			break;
		case R.id.header_left_img:
			finishMain();
			break;
		}
	}
	/**
	 * Expects a view inflated from dialog_publish_city, which contains the three wheels.
	 */
	private void setUpViews(View view) {
	        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
	        mViewCity = (WheelView) view.findViewById(R.id.id_city);
	        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
  }
	/**
	 * All three wheels report to onChanged(WheelView, int, int), which tells them apart by
	 * identity.
	 */
	private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
  }
	/**
	 * Only the province adapter is set here; updateCities fills the city wheel and, through
	 * updateAreas, the district wheel.
	 */
	private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
   }
	/**
     * 根据当前的市, 更新区WheelView的信息
     */
    private void updateAreas() {
        // Relies on mCurrentProviceName having been set by updateCities; the city wheel index is
        // used as the index into that province's city array.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent].getRea_name();
        Address[] areas = mDistrictDatasMap.get(mCurrentProviceName + "-" + mCurrentCityName);
         
        if (areas == null) {
            areas = new Address[1];
        }
        
        // Names are added in array order, so a wheel index is also an index into areas, as used
        // below and in onChanged.
        ArrayList<String> list =new ArrayList<String>();
        for (int i = 0; i < areas.length; i++) {
        	list.add(areas[i].getRea_name());
		}
        
        System.out.println("-----------------当前的市下的区" + String.valueOf(Arrays.asList(list.toArray(new String[list.size()]))));
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, list.toArray(new String[list.size()])));
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = areas[mViewDistrict.getCurrentItem()].getRea_name();
        // mSelectedAreaId holds the area id of the selected district, not of the city. It becomes
        // mCityId, the value sent as area_id on save, when the dialog is confirmed.
        mSelectedAreaId =areas[mViewDistrict.getCurrentItem()].getArea_id();
        System.out.println("--------------]mCityId"+mCityId);
    }
    
    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // The province wheel index selects a name from mProvinceDatas, which is the key into
        // mCitisDatasMap.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        Address[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new Address[1];
        }
         
        ArrayList<String> list =new ArrayList<String>();
        for (int i = 0; i < cities.length; i++) {
        	list.add(cities[i].getRea_name());
		}
        System.out.println("----------------当前的省下的市" + String.valueOf(Arrays.asList(list.toArray(new String[list.size()]))));
        
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, list.toArray(new String[list.size()])));
        // Changing the province resets the city to index 0 and cascades into updateAreas. That in
        // turn resets the district to 0 and sets the pending area id from it.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }
    
    
    /**
     * 所有省的名称
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市s
     */
    protected Map<String, Address[]> mCitisDatasMap = new HashMap<String, Address[]>();
    /**
     * key - 省-市 values - 区s
     */
    protected Map<String, Address[]> mDistrictDatasMap = new HashMap<String, Address[]>();
 
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName ="";
    /**
     * 当前区的邮政编码
     */
    protected String mCurrentZipCode ="";
    
    // 根据地区列表构建省市区数据
	protected void initProvinceDatas() {
		// Turns the flat list into a province, city and district tree in one pass, using
		// area_level 1 for provinces and 3 for districts.
		ArrayList<Address> addresses = mController.getAddress();
		boolean result = addresses != null && !addresses.isEmpty();
		
		if (result) {
			ArrayList<Address> provinceList = new ArrayList<Address>();
			Map<Integer, Address> areaMap = new HashMap<Integer, Address>();
			for(Address address : addresses) {
				// Only levels other than 3 are indexed, so only provinces and cities can be
				// parents. A parent must come earlier in the list than its children, because the
				// lookup only sees entries indexed so far.
				if (address.getArea_level() != 3) {
					areaMap.put(address.getArea_id(), address);
				}
				if (address.getArea_level() == 1) {
					provinceList.add(address);
				} else {
					// Example: province id 1 (level 1), city id 10 (level 2, parent 1), district
					// id 100 (level 3, parent 10) give province.childs = [city] and city.childs =
					// [district].
					Address parentArea = areaMap.get(address.getParent_aid());
					if (parentArea.getChilds() == null) {
						parentArea.setChilds(new ArrayList<Address>());
					}
					parentArea.getChilds().add(address);
				}
			}
			 
			// The first province is the wheel default before any scrolling; its city and district
			// are set by updateCities when the dialog opens.
			mCurrentProviceName = provinceList.get(0).getRea_name();
			// Province order follows the list order, and the province wheel indexes into this
			// array.
			mProvinceDatas = new String[provinceList.size()];
			
			for (int i=0; i< provinceList.size(); i++) {
				mProvinceDatas[i] = provinceList.get(i).getRea_name();
				List<Address> cityList = provinceList.get(i).getChilds();
				// A province without cities stands as its own city, a city without districts as its
				// own district.
				if (cityList == null) {
					cityList = Arrays.asList(provinceList.get(i));
				}
				// For the example above this stores "P" -> [city] in mCitisDatasMap and "P-C" ->
				// [district] in mDistrictDatasMap, where P and C are the two names.
				Address[] cityNames = new Address[cityList.size()];
				for (int j=0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j);
					List<Address> districtList = cityList.get(j).getChilds();
					if (districtList == null) {
						districtList = Arrays.asList(cityList.get(j));
					}
					Address[] distrinctNameArray = new Address[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						distrinctNameArray[k] = districtList.get(k);
					}
					// Districts are keyed by province and city name, so cities with the same name
					// in different provinces keep their own district lists.
					mDistrictDatasMap.put(provinceList.get(i).getRea_name() + "-" + cityNames[j].getRea_name(), distrinctNameArray);
				}
				mCitisDatasMap.put(provinceList.get(i).getRea_name(), cityNames);
			}
		}
	}
	
	public void showBirthDateDialog() {
		// The picker always opens at 1990-01-01 (Calendar month 0 is January), not at the stored
		// birthday.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.set(1990, 0, 1);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		DatePickerDialog datepick = new DatePickerDialog(PerfectInforActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker pick, int year,
							int month, int day) {
						StringBuffer sb = new StringBuffer();
						// DatePicker months are 0-based, so picking 5 March gives month 2 and the
						// text "yyyy-03-05".
						sb.append(String.format("%d-%02d-%02d", year, month + 1,
								day));
						// Calendar.getInstance keeps the current time of day, and set only changes
						// year, month and day, so birth is that date at the current clock time.
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month, day);
						birth = calendar.getTimeInMillis()/1000;
						birthEt.setText(sb.toString());
					}
				}, year, month, day);
		datepick.show();
	}

	/**
	 *让用户选择阶级
	 */
	public void showLevelDialog() {
		// A new dialog and adapter are made on each call; a pick is handled in onItemClick, which
		// cancels this dialog.
		dialog = new Dialog(this, R.style.nor_dialog);
		mListView = new ListView(mContext);
		mAdapter = new LevelAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// lglist may still be null if no default-user result with a level group has arrived.
		mAdapter.chageData(lglist);
		mListView.setOnItemClickListener(this);
		dialog.setContentView(mListView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The picked image URI is passed to the crop activity.
		case CHOOSE_IMG:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// Request code 3 is the crop started in startPhotoZoom; with return-data set, the cropped
		// bitmap arrives in the "data" extra.
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					circleImageView.setImageBitmap(bitmap);
					// The cropped bitmap is written to the app files dir as user_icon.png, and the
					// value ImageUtils returns replaces mHeadImagePath, which saveInfor sends.
					mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "user_icon.png", bitmap);
				}
			}
			
			break;
		}
	}

	/**
	 * 保存
	 */
	private void saveInfor() {
		String nick = nickEt.getText().toString().trim();

		// Checks run in order, and the first failure shows a toast and stops the save.
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.showToast(mContext, R.string.nick_not_empty, Toast.LENGTH_LONG);
			return;
		}
		int size = StringUtils.calcTextSize(nick);
		// The nickname size from StringUtils.calcTextSize must be between 4 and 20 inclusive.
		if (size < 4 || size > 20) {
			ToastUtil.showToast(mContext, R.string.nick_length_check_err, Toast.LENGTH_LONG);
			return;
		}
		if (!Validator.isCheckName(nick)) {
			ToastUtil.showToast(mContext, R.string.nick_wrongful, Toast.LENGTH_LONG);
			return;
		}
		String sign=signatureEt.getText().toString().trim();
		size=StringUtils.calcTextSize(sign);
		// The signature is limited to 500 by the same size measure.
		if(size>500){
			ToastUtil.showToast(mContext, "不能超过500字", Toast.LENGTH_LONG);
			return;
		}
		if(extra!=2){
			// Only confirming the area dialog sets this text, so the fixed hint alone does not
			// pass.
			String city = industrySpinner.getText().toString().trim();

			if (TextUtils.isEmpty(city)) {
				ToastUtil.showToast(mContext, R.string.active_choose_city_isempty, Toast.LENGTH_LONG);
				return;
			}
		}
		// Edit mode reads area_id and type_cids from the loaded profile, so it cannot save before
		// setData has run.
		if (extra == 2 && mUser == null) {
			return;
		}
		// The wait dialog is hidden in onSaveUserInfo.
		showWaitDialog();
		User user=new User();
		user.setUid(uid);
		if(extra==2){
			mCityId=mUser.getArea_id();
			mBusinessId=mUser.getType_cids();
			is_register=0;
		}
		// province, city and area are always sent as 0; the chosen place travels only as area_id,
		// which outside edit mode is the district id committed by the area dialog.
		user.setUser_type(1);
		user.setArea_id(mCityId);
		user.setType_cids(mBusinessId);
		user.setNick(nick);
		user.setNature(natureId);
		user.setSex(sex);
		user.setBirthday(birth);
		user.setHead_image_url(mHeadImagePath);
		user.setSignature(sign);
		user.setProvince(0);
		user.setCity(0);
		user.setIs_register(is_register);
		user.setArea(0);
		user.setArea_id(mCityId);
		user.setType_cids(mBusinessId);
		mController.saveUserInfo(user);
	}

	@Override
	protected void onDestroy() {
		// Removes the callback added in onCreate, so Controller results stop reaching this screen.
		super.onDestroy();
		mController.removeResultCallback(wrappee);
	}

	/**
	 * Receives the Controller results for the loads and the save started by this screen.
	 */
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {

		public void onSaveUserInfo(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				// After a successful save the user is reloaded, and onLoadUserInfo then stores it
				// and leaves the screen.
				mController.loadUserInfo(uid, uid);
			} else {
				ToastUtil.showToast(mContext, result.getMsg(PerfectInforActivity.this), Toast.LENGTH_SHORT);
			}
		}

		public void onLoadDefaultUserInfo(DefaultUserResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				Log.i("tag", "user result=" + result.toString());
				DefaultUser defaultUser = result.getDefaultUser();
				if (defaultUser != null) {
					// Fills the views only for a successful result that contains a default user.
					setData(defaultUser);
				}
			} else {
				ToastUtil.showToast(mContext, result.getMsg(PerfectInforActivity.this), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onLoadUserInfo(UserResult result) {
			if (result.isSuccess()) {
				User user = result.getUser();
				mHeadImagePath = user.getHead_image_url();
				user.setHead_image_url(mHeadImagePath);
				// The fresh user is stored in the Controller, where initData's getUser reads it on
				// later visits.
				mController.setUser(user);
				// Edit mode hands RESULT_OK back to the caller; other modes go on to MainActivity.
				if (extra == 2) {
					setResult(RESULT_OK);
					finish();
				} else {
					MainActivity.active(mContext);
					finish();
				}
			} else {
				ToastUtil.showToast(mContext, result.getMsg(PerfectInforActivity.this), Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through finishMain, like the header back image, so it leads to the same
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMain();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 关闭当前界面，非编辑模式下回到主界面
	 */
	private void finishMain() {
		// Outside edit mode, CLEAR_TOP brings MainActivity forward, clearing activities above it,
		// before this screen finishes.
		if (extra == 2) {
			finish();
		} else {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter position gives the Level whose id becomes natureId and whose name is shown.
		Level level = mAdapter.getItem(position);
		natureId = level.getId();
		spinner.setText(level.getName());
		dialog.cancel();
	}

	public void startPhotoZoom(Uri uri) {

		// Requests a square 150 by 150 crop returned as a bitmap, which onActivityResult handles
		// under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	private AlertDialog mCityDialog;
	/**
	 * District id from the wheels, copied into mCityId only when the area dialog is confirmed.
	 */
	private int mSelectedAreaId;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity is the listener for the city dialog's 确定 button; closing the dialog any
		// other way leaves the text and mCityId unchanged.
		if(dialog == mCityDialog) {
			industrySpinner.setText(mCurrentProviceName+"-"+mCurrentCityName+"-"+mCurrentDistrictName);
			mCityId = mSelectedAreaId;
    	}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Province changes rebuild cities and districts, city changes rebuild districts, and
		// district changes only update the name and pending id. For example, scrolling to the
		// second province resets city and district to index 0 of its arrays.
		if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
        	
        	// newValue is the district wheel index, which matches the array stored under
        	// "province-city" in mDistrictDatasMap.
        	mCurrentDistrictName =mDistrictDatasMap.get(mCurrentProviceName + "-" + mCurrentCityName)[newValue].getRea_name();
        	  // Scrolling only the district wheel updates the district name and the pending area id,
        	  // without rebuilding the other wheels.
        	  mSelectedAreaId = mDistrictDatasMap.get(mCurrentProviceName + "-" + mCurrentCityName)[newValue].getArea_id();
        	  System.out.println("--------------]mCityId"+mCityId);
        	
        }
	}
}
