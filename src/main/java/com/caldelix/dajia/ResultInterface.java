/*
 * Declares the callback methods through which result objects from the http.rs package are handed
 * to a receiver. Each method takes one result object and returns nothing. The argument type alone
 * does not identify what was requested, because types such as VideoResultList, UserResultList,
 * CommentListResult, ActivityResultList and SimpleResult are shared by many methods, so the method
 * that is called carries that meaning. Any class implementing this interface directly must define
 * every method; extending ResultEmptyImpl lets a handler define only the ones it needs.
 */
package com.caldelix.dajia;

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

public interface ResultInterface {
	/**
	 * The public modifier on each method is redundant, since interface methods are implicitly
	 * public and abstract. Implementations must still declare their overrides public.
	 */
	public void onLoadVideoDetail(VideoDetailResult result);

	public void onLoadNewCount(UserMsgCountResult rs);

	public void onLoadReprintDetail(ReprintResult result);

	public void onLoadVideoBySameGame(VideoResultList result);

	public void onLoadVideoByAuthor(VideoResultList result);

	public void onLoadHotSreachKey(HotSreachKeyResultList result);

	public void onLoadDefaultUserInfo(DefaultUserResult result);

	public void onSaveUserInfo(SimpleResult result);

	public void onLoadMainPageInfo(MainPageResultList result);

	/**
	 * The parameter is named t, unlike its neighbours; implementers see only the WelcomeInfoResult
	 * type.
	 */
	public void onLoadWelcomeImage(WelcomeInfoResult t);

	/**
	 * UserResult is also the argument of onLoadUserInfo, onFindGirls and onLoadUidByNick. One
	 * object overriding several of these receives identical argument types from each.
	 */
	public void onLogin(UserResult result);

	public void onPraise(SimpleResult result);

	public void onLoadUserInfo(UserResult result);

	public void onLoadVideoByCid(VideoResultList result);

	public void onLoadPlayerByCid(UserResultList result);

	/**
	 * CommentListResult is shared with onLoadComment, onLoadGameHotComment, onLoadVideoHotComment
	 * and onLoadCommentList, so a comment list does not reveal which of these produced it.
	 */
	public void onLoadCommentByCid(CommentListResult result);

	public void onLoadGameInfo(GameResult result);

	public void onLoadFocusGameByUid(GameResultList result);

	public void onLoadFocusPlayerByUid(UserResultList result);

	public void onLoadFansByUid(UserResultList result);

	public void onWithFocus(SimpleResult result);

	public void onLoadPlayMate(PlayMateResultList result);

	public void onLoadVideoBySreach(VideoResultList result);

	public void onLoadGameBySreach(GameResultList result);

	public void onLoadUserBySreach(UserResultList result);

	/**
	 * Every SimpleResult callback from here through onCheckSMSCode reports a different action with
	 * the same type, so each needs its own override to be handled.
	 */
	public void onAddShareMsg(SimpleResult result);

	public void onSetInfoStatus(SimpleResult result);

	public void onCheckMobileInfo(SimpleResult result);

	public void onSendSMS(SimpleResult result);

	public void onCheckSMSCode(SimpleResult result);

	public void onFindGirls(UserResult result);

	public void onLoadSuperiorList(UserResultList result);

	public void onLoadRecommentUser(RecommendUserResult result);

	public void onLoadRecommentGame(HotGameResult result);

	public void onLoadRandomVideo(VideoResult result);

	public void onLoadHotGame(GameResultList result);

	public void onReprint(SimpleResult result);

	public void onComment(SimpleResult result);

	public void onLoadComment(CommentListResult result);

	public void onLoadHotVideo(VideoResultList result);

	public void onLoadUidByNick(UserResult result);

	public void onLoadInfosByUid(NewsResultList result);

	public void onLoadGameDownloadInfo(GameDownloadInfoResult result);

	public void onChangePwd(SimpleResult result);

	public void onLoadIndexRecommendVideo(IndexRecommendVideoResult result);

	public void onLoadGameHotComment(CommentListResult result);

	public void onLoadVideoHotComment(CommentListResult result);

	public void onLoadRootTools(RootToolsResult result);

	public void onLoadVersionInfo(VersionResult result);

	public void onLoadAnchorHouse(AnchorHouseResult result);

	public void onUpdateAnchorHouse(SimpleResult result);

	public void onAddReport(SimpleResult result);

