/*
 * Keeps one shared object that turns app actions into requests to the backend, queues them on a
 * single Volley queue and hands the parsed results back. Each public request method fills a map of
 * string parameters and calls one of the postRequest overloads, which builds the URL from
 * Constants.HOST plus the path of a RequestType constant and picks a plain or multipart request. A
 * ResponseListener parses the reply into the result class, or builds an empty result carrying an
 * error code. It then either passes the result to the per-call SimpleCallback or sends it through
 * allot. allot caches some results (logged-in user, message counters, category, area and goods
 * lists) and then fans the result out to every registered ResultCallback by type. The cached lists
 * are read back through getters that return a fresh empty list while nothing has been cached.
 */
package com.caldelix.dajia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.http.GameShowRequest;
import com.caldelix.dajia.http.MultiPartRequest;
import com.caldelix.dajia.http.MultiPartStack;
import com.caldelix.dajia.http.ResultCode;
import com.caldelix.dajia.http.rs.ActiveTypeClassifyResultList;
import com.caldelix.dajia.http.rs.ActivityClassifyResultList;
import com.caldelix.dajia.http.rs.ActivityResult;
import com.caldelix.dajia.http.rs.ActivityResultList;
import com.caldelix.dajia.http.rs.AddressResultList;
import com.caldelix.dajia.http.rs.AnchorHouseResult;
import com.caldelix.dajia.http.rs.CommentListResult;
import com.caldelix.dajia.http.rs.DefaultUserResult;
import com.caldelix.dajia.http.rs.DemandResult;
import com.caldelix.dajia.http.rs.DemandSynchysisResultList;
import com.caldelix.dajia.http.rs.GameDownloadInfoResult;
import com.caldelix.dajia.http.rs.GameResult;
import com.caldelix.dajia.http.rs.GameResultList;
import com.caldelix.dajia.http.rs.GoodsResult;
import com.caldelix.dajia.http.rs.GoodsResultList;
import com.caldelix.dajia.http.rs.HotGameResult;
import com.caldelix.dajia.http.rs.HotSreachKeyResultList;
import com.caldelix.dajia.http.rs.IndexRecommendActiveResultList;
import com.caldelix.dajia.http.rs.IndexRecommendVideoResult;
import com.caldelix.dajia.http.rs.LedResultList;
import com.caldelix.dajia.http.rs.MainPageResultList;
import com.caldelix.dajia.http.rs.NeedClassifyResultList;
import com.caldelix.dajia.http.rs.NewsResultList;
import com.caldelix.dajia.http.rs.PlayMateResultList;
import com.caldelix.dajia.http.rs.RecommendUserResult;
import com.caldelix.dajia.http.rs.ReprintResult;
import com.caldelix.dajia.http.rs.Result;
import com.caldelix.dajia.http.rs.RootToolsResult;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.http.rs.UserMsgCountResult;
import com.caldelix.dajia.http.rs.UserResult;
import com.caldelix.dajia.http.rs.UserResultList;
import com.caldelix.dajia.http.rs.VersionResult;
import com.caldelix.dajia.http.rs.VideoDetailResult;
import com.caldelix.dajia.http.rs.VideoResult;
import com.caldelix.dajia.http.rs.VideoResultList;
import com.caldelix.dajia.http.rs.WelcomeInfoResult;
import com.caldelix.dajia.model.Active;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.ActivityUser;
import com.caldelix.dajia.model.ActiviveTypeClassify;
import com.caldelix.dajia.model.Address;
import com.caldelix.dajia.model.AnchorHouse;
import com.caldelix.dajia.model.Demand;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.model.Goods;
import com.caldelix.dajia.model.NeedClassify;
import com.caldelix.dajia.model.User;
import com.caldelix.dajia.tools.HttpUtils;
import com.caldelix.dajia.tools.ImageUtils;
import com.caldelix.dajia.tools.Validator;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single entry point for network calls and for the data they cache; obtain it through getInstance
 * rather than constructing it.
 */
public class Controller {

	/**
	 * Parameter names shared by many request builders; they are the keys placed into each
	 * request's parameter map.
	 */
	private static final String CID = "cid";
	private static final String UID = "uid";
	private static final String OID = "oid";
	private static final String TYPE = "type";
	private static final String LIMIT = "limit";
	private static final String TAG = "Controller";
	private static final String IS_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";

	/**
	 * PID and ID are both parameter keys, sent as "party_id" and "id" respectively.
	 */
	private static final String PID = "party_id";
	private static final String ID = "id";
	private static final String USER_ID = "user_id";
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static Controller sInstance;

	/**
	 * One queue serves every request; it is built on a MultiPartStack so file uploads and plain
	 * requests go through the same queue.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Holds the application context, so the long-lived singleton keeps no reference to whichever
	 * Activity first asked for it.
	 */
	private final Context mContext;
	/**
	 * Starts as true and changes only through setShowVersionDialog; this class never reads it
	 * itself.
	 */
	private boolean isShowVersionDialog = true;
	/**
	 * Both counters are overwritten by allot whenever a GET_USER_MESSAGE_TOTAL result arrives, and
	 * hasNews combines them.
	 */
	private int mUnReadMsgCount;
	private int mNewFocusUserCount;
	/**
	 * Set by a successful LOGIN result in allot or by setUser; isLogin only tests whether it is
	 * non-null.
	 */
	private User user;
	/**
	 * Copied from the user on login, and filled lazily by checkIsLivingUser if it is still zero or
	 * below when a user is present.
	 */
	private int anchorId;
	/**
	 * Passed to every new request through getActivity, which is what lets abort later cancel the
	 * requests belonging to one Activity.
	 */
	private Activity mActivity;
	/**
	 * Caches filled by allot from successful category, area and goods responses, or replaced
	 * directly by the setters further down.
	 */
	private ArrayList<ActivityClassify> classifyList;
	private ArrayList<NeedClassify> mNeedClassifyResultLists;
	private ArrayList<Address> mAddresses;
	private ArrayList<ActiviveTypeClassify> mActiveTypeClassifies;
	private ArrayList<Goods> mGoods;
	/**
	 * Failure counts for dispatchResponse, keyed by the request path rather than the enum
	 * constant. Types that share a path, such as SREACH_VIDEO and SREACH_GAME on "/search",
	 * therefore share one counter.
	 */
	private HashMap<String, Integer> mDispatchResponseErrorCounts = new HashMap<String, Integer>();

	/**
	 * Copy-on-write list, so the loop in dispatchResponse walks a snapshot, and a listener may add
	 * or remove callbacks during dispatch without a ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<ResultCallback> mListeners = new CopyOnWriteArrayList<ResultCallback>();

	/**
	 * Builds the request queue once; every later getInstance call reuses it.
	 */
	private Controller(Context _context) {
		mContext = _context.getApplicationContext();
		 MultiPartStack stack = new MultiPartStack();
	     mRequestQueue = Volley.newRequestQueue(mContext, stack);
	}

	/**
	 * Only the first caller's context is used to build the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static Controller getInstance(Context _context) {
		if (sInstance == null) {
			sInstance = new Controller(_context);
		}
		return sInstance;
	}

	/**
	 * Returns zero until a login result or checkIsLivingUser has supplied an anchor id.
	 */
	public int getAnchorId() {
		return anchorId;
	}

	/**
	 * The Activity set here is attached to every request created afterwards, until another
	 * Activity replaces it.
	 */
	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public void setShowVersionDialog(boolean isShowVersionDialog) {
		this.isShowVersionDialog = isShowVersionDialog;
	}

