/*
 * Holds one flat, serializable record that mixes an activity's category, poster, schedule, place,
 * fee and person limit with counters, follow and join flags, poster profile fields and video
 * fields. The sixteen-argument constructor fills only what a new activity needs. The no-argument
 * constructor leaves everything at its default so the object can be filled one setter at a time.
 * Every instance field is a primitive or a String, so the whole object serializes without extra
 * help. Each accessor reads or writes its own field, except that getNick/setNick work on post_nick
 * and getFee/setFee share total_fee with getTotal_fee/setTotal_fee.
 */
package com.caldelix.dajia.model;

import java.io.Serializable;

public class Active implements Serializable{

	/**
	 * Fixed explicitly so serialized instances keep matching after fields are added or removed;
	 * changing this value makes previously serialized streams fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8165768149689918196L;
	
	private int party_id ;
	private int cat_id ;
	private int post_uid ;
	private String title ;
	private String preview_pic_url ;
	/**
	 * The three schedule times are stored as raw long values; this class neither converts them nor
	 * checks their order, so begin may fall after end unless callers guard it.
	 */
	private long party_begin_gmt ;
	private long party_end_gmt ;
	private long join_end_gmt ;
	private String place_address ;
	private String place_city ;
	private String content ;
	private String share_url;
	private int join_num;
	private int comment_count;
	private int view_num;
	private int status;
    /**
     * The fee is kept as text, not as a number, and two accessor pairs reach it
     * (getTotal_fee/setTotal_fee and getFee/setFee), so a write through either pair is seen by
     * both getters.
     */
    private String total_fee ;	
	private int check_phone ;          
	private int area_id ;
	/**
	 * Keeps the text passed as the constructor's peopleNum argument; unlike Demand's people count
	 * it is never parsed, so non-numeric text is stored as is.
	 */
	private String person_limit;
	private int type_cid;	//会话类型
	private int cat_type;	//分类类型
	private String sub_title;
	
	private String current_mobile;
	private String current_email;
	
	private int follow_num;//关注数量
	/**
	 * A boolean, unlike the int 0/1 flags around it, so its getter follows the JavaBeans is-prefix
	 * and comes out as isIs_followed.
	 */
	private boolean is_followed; //是否已经关注
	
	private int is_joined ;
	private int is_activity ; //为1 为活动
	
	/**
	 * Has no getPost_nick/setPost_nick; it is read and written only through getNick and setNick,
	 * so bean tools see it as the property nick.
	 */
	private String post_nick ;
	private String head_image_url ;
	/**
	 * An int flag rather than a boolean, like is_joined and is_activity; nothing in this class
	 * limits it to 0 or 1.
	 */
	private int is_live ;
	private int uid;
	
	
	private int r_count ;
	private int click_num ;
	private int f_count ;
	private int hot_num ;
	private int reprint_count ;
	
	private String image_url ;
	private String video_uid ;
	private String video_nick;
	private String video_url ;
	private String description;  //视频描述
	private String duration ;
	private int party_video_type;
	private int vid ;
	private int focus_game_state ;  //0 未关注1 关注
	private int total_video_num ;
	private int focus_user_state ; //0 未关注1 关注
    private int sex;
    private int up_count;
    
    private int praised ;  //0-未点赞,1-点赞
	private String lottery; //邀请码
    private int cid;//留言id
   
    /**
     * Stored as a long next to the party times; like them, it is not interpreted here.
     */
    private long add_time;
    private int rid;
	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public int getCat_type() {
		return cat_type;
	}

	public void setCat_type(int cat_type) {
		this.cat_type = cat_type;
	}

	public String getCurrent_mobile() {
		return current_mobile;
	}

	public void setCurrent_mobile(String current_mobile) {
		this.current_mobile = current_mobile;
	}

	public String getCurrent_email() {
		return current_email;
	}

	public void setCurrent_email(String current_email) {
		this.current_email = current_email;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}

	public boolean isIs_followed() {
		return is_followed;
	}

	public void setIs_followed(boolean is_followed) {
		this.is_followed = is_followed;
	}