	/**
	 * This shares GameResultList with onLoadHotGame and the game search callback, so the list has
	 * the same shape whichever of them fires.
	 */
	public void onLoadIndustry(GameResultList result); // 获取行业
	public void onLoadActive(GameResultList result); // 获取活动行业
	public void onJoinActive(SimpleResult result); // 参加活动
	public void onCategoryUserList(UserResultList result); // 行业用户列表
	/**
	 * Delivers a GameResult, the type onLoadGameInfo uses, rather than an ActivityResult.
	 */
	public void onLoadXybActivityInfo(GameResult result); // 获取小游币活动详情信息
	public void onLoadXybActivityJury(UserResultList result); // 获取小游币活动评委列表
	public void onLoadActiveClassify(ActivityClassifyResultList result); // 获取发布活动行业列表
	/**
	 * Publishing hands back an ActivityResult, the same type as onLoadActivityInfo, while applying
	 * to an activity through onAspplyActive yields only a SimpleResult.
	 */
	public void onLoadPublishActive(ActivityResult result); // 活动发布
	public void onAspplyActive(SimpleResult result); // 活动申报
	public void onLoadActivityInfo(ActivityResult result); // 获取活动详情信息
	public void onLoadActiveList(ActivityResultList result); // 获取活动列表
	public void onLoadVideoList(VideoResultList result); // 推荐视频
	public void onLoadCommentList(CommentListResult result); // 推荐评论
	public void onLoadVideoListJoin(VideoResultList result);  //热点活动视频
	public void onCommentPost(SimpleResult result);   //发表评论
	public void onLoadRecommendActiveList(ActivityResultList result); // 推荐活动列表
	public void onLoadRecommentClassify(ActivityClassifyResultList result); // 推荐活动列表行业
	public void onVerificationActivePhone(SimpleResult result); // 参加活动验证手机
	/**
	 * Both the full dynamic list and the user's own dynamic list arrive as VideoResultList, as do
	 * the other video lists above.
	 */
	public void onLoadAllDataByUid(VideoResultList result); // 动态大全
	public void onLoadMyDynamicByUid(VideoResultList result); // 我的动态
	public void onLoadActiveTypeClassify(ActiveTypeClassifyResultList result); // 活动类型分类
	public void onLoadNeedClassify(NeedClassifyResultList result); // 需求类型分类
	public void onLoadPublishDemand(DemandResult result); // 需求发布
	public void onLoadMerchantList(UserResultList result); // 商家列表
	public void onLoadDenamdList(DemandSynchysisResultList result); // 需求列表
	/**
	 * ActivityResultList is shared by this, onLoadActiveList, onLoadRecommendActiveList,
	 * onLoadMyParty and onLoadMyPartyList.
	 */
	public void onLoadInviteList(ActivityResultList result); // 邀约活动
	public void onLoadInviteJoin(SimpleResult result); // 参加邀约活动
	public void onLoadMyParty(ActivityResultList result); // 查询我是否参加活动
	public void onLoadAreaList(AddressResultList result); //查询地区
	/**
	 * Two area option callbacks drop the on prefix that most others use. Implementers must match
	 * these names exactly, and both share AddressResultList with onLoadAreaList.
	 */
	public void loadAreaCityOption(AddressResultList result);//下拉选项
	public void onLoadIndexRecommendActive(IndexRecommendActiveResultList result);//首页推荐活动
	public void loadAreaCityOption2(AddressResultList result);//下拉选项2
	public void onLoadGoodAllCategoryList(GoodsResultList result);//商品的分类
	public void onAddPartyFollow(SimpleResult result);//关注活动
	public void onLoadPublishGoods(GoodsResult result);//商品发布
	public void onLoadGoodsFilterList(GoodsResultList result);//商品分类列表
	public void onLoadUserSearchList(UserResultList result);//用户搜索列表
	public void onLoadMyPartyList(ActivityResultList result);//用户报名我的活动列表
	/**
	 * Unbinding and binding both return a SimpleResult, so only the method called tells an
	 * implementer which of the two happened.
	 */
	public void onMobileNotificationUnBind(SimpleResult result);//解绑
	public void onMobileNotificationBind(SimpleResult result);//绑定
	
	public void onPartyDelete(SimpleResult result);//删除活动
	
	
	/**
	 * This is the only callback taking LedResultList, even though it concerns video like the
	 * VideoResultList callbacks.
	 */
	public void onLoadRecommentVideo(LedResultList result);//热门推荐视频
	
	public void onBussinessCarSave(SimpleResult result);//名片保存
}
