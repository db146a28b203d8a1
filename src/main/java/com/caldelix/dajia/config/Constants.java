/*
 * Holds app-wide constants: ints that tag upload, comment, activity, tab and list kinds, string
 * keys, page size, date patterns and the request identity. Most fields are static final, so their
 * values are inlined into callers at compile time. HOST and DEFAULT_CACHE_FOLDER are plain
 * statics, set once when the class loads, and can be reassigned at run time.
 */
package com.caldelix.dajia.config;

import android.os.Environment;

import java.io.File;

public class Constants {
	public static final int GAME_TYPE = 4;

	public static final String KEY_CAN_PLAY_BY_3G = "3gcanplayvideo";
	/**
	 * Copied from the core library's API_HOST when this class initializes. Because it is not
	 * final, reassigning either field later does not change the other.
	 */
	public static String HOST = com.dordero.core.Constants.API_HOST;
	public static final String API_VERSION = "v2.0.12_1589";

	/**
	 * Concatenation of two constants, so it is a constant too:
	 * "gameshow-app/android-v2.0.12_1589".
	 */
	public static final String USER_AGENT = "gameshow-app/android-" + API_VERSION;


	public static final String USER_PREF = "user_pref";

	public static final int USER_TYPE = 3;

	/**
	 * Resolved once at class load from the external storage root, giving <root>/<app
	 * folder>/.cache. The leading dot hides the last segment from many Unix-style directory
	 * listings.
	 */
	public static String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youshixiu"
			+ File.separator + ".cache";

	public static final int DYNAMIC_TYPE = 1;

	public static final int FANS_TYPE = 6;

	public interface UpType {
		public static final int PICTURE_TYPE = 1;

		public static final int VIDEO_TYPE = 2;

		public static final int ACTIVI_COMMENT_TYPE = 3;

		public static final int GAME_COMMENT_TYPE = 4;

		public static final int TRANSMIT_COMMENT_TYPE = 5;

		public static final int VIDEO_COMMNET_TYPE = 6;

		public static final int PICTURE_COMMENT_TYPE = 7;

		public static final int TRANSMIT_UP_TYPE = 8;
	}

	public interface Comment_Type {
		public static final int PICTURE_COMMENT_TYPE = 1;

		public static final int VIDEO_COMMENT_TYPE = 2;

		public static final int ACTIVITY_COMMENT_TYPE = 3;

		public static final int GAME_COMMENT_TYPE = 4;

		public static final int TRANSMIT_COMMENT_TYPE = 5;
	}

	public interface Active_Type {
		/**
		 * 首页主客列表 活动列表类型
		 */
		public static final int MASTER_ACTIVE_TYPE = 1;

		/**
		 * 推广列表 活动列表类型
		 */
		public static final int LIST_ACTIVE_TYPE = 2;
	}

	public static final String ACTIVE_CLASSIFY_LIST = "active_classify_list";

	public static final String ACTIVE_MTYPE_ADDRESS_LIST = "mAddresses";

	public static final String ACTIVE_MTYPE_GOODS_LIST = "goods";

	public static final String ACTIVE_MTYPE_CLASSIFIES_LIST = "mTypeClassifies";

	public static final String ACTIVE_MTYPE_NEED_LIST = "mDemandClassifies";

	public static final int PAGE_SIZE = 10;

	public interface TabType {
		/**
		 * 类型
		 */
		public static final int SPINNER_TYPE_CAT = 1;

		/**
		 * 地址
		 */
		public static final int SPINNER_TYPE_ADDRESS = 2;

		/**
		 * 价格
		 */
		public static final int SPINNER_TYPE_PRICE = 3;

		/**
		 * 时间
		 */
		public static final int SPINNER_TYPE_TIME = 4;

		/**
		 * 全部
		 */
		public static final int SPINNER_TYPE_TYPE = 5;

		/**
		 * 全部
		 */
		public static final int SPINNER_TYPE_CLASSIFY = 6;

		/**
		 * 全部
		 */
		public static final int SPINNER_TYPE_SITE = 7;

		/**
		 * 需求
		 */
		public static final int SPINNER_TYPE_DEMAND = 8;

		/**
		 * 商品分类
		 */
		public static final int SPINNER_TYPE_GOODS = 9;

		/**
		 * 商品
		 */
		public static final int SPINNER_TYPE_GOODS_CATEGORY = 10;

		/**
		 * 西苑列表
		 */
		public static final int SPINNER_TYPE_XIYUAN = 11;
	}

	/**
	 * Values here are shared. GAME_VIDEO_LIST_TYPE and MTEXTURE_VIDEO_LIST_TYPE are both 1, and
	 * MJOINVIDEO__LIST_TYPE and GAME_PLAYER_LIST_TYPE are both 2, so one switch cannot use both of
	 * an equal pair as separate case labels.
	 */
	public interface GameType {
		/**
		 * 大咖视频列表
		 */
		public static final int GAME_VIDEO_LIST_TYPE = 1;

		public static final int MJOINVIDEO__LIST_TYPE = 2;

		public static final int MTEXTURE_VIDEO_LIST_TYPE = 1;

		/**
		 * 参赛选手列表
		 */
		public static final int GAME_PLAYER_LIST_TYPE = 2;

		/**
		 * 评论列表
		 */
		public static final int GAME_COMMENT_LIST_TYPE = 3;
	}

	/**
	 * SimpleDateFormat-style patterns: HH is the 24-hour clock and mm is minutes. The first
	 * pattern keeps minute precision; the second drops the time of day.
	 */
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";

	/**
	 * 再点击一次退出程序时间设置
	 */
	public static final int EXIT_TIME = 2000;

}