	/**
	 * The matching setter, setPerson_limit, comes further down; the value is returned exactly as
	 * stored, and it is null when neither the constructor nor the setter has run.
	 */
	public String getPerson_limit() {
		return person_limit;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getPlace_city() {
		return place_city;
	}

	public void setPlace_city(String place_city) {
		this.place_city = place_city;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setPerson_limit(String person_limit) {
		this.person_limit = person_limit;
	}

	public int getType_cid() {
		return type_cid;
	}

	public void setType_cid(int type_cid) {
		this.type_cid = type_cid;
	}
	/**
	 * Builds a new, not-yet-stored activity: party_id stays 0, counters and flags stay 0 or false,
	 * and place_city, share_url and the poster and video text fields stay null. For example,
	 * toString on such an object prints party_id=0 and place_city=null until the setters are
	 * called. peopleNum goes into person_limit.
	 */
	public Active(int cat_id, int post_uid, String title,
			String preview_pic_url, long party_begin_gmt,long party_end_gmt, long join_end_gmt,
			String place_address, String content, String total_fee,
			int check_phone, int area_id,String peopleNum,int type_cid, int cat_type,
			String sub_title) {
		super();
		this.cat_id = cat_id;
		this.post_uid = post_uid;
		this.title = title;
		this.preview_pic_url = preview_pic_url;
		this.party_begin_gmt = party_begin_gmt;
		this.party_end_gmt = party_end_gmt;
		this.join_end_gmt = join_end_gmt;
		this.place_address = place_address;
		this.content = content;
		this.total_fee = total_fee;
		this.check_phone = check_phone;
		this.area_id = area_id;
		this.person_limit=peopleNum;
		this.type_cid= type_cid;
		this.cat_type= cat_type;
		this.sub_title= sub_title;
	}

	/**
	 * Leaves every field at 0, false or null; callers then fill the object through the setters.
	 */
	public Active(){
		
	}
	
	
	


	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getVideo_uid() {
		return video_uid;
	}

	public void setVideo_uid(String video_uid) {
		this.video_uid = video_uid;
	}

	public String getVideo_nick() {
		return video_nick;
	}

	public void setVideo_nick(String video_nick) {
		this.video_nick = video_nick;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Reads post_nick; this class has no separate nick field.
	 */
	public String getNick() {
		return post_nick;
	}

	public void setNick(String nick) {
		this.post_nick = nick;
	}



	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}



	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public int getR_count() {
		return r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}
	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}


	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getParty_video_type() {
		return party_video_type;
	}

	public void setParty_video_type(int party_video_type) {
		this.party_video_type = party_video_type;
	}

	public int getReprint_count() {
		return reprint_count;
	}

	public void setReprint_count(int reprint_count) {
		this.reprint_count = reprint_count;
	}

	public String getPlace_address() {
		return place_address;
	}

	public void setPlace_address(String place_address) {
		this.place_address = place_address;
	}

	public int getF_count() {
		return f_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public int getFocus_game_state() {
		return focus_game_state;
	}

	public void setFocus_game_state(int focus_game_state) {
		this.focus_game_state = focus_game_state;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getHot_num() {
		return hot_num;
	}

	public void setHot_num(int hot_num) {
		this.hot_num = hot_num;
	}

	public int getTotal_video_num() {
		return total_video_num;
	}

	public void setTotal_video_num(int total_video_num) {
		this.total_video_num = total_video_num;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getLottery() {
		return lottery;
	}

	public void setLottery(String lottery) {
		this.lottery = lottery;
	}

	public int getIs_joined() {
		return is_joined;
	}

	public void setIs_joined(int is_joined) {
		this.is_joined = is_joined;
	}

	public int getIs_activity() {
		return is_activity;
	}

	public void setIs_activity(int is_activity) {
		this.is_activity = is_activity;
	}

	public int getParty_id() {
		return party_id;
	}

	public void setParty_id(int party_id) {
		this.party_id = party_id;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public int getPost_uid() {
		return post_uid;
	}

	public void setPost_uid(int post_uid) {
		this.post_uid = post_uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPreview_pic_url() {
		return preview_pic_url;
	}

	public void setPreview_pic_url(String preview_pic_url) {
		this.preview_pic_url = preview_pic_url;
	}

	public long getParty_begin_gmt() {
		return party_begin_gmt;
	}

	public void setParty_begin_gmt(long party_begin_gmt) {
		this.party_begin_gmt = party_begin_gmt;
	}

	public long getParty_end_gmt() {
		return party_end_gmt;
	}

	public void setParty_end_gmt(long party_end_gmt) {
		this.party_end_gmt = party_end_gmt;
	}

	public long getJoin_end_gmt() {
		return join_end_gmt;
	}

	public void setJoin_end_gmt(long join_end_gmt) {
		this.join_end_gmt = join_end_gmt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Alias of getTotal_fee; both return total_fee.
	 */
	public String getFee() {
		return total_fee;
	}

	/**
	 * Alias of setTotal_fee; whichever setter runs last decides the stored fee.
	 */
	public void setFee(String fee) {
		this.total_fee = fee;
	}

	public int getCheck_phone() {
		return check_phone;
	}

	public void setCheck_phone(int check_phone) {
		this.check_phone = check_phone;
	}

	public int getJoin_num() {
		return join_num;
	}

	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}

	public int getView_num() {
		return view_num;
	}

	public void setView_num(int view_num) {
		this.view_num = view_num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Prints the ids, title, preview picture, the three times, place_city, total_fee, check_phone,
	 * join_num, view_num and status; content, place_address, follow, poster and video fields are
	 * left out. Unset strings print as null, and the label reads Activity rather than the class
	 * name.
	 */
	@Override
	public String toString() {
		return "Activity [party_id=" + party_id + ", cat_id=" + cat_id + ", post_uid=" + post_uid + ", title=" + title
				+ ",preview_pic_url=" + preview_pic_url + ",party_begin_gmt=" + party_begin_gmt + ", party_end_gmt=" + party_end_gmt
				+ ",join_end_gmt=" + join_end_gmt + ",place_city=" + place_city + ",total_fee=" + total_fee
				+ ",check_phone=" + check_phone + ",join_num=" + join_num + ",view_num=" + view_num+ ",status=" + status+ "]";
	}

}
