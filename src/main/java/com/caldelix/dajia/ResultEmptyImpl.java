/*
 * Supplies a do-nothing body for every ResultInterface callback, so a subclass or anonymous
 * subclass can override only the few result handlers it needs and inherit empty ones for the rest.
 * Each method here returns at once and ignores its argument, including a null one. The class
 * itself keeps no fields and shares no state between calls. Two extra reprint comment handlers are
 * declared only in this class, so they can be reached only through a ResultEmptyImpl-typed
 * reference.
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

/**
 * Because the class is concrete, Java forces it to define every interface method, and each empty
 * body satisfies that. A subclass that does not override a callback silently discards that result:
 * nothing is logged and nothing is thrown.
 */
public class ResultEmptyImpl implements ResultInterface {

	@Override
	public void onLoadVideoDetail(VideoDetailResult result) {

	}

	/**
	 * The parameter is named rs here and in the interface, where most callbacks use result.
	 * Parameter names play no part in overriding, so a subclass may rename it.
	 */
	@Override
	public void onLoadNewCount(UserMsgCountResult rs) {

	}
	
	@Override
	public void onLoadReprintDetail(ReprintResult result) {

	}
	
	public void onLoadReprintComment(CommentListResult resultList) {}
	/**
	 * It takes the same CommentListResult as onLoadReprintComment, so only the method that was
	 * invoked separates this comment list from the other one.
	 */
	public void onLoadReprintHotComment(CommentListResult resultList) {}

	/**
	 * VideoResultList also reaches onLoadVideoByAuthor, onLoadVideoByCid, onLoadVideoBySreach,
	 * onLoadHotVideo, onLoadVideoList and others. A subclass serving several requests must rely on
	 * which method fired, not on the argument type, to tell the lists apart.
	 */
	@Override
	public void onLoadVideoBySameGame(VideoResultList result) {
	}

	@Override
	public void onLoadVideoByAuthor(VideoResultList result) {
		
	}

	@Override
	public void onLoadHotSreachKey(HotSreachKeyResultList result) {
		
	}

	@Override
	public void onLoadDefaultUserInfo(DefaultUserResult result) {
		
	}

	/**
	 * SimpleResult is the argument for many action callbacks, such as save, praise, focus, SMS,
	 * comment, report, bind and delete. Overriding this one leaves all the others empty.
	 */
	@Override
	public void onSaveUserInfo(SimpleResult result) {
		
	}

	@Override
	public void onLoadMainPageInfo(MainPageResultList result) {
		
	}

	/**
	 * The parameter is named t rather than result; only its WelcomeInfoResult type matters to an
	 * override.
	 */
	@Override
	public void onLoadWelcomeImage(WelcomeInfoResult t) {
	}

	@Override
	public void onLogin(UserResult result) {
	}

	@Override
	public void onPraise(SimpleResult result) {
	}

	@Override
	public void onLoadUserInfo(UserResult result) {
	}

	@Override
	public void onLoadVideoByCid(VideoResultList result) {
	}

	@Override
	public void onLoadPlayerByCid(UserResultList result) {
	}

	@Override
	public void onLoadCommentByCid(CommentListResult result) {
	}

	@Override
	public void onLoadGameInfo(GameResult result) {
	}

	@Override
	public void onLoadFocusGameByUid(GameResultList result) {
	}

	@Override
	public void onLoadFocusPlayerByUid(UserResultList result) {
	}

	@Override
	public void onLoadFansByUid(UserResultList result) {
	}

	@Override
	public void onWithFocus(SimpleResult result) {
	}

	@Override
	public void onLoadPlayMate(PlayMateResultList result) {
	}

	@Override
	public void onLoadVideoBySreach(VideoResultList result) {
	}

	@Override
	public void onLoadGameBySreach(GameResultList result) {
	}

	@Override
	public void onLoadUserBySreach(UserResultList result) {
	}

	@Override
	public void onAddShareMsg(SimpleResult result) {
	}

	@Override
	public void onSetInfoStatus(SimpleResult result) {
	}

	@Override
	public void onCheckMobileInfo(SimpleResult result) {
	}

	@Override
	public void onSendSMS(SimpleResult result) {
	}

	@Override
	public void onCheckSMSCode(SimpleResult result) {
	}

	/**
	 * This handler receives a single UserResult, the same type as onLogin and onLoadUserInfo, not
	 * a UserResultList.
	 */
	@Override
	public void onFindGirls(UserResult result) {
	}

	@Override
	public void onLoadSuperiorList(UserResultList result) {
	}

	@Override
	public void onLoadRecommentUser(RecommendUserResult result) {
	}

	@Override
	public void onLoadRecommentGame(HotGameResult result) {
	}

	@Override
	public void onLoadRandomVideo(VideoResult result) {
	}

	@Override
	public void onLoadHotGame(GameResultList result) {
	}

	@Override
	public void onReprint(SimpleResult result) {
	}

	@Override
	public void onComment(SimpleResult result) {
	}

	@Override
	public void onLoadComment(CommentListResult result) {
	}

	@Override
	public void onLoadHotVideo(VideoResultList result) {

	}

	@Override
	public void onLoadUidByNick(UserResult result) {

	}