	public boolean isShowVersionDialog() {
		return isShowVersionDialog;
	}

	
	/**
	 * Cancels queued and running requests that are GameShowRequest instances, carry no tag, and
	 * were created while this very Activity was set (identity comparison, not equals). Requests
	 * with a tag, or built for another Activity, keep running.
	 */
	public void abort(final Activity activity) {
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return request instanceof GameShowRequest
						&& request.getTag() == null
						&& ((GameShowRequest<?, ?>) request).getActivity() == activity;
			}
		});
	}
	/**
	 * Reads the flag that allot stores from a successful, non-empty welcome-image result.
	 */
	public boolean isShowDownloadBtn() {
		return PreferencesUtils.getBoolean(mContext, IS_SHOW_DOWNLOAD_BTN);
	}

	/**
	 * The contains check keeps a listener from being registered twice. Without it,
	 * dispatchResponse would call that listener twice for every result.
	 */
	public void addResultCallback(ResultCallback listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that was never added does nothing.
	 */
	public void removeResultCallback(ResultCallback listener) {
		if (mListeners.contains(listener)) {
			mListeners.remove(listener);
		}
	}

	public int getUnReadMsgCount() {
		return mUnReadMsgCount;
	}

	public int getNewFocusUserCount() {
		return mNewFocusUserCount;
	}

	/**
	 * True when either counter from the latest message-total result is above zero, e.g. 0 unread
	 * messages and 2 new followers gives true.
	 */
	public boolean hasNews() {
		return mUnReadMsgCount > 0 || mNewFocusUserCount > 0;
	}
	/**
	 * Delegates to ImageUtils, using the application context held by this controller.
	 */
	public ImageLoader getImageLoader() {
		return ImageUtils.getImageLoader(mContext);
	}
	/**
	 * Runs for every result whose request had no SimpleCallback, on the thread that delivers the
	 * response. Several types first update the controller's cached state, and then the result goes
	 * to all listeners. Even failed or null results are passed on, so listeners must check success
	 * themselves.
	 */
	private <T> void allot(RequestType type, T t) {
		switch (type) {
		// Only a non-null successful result changes login state. A failed login still reaches the
		// listeners unchanged through the dispatch at the end.
		case LOGIN: {
			UserResult userResult = (UserResult) t;
			if (userResult != null && userResult.isSuccess()) {
				// The logged-in user is recorded in three places: the GameShowApp flag and user,
				// this controller's user field, and the uid saved in preferences under
				// "app_userId".
				final GameShowApp app = (GameShowApp) mContext.getApplicationContext();
				app.isLogin = true;
				user = userResult.getUser();
				anchorId = user.getAnchor_id();
				app.setUser(user);
				PreferencesUtils.putInt(mContext, "app_userId", user.getUid());
				// The avatar download runs off the delivering thread. The file is named after the
				// uid, e.g. icon_42.png for uid 42, and written in the app files directory. When
				// the download finishes, the remote url on getSavedUser() is replaced by the returned
				// local path. The thread uses the user captured when it is started.
				final User loginUser = user;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String head_image_url = loginUser.getHead_image_url();
						if (!TextUtils.isEmpty(head_image_url)) {
							String picPath = ImageUtils.saveBitmap(mContext.getFilesDir(), "icon_"+loginUser.getUid()+".png", head_image_url);
							User savedUser = app.getSavedUser();
							savedUser.setHead_image_url(picPath);
							app.setUser(savedUser);
						}
						
					}
				}).start();
			}
			break;
		}

		// The instanceof test also rejects a null result, so a failed instantiation in
		// ResponseListener leaves the stored flag unchanged.
		case LOAD_WELCOME_IMAGE:
			if (t instanceof WelcomeInfoResult) {
				if (((WelcomeInfoResult) t).isSuccess() && !((WelcomeInfoResult) t).isEmpty()) {
					PreferencesUtils.putBoolean(mContext, IS_SHOW_DOWNLOAD_BTN, ((WelcomeInfoResult) t).isShowDownload());
				}
			}
			break;
		// A successful result replaces the whole cached list, and getActiveClassify returns it
		// from then on.
		case ACTIVE_CLASSIFY: {
			ActivityClassifyResultList activityClassifyResultList = (ActivityClassifyResultList) t;
			if (activityClassifyResultList != null && activityClassifyResultList.isSuccess()) {
				GameShowApp applicationContext = (GameShowApp) mContext.getApplicationContext();
				classifyList = activityClassifyResultList.getList();
			}
			break;
		}
		// Fills the list that getActiviveTypeClassifies returns; a failed response keeps the
		// previous cache.
		case MERCHANT_TYPE_CLASSIFY: {
			ActiveTypeClassifyResultList activeTypeClassifyResultList = (ActiveTypeClassifyResultList)t;
			if (activeTypeClassifyResultList != null && activeTypeClassifyResultList.isSuccess()) {
				GameShowApp applicationContext = (GameShowApp) mContext.getApplicationContext();
				mActiveTypeClassifies = activeTypeClassifyResultList.getList();
			}
			break;
		}
		// Fills the list that getNeedClassify returns.
		case NEED_CLASSIFY: {
			NeedClassifyResultList needClassifyResultList = (NeedClassifyResultList)t;
			if (needClassifyResultList != null&& needClassifyResultList.isSuccess()) {
				GameShowApp applicationContext = (GameShowApp) mContext.getApplicationContext();
				mNeedClassifyResultLists = needClassifyResultList.getList();
			}
			break;
		}
		// Only AREA_LIST results are cached. AREA_CITY_OPTION and AREA_CITY_OPTION2 results go
		// straight to the listeners.
		case AREA_LIST: {
			AddressResultList addressResultList = (AddressResultList)t;
			if (addressResultList != null&& addressResultList.isSuccess()) {
				GameShowApp applicationContext = (GameShowApp) mContext.getApplicationContext();
				mAddresses = addressResultList.getList();
			}
			break;
		}
		// No success check here, so any non-null result overwrites both counters, including an
		// error result built by ResponseListener.
		case GET_USER_MESSAGE_TOTAL: {
			UserMsgCountResult msgCountResult = (UserMsgCountResult) t;
			if (msgCountResult != null) {
				mNewFocusUserCount = msgCountResult.getNewFocusUserCount();
				mUnReadMsgCount = msgCountResult.getUnReadMsgCount();
			}
			break;
		}
		// Fills the list that getGoods returns; GOODS_FILTER_LIST results share the result class
		// but are not cached.
		case GOODS_ALL_CATEGORY: {
			GoodsResultList goodsResultList = (GoodsResultList)t;
			if (goodsResultList != null && goodsResultList.isSuccess()) {
				GameShowApp applicationContext = (GameShowApp) mContext.getApplicationContext();
				mGoods = goodsResultList.getList();
			}
			break;
		}
		default:
			break;
		}
		// Dispatch comes after caching, so a listener reading the controller's getters already
		// sees the values from this response.
		dispatchResponse(type, t);
	}

	/**
	 * Sends one result to every registered listener in registration order. Success clears the
	 * failure count for the request path. If a listener throws, the count goes up and the whole
	 * fan-out is repeated after 10 ms, so listeners that already handled the result receive it
	 * again. Trace: failures give counts 1, 2, 3 (each followed by a retry) and then 4, after
	 * which the key is dropped, so there are at most four attempts.
	 */
	private <T> void dispatchResponse(RequestType type, T t) {
		String key = type.value();
		try {
			for (ResultCallback result : mListeners) {
				dispatchResponse(type, result, t);
			}
			// Clearing the count on success makes the next failure for this path start again at 1
			// instead of using up an old budget.
			if (mDispatchResponseErrorCounts.containsKey(key)) {
				mDispatchResponseErrorCounts.remove(key);
			}
		} catch (Exception e) {
			// The log line is prefixed with the request path, e.g. "/user/login-" followed by the
			// stack trace.
			LogUtils.e(TAG, key + "-" + LogUtils.getStackTraceString(e));
			if (mDispatchResponseErrorCounts.containsKey(key)) {
				mDispatchResponseErrorCounts.put(key, mDispatchResponseErrorCounts.get(key) + 1);
			} else {
				mDispatchResponseErrorCounts.put(key, 1);
			}
			// retry a failed dispatch up to three times
			if (mDispatchResponseErrorCounts.get(key) <= 3) {
				try {
					// The pause blocks the delivering thread for each retry; an interruption is
					// ignored and the retry goes ahead.
					Thread.sleep(10);
				} catch (InterruptedException e1) {

				}
				dispatchResponse(type, t);
			} else {
				// After the last failed attempt the key is removed, so the next result for this
				// path gets a fresh set of retries.
				mDispatchResponseErrorCounts.remove(key);
			}
		}

	}

	/**
	 * Casts the result to the class that the request method chose for this type and calls the
	 * matching listener method. A mismatch would throw ClassCastException, which the caller's
	 * retry loop catches. A null result passes the cast and reaches the listener as null. Types
	 * with no case here, such as CANCEL_FOCUS, reach no listener; its request methods always
	 * supply a SimpleCallback instead.
	 */
	private <T> void dispatchResponse(RequestType type, ResultCallback result, T t) {
		if (result != null) {
			switch (type) {
			case LOGIN:
				UserResult userResult = (UserResult) t;
				result.onLogin(userResult);
				break;
			case LOAD_WELCOME_IMAGE:
				result.onLoadWelcomeImage((WelcomeInfoResult) t);
				break;
			case SAVE_USER_INFO:
				result.onSaveUserInfo((SimpleResult) t);
				break;
			case LOAD_MAINPAGE_INFO:
				result.onLoadMainPageInfo((MainPageResultList) t);
				break;
			case PRAISE:
				result.onPraise((SimpleResult) t);
				break;
			// The four MY_PARTY types below all end in onLoadMyParty, so a listener cannot tell
			// from the call which list (apply, focus, finish, publish) it received. They only
			// arrive here when loadMyParty gets a null callback.
			case PLAY_MATE:
				result.onLoadPlayMate((PlayMateResultList) t);
				break;
			case WITH_FOCUS:
				result.onWithFocus((SimpleResult) t);
				break;
			case GET_GAME_COMMENT:
				result.onLoadCommentByCid((CommentListResult) t);
				break;
			case GET_GAME_HOT_COMMENT:
				result.onLoadGameHotComment((CommentListResult) t);
				break;
			case GET_GAME_PLAYER:
				result.onLoadPlayerByCid((UserResultList) t);
				break;
			case GET_GAME_VIDEO:
				result.onLoadVideoByCid((VideoResultList) t);
				break;
			case GET_VIDEO_DETAIL:
				result.onLoadVideoDetail((VideoDetailResult) t);
				break;
			case GET_REPRINT_DETAIL:
				result.onLoadReprintDetail((ReprintResult) t);
				break;
			// GET_VIDEO_BY_GAME and GET_VIDEO_BY_AUTHOR carry the same result class but go to
			// separate listener methods, so listeners can tell the two lists apart.
			case GET_VIDEO_BY_GAME:
				result.onLoadVideoBySameGame((VideoResultList) t);
				break;
			case GET_VIDEO_BY_AUTHOR:
				result.onLoadVideoByAuthor((VideoResultList) t);
				break;
			case GET_HOT_KEY:
				result.onLoadHotSreachKey((HotSreachKeyResultList) t);
				break;
			// The counters are stored in allot before listeners are told.
			case GET_USER_MESSAGE_TOTAL:
				UserMsgCountResult rs = (UserMsgCountResult) t;
				result.onLoadNewCount(rs);
				break;
			case GET_USER_INFO:
				result.onLoadUserInfo((UserResult) t);
				break;
			// GET_PLAYER_INFO_ALL and GET_MY_DYNAMIC_ALL hit the same server path with the same
			// result class; only the enum constant decides which listener method receives the
			// list.
			case GET_PLAYER_INFO_ALL:
				result.onLoadAllDataByUid((VideoResultList) t);
				break;
			case GET_MY_DYNAMIC_ALL:
				result.onLoadMyDynamicByUid((VideoResultList) t);
				break;
			case GET_PLAYER_INFO_FOCUS:
				result.onLoadFocusPlayerByUid((UserResultList) t);
				break;
			case GET_PLAYER_INFO_FANS:
				result.onLoadFansByUid((UserResultList) t);
				break;
			case GET_PLAYER_INFO_GAMES:
				result.onLoadFocusGameByUid((GameResultList) t);
				break;
			case GET_GAME_INFO:
				result.onLoadGameInfo((GameResult) t);
				break;
			case GET_XYB_ACTIVITY_INFO:
				result.onLoadXybActivityInfo((GameResult) t);
				break;
			case GET_XYB_ACTIVITY_JURY:
				result.onLoadXybActivityJury((UserResultList) t);
				break;
			// The three search types share the "/search" path; sreach picks the constant from its
			// type argument, which picks the listener method here.
			case SREACH_VIDEO:
				result.onLoadVideoBySreach((VideoResultList) t);
				break;
			case SREACH_GAME:
				result.onLoadGameBySreach((GameResultList) t);
				break;
			case SREACH_PLAYER:
				result.onLoadUserBySreach((UserResultList) t);
				break;
			case GET_DEFAULT_USER_INFO:
				result.onLoadDefaultUserInfo((DefaultUserResult) t);
				break;
			case SET_READED:
				result.onSetInfoStatus((SimpleResult) t);
				break;
			case ADD_REPORT:
				result.onAddReport((SimpleResult) t);
				break;
			case ADD_SHARE_MSG:
				result.onAddShareMsg((SimpleResult) t);
				break;
			// The MOBILE_REGISTER type is delivered to onCheckMobileInfo; it is produced by
			// checkMobileAndPwd.
			case MOBILE_REGISTER:
				result.onCheckMobileInfo((SimpleResult) t);
				break;
			case CHANGE_PWD:
				result.onChangePwd((SimpleResult) t);
				break;
			case SEND_SMS:
				result.onSendSMS((SimpleResult) t);
				break;
			case CHECK_CODE:
				result.onCheckSMSCode((SimpleResult) t);
				break;
			case FIND_GIRLS:
				result.onFindGirls((UserResult) t);
				break;
			case DAREN_LIST:
				result.onLoadSuperiorList((UserResultList) t);
				break;
			case RECOMMENT_PLAYER:
				result.onLoadRecommentUser((RecommendUserResult) t);
				break;
			case RECOMMENT_VIDEO:
				result.onLoadRecommentVideo((LedResultList) t);
				break;
			case RANDOM_VIDEO:
				result.onLoadRandomVideo((VideoResult) t);
				break;
			case RECOMMENT_GAME:
				result.onLoadRecommentGame((HotGameResult) t);
				break;
			case HOT_GAMES:
				result.onLoadHotGame((GameResultList) t);
				break;
			case COMMENT:
				result.onComment((SimpleResult) t);
				break;
			case REPRINT:
				result.onReprint((SimpleResult) t);
				break;
			case LOAD_COMMENT:
				result.onLoadComment((CommentListResult) t);
				break;
			case LOAD_HOT_VIDEO:
				result.onLoadHotVideo((VideoResultList) t);
				break;
			case LOAD_USER_BY_NICK:
				result.onLoadUidByNick((UserResult) t);
				break;
			case LOAD_USER_INFOS:
				result.onLoadInfosByUid((NewsResultList) t);
				break;
			case LOAD_GAME_DOWNLOAD_PATH:
				result.onLoadGameDownloadInfo((GameDownloadInfoResult) t);
				break;
			case LOAD_GET_ANCHOR_HOUSE:
				result.onLoadAnchorHouse((AnchorHouseResult) t);
				break;
			case UPDATE_ANCHOR_HOUSE:
				result.onUpdateAnchorHouse((SimpleResult) t);
				break;
			case GET_REPRINT_COMMENT:
				result.onLoadReprintComment((CommentListResult) t);
				break;
			case GET_REPRINT_HOT_COMMENT:
				result.onLoadReprintHotComment((CommentListResult) t);
				break;
			case LOAD_INDEX_RECOMMEND_VIDEO:
				result.onLoadIndexRecommendVideo((IndexRecommendVideoResult) t);
				break;
			case GET_VIDEO_HOT_COMMENT:
				result.onLoadVideoHotComment((CommentListResult) t);
				break;
			case LOAD_ROOT_TOOLS:
				result.onLoadRootTools((RootToolsResult) t);
				break;
			case CHECK_VERSION:
				result.onLoadVersionInfo((VersionResult) t);
				break;
			case LOAD_INDUSTRY:
				result.onLoadIndustry((GameResultList) t);
				break;
			case LOAD_ACTIVE:
				result.onLoadActive((GameResultList) t);
				break;
			case JOIN_ACTIVE:
				result.onJoinActive((SimpleResult) t);
				break;
			case PARTY_DELETE:
				result.onPartyDelete((SimpleResult) t);
				break;
			case CATEGORY_USER_LIST:
				result.onCategoryUserList((UserResultList) t);
				break;
			case ACTIVE_CLASSIFY:
				result.onLoadActiveClassify((ActivityClassifyResultList) t);
				break;
			case PUBLISH_ACTIVE:
				result.onLoadPublishActive((ActivityResult) t);
				break;
			// PARTY_JOIN, produced by aspplyActive, reaches listeners as onAspplyActive.
			case PARTY_JOIN:
				result.onAspplyActive((SimpleResult) t);
				break;
			case ACTIVITY_DETAILS:
				result.onLoadActivityInfo((ActivityResult) t);
				break;
			case ACTIVE_LIST:
				result.onLoadActiveList((ActivityResultList) t);
				break;
			case VIDEO_LIST:
				result.onLoadVideoList((VideoResultList) t);
				break;
			case VIDEO_LIST_JOIN:
				result.onLoadVideoListJoin((VideoResultList) t);
				break;
			case COMMENT_POST:
				result.onCommentPost((SimpleResult) t);
				break;
			case COMMEN_TLIST:
				result.onLoadCommentList((CommentListResult) t);
				break;
			case RECOMMEND_ACTIVE_LIST:
				result.onLoadRecommendActiveList((ActivityResultList) t);
				break;
			case RECOMMENT_CLASSIFY:
				result.onLoadRecommentClassify((ActivityClassifyResultList) t);
				break;
			case VERIFICATION_ACTIVE_PHONE:
				result.onVerificationActivePhone((SimpleResult) t);
				break;
			case MERCHANT_TYPE_CLASSIFY:
				result.onLoadActiveTypeClassify((ActiveTypeClassifyResultList)t);
				break;
			case NEED_CLASSIFY:
				result.onLoadNeedClassify((NeedClassifyResultList)t);
				break;
			case PUBLISH_DEMAND:
				result.onLoadPublishDemand((DemandResult)t);
				break;
			case MERCHANT_LIST:
				result.onLoadMerchantList((UserResultList)t);
				break;
			case DEMAND_LIST:
				result.onLoadDenamdList((DemandSynchysisResultList)t);
				break;
			case INVITE_LIST:
				result.onLoadInviteList((ActivityResultList)t);
				break;
			case INVITE_JOIN:
				result.onLoadInviteJoin((SimpleResult)t);
				break;
			case MY_PARTY_APPLY:
				result.onLoadMyParty((ActivityResultList)t);
				break;
			case MY_PARTY_FOUCS:
				result.onLoadMyParty((ActivityResultList)t);
				break;
			case MY_PARTY_FINSH:
				result.onLoadMyParty((ActivityResultList)t);
				break;
			case MY_PARTY_PUBLISH:
				result.onLoadMyParty((ActivityResultList)t);
				break;
			case AREA_LIST:
				result.onLoadAreaList((AddressResultList)t);
				break;
			// AREA_CITY_OPTION and AREA_CITY_OPTION2 send identical requests; these separate cases
			// are what let two screens load city options at the same time without taking each
			// other's result.
			case AREA_CITY_OPTION:
				result.loadAreaCityOption((AddressResultList)t);
				break;
			case AREA_CITY_OPTION2:
				result.loadAreaCityOption2((AddressResultList)t);
				break;
			case LOAD_INDEX_RECOMMEND_ACTIVE:
				result.onLoadIndexRecommendActive((IndexRecommendActiveResultList)t);
				break;
			case GOODS_ALL_CATEGORY:
				result.onLoadGoodAllCategoryList((GoodsResultList)t);
				break;
			case PARTY_FOLLOW:
				result.onAddPartyFollow((SimpleResult)t);
				break;
			case PUBLISH_GOODS:
				result.onLoadPublishGoods((GoodsResult)t);
				break;
			case GOODS_FILTER_LIST:
				result.onLoadGoodsFilterList((GoodsResultList)t);
				break;
			case USER_SEARCH:
				result.onLoadUserSearchList((UserResultList)t);
				break;
			case MOBILE_NOTIFICATION_BIND:
				result.onMobileNotificationBind((SimpleResult)t);
				break;
			case MOBILE_NOTIFICATION_UNBIND:
				result.onMobileNotificationUnBind((SimpleResult)t);
				break;
			case BUSSINESS_CARD:
				result.onBussinessCarSave((SimpleResult)t);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Prefers the Activity set through setActivity. mContext always holds the application context,
	 * which is not an Activity, so in practice the result is null until setActivity has been
	 * called.
	 */
	public Activity getActivity() {
		return mActivity != null ? mActivity : mContext instanceof Activity ? (Activity) mContext : null;
	}

	/**
	 * Plain request whose result goes through allot to the cache and listeners. Example: LOGIN
	 * posts to Constants.HOST + "/user/login". A null map is passed through for calls that take no
	 * parameters.
	 */
	private <T, V extends Result<T>> void postRequest(RequestType type, Map<String, String> requestBody, Class<V> clazz) {
		// only the parameter names are logged, the values may contain passwords
		Log.d(TAG, "------ type : " + type + "  ------requestBody : " + (requestBody == null ? null : requestBody.keySet())
				+ "------url: " + Constants.HOST + type.value());

		GameShowRequest<T, V> request = new GameShowRequest<T, V>(getActivity(), Constants.HOST + type.value(), requestBody,
				new ResponseListener<T, V>(type, clazz));
		mRequestQueue.add(request);
	}

	/**
	 * Callback variant: the result goes only to the given callback. It skips allot, so no cached
	 * state changes and no registered listener is told. Unlike the overload above, it logs nothing
	 * before sending.
	 */
	private <T, V extends Result<T>> void postRequest(RequestType type, Map<String, String> requestBody, Class<V> clazz, SimpleCallback<V> callback) {
		GameShowRequest<T, V> request = new GameShowRequest<T, V>(getActivity(), Constants.HOST + type.value(), requestBody,
				new ResponseListener<T, V>(type, clazz, callback));
		mRequestQueue.add(request);
	}

	/**
	 * Multipart variant for several files at once; the parsed result still goes through allot.
	 */
	private <T, V extends Result<T>> void postRequest(RequestType type, Map<String, String> requestBody, Map<String, File> files, Class<V> clazz) {

		MultiPartRequest<T, V> request = new MultiPartRequest<T, V>(getActivity(), Constants.HOST + type.value(), requestBody,
				new ResponseListener<T, V>(type, clazz));
		request.addFiles(files);
		mRequestQueue.add(request);
	}

	/**
	 * Multipart variant that attaches one file under the given part name, e.g. "file" for the user
	 * avatar or "preview_pic" for a published party or goods item.
	 */
	private <T, V extends Result<T>> void postRequest(RequestType type, Map<String, String> requestBody, String name, File file,
			Class<V> clazz) {
		MultiPartRequest<T, V> request = new MultiPartRequest<T, V>(getActivity(), Constants.HOST + type.value(), requestBody,
				new ResponseListener<T, V>(type, clazz));
		request.addFile(name, file);
		mRequestQueue.add(request);
	}

	/**
	 * Sends the name as "mobile" when Validator accepts it as a mobile number and as "username"
	 * otherwise, so the two keys never appear together. The remaining fields are copied as they
	 * are, so any that are null on the User go in as null values.
	 */
	public void login(User user) {
		Map<String, String> map = new HashMap<String, String>();
		String username = user.getUsername();
		if (Validator.isMobileNum(username)) {
			map.put("mobile", username);
		} else {
			map.put("username", username);
		}
		map.put("userpwd", user.getUserpwd());
		map.put("type", user.getType());
		map.put("openid", user.getOpenid());
		map.put("nickname", user.getNick());
		map.put("sex", String.valueOf(user.getSex()));
		map.put("user_avatars", user.getHead_image_url());

		postRequest(RequestType.LOGIN, map, UserResult.class);
	}

	/**
	 * The counters in the reply are stored by allot, which also lets hasNews answer from them.
	 */
	public void getUserMsgTotal(int userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(userId));
		postRequest(RequestType.GET_USER_MESSAGE_TOTAL, map, UserMsgCountResult.class);
	}

	/**
	 * Listener variant: the result reaches registered callbacks through onPraise.
	 */
	public void praise(int type, int fromUid, int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(type));
		map.put("from_uid", String.valueOf(fromUid));
		map.put("id", String.valueOf(id));
		postRequest(RequestType.PRAISE, map, SimpleResult.class);
	}

	/**
	 * Same parameters as the listener variant, but the result goes only to the given callback and
	 * never to onPraise.
	 */
	public void praise(int type, int fromUid, int id, SimpleCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(type));
		map.put("from_uid", String.valueOf(fromUid));
		map.put("id", String.valueOf(id));
		postRequest(RequestType.PRAISE, map, SimpleResult.class, callback);
	}

	/**
	 * id names the video and oid is sent alongside it; the result reaches onLoadVideoDetail.
	 */
	public void loadVideoDetail(int id, int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(ID, String.valueOf(id));
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.GET_VIDEO_DETAIL, map, VideoDetailResult.class);
	}

	public void loadAnchorHouse(int anchorId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("anchor_id", String.valueOf(anchorId));
		postRequest(RequestType.LOAD_GET_ANCHOR_HOUSE, map, AnchorHouseResult.class);
	}

	/**
	 * Every field of the AnchorHouse goes into the request; the numeric ones are turned into
	 * decimal text.
	 */
	public void updateAnchorHouse(AnchorHouse anchorHouse) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("anchor_id", String.valueOf(anchorHouse.getAnchor_id()));
		map.put(CID, String.valueOf(anchorHouse.getCid()));
		map.put("vid", String.valueOf(anchorHouse.getVid()));
		map.put("name", anchorHouse.getName());
		map.put("description", anchorHouse.getDescription());
		map.put("orientation", String.valueOf(anchorHouse.getOrientation()));
		postRequest(RequestType.UPDATE_ANCHOR_HOUSE, map, SimpleResult.class);
	}

	/**
	 * Detail and comment list for a reprint take the same three values; only the path and result
	 * class differ.
	 */
	public void loadReprintDetail(int id, int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(ID, String.valueOf(id));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.GET_REPRINT_DETAIL, map, ReprintResult.class);
	}

	public void loadReprintComments(int id, int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(ID, String.valueOf(id));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.GET_REPRINT_COMMENT, map, CommentListResult.class);
	}

	/**
	 * Unlike the plain comment list, the hot list sends no limit.
	 */
	public void loadReprintHotComments(int id, int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(ID, String.valueOf(id));
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.GET_REPRINT_HOT_COMMENT, map, CommentListResult.class);
	}

	public void loadVideoBySameGame(int cid, int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CID, String.valueOf(cid));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.GET_VIDEO_BY_GAME, map, VideoResultList.class);
	}

	public void loadVideoByAuthor(int uid, int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.GET_VIDEO_BY_AUTHOR, map, VideoResultList.class);
	}

	/**
	 * The reply goes to onLoadHotSreachKey as a HotSreachKeyResultList.
	 */
	public void loadHotSreachKey(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		postRequest(RequestType.GET_HOT_KEY, map, HotSreachKeyResultList.class);
	}

	public void loadDefaultUserInfo(int uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		postRequest(RequestType.GET_DEFAULT_USER_INFO, map, DefaultUserResult.class);
	}

	/**
	 * String.valueOf is applied to every field, so a field that returns a null object is sent as
	 * the four-letter text "null" rather than left out. The request is always SAVE_USER_INFO, with
	 * or without a file.
	 */
	public void saveUserInfo(User user) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(user.getUid()));
		map.put("nick", String.valueOf(user.getNick()));
		map.put("nature", String.valueOf(user.getNature()));
		map.put("sex", String.valueOf(user.getSex()));
		map.put("birthday", String.valueOf(user.getBirthday()));
		map.put("signature", String.valueOf(user.getSignature()));
		map.put("province", String.valueOf(user.getProvince()));
		map.put("city", String.valueOf(user.getCity()));
		map.put("area", String.valueOf(user.getArea()));
		map.put("user_type", String.valueOf(user.getUser_type()));
		map.put("area_id", String.valueOf(user.getArea_id()));
		map.put("type_cids", String.valueOf(user.getType_cids()));
		map.put("is_register", String.valueOf(user.getIs_register()));
		// interests are sent as a comma separated list of game cids
		List<Game> games = user.getInterests();
		String interests = "";
		// Trace: interests with cids 3 and 7 build "3,7," and the trailing comma is cut off,
		// leaving "3,7". A null or empty list sends an empty string, and the size check keeps
		// substring from running on "".
		if (games != null && games.size() > 0) {
			for (Game game : games) {
				interests = interests + game.getCid() + ",";
			}
			interests = interests.substring(0, interests.length() - 1);
		}
		map.put("interests", interests);
		// The head image is uploaded as part "file" only when the value is a path to an existing
		// local file, such as the icon saved after login. A remote url fails the exists check and
		// falls through to the plain request without a file.
		String path = user.getHead_image_url();
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				postRequest(RequestType.SAVE_USER_INFO, map, "file", file, SimpleResult.class);
				return;
			}
		}
		postRequest(RequestType.SAVE_USER_INFO, map, SimpleResult.class);
	}

	/**
	 * Takes no parameters, so the request body map is null.
	 */
	public void loadMainPageInfo() {
		postRequest(RequestType.LOAD_MAINPAGE_INFO, null, MainPageResultList.class);
	}

	/**
	 * The result also decides the download-button flag stored by allot.
	 */
	public void loadWelcomeImage() {
		postRequest(RequestType.LOAD_WELCOME_IMAGE, null, WelcomeInfoResult.class);
	}

	/**
	 * Listener variant; the overload below sends the same two parameters but delivers only to its
	 * callback.
	 */
	public void loadUserInfo(int uid, int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.GET_USER_INFO, map, UserResult.class);
	}

	public void loadUserInfo(int uid, int oid, SimpleCallback<UserResult> callback)  {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.GET_USER_INFO, map, UserResult.class, callback);
	}

	/*
	 * 主页 1:视频 2达人 3：评论
	 */
	public void loadDataByGame(int type, int cid, int oid, int limit) {
		// The type value is sent as a parameter and also picks the RequestType and result class: 1
		// gives GET_GAME_VIDEO with a VideoResultList, 2 gives GET_GAME_PLAYER with a
		// UserResultList, 3 gives GET_GAME_COMMENT with a CommentListResult. All three share
		// "/game/get_game_list"; any other type sends nothing.
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		map.put(OID, String.valueOf(oid));
		map.put(CID, String.valueOf(cid));
		map.put(LIMIT, String.valueOf(limit));
		switch (type) {
		case 1:
			postRequest(RequestType.GET_GAME_VIDEO, map, VideoResultList.class);
			break;
		case 2:
			postRequest(RequestType.GET_GAME_PLAYER, map, UserResultList.class);
			break;
		case 3:
			postRequest(RequestType.GET_GAME_COMMENT, map, CommentListResult.class);
			break;
		default:
			break;
		}
	}
	public void loadVideoList(int video_type, int party_id, int user_id, int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		// The party and user ids are written with literal keys here, which match the PID and
		// USER_ID constants.
		map.put("video_type", String.valueOf(video_type));
		map.put("party_id",String.valueOf(party_id));
		map.put("user_id", String.valueOf(user_id));
		map.put("page_num", String.valueOf(pageNum));
		
		// video_type 1 selects VIDEO_LIST and 2 selects VIDEO_LIST_JOIN; both post to
		// "/party/video_list" and differ only in which listener method is called. Other values
		// send no request.
		switch (video_type) {
		case 1:
			postRequest(RequestType.VIDEO_LIST, map, VideoResultList.class);
			break;
		case 2:
			postRequest(RequestType.VIDEO_LIST_JOIN, map, VideoResultList.class);
			break;
		}
	}

	/**
	 * Uses a different path from loadDataByGame, yet still sends a type, fixed at 4.
	 */
	public void loadGameHotComment(int cid, int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(4));
		map.put(OID, String.valueOf(oid));
		map.put(CID, String.valueOf(cid));
		postRequest(RequestType.GET_GAME_HOT_COMMENT, map, CommentListResult.class);
	}
	
	/**
	 * Paged by page_num rather than the oid and limit pair used by the older comment loaders.
	 */
	public void loadCommentList(int user_id,int party_id,int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id",String.valueOf(user_id));
		map.put("party_id",String.valueOf(party_id));
		map.put("page_num", String.valueOf(pageNum));
		postRequest(RequestType.COMMEN_TLIST, map, CommentListResult.class);
	}


	/**
	 * The video id is sent under the generic "id" key.
	 */
	public void loadVideoHotComment(int vid, int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(OID, String.valueOf(oid));
		map.put(ID, String.valueOf(vid));
		postRequest(RequestType.GET_VIDEO_HOT_COMMENT, map, CommentListResult.class);
	}

	/**
	 * The game info and the XYB activity info requests send the same cid and oid but use different
	 * paths; both parse into GameResult.
	 */
	public void loadGameInfo(int cid, int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CID, String.valueOf(cid));
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.GET_GAME_INFO, map, GameResult.class);
	}

	public void loadXybActivityInfo(int cid, int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CID, String.valueOf(cid));
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.GET_XYB_ACTIVITY_INFO, map, GameResult.class);
	}
	/**
	 * The arguments come as user then party, but the order in the map does not matter; the party
	 * goes under "party_id".
	 */
	public void loadActivityInfo(int user_id, int party_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(PID, String.valueOf(party_id));
		map.put(USER_ID, String.valueOf(user_id));
		postRequest(RequestType.ACTIVITY_DETAILS, map, ActivityResult.class);
	}

	/**
	 * Unlike the info request above, this one also sends a limit and parses into a UserResultList.
	 */
	public void loadXybActivityJury(int cid, int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CID, String.valueOf(cid));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.GET_XYB_ACTIVITY_JURY, map, UserResultList.class);
	}

	@Deprecated
	public void loadDataByUid(int uid, int oid, int type, int limit) {
		// The type is sent and also decides the request: 1 gives all items as videos, 3 gives
		// followed users, 4 gives followed games, 6 gives fans. Types such as 2 or 5 send nothing.
		// Every variant posts to "/user/get_user_list".
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put(OID, String.valueOf(oid));
		map.put(TYPE, String.valueOf(type));
		map.put(LIMIT, String.valueOf(limit));
		switch (type) {
		case 1:
			postRequest(RequestType.GET_PLAYER_INFO_ALL, map, VideoResultList.class);
			break;
		case 3:
			postRequest(RequestType.GET_PLAYER_INFO_FOCUS, map, UserResultList.class);
			break;
		case 4:
			postRequest(RequestType.GET_PLAYER_INFO_GAMES, map, GameResultList.class);
			break;
		case 6:
			postRequest(RequestType.GET_PLAYER_INFO_FANS, map, UserResultList.class);
			break;
		default:
			break;
		}
	}
	/**
	 * Same path as GET_PLAYER_INFO_ALL, but the caller's type is sent without filtering, and the
	 * result goes to onLoadMyDynamicByUid.
	 */
	public void loadMyDynamicByUid(int uid, int oid, int type, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put(OID, String.valueOf(oid));
		map.put(TYPE, String.valueOf(type));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.GET_MY_DYNAMIC_ALL, map, VideoResultList.class);
			
	}
	
	/**
	 * Same type switch as the deprecated overload, but the result goes only to the untyped
	 * callback. The callback must therefore be ready for whichever result class the type selects,
	 * e.g. a GameResultList for type 4.
	 */
	public <T> void loadDataByUid(int uid, int oid, int type, int limit, SimpleCallback mCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put(OID, String.valueOf(oid));
		map.put(TYPE, String.valueOf(type));
		map.put(LIMIT, String.valueOf(limit));
		switch (type) {
		case 1:
			postRequest(RequestType.GET_PLAYER_INFO_ALL, map, VideoResultList.class, mCallback);
			break;
		case 3:
			postRequest(RequestType.GET_PLAYER_INFO_FOCUS, map, UserResultList.class, mCallback);
			break;
		case 4:
			postRequest(RequestType.GET_PLAYER_INFO_GAMES, map, GameResultList.class, mCallback);
			break;
		case 6:
			postRequest(RequestType.GET_PLAYER_INFO_FANS, map, UserResultList.class, mCallback);
			break;
		default:
			break;
		}
	}

	/**
	 * Following a game sends type 1 with a cid; following a user sends type 2 with to_uid. Both go
	 * to "/common/with_focus" and deliver only to the callback.
	 */
	public void withFocusGame(int fromUid, int cid, SimpleCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(1));
		map.put("from_uid", String.valueOf(fromUid));
		map.put(CID, String.valueOf(cid));
		postRequest(RequestType.WITH_FOCUS, map, SimpleResult.class, callback);
	}

	public void withFocusUser(int fromUid, int toUid, SimpleCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(2));
		map.put("from_uid", String.valueOf(fromUid));
		map.put("to_uid", String.valueOf(toUid));
		postRequest(RequestType.WITH_FOCUS, map, SimpleResult.class, callback);
	}

	/**
	 * The cancel methods mirror the follow methods key for key but post to "/common/cancel_focus";
	 * CANCEL_FOCUS has no listener case, so the callback is its only way out.
	 */
	public void cancelFocusGame(int fromUid, int cid, SimpleCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(1));
		map.put("from_uid", String.valueOf(fromUid));
		map.put(CID, String.valueOf(cid));
		postRequest(RequestType.CANCEL_FOCUS, map, SimpleResult.class, callback);
	}

	public void cancelFocusUser(int fromUid, int toUid, SimpleCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(2));
		map.put("from_uid", String.valueOf(fromUid));
		map.put("to_uid", String.valueOf(toUid));
		postRequest(RequestType.CANCEL_FOCUS, map, SimpleResult.class, callback);
	}

	/**
	 * The reply reaches listeners as a PlayMateResultList through onLoadPlayMate.
	 */
	public void loadPlayMate(int uid, int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.PLAY_MATE, map, PlayMateResultList.class);
	}
	
	/**
	 * Type 1 to 4 picks one of the four MY_PARTY constants, all posting to "/party/my_party_list"
	 * and parsing into ActivityResultList. Any other type sends no request and never calls the
	 * callback.
	 */
	public <T> void loadMyParty(int user_id,int page_num,int type,SimpleCallback mCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID,String.valueOf(user_id));
		map.put("page_num",String.valueOf(page_num));
		map.put(TYPE, String.valueOf(type));
		switch (type) {
		case 1:
			postRequest(RequestType.MY_PARTY_APPLY,map,ActivityResultList.class,mCallback);
			break;
		case 2:
			postRequest(RequestType.MY_PARTY_FOUCS,map,ActivityResultList.class,mCallback);
			break;
		case 3:
			postRequest(RequestType.MY_PARTY_FINSH,map,ActivityResultList.class,mCallback);
			break;
		case 4:
			postRequest(RequestType.MY_PARTY_PUBLISH,map,ActivityResultList.class,mCallback);
		default:
			break;
		}
	}

	/*
	 * 搜索 2:视频 3：游戏圈 4：达人 5游戏
	 */
	public void sreach(int type, String text, int uid, int limit) {
		// The uid argument is sent under the OID key, not UID. Types 3 and 5 both pick
		// SREACH_GAME, 2 picks SREACH_VIDEO and 4 picks SREACH_PLAYER; any other type builds the
		// map but sends nothing.
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		// A null search text is sent as the text "null" because of String.valueOf.
		map.put("text", String.valueOf(text));
		map.put(OID, String.valueOf(uid));
		map.put(LIMIT, String.valueOf(limit));
		switch (type) {
		case 2:
			postRequest(RequestType.SREACH_VIDEO, map, VideoResultList.class);
			break;
		case 3:
		case 5:
			postRequest(RequestType.SREACH_GAME, map, GameResultList.class);
			break;
		case 4:
			postRequest(RequestType.SREACH_PLAYER, map, UserResultList.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The report text and IP address are put in unchanged, so null values stay null instead of
	 * becoming "null" text.
	 */
	public void addReport(int user_id, int report_type, int target_id, int target_type, String report_text, String ip_addr,
			SimpleCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("report_type", String.valueOf(report_type));
		map.put("target_id", String.valueOf(target_id));
		map.put("target_type", String.valueOf(target_type));
		map.put("report_text", report_text);
		map.put("ip_addr", ip_addr);
		postRequest(RequestType.ADD_REPORT, map, SimpleResult.class, callback);
	}

	/**
	 * The reply reaches listeners through onSetInfoStatus.
	 */
	public void setInfoStatus(int uid, int is_focus) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, String.valueOf(uid));
		map.put("is_focus", String.valueOf(is_focus));
		postRequest(RequestType.SET_READED, map, SimpleResult.class);
	}

	/**
	 * Turns the share platform into the numeric code the server expects: QQ 1, QZONE 2, SINA 3,
	 * WEIXIN_CIRCLE 4, WEIXIN 5. Any other platform is sent as 0, e.g. share_type "0" for a
	 * platform missing from the switch.
	 */
	public void addShareInfo(int type, int from_uid, SHARE_MEDIA share_type, int top_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		map.put("from_uid", String.valueOf(from_uid));
		int serviceShareType = 0;
		switch (share_type) {
		case SINA:
			serviceShareType = 3;
			break;
		case QZONE:
			serviceShareType = 2;
			break;
		case QQ:
			serviceShareType = 1;
			break;
		case WEIXIN:
			serviceShareType = 5;
			break;
		case WEIXIN_CIRCLE:
			serviceShareType = 4;
			break;
		default:
			break;
		}
		map.put("share_type", String.valueOf(serviceShareType));
		map.put("top_id", String.valueOf(top_id));
		postRequest(RequestType.ADD_SHARE_MSG, map, SimpleResult.class);
	}

	/**
	 * Sends the password and its confirmation as separate fields; this class does not compare
	 * them.
	 */
	public void changePwd(String mobile, String userpwd, String con_userpwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("userpwd", String.valueOf(userpwd));
		map.put("con_userpwd", String.valueOf(con_userpwd));
		postRequest(RequestType.CHANGE_PWD, map, SimpleResult.class);
	}

	/**
	 * Reaches listeners as MOBILE_REGISTER through onCheckMobileInfo.
	 */
	public void checkMobileAndPwd(String mobile, String userpwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("userpwd", String.valueOf(userpwd));
		postRequest(RequestType.MOBILE_REGISTER, map, SimpleResult.class);
	}

	/**
	 * is_reg is sent as given, for example 1 or 0.
	 */
	public void sendSMSToMobile(String send_no, int is_reg) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("send_no", send_no);
		map.put("is_reg", String.valueOf(is_reg));
		postRequest(RequestType.SEND_SMS, map, SimpleResult.class);
	}

	/**
	 * Sends the code together with the password and the same is_reg flag given to sendSMSToMobile.
	 */
	public void checkSMSCode(String send_no,String code,String userpwd,int is_reg) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("send_no", send_no);
		map.put("code", code);
		map.put("userpwd", userpwd);
		map.put("is_reg", String.valueOf(is_reg));
		postRequest(RequestType.CHECK_CODE, map, SimpleResult.class);
	}
	
	/**
	 * The only parameter is oid; the reply parses into a single UserResult.
	 */
	public void findGirls(int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.FIND_GIRLS, map, UserResult.class);
	}

	/**
	 * The user id is sent under OID alongside the limit.
	 */
	public void loadSuperiorList(int limit, int userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OID, String.valueOf(userId));
		postRequest(RequestType.DAREN_LIST, map, UserResultList.class);
	}
	/**
	 * A successful reply is cached by allot and then read through getActiveClassify.
	 */
	public void loadActiveClassify() {
		postRequest(RequestType.ACTIVE_CLASSIFY, null, ActivityClassifyResultList.class);
	}
	/**
	 * Every field is sent as text through String.valueOf. The preview picture is attached as part
	 * "preview_pic" only when its path names an existing local file. Otherwise the same map goes
	 * out as a plain request, still typed PUBLISH_ACTIVE.
	 */
	public void loadPublishActive(Active activity) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cat_id",String.valueOf(activity.getCat_id()));
		map.put("post_uid",String.valueOf(activity.getPost_uid()));
		map.put("title",String.valueOf(activity.getTitle()));
		map.put("party_begin_gmt",String.valueOf(activity.getParty_begin_gmt()));
		map.put("party_end_gmt",String.valueOf(activity.getParty_end_gmt()));
		map.put("join_end_gmt",String.valueOf(activity.getJoin_end_gmt()));
		map.put("place_address",String.valueOf(activity.getPlace_address()));
		map.put("content",String.valueOf(activity.getContent()));
		// The server key is total_fee while the value comes from getFee.
		map.put("total_fee",String.valueOf(activity.getFee()));
		map.put("check_phone",String.valueOf(activity.getCheck_phone()));
		map.put("area_id",String.valueOf(activity.getArea_id()));
		map.put("person_limit",String.valueOf(activity.getPerson_limit()));
		map.put("type_cid",String.valueOf(activity.getType_cid()));
		map.put("cat_type",String.valueOf(activity.getCat_type()));
		map.put("sub_title",String.valueOf(activity.getSub_title()));
		String path = activity.getPreview_pic_url();
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				postRequest(RequestType.PUBLISH_ACTIVE, map,"preview_pic",file,ActivityResult.class);
				return;
			}
		}
		postRequest(RequestType.PUBLISH_ACTIVE, map,ActivityResult.class);
	}
	/**
	 * Follows the same pattern as party publishing: the map of fields, then an optional
	 * "preview_pic" upload when the local file exists.
	 */
	public void loadPublishGoods(Goods goods) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cat_id",String.valueOf(goods.getCat_id()));
		map.put("post_uid",String.valueOf(goods.getPost_uid()));
		map.put("title",String.valueOf(goods.getTitle()));
		map.put("area_id",String.valueOf(goods.getArea_id()));
		map.put("stock_qty",String.valueOf(goods.getStock_qty()));
		map.put("goods_desc",String.valueOf(goods.getGoods_desc()));
		map.put("sale_price",String.valueOf(goods.getSale_price()));
		map.put("remark",String.valueOf(goods.getRemark()));
		String path = goods.getPreview_pic_url();
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				postRequest(RequestType.PUBLISH_GOODS, map,"preview_pic",file,GoodsResult.class);
				return;
			}
		}
		postRequest(RequestType.PUBLISH_GOODS, map,GoodsResult.class);
	}
	/**
	 * A picture is attached as part "pic" only when media_type is 1 and the path names an existing
	 * file. Any other media type, e.g. 2, always sends a plain request even if a picture path is
	 * set.
	 */
	public void loadPublishDemand(Demand demand) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cat_id",String.valueOf(demand.getCat_id()));
		map.put("post_uid",String.valueOf(demand.getPost_uid()));
		map.put("demand_type",String.valueOf(demand.getDemand_type()));
		map.put("media_type",String.valueOf(demand.getMedia_type()));
		map.put("area_id",String.valueOf(demand.getArea_id()));
		map.put("place_address",String.valueOf(demand.getPlace_address()));
		map.put("content",String.valueOf(demand.getContent()));
		map.put("original_price",String.valueOf(demand.getOriginal_price()));
		map.put("favourable_price",String.valueOf(demand.getFavourable_price()));
		map.put("has_person_num",String.valueOf(demand.getHas_person_num()));
		map.put("start_gmt",String.valueOf(demand.getStart_gmt()));
		map.put("end_gmt",String.valueOf(demand.getEnd_gmt()));
		map.put("budget_fee",String.valueOf(demand.getBudget_fee()));
		map.put("contact_info",String.valueOf(demand.getContact_info()));
		map.put("remarks",String.valueOf(demand.getRemarks()));
		if (demand.getMedia_type() == 1) {
			String path = demand.getPic_url();
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file != null && file.exists()) {
					postRequest(RequestType.PUBLISH_DEMAND, map,"pic",file,DemandResult.class);
					return;
				}
			}
		}
		postRequest(RequestType.PUBLISH_DEMAND, map,DemandResult.class);
	}
	
	/**
	 * city_id is sent under the "area_id" key; a null keyword or cat_type is sent as the text
	 * "null".
	 */
	public void loadActiveList(int user_id, int cat_id, int city_id, int days, int fee_type, int pageNum,String keyword,String cat_type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("cat_id", String.valueOf(cat_id));
		map.put("area_id", String.valueOf(city_id));
		map.put("days", String.valueOf(days));
		map.put("fee_type", String.valueOf(fee_type));
		map.put("page_num", String.valueOf(pageNum));
		map.put("keyword", String.valueOf(keyword));
		map.put("cat_type", String.valueOf(cat_type));
		postRequest(RequestType.ACTIVE_LIST, map, ActivityResultList.class);
	}

	/**
	 * The reply parses into a UserResultList and reaches onLoadMerchantList.
	 */
	public void loadMerchantList(int user_id, int area_id, int pageNum, String keyword,int cat_id,int place_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("area_id", String.valueOf(area_id));
		map.put("page_num", String.valueOf(pageNum));
		map.put("keyword", String.valueOf(keyword));
		map.put("cat_id", String.valueOf(cat_id));
		map.put("place_id", String.valueOf(place_id));
		postRequest(RequestType.MERCHANT_LIST, map, UserResultList.class);
	}
	/**
	 * place_city is sent under "area_id", the same key the other filter lists use for location.
	 */
	public void loadDenamdList(int user_id, int place_city, int demand_type, int pageNum, String keyword, int cat_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("area_id", String.valueOf(place_city));
		map.put("page_num", String.valueOf(pageNum));
		map.put("keyword", String.valueOf(keyword));
		map.put("demand_type", String.valueOf(demand_type));
		map.put("cat_id", String.valueOf(cat_id));
		postRequest(RequestType.DEMAND_LIST, map, DemandSynchysisResultList.class);
	}
	
	/**
	 * Filtered goods are not cached; only GOODS_ALL_CATEGORY fills the goods cache.
	 */
	public void loadGoodsFilterList(int user_id, int area_id, int pageNum, String keyword, int cat_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("area_id", String.valueOf(area_id));
		map.put("page_num", String.valueOf(pageNum));
		map.put("keyword", String.valueOf(keyword));
		map.put("cat_id", String.valueOf(cat_id));
		postRequest(RequestType.GOODS_FILTER_LIST, map, GoodsResultList.class);
	}
	
	/**
	 * The nickname goes through String.valueOf, so null becomes "null".
	 */
	public void loadUserSearchList(int user_id, int pageNum, String nickname) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("page_num", String.valueOf(pageNum));
		map.put("nickname", String.valueOf(nickname));
		postRequest(RequestType.USER_SEARCH, map, UserResultList.class);
	}
	
	/**
	 * All six values go through String.valueOf, so a missing value is sent as the text "null"
	 * rather than left out.
	 */
	public void bussinessCarSave(int user_id, String real_name, String contact_phone, String job_title, String company_name, String company_address) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", String.valueOf(user_id));
		map.put("real_name", String.valueOf(real_name));
		map.put("contact_phone", String.valueOf(contact_phone));
		map.put("job_title", String.valueOf(job_title));
		map.put("company_name", String.valueOf(company_name));
		map.put("company_address", String.valueOf(company_address));
		postRequest(RequestType.BUSSINESS_CARD, map, SimpleResult.class);
	}
	
	/**
	 * Only this area request feeds the address cache read by getAddress.
	 */
	public void loadAreaList(int user_id,int parent_aid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID,String.valueOf(user_id));
		map.put("parent_aid",String.valueOf(parent_aid));
		postRequest(RequestType.AREA_LIST, map, AddressResultList.class);
	}
	/**
	 * Both city-option loaders send the same pos_type to the same path; the separate types only
	 * pick onLoadAreaCityOption or onLoadAreaCityOption2 (loadAreaCityOption / loadAreaCityOption2
	 * on the listener).
	 */
	public void loadAreaCityOption(int pos_type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pos_type",String.valueOf(pos_type));
		postRequest(RequestType.AREA_CITY_OPTION, map, AddressResultList.class);
	}
	public void loadAreaCityOption2(int pos_type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pos_type",String.valueOf(pos_type));
		postRequest(RequestType.AREA_CITY_OPTION2, map, AddressResultList.class);
	}
	
	/**
	 * A successful reply is cached and read through getActiviveTypeClassifies.
	 */
	public void loadActiveTypeClassify() {
		postRequest(RequestType.MERCHANT_TYPE_CLASSIFY, null, ActiveTypeClassifyResultList.class);
	}
	/**
	 * A successful reply is cached and read through getNeedClassify.
	 */
	public void loadNeedClassify(int userType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_type", String.valueOf(userType));
		postRequest(RequestType.NEED_CLASSIFY, map, NeedClassifyResultList.class);
	}

	public void loadInviteList(int user_id, int page_num) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("page_num", String.valueOf(page_num));
		postRequest(RequestType.INVITE_LIST, map, ActivityResultList.class);
	}
	/**
	 * partyIds is passed on as a single string, as the caller formats it.
	 */
	public void loadInviteJoin(int from_uid, int to_uid, String partyIds) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("from_uid", String.valueOf(from_uid));
		map.put("to_uid", String.valueOf(to_uid));
		map.put("party_ids", String.valueOf(partyIds));
		postRequest(RequestType.INVITE_JOIN, map, SimpleResult.class);
		
	}
	
	/**
	 * A successful reply is cached and read through getGoods.
	 */
	public void loadGoodAllCategoryList() {
		postRequest(RequestType.GOODS_ALL_CATEGORY, null, GoodsResultList.class);
	}

	/**
	 * ac_type is sent with the party and user ids; the reply reaches onAddPartyFollow.
	 */
	public void addPartyFollow(int user_id, int party_id, int ac_type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID,String.valueOf(user_id));
		map.put(PID,String.valueOf(party_id));
		map.put("ac_type",String.valueOf(ac_type));
		postRequest(RequestType.PARTY_FOLLOW, map, SimpleResult.class);
	}

	public void loadIndexRecommendActive(int area_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("area_id",String.valueOf(area_id));
		postRequest(RequestType.LOAD_INDEX_RECOMMEND_ACTIVE, map, IndexRecommendActiveResultList.class);
	}

	public void loadRecommendActiveList(int user_id, int cat_id, int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(user_id));
		map.put("cat_id", String.valueOf(cat_id));
		map.put("page_num", String.valueOf(pageNum));
		postRequest(RequestType.RECOMMEND_ACTIVE_LIST, map, ActivityResultList.class);
	}

	/**
	 * Takes no parameters and passes a null map.
	 */
	public void loadRecommentUser() {
		postRequest(RequestType.RECOMMENT_PLAYER, null, RecommendUserResult.class);
	}

	public void loadRecommentVideo(int userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID, String.valueOf(userId));
		postRequest(RequestType.RECOMMENT_VIDEO, map, LedResultList.class);
	}

	public void loadRecommentGame() {
		postRequest(RequestType.RECOMMENT_GAME, null, HotGameResult.class);
	}
	/**
	 * Parses into the same class as loadActiveClassify, but RECOMMENT_CLASSIFY is not cached by
	 * allot.
	 */
	public void loadRecommentClassify() {
		postRequest(RequestType.RECOMMENT_CLASSIFY, null, ActivityClassifyResultList.class);
	}

	/**
	 * Sends an empty map rather than null, unlike the other parameterless loaders.
	 */
	public void loadRandomVideo() {
		Map<String, String> map = new HashMap<String, String>();
		postRequest(RequestType.RANDOM_VIDEO, map, VideoResult.class);
	}

	public void loadHotGame(int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.HOT_GAMES, map, GameResultList.class);
	}

	/**
	 * pid is sent as its own field next to the target id.
	 */
	public void comment(int type, int uid, int id, String content, int pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		map.put(UID, String.valueOf(uid));
		map.put(ID, String.valueOf(id));
		map.put("content", String.valueOf(content));
		map.put("pid", String.valueOf(pid));
		postRequest(RequestType.COMMENT, map, SimpleResult.class);
	}
	public void commentPost(int user_id,int party_id,String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID,String.valueOf(user_id));
		map.put(PID,String.valueOf(party_id));
		map.put("content",String.valueOf(content));
		postRequest(RequestType.COMMENT_POST, map, SimpleResult.class);
	}

	/**
	 * The shared item is named by top_id, the same key addShareInfo uses.
	 */
	public void reprint(int type, int uid, int top_id, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		map.put(UID, String.valueOf(uid));
		map.put("top_id", String.valueOf(top_id));
		map.put("content", String.valueOf(content));
		postRequest(RequestType.REPRINT, map, SimpleResult.class);
	}

	/**
	 * The video id goes under the generic "id" key, paged by oid and limit.
	 */
	public void loadComment(int vid, int oid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(ID, String.valueOf(vid));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.LOAD_COMMENT, map, CommentListResult.class);
	}

	public void loadHotVideo(int limit, int userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OID, String.valueOf(userId));
		postRequest(RequestType.LOAD_HOT_VIDEO, map, VideoResultList.class);
	}

	public void loadUidByNick(String nick) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("nick", String.valueOf(nick));
		postRequest(RequestType.LOAD_USER_BY_NICK, map, UserResult.class);
	}

	public void loadMyInfos(int uid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(UID, String.valueOf(uid));
		postRequest(RequestType.LOAD_USER_INFOS, map, NewsResultList.class);
	}

	/**
	 * type is fixed at 1; the reply is a GameDownloadInfoResult.
	 */
	public void loadGameURL(int cid, int uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CID, String.valueOf(cid));
		map.put(TYPE, String.valueOf(1));
		map.put(UID, String.valueOf(uid));
		postRequest(RequestType.LOAD_GAME_DOWNLOAD_PATH, map, GameDownloadInfoResult.class);
	}

	public void loadIndexRecommendVideo() {
		postRequest(RequestType.LOAD_INDEX_RECOMMEND_VIDEO, null, IndexRecommendVideoResult.class);
	}

	public void loadRootTools() {
		postRequest(RequestType.LOAD_ROOT_TOOLS, null, RootToolsResult.class);
	}

	public void loadIndustry(int oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(OID, String.valueOf(oid));
		postRequest(RequestType.LOAD_INDUSTRY, map, GameResultList.class);
	}

	public void loadCategoryUserList(int oid, int cid, int limit) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CID, String.valueOf(cid));
		map.put(OID, String.valueOf(oid));
		map.put(LIMIT, String.valueOf(limit));
		postRequest(RequestType.CATEGORY_USER_LIST, map, UserResultList.class);
	}

	/**
	 * The page index is sent under the LIMIT key, and the user id under OID.
	 */
	public void loadActive(int userId, int pageIndex, int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(OID, String.valueOf(userId));
		map.put(LIMIT, String.valueOf(pageIndex));
		map.put(TYPE, String.valueOf(type));
		postRequest(RequestType.LOAD_ACTIVE, map, GameResultList.class);
	}

	/**
	 * Reads this app's versionCode from PackageManager; if the package lookup fails, "0" is sent
	 * instead. The result goes only to the callback.
	 */
	public void checkVersion(SimpleCallback<VersionResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		String code = "0";
		try {
			code = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		map.put("version_code", code);
		map.put("os", "android");
		map.put("project", "app");
		postRequest(RequestType.CHECK_VERSION, map, VersionResult.class, callback);
	}

	/**
	 * name, phone and email are put in as given, without String.valueOf, so null values stay null.
	 */
	public void joinActive(int cid, int uid, String name, String phone, String email) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CID, String.valueOf(cid));
		map.put("uid", String.valueOf(uid));
		map.put("real_name", name);
		map.put("contact_email", email);
		map.put("contact_phone", phone);
		postRequest(RequestType.JOIN_ACTIVE, map, SimpleResult.class);
	}

	/**
	 * Sends the party under "party_id" and the user under "user_id".
	 */
	public void partyDelete(int party_id,int user_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(PID,String.valueOf(party_id));
		map.put(USER_ID,String.valueOf(user_id));
		postRequest(RequestType.PARTY_DELETE,map,SimpleResult.class);
	}
	
	/**
	 * The device token and OS type are sent as given.
	 */
	public void mobileNotificationBind(int user_id, String device_token, String os_type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID,String.valueOf(user_id));
		map.put("device_token",device_token);
		map.put("os_type",os_type);
		postRequest(RequestType.MOBILE_NOTIFICATION_BIND,map,SimpleResult.class);
	}

	public void mobileNotificationUnBind(int user_id, String device_token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(USER_ID,String.valueOf(user_id));
		map.put("device_token",device_token);
		postRequest(RequestType.MOBILE_NOTIFICATION_UNBIND,map,SimpleResult.class);
	}
	
	/**
	 * Copies every ActivityUser field. Numeric ones pass through String.valueOf, while the String
	 * getters are put in as returned.
	 */
	public void aspplyActive(ActivityUser activityUser) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(PID, String.valueOf(activityUser.getParty_id()));
		map.put(USER_ID, String.valueOf(activityUser.getUser_id()));
		map.put("gender", String.valueOf(activityUser.getGender()));
		map.put("real_name", activityUser.getReal_name());
		map.put("phone", activityUser.getPhone());
		map.put("email", activityUser.getEmail());
		map.put("marriage", String.valueOf(activityUser.getMarriage()));
		map.put("birthday", String.valueOf(activityUser.getBirthday()));
		map.put("company", activityUser.getCompany());
		map.put("job_title", activityUser.getJob_title());
		map.put("interest", activityUser.getInterest());
		map.put("remark", activityUser.getRemark());
		map.put("sms_code", activityUser.getSms_code());
		postRequest(RequestType.PARTY_JOIN,map,SimpleResult.class);
	}
	
	/**
	 * The reply reaches listeners through onVerificationActivePhone.
	 */
	public void verificationActivePhone(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", String.valueOf(phone));
		postRequest(RequestType.VERIFICATION_ACTIVE_PHONE,map,SimpleResult.class);
	}

	/**
	 * Each constant carries the server path that is appended to Constants.HOST. Several constants
	 * share one path (the four MY_PARTY ones, the three search ones), so it is the constant and
	 * not the path that decides the result class and the listener method. The path alone is also
	 * the key for the dispatch failure counts.
	 */
	private enum RequestType {
		LOGIN("/user/login"), 
		LOAD_WELCOME_IMAGE("/index/get_run_image"), 
		SAVE_USER_INFO("/user/save_user_info"), 
		LOAD_MAINPAGE_INFO("/index_action/get_index_action"), PRAISE("/up/add"), 
		PLAY_MATE("/user/playmate"), 
		WITH_FOCUS("/common/with_focus"),
		CANCEL_FOCUS("/common/cancel_focus"), GET_GAME_COMMENT("/game/get_game_list"), 
		GET_GAME_HOT_COMMENT("/game/get_game_list"), 
		GET_GAME_PLAYER("/game/get_game_list"),
		GET_GAME_VIDEO("/game/get_game_list"), 
		GET_VIDEO_DETAIL("/video/detail"), 
		GET_REPRINT_DETAIL("/reprint/detail"), 
		GET_VIDEO_BY_GAME("/video/get_game_video"),
		GET_VIDEO_BY_AUTHOR("/video/get_user_video"), 
		GET_HOT_KEY("/hot_search/get_hot_search"),
		GET_USER_MESSAGE_TOTAL("/user/get_user_message_total"), 
		GET_USER_INFO("/user/get_user_info"), 
		GET_PLAYER_INFO_ALL("/user/get_user_list"),
		GET_MY_DYNAMIC_ALL("/user/get_user_list"), 
		GET_PLAYER_INFO_FOCUS("/user/get_user_list"),
		GET_PLAYER_INFO_FANS("/user/get_user_list"),
		GET_PLAYER_INFO_GAMES("/user/get_user_list"),
		GET_GAME_INFO("/game/get_game_info"),
		GET_XYB_ACTIVITY_INFO("/new_activity/xyb_activity_info"),
		GET_XYB_ACTIVITY_JURY("/new_activity/xyb_activity_jury"),
		SREACH_VIDEO("/search"), 
		SREACH_GAME("/search"), 
		SREACH_PLAYER("/search"), 
		GET_DEFAULT_USER_INFO("/user/get_user_default_info"), 
		SET_READED("/user/set_readed"), 
		ADD_REPORT("/report/send"), 
		ADD_SHARE_MSG("/user/add_share_msg"), 
		MOBILE_REGISTER("/user/check_mob_register"),
		CHANGE_PWD("/user/change_pwd"),
		SEND_SMS("/send_sms/send"),
		CHECK_CODE("/send_sms/check_code"),
		FIND_GIRLS("/user/find_girls"), DAREN_LIST("/user/daren_list"),
		RECOMMENT_PLAYER("/user/recommend_list"),
		RECOMMENT_VIDEO("/app/focus"),
		RANDOM_VIDEO("/video/random_videos"),
		RECOMMENT_GAME("/game/recommend_list"),
		HOT_GAMES("/game/hot_games"),
		COMMENT("/comment/add_comment"), 
		REPRINT("/reprint/add"),
		LOAD_COMMENT("/video/get_video_comment"),
		LOAD_HOT_VIDEO("/video/get_hot_video"),
		LOAD_USER_BY_NICK("/user/get_user_for_nick"),
		LOAD_USER_INFOS("/user/get_user_message"),
		LOAD_GAME_DOWNLOAD_PATH("/user/user_download"),
		LOAD_GET_ANCHOR_HOUSE("/anchor/get_anchor_house"), 
		UPDATE_ANCHOR_HOUSE("/anchor/update_anchor_house"),
		GET_REPRINT_COMMENT("/reprint/get_reprint_comment"),
		GET_REPRINT_HOT_COMMENT("/reprint/get_reprint_hot_comment"),
		LOAD_INDEX_RECOMMEND_VIDEO("/video/index_recommend"),
		GET_VIDEO_HOT_COMMENT("/video/get_video_hot_comment"),
		LOAD_ROOT_TOOLS("/root_tool"),
		CHECK_VERSION("/version"),
		LOAD_INDUSTRY("/category/video_categories"),
		LOAD_ACTIVE("/new_activity/all_activity_list"),
		JOIN_ACTIVE("/new_activity/join_activity"),
		PARTY_DELETE("/party/delete"),
		CATEGORY_USER_LIST("/user/category_daren_list"),
		ACTIVE_CLASSIFY("/party/category"),
		PUBLISH_ACTIVE("/party/publish"),
		PARTY_JOIN("/party/join"),
		ACTIVITY_DETAILS("/party/detail"),
		ACTIVE_LIST("/party/filter_list"),
		VIDEO_LIST("/party/video_list"),
		VIDEO_LIST_JOIN("/party/video_list"),
		COMMENT_POST("/party/comment_post"),
		COMMEN_TLIST("/party/comment_list"),
		RECOMMEND_ACTIVE_LIST("/party/recommend_list"),
		RECOMMENT_CLASSIFY("/party/recommend_category_list"),
		VERIFICATION_ACTIVE_PHONE("/party/send_mobile_verifiy_sms"),
		MERCHANT_TYPE_CLASSIFY("/merchant/all_type_category_list"),
		NEED_CLASSIFY("/demand/all_category_list"),
		PUBLISH_DEMAND("/demand/publish"),
		MERCHANT_LIST("/merchant/filter_list"),
		DEMAND_LIST("/demand/filter_list"),
		INVITE_LIST("/party/invite_party_list"),
		INVITE_JOIN("/party/invite_user_join"),
		MY_PARTY_APPLY("/party/my_party_list"),
		MY_PARTY_FOUCS("/party/my_party_list"),
		MY_PARTY_FINSH("/party/my_party_list"),
		MY_PARTY_PUBLISH("/party/my_party_list"),
		AREA_LIST("/globals/area_list"),
		AREA_CITY_OPTION("/globals/area_city_option"),
		AREA_CITY_OPTION2("/globals/area_city_option"),
		LOAD_INDEX_RECOMMEND_ACTIVE("/party/index_recommend_party_list"),
		GOODS_ALL_CATEGORY("/goods/all_category"),
		PARTY_FOLLOW("/party/follow"),
		PUBLISH_GOODS("/goods/publish"),
		GOODS_FILTER_LIST("/goods/filter_list"),
		USER_SEARCH("/new_user/search"),
		MOBILE_NOTIFICATION_BIND("/mobile_notification/bind"),
		MOBILE_NOTIFICATION_UNBIND("/mobile_notification/unbind"),
		BUSSINESS_CARD("/bussiness_card/save");

		private String url;
		private RequestType(String url) {
			this.url = url;
		}
		/**
		 * Returns only the path part, such as "/party/detail", without the host.
		 */
		public String value() {
			return url;
		}
	}

	/**
	 * Listener type registered through addResultCallback; dispatchResponse calls one of its
	 * handlers, inherited from ResultEmptyImpl, for each result type.
	 */
	public static abstract class ResultCallback extends ResultEmptyImpl {
	}
	/**
	 * One instance per request: it remembers the request type, the result class to parse into, and
	 * an optional callback that, when present, replaces the allot route.
	 */
	public class ResponseListener<T, V extends Result<T>> implements Response.Listener<String>, Response.ErrorListener {
		private RequestType type;
		private Class<V> clazz;
		private SimpleCallback<V> callback;

		public ResponseListener(RequestType type, Class<V> clazz) {
			this.type = type;
			this.clazz = clazz;
		}

		public ResponseListener(RequestType type, Class<V> clazz, SimpleCallback<V> callback) {
			this.type = type;
			this.clazz = clazz;
			this.callback = callback;
		}
		
		/**
		 * An empty body is treated like a parse failure. On any failure a fresh instance of the
		 * result class is built with result code JSON_EXCEPTION. If the class cannot be
		 * instantiated, the result stays null and null is delivered.
		 */
		@Override
		public void onResponse(String response) {
			LogUtils.d(TAG, "------type:" + type.toString() + "-------response : " + response);
			V csResult = null;
			try {
				if (TextUtils.isEmpty(response)) {
					throw new Exception("response is null");
				}
				// Parsing needs the target class because the listener is generic and the type
				// parameter is not available at run time.
				csResult = HttpUtils.fromResponse(response, clazz);
			} catch (Exception e) {
				LogUtils.e(TAG, LogUtils.getStackTraceString(e));
				try {
					// Works only if the result class has an accessible no-argument constructor;
					// otherwise the catch blocks below log the failure and the result stays null.
					csResult = clazz.newInstance();
					csResult.setResult_code(ResultCode.JSON_EXCEPTION);
				} catch (InstantiationException e1) {
					LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
				} catch (IllegalAccessException e1) {
					LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
				}
			}
			// Exactly one route is taken: the callback when given, otherwise allot with its
			// caching and listener fan-out.
			if (callback != null) {
				callback.onCallback(csResult);
			} else {
				allot(type, csResult);
			}
		}

		/**
		 * Network errors are turned into an empty result so receivers always get the expected
		 * class. Example: a 404 reply sets result code 404. When Volley supplies no network
		 * response, as with a timeout or no connection, the code is ResultCode.UNKNOWN.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtils.d(TAG, "------type:" + type.toString() + "------- error : " + error.getMessage());
			V csResult = null;
			try {
				csResult = clazz.newInstance();
				if (error.networkResponse != null) {
					csResult.setResult_code(error.networkResponse.statusCode);
				} else {
					csResult.setResult_code(ResultCode.UNKNOWN);
				}
			} catch (InstantiationException e) {
				LogUtils.w(TAG, LogUtils.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				LogUtils.w(TAG, LogUtils.getStackTraceString(e));
			}
			if (callback != null) {
				callback.onCallback(csResult);
			} else {
				allot(type, csResult);
			}
		}

	}

	/**
	 * Per-call receiver used by the callback overloads; it gets the single result for that request
	 * and nothing else.
	 */
	public interface SimpleCallback<T> {
		void onCallback(T t);

	}
	public void test() {
		
	}
	/**
	 * Based only on this controller's user field; the GameShowApp login flag set in allot is not
	 * consulted.
	 */
	public boolean isLogin() {
		return user != null;
	}
	public User getUser() {
		return user;
	}
	/**
	 * Does not touch anchorId; checkIsLivingUser picks up the new user's anchor id the next time
	 * it runs, if the stored one is still zero or below.
	 */
	public void setUser(User user) {
		this.user = user;
	}
	/**
	 * Fills a missing anchor id from the current user, then needs both a positive id and a live
	 * connection. Example: stored 0, user anchor 12 gives 12, then true only if AndroidUtils
	 * reports a connection.
	 */
	public Boolean checkIsLivingUser() {
		if (anchorId <= 0 && user != null) {
			anchorId = user.getAnchor_id();
		}
		return anchorId > 0 && AndroidUtils.isConnect(mContext);
	}
	public void setActiveClassify(ArrayList<ActivityClassify> classifies) {
		classifyList = classifies;
	}
	
	/**
	 * When nothing is cached a new empty list is returned and not stored, so items added to it are
	 * lost on the next call.
	 */
	public ArrayList<ActivityClassify> getActiveClassify() {
		return classifyList == null ?  new ArrayList<ActivityClassify>() : classifyList;
	}

	/**
	 * Replaces the cached merchant-type list outright; a later successful MERCHANT_TYPE_CLASSIFY
	 * reply overwrites it again.
	 */
	public void setActiviveTypeClassifies(ArrayList<ActiviveTypeClassify> needClassifyResultLists) {
		mActiveTypeClassifies = needClassifyResultLists;
	}
	/**
	 * Same empty-list fallback as getActiveClassify.
	 */
	public ArrayList<ActiviveTypeClassify> getActiviveTypeClassifies() {
		return mActiveTypeClassifies == null ?  new ArrayList<ActiviveTypeClassify>() : mActiveTypeClassifies;
	}
	
	public void setGoods(ArrayList<Goods> Goods) {
		mGoods = Goods;
	}
	/**
	 * Holds the list from the last successful GOODS_ALL_CATEGORY reply or from setGoods.
	 */
	public ArrayList<Goods> getGoods() {
		return mGoods == null ?  new ArrayList<Goods>() : mGoods;
	}
	
	public void setNeedClassify(ArrayList<NeedClassify> needClassifyResultLists) {
		mNeedClassifyResultLists = needClassifyResultLists;
	}
	/**
	 * Holds the list from the last successful NEED_CLASSIFY reply or from setNeedClassify.
	 */
	public ArrayList<NeedClassify> getNeedClassify() {
		return mNeedClassifyResultLists == null ?  new ArrayList<NeedClassify>() : mNeedClassifyResultLists;
	}
	
	public void setAddress(ArrayList<Address> Address) {
		mAddresses = Address;
	}
	/**
	 * Holds the list from the last successful AREA_LIST reply or from setAddress.
	 */
	public ArrayList<Address> getAddress() {
		return mAddresses == null ?  new ArrayList<Address>() : mAddresses;
	}
}
