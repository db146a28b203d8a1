/*
 * Builds a horizontal row of toggle buttons, one per popup type; each opens a drop-down
 * PopupWindow that holds a shared ViewLeft list filled for that type. setInitData must run first.
 * It creates the ViewLeft, registers the Controller callback and builds paired id/value lists from
 * cached or freshly loaded classify and area data. setValue then adds the buttons. A click
 * unchecks the previous button, fills ViewLeft from the lists for the clicked button's type, shows
 * the popup while the button is checked and tells the OnButtonClickListener. Showing dims the host
 * Activity window to alpha 0.7, and dismiss and onPressBack set it back to 1.
 */
package com.caldelix.dajia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.caldelix.dajia.Controller;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.ActivityClassifyResultList;
import com.caldelix.dajia.http.rs.AddressResultList;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.Address;
import com.caldelix.dajia.model.User;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	private Controller  mController;
	/**
	 * Buttons in the order setValue added them; setTitle and getTitle index into this list and
	 * getToggleButton(type) scans it.
	 */
	private ArrayList<ToggleButton> mToggleButton=new ArrayList<ToggleButton>();
	private Context mContext;//上下文。
	private PopupWindow popupWindow;//弹出窗口。
	/**
	 * Created once by setInitData and reused as the content of every popup; each click refills it
	 * with the selected type's data.
	 */
	private ViewLeft mViewLeft;

	
	//模块值数据
	private ArrayList<ActivityClassify> activityClassifies;
	private ArrayList<Address> mAddresses;
	/**
	 * Each id list below pairs by index with the value list of the same module, so position n in
	 * both describes one entry. The lists that get filled are rebuilt whole and stay null until
	 * first built.
	 */
	private ArrayList<String>  classifyId;//附近活动分类id
	private ArrayList<String>  siteId;//附近地点Id。
	private ArrayList<String>  addressId;//地区id
	private ArrayList<String>  demandCatId;//想要什么分类id
	private ArrayList<String>  strIds;//导航id。
	
	private ArrayList<String>  catId;//全部模块活动分类id
	private ArrayList<String>  catId2;//发活动模块活动分类id
	private ArrayList<String>  addressId2;//发活动全国地区。
	private ArrayList<String>  catId3;//发需求模块分类id

	private ArrayList<String>  classifyValue;//附近活动分类value
	private ArrayList<String>  siteValue;//附近地点value。
	private ArrayList<String>  addressValue;//地区value
	private ArrayList<String>  demandCatValue;//想要什么分类value
	private ArrayList<String>  strValues;//导航value。
	
	private ArrayList<String>  catValue;//全部模块活动分类Value
	private ArrayList<String>  catValue2;//发活动模块标题value。
	private ArrayList<String>  addressValue2;//发活动全国地区。
	private ArrayList<String>  catValue3;//发需求模块分类Value。
	
	/**
	 * Set by setValue to the child at the loop index when the type is 1, which is the button just
	 * added only if this layout had no children before setValue.
	 */
	private ToggleButton activeButton;
	
	/**
	 * displayPopupWindow reads its checked state and onPressBack unchecks it.
	 */
	private ToggleButton selectedButton;//被点击的按钮。
	private OnButtonClickListener mOnButtonClickListener;
 
	public interface OnButtonClickListener{
 		public void onClick(int id,View v);
 	}
 	/**
 	 * Only used as the tag of the RelativeLayout built in setValue.
 	 */
 	private final int SMALL=0;//区别大小版
	private boolean isHome = false;
	/**
	 * Read and written only through getParentId and setParentId; nothing else in this class uses
	 * it.
	 */
	int parentId = 1;

	public ExpandTabView(Context context) {
		super(context);
		this.mContext=context;
	}
	
	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	/**
	 * 设置按钮文字。
	 * @param valueText
	 * @param iPosition
	 */
	public void setTitle(String valueText, int iPosition){
		if(iPosition < mToggleButton.size()){
			mToggleButton.get(iPosition).setText(valueText);
		};
	}

	public void setTitle(String valueText, ToggleButton v) {
		v.setText(valueText);
	}
	
	/**
	 * Returns an empty string when the index is past the last button or the button has no text.
	 */
	public String getTitle(int iPosition){
		String strRet="";
		if((iPosition<mToggleButton.size())&&(mToggleButton.get(iPosition).getText()!=null)){
			strRet=mToggleButton.get(iPosition).getText().toString();
		};
		return strRet;
	}

	/**
	 * Each argument is a popup type that becomes a new button's tag and, through the string
	 * resource named expandTab_ plus the type, its label; setValue(1, 2) adds buttons labelled
	 * from expandTab_1 and expandTab_2. Call it after setInitData, because a click reads
	 * mViewLeft.
	 */
	public void setValue(int... valueIds){
		if(mContext!=null){
			LayoutInflater mInflater=LayoutInflater.from(mContext);
			for(int i=0;i<valueIds.length;i++){
				RelativeLayout r= new RelativeLayout(mContext);
				
				r.setTag(SMALL);
				ToggleButton tButton=(ToggleButton) mInflater.inflate(
						R.layout.toggle_button, this, false);
				
				addView(tButton);
				mToggleButton.add(tButton);//放到mToggleButton集合里面。

				// The Integer tag is read back by the click handler and by getToggleButton(type).
				tButton.setTag(valueIds[i]);//设置tag，即弹出数据的类型。
				if(valueIds[i]==1){
					activeButton = (ToggleButton) getChildAt(i);

				}
				
				// getIdentifier gives 0 when no such string exists, and setText(0) then throws
				// Resources.NotFoundException, so every type passed needs a matching expandTab_
				// string.
				int id=getResources().getIdentifier("expandTab_"+valueIds[i], "string", mContext.getPackageName());
				
				tButton.setText(id);//设置按钮的文字
				r.setOnClickListener(new OnClickListener() {  
		            @Override  
		            public void onClick(View v) {  
		            	onPressBack();
		            }  
		        });
				r.setBackgroundColor(mContext.getResources().getColor(R.color.popup_main_background));
				tButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view) {
						
						ToggleButton tButton=(ToggleButton)view;
						
						//如果已经选择了一个按钮，而被选择按钮又不是当前按钮。
						if(null!=selectedButton&&selectedButton!=tButton){
							selectedButton.setChecked(false);
						}
						
						selectedButton=(ToggleButton)view;
						Integer type = (Integer)selectedButton.getTag();
						// The list is filled before the window is built, so the popup opens with
						// this type's data.
						initPopwindowData(type);
						displayPopupWindow();
						// The listener hears only clicks that check a button, not ones that
						// uncheck it.
						if(mOnButtonClickListener!=null&&tButton.isChecked()){
							mOnButtonClickListener.onClick(type,view);
						}
					}
				});
			}
		}
	}
	/**
	 * Types 3 to 5 read fixed resource arrays. Types 1, 6, 7, 8 and 11 read lists built in code.
	 * Type 2 uses the home area list or the 全国-headed list, depending on isHome. Any other type,
	 * or type 2, 6 or 7 whose lists are still null, leaves mViewLeft as it was.
	 */
	private void initPopwindowData(int type) {
		switch (type) {
		case 1:
			mViewLeft.setData(type, catValue.toArray(new String[catValue.size()]), catId.toArray(new String[catId.size()]));
			break;
		case 2:
			if(!isHome&&addressValue2!=null){
				mViewLeft.setData(type, addressValue2.toArray(new String[addressValue2.size()]), addressId2.toArray(new String[addressId2.size()]));
				
			}else if(isHome&&addressValue!=null){
				mViewLeft.setData(type, addressValue.toArray(new String[addressValue.size()]), addressId.toArray(new String[addressId.size()]));
			}
			break;
		case 3:
			mViewLeft.setData(type, getResources().getStringArray(R.array.spinner_id_149), getResources()
					.getStringArray(R.array.spinner_value_149));
			break;
		case 4:
			mViewLeft.setData(type, getResources().getStringArray(R.array.spinner_id_150), getResources()
					.getStringArray(R.array.spinner_value_150));
			break;
		case 5:
			mViewLeft.setData(type, getResources().getStringArray(R.array.spinner_id_151), getResources()
					.getStringArray(R.array.spinner_value_151));
			break;
		case 6:
			if(classifyValue!=null&&classifyId!=null){
				mViewLeft.setData(type, classifyValue.toArray(new String[classifyValue.size()]), classifyId.toArray(new String[classifyId.size()]));
			}
			break;
		case 7:
			if(siteValue!=null&&siteId!=null){
				mViewLeft.setData(type, siteValue.toArray(new String[siteValue.size()]), siteId.toArray(new String[siteId.size()]));
			}
			break;
		case 8:
			mViewLeft.setData(type, catValue2.toArray(new String[catValue2.size()]), catId2.toArray(new String[catId2.size()]));
			break;
		case 11:
			mViewLeft.setData(type, catValue3.toArray(new String[catValue3.size()]), catId3.toArray(new String[catId3.size()]));
			break;
		default:
			break;
		}
	}
	
	public int  getParentId(){
		return parentId ;
	}
	
	public void setParentId(int parentId){
		this.parentId = parentId;
	}
	


	/**
	 * 展示弹出更多
	 */
	private void displayPopupWindow(){
		 // A new PopupWindow is built on every click, so isShowing below is false for it. A
		 // checked button shows it; an unchecked one goes to dismiss(), which sets the window
		 // alpha back to 1.
		 popupWindow = null;  
		 popupWindow=new PopupWindow(mViewLeft,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); //pop的布局
		 popupWindow.setAnimationStyle(R.style.PopupWindowAnimation); //动画
		 popupWindow.setFocusable(false);
		 // With outside touches allowed, a tap outside the popup can close it, which runs
		 // onDismiss.
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.setTouchable(true);
		 popupWindow.setContentView(mViewLeft);
		 popupWindow.setOnDismissListener(this);//消失监听
         if(selectedButton.isChecked()){
     		if(!popupWindow.isShowing()){
     			showPopup();
     		}else {
     			dismiss();
     		}
     	}else {
			dismiss();
		}
         

	}
	
	private void showPopup() {
		 // Colour 0 is fully transparent, so only the dimmed activity window shows behind the
		 // list.
		 ColorDrawable cd = new ColorDrawable(0);
         popupWindow.setBackgroundDrawable(cd);
		 // mContext must be an Activity here, as in dismiss and onPressBack, or the cast throws
		 // ClassCastException.
		 WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes(); 
         lp.alpha = 0.7f;  
         ((Activity)mContext).getWindow().setAttributes(lp);  
		 // Anchored below this whole tab row with no offset, not below the clicked button.
		 popupWindow.showAsDropDown(ExpandTabView.this,0,0);
	}

	/**
	 * Returns true when it closed an open popup, so a back-key handler can treat the press as
	 * consumed; otherwise it only resets the window alpha and returns false.
	 */
	public boolean onPressBack() {
		boolean isPressed = false;
		if(selectedButton!=null&&null!=popupWindow&&popupWindow.isShowing()){
			selectedButton.setChecked(false);
			dismiss();
			isPressed = true;  
			return isPressed;
		}
		  
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = 1f;
		((Activity) mContext).getWindow().setAttributes(lp);

		return isPressed;
	}
	
	/**
	 * popupWindow is first assigned by a button click, so a call before any click throws
	 * NullPointerException; onPressBack checks for that first.
	 */
	public void dismiss(){
		 WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes(); 
        lp.alpha = 1f;  
        ((Activity)mContext).getWindow().setAttributes(lp); 
        popupWindow.dismiss();
	}
	
	/**
	 * Classify lists split by cat_type: T holds type 1, F type 2 and X type 3. They feed
	 * splitClassifyList1, 2 and 3 respectively.
	 */
	ArrayList<ActivityClassify> mActiveT;
	ArrayList<ActivityClassify> mActiveF;
	ArrayList<ActivityClassify> mActiveX;
	/**
	 * A null list leaves the three previous lists as they were; entries whose cat_type is not 1, 2
	 * or 3 are dropped.
	 */
	private void loadActiveClassifyData(ArrayList<ActivityClassify> list) {
		if(list!= null){
			mActiveF = new ArrayList<ActivityClassify>();
			mActiveT = new ArrayList<ActivityClassify>();
			mActiveX = new ArrayList<ActivityClassify>();
			for(int i =0;i<list.size();i++){
				ActivityClassify  classify= list.get(i);
				if(classify.getCat_type()==1){
					//模块一使用的分类数据
					mActiveT.add(classify);
				}else if(classify.getCat_type()==2){
					//模块2也就是发活动模块的数据。
					mActiveF.add(classify);
				}else if(classify.getCat_type()==3){
					//需求模块的数据。
					mActiveX.add(classify);
				}
				
			}
			
		}
	}
	
	 /**
	  * Puts 全部 with id 0 at position 0, then names and ids at matching positions. Type-1 entries
	  * (5, A) and (9, B) give catValue [全部, A, B] and catId [0, 5, 9]. splitClassifyList2 and 3 do
	  * the same for mActiveF and mActiveX.
	  */
	 private void splitClassifyList1(){
	    	catId=new ArrayList<String>();
	    	catValue=new ArrayList<String>();
	    	catValue.add("全部");
	    	catId.add("0");
			for(int i =0;i<mActiveT.size();i++){
				ActivityClassify  classify= mActiveT.get(i);
				catValue.add(classify.getCat_name());
				catId.add(String.valueOf(classify.getCat_id()));
			 }
    	}
	 
	 private void splitClassifyList2(){
	    	catId2=new ArrayList<String>();
	    	catValue2=new ArrayList<String>();
	    	catValue2.add("全部");
	    	catId2.add("0");
			for(int i =0;i<mActiveF.size();i++){
				ActivityClassify  classify= mActiveF.get(i);
				catValue2.add(classify.getCat_name());
				catId2.add(String.valueOf(classify.getCat_id()));
			 }
    	}
	 
	 private void splitClassifyList3(){
	    	catId3=new ArrayList<String>();
	    	catValue3=new ArrayList<String>();
	    	catValue3.add("全部");
	    	catId3.add("0");
			for(int i =0;i<mActiveX.size();i++){
				ActivityClassify  classify= mActiveX.get(i);
				catValue3.add(classify.getCat_name());
				catId3.add(String.valueOf(classify.getCat_id()));
			 }
    	}
	 
	/**
	 * isHome decides whether type 2 later uses the home area list or the 全国-headed list, and only
	 * the matching area option list is requested. Cached classify and area data are used as they
	 * are; an empty cache starts a load whose callback runs later.
	 */
	public void setInitData(boolean isHome){
		this.isHome = isHome;
		setOrientation(HORIZONTAL);
    	mViewLeft=new ViewLeft(mContext);
    	mController = Controller.getInstance(mContext);
		// Registered before the loads below start, so their results reach this view.
		mController.addResultCallback(wrappee);
		
    	activityClassifies = mController.getActiveClassify();
    	mAddresses = mController.getAddress();
    	
    	if(activityClassifies.size()==0){
    		mController.loadActiveClassify();
    	}
    	if(mAddresses.size()==0){
    		User mUser = mController.getUser();
    		// uid stays 0 when no user is stored.
    		int uid = 0;
    		if(mUser!=null){
   		       uid = mUser.getUid();
    		}
   		    mController.loadAreaList(uid, -1);
    	}
    	if(!isHome){
    		mController.loadAreaCityOption2(2);
    	}else{
    		mController.loadAreaCityOption(1);
    	}
    	// Built from the cache now; if the cache was empty, the three lists hold only 全部 until
    	// onLoadActiveClassify rebuilds them.
    	loadActiveClassifyData(activityClassifies);
    	splitClassifyList1();//添加 分类数据。
    	splitClassifyList2();
    	splitClassifyList3();
    }
	
	//回调处理。
	private Controller.ResultCallback wrappee = new Controller.ResultCallback() {
		@Override
		public void onLoadActiveClassify(ActivityClassifyResultList result) {
			if (result.isSuccess()) {
				ArrayList<ActivityClassify> list = result.getList();
				// Also stored in the Controller, so a later setInitData finds a non-empty cache
				// and skips the load.
				mController.setActiveClassify(list);
				loadActiveClassifyData(list);
				splitClassifyList1();
				splitClassifyList2();
				splitClassifyList3();
			}
		}
		
		@Override
		public void onLoadAreaList(AddressResultList result) {
			if(result.isSuccess()){
				ArrayList<Address> addresses= result.getList();
				// Only cached in the Controller; no list of this view is rebuilt from it.
				mController.setAddress(addresses);
			}
		}
		
    	@Override
    	public void loadAreaCityOption(AddressResultList result) {
    		if(result.isSuccess()){
    			ArrayList<Address> area=result.getList();
	    		// No head entry here, unlike loadAreaCityOption2; these lists serve type 2 when
	    		// isHome is true.
	    		addressId=new ArrayList<String>();
		    	addressValue=new ArrayList<String>();
		    	for(int i=0;i<area.size();i++){
		    		Address address=area.get(i);
		            addressValue.add(address.getRea_name());
		            addressId.add(String.valueOf(address.getArea_id()));
		    	}
    		}
    	}
    	
    	@Override
		public void loadAreaCityOption2(AddressResultList result) {
			if(result.isSuccess()){
				ArrayList<Address> area=result.getList();
				addressId2=new ArrayList<String>();
				addressValue2=new ArrayList<String>();
				// 全国 with id 0 comes first, so the first of the loaded areas sits at position 1.
				addressValue2.add("全国");
				addressId2.add("0");
		    	for(int i=0;i<area.size();i++){
		    		Address address=area.get(i);
		    		addressValue2.add(address.getRea_name());
		    		addressId2.add(String.valueOf(address.getArea_id()));
		    	}
			}
		}
    };
	
	public ViewLeft getViewLeft(){
		return mViewLeft;
	}
	
	public ToggleButton getToggleButton(){
		return selectedButton;
	}
	/**
	 * Scans every button and returns the last one whose tag equals type, or null when none does.
	 */
	public ToggleButton getToggleButton(int type) {
		ToggleButton button = null;
		for (int j = 0; j < mToggleButton.size(); j++) {
			if (type == (Integer)mToggleButton.get(j).getTag()) {
				button = mToggleButton.get(j);
			}
		}
		return button;

	}

	public ToggleButton getActiveToggleButton() {
		return activeButton;
	}

	/**
	 * Runs once the popup has closed, also after an outside tap. It puts the window's alpha back
	 * and leaves the button checked, so a tap on that button unchecks it and closes rather than
	 * opening the popup again.
	 */
	@Override
	public void onDismiss() {
		// The popup has closed already, so dismiss() only puts the alpha back and calls no listener.
		dismiss();
		System.out.println("------------------------消失-------------------------");
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}
	/**
	 * Removes the buttons from the layout only; mToggleButton, selectedButton and activeButton
	 * still hold them, so getTitle and getToggleButton(type) keep finding them.
	 */
	public void clear(){
		removeAllViews();
	}
}