	@Override
	public void onLoadInfosByUid(NewsResultList result) {

	}

	@Override
	public void onLoadGameDownloadInfo(GameDownloadInfoResult result) {

	}

	@Override
	public void onChangePwd(SimpleResult result) {

	}

	@Override
	public void onLoadIndexRecommendVideo(IndexRecommendVideoResult result) {
	}

	@Override
	public void onLoadGameHotComment(CommentListResult result) {
	}

	@Override
	public void onLoadVideoHotComment(CommentListResult result) {
	}

	@Override
	public void onLoadRootTools(RootToolsResult result) {
	}

	@Override
	public void onLoadVersionInfo(VersionResult result) {
	}

	@Override
	public void onLoadAnchorHouse(AnchorHouseResult result) {
	}

	@Override
	public void onUpdateAnchorHouse(SimpleResult result) {
	}

	@Override
	public void onAddReport(SimpleResult result) {
	}

	/**
	 * onLoadIndustry and onLoadActive both take GameResultList, the same as onLoadHotGame, so an
	 * override must not infer the request from the list type.
	 */
	@Override
	public void onLoadIndustry(GameResultList result) {
	}

	@Override
	public void onLoadActive(GameResultList result) {
	}

	@Override
	public void onJoinActive(SimpleResult result) {
	}

	@Override
	public void onCategoryUserList(UserResultList result) {
	}

	/**
	 * This handler takes GameResult, the same type as onLoadGameInfo, rather than an
	 * ActivityResult.
	 */
	@Override
	public void onLoadXybActivityInfo(GameResult result) {

	}

	@Override
	public void onLoadXybActivityJury(UserResultList result) {

	}

	@Override
	public void onLoadActiveClassify(ActivityClassifyResultList result) {

	}

	@Override
	public void onLoadPublishActive(ActivityResult result) {

	}

	@Override
	public void onAspplyActive(SimpleResult result) {
	}

	@Override
	public void onLoadActivityInfo(ActivityResult result) {

	}

	@Override
	public void onLoadActiveList(ActivityResultList result) {

	}

	@Override
	public void onLoadVideoList(VideoResultList result) {

	}

	@Override
	public void onLoadCommentList(CommentListResult result) {

	}

	@Override
	public void onLoadVideoListJoin(VideoResultList result) {
	}

	@Override
	public void onCommentPost(SimpleResult result) {

	}

	@Override
	public void onLoadRecommendActiveList(ActivityResultList result) {
	}

	@Override
	public void onLoadRecommentClassify(ActivityClassifyResultList result) {

	}

	@Override
	public void onVerificationActivePhone(SimpleResult result) {
	}

	@Override
	public void onLoadAllDataByUid(VideoResultList result) {
	}

	@Override
	public void onLoadMyDynamicByUid(VideoResultList result) {
	}

	@Override
	public void onLoadActiveTypeClassify(ActiveTypeClassifyResultList result) {
	}

	@Override
	public void onLoadNeedClassify(NeedClassifyResultList result) {
	}

	@Override
	public void onLoadPublishDemand(DemandResult result) {
	}

	@Override
	public void onLoadMerchantList(UserResultList result) {
	}

	@Override
	public void onLoadDenamdList(DemandSynchysisResultList result) {
	}

	@Override
	public void onLoadInviteList(ActivityResultList result) {
	}

	@Override
	public void onLoadInviteJoin(SimpleResult result) {
	}

	@Override
	public void onLoadMyParty(ActivityResultList result) {

	}

	@Override
	public void onLoadAreaList(AddressResultList result) {

	}

	/**
	 * This callback has no on prefix, unlike most here. An override must keep the exact name
	 * loadAreaCityOption to replace this body.
	 */
	@Override
	public void loadAreaCityOption(AddressResultList result) {
	}

	@Override
	public void onLoadIndexRecommendActive(IndexRecommendActiveResultList result) {
	}

	/**
	 * It shares AddressResultList with onLoadAreaList and loadAreaCityOption, so three separate
	 * overrides are needed to catch every address result.
	 */
	@Override
	public void loadAreaCityOption2(AddressResultList result) {

	}

	@Override
	public void onLoadGoodAllCategoryList(GoodsResultList result) {
	}

	@Override
	public void onAddPartyFollow(SimpleResult result) {
	}

	@Override
	public void onLoadPublishGoods(GoodsResult result) {
	}

	@Override
	public void onLoadGoodsFilterList(GoodsResultList result) {
	}

	@Override
	public void onLoadUserSearchList(UserResultList result) {
	}

	@Override
	public void onLoadMyPartyList(ActivityResultList result) {
	}

	@Override
	public void onMobileNotificationUnBind(SimpleResult result) {
	}

	@Override
	public void onMobileNotificationBind(SimpleResult result) {
	}

	@Override
	public void onPartyDelete(SimpleResult result) {
	}

	/**
	 * This handler receives a LedResultList, not the VideoResultList used by the other video
	 * callbacks.
	 */
	@Override
	public void onLoadRecommentVideo(LedResultList result) {

	}
	@Override
	public void onBussinessCarSave(SimpleResult result) {
	}

}
