/*
 * Uploads a recorded video and then shares its link to a chosen social target. onCreate reads the
 * video path and party id from the intent extras and keys everything by the file's MD5. It
 * restores any record the share manager already holds for that hash, along with the game id and
 * name saved in preferences. A share click runs shareCheck, then checkWifiAndUpload, which either
 * shares an existing link or asks the manager to publish. The manager's listener callbacks swap
 * the progress, success or fail view into topLayout and, once a link is prepared, pass it to
 * shareTo. mShareMedia carries the pending target from the click to that callback, and isShare
 * makes later share clicks call finish() once an upload completes or the metered-network dialog is
 * confirmed.
 */
package com.caldelix.dajia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.dajia.Controller.SimpleCallback;
import com.caldelix.dajia.R;
import com.caldelix.dajia.http.rs.SimpleResult;
import com.caldelix.dajia.model.Game;
import com.caldelix.dajia.tools.PictureUtils;
import com.caldelix.dajia.tools.ShareUtils;
import com.caldelix.dajia.widget.CommonDialogFragment;
import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.LYCore.Sharer.SharerListener;
import com.dordero.core.ShareManager;
import com.dordero.core.ShareType;
import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;
import com.dordero.core.utils.PreferencesUtils;
import com.dordero.core.utils.StatUtils;
import com.dordero.core.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCheckedChangeListener so the activity itself can save the agreement checkbox state
 * whenever it changes.
 */
public class ShareActivity extends BaseActivity implements OnCheckedChangeListener {

    public static final String TAG = ShareActivity.class.getSimpleName();

    // 分享白名单
    public static final List<String> SHARE_WHITE_LIST = new ArrayList<String>();

    /**
     * Path taken from the "videopath" extra; it is both the file that gets hashed and the path
     * handed to publishVideo.
     */
    private String videoPath = null;
    /**
     * Absolute path of the cover picture chosen through onActivityResult with request code 0; it
     * stays null until a picture is picked and is passed to publishVideo as it is.
     */
    private String mBitmapPath = null;
    /**
     * Game id restored from the "file_info_" preference or set from a returned Game; it stays 0 if
     * neither happens and is saved as 0 on publish.
     */
    private int mGameId;
    /**
     * Party id from the "party_id" extra, replaced by the stored record's pid when the manager
     * already knows this file.
     */
    private int mPid;
    private ImageView mBackImg;
    private ImageView mChoosePicture;
    // 分享协议
    private CheckBox shareProtocol;
    // 分享协议文本
    private TextView mShareAgreement;
    private TextView mGamename;
    /**
     * Cached game name; when it is empty, shareTo and checkWifiAndUpload fall back to the text
     * currently shown in mGamename.
     */
    private String gameName;
    private View mQQ;
    private View mQZone;
    private View mSina;
    private View mWX;
    private View mWXC;
    private Button mYSX;

    //上传视频标题和描述
    private EditText titleInput;
    private EditText descriptInput;
    private ImageButton titleClear;
    private ImageButton descriptClear;
    /**
     * MD5 of the video file: the key for manager records and for the "file_info_" preference, and
     * the id that every listener callback compares against.
     */
    private String fileMD5;
    private ShareManager shareManager;
    /**
     * The manager's record for this file, or null if it has none; it is re-read in
     * checkWifiAndUpload and in onUploadPrepared because the manager can change it at any time.
     */
    private ShareFileInfo shareFileInfo;
    // 上传进度
    private LinearLayout mProgressLayout;
    private TextView mProgressText;
    private ProgressBar progressBar;
    private FrameLayout topLayout;
    private View line;
    /**
     * progressView, successView and failView are inflated once in onCreate and swapped in and out
     * of topLayout as the upload status changes.
     */
    private View progressView;
    private View successView;
    private View failView;
    private TextView successBtn;
    private Button reUploadBtn;
    /**
     * Starts true; it turns false when this file's upload completes or when the Wi-Fi dialog's
     * confirm step succeeds, and from then on a share click finishes the activity.
     */
    private boolean isShare = true;
    /**
     * Target picked by the last share click, null for the mYSX button; shareTo clears it so that a
     * prepared link is shared at most once per click.
     */
    private SHARE_MEDIA mShareMedia;
    static {
        SHARE_WHITE_LIST.add("com.qzone.ui.operation.QZonePublishMoodActivity");
        SHARE_WHITE_LIST.add("com.tencent.mm.ui.tools.ShareImgUI");
        SHARE_WHITE_LIST.add("com.tencent.mm.ui.tools.ShareToTimeLineUI");
        SHARE_WHITE_LIST.add("com.tencent.mobileqq.activity.JumpActivity");
        SHARE_WHITE_LIST.add("com.sina.weibo.EditActivity");
        SHARE_WHITE_LIST.add("com.sina.weibo.ComposerDispatchActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        setLeftTitleOnClick();
        setBarTitle(getResources().getString(R.string.upload_video));
        shareManager = LYCore.getShareManager();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        LogUtils.d(TAG, "bundle = " + (bundle == null));
        // The activity must be started with extras that carry "videopath"; the party id defaults
        // to 0 if "party_id" is absent.
        videoPath = bundle.getString("videopath");
        mPid = bundle.getInt("party_id");
        File file = new File(videoPath);
        // The hash makes a re-opened screen for the same file find the manager's existing record,
        // its title and description, and its saved game info.
        fileMD5 = MD5Utils.getFileMd5(file);
        shareFileInfo = shareManager.getVideoInfo(fileMD5);
        if (shareFileInfo != null) {
            mPid = shareFileInfo.getmPid();
        }

        mBackImg = (ImageView) findViewById(R.id.header_left_img);
        AndroidUtils.hideKeyboard(mBackImg);
        titleClear = (ImageButton) findViewById(R.id.vadio_title_delete_btn);
        descriptClear = (ImageButton) findViewById(R.id.vadio_descript_delete_btn);
        titleInput = (EditText) findViewById(R.id.vadio_title_edit);
        descriptInput = (EditText) findViewById(R.id.vadio_description_edit);
        titleInput.setOnFocusChangeListener(mFocusListener);
        descriptInput.setOnFocusChangeListener(mFocusListener);

        shareProtocol = (CheckBox) findViewById(R.id.share_protocol);
        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        line = (View) findViewById(R.id.top_layout_line);
        line.setVisibility(View.GONE);
        // 分享协议文本
        mShareAgreement = (TextView) findViewById(R.id.share_agreement);
        // 选择图片icon
        mChoosePicture = (ImageView) findViewById(R.id.choose_picture);
        // 视频所属游戏名称
        mGamename = (TextView) findViewById(R.id.game_name);      
        // 要分享的图标
        mQQ = findViewById(R.id.qq_share);
        mQZone = findViewById(R.id.qzone_share);
        mSina = findViewById(R.id.wb_share);
        mYSX = (Button) findViewById(R.id.ysx_update);
        mWX = findViewById(R.id.wx_share);
        mWXC = findViewById(R.id.wxc_share);
        // All five platform entries start hidden; mYSX keeps its layout visibility, and every
        // button, hidden or not, has its listener wired below.
        mQQ.setVisibility(View.GONE);
        mQZone.setVisibility(View.GONE);
        mSina.setVisibility(View.GONE);
        mWX.setVisibility(View.GONE);
        mWXC.setVisibility(View.GONE);
        mQQ.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.QQ));
        mQZone.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.QZONE));
        mSina.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.SINA));
        mWX.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.WEIXIN));
        mWXC.setOnClickListener(new ShareOnClickListener(SHARE_MEDIA.WEIXIN_CIRCLE));
        // A null media means upload without a share target, so checkWifiAndUpload and
        // onUploadPrepared skip shareTo for this button.
        mYSX.setOnClickListener(new ShareOnClickListener(null));
        mChoosePicture.setOnClickListener(mClickListener);
        mShareAgreement.setOnClickListener(mClickListener);
        titleClear.setOnClickListener(mClickListener);
        descriptClear.setOnClickListener(mClickListener);
        shareManager.addShareListener(mShareListener);
        shareProtocol.setOnCheckedChangeListener(this);
        // The listener is registered before setChecked, so restoring a saved value that differs
        // from the default fires onCheckedChanged and writes that same value back.
        shareProtocol.setChecked(PreferencesUtils.isSharePermission(this));
        // Inflated with no parent; each view is attached only when it is added to topLayout.
        progressView = LayoutInflater.from(this).inflate(R.layout.share_progress_layout, null);
        successView = LayoutInflater.from(this).inflate(R.layout.share_success_layout, null);
        failView = LayoutInflater.from(this).inflate(R.layout.share_fail_layout, null);
        reUploadBtn = (Button) failView.findViewById(R.id.continue_btn);
        reUploadBtn.setOnClickListener(mClickListener);
        // 分享进度
        mProgressLayout = (LinearLayout) progressView.findViewById(R.id.progressbar_layout);
        progressBar = (ProgressBar) progressView.findViewById(R.id.progressbar_updown);
        mProgressText = (TextView) progressView.findViewById(R.id.updown_progress_text);
        if (shareFileInfo != null) {
            // The preference holds "gameId__gameName" as written by checkWifiAndUpload, e.g.
            // "12__Chess" splits into ["12", "Chess"]; a value that splits into any other number
            // of parts is ignored.
            String gameInfo = PreferencesUtils.getString(mContext, "file_info_" + fileMD5, "");
            if (!TextUtils.isEmpty(gameInfo)) {
                String[] infos = gameInfo.split("__");
                if (infos != null && infos.length == 2) {
                    mGameId = Integer.valueOf(infos[0]);
                    gameName = infos[1];
                    mGamename.setText(gameName);
                    LogUtils.d(fileMD5 + ", already exist mGameId = " + mGameId);
                }
            }

            String oldTitle = shareFileInfo.getTitle();
            String oldDescription = shareFileInfo.getDescription();
            if (!TextUtils.isEmpty(oldTitle)) {
                titleInput.setText(oldTitle);
            }
            if (!TextUtils.isEmpty(oldDescription)) {
                descriptInput.setText(oldDescription);
            }
            // Inputs stay editable only for a finished upload; an upload in progress or a failed
            // one keeps the stored title and description locked.
            int status = shareFileInfo.getStatus();
            if (status != ShareType.FINISH.value()) {
                titleInput.setEnabled(false);
                descriptInput.setEnabled(false);
                titleClear.setVisibility(View.GONE);
                descriptClear.setVisibility(View.GONE);
            } else {
                titleInput.setEnabled(true);
                descriptInput.setEnabled(true);
                titleClear.setEnabled(true);
                descriptClear.setEnabled(true);
            }
            refreshUploadingStatusUI(status);
        } else {
            // For a file the manager has never seen, the title defaults to the file name without a
            // lowercase ".mp4" suffix, e.g. "clip01.mp4" becomes "clip01", while "clip01.MP4"
            // stays whole.
            if (file != null && file.exists()) {
                String title = file.getName();
                if (title.endsWith(".mp4")) {
                    title = title.substring(0, title.length() - 4);
                }
                titleInput.setText(title);
            }
            descriptInput.setText(R.string.default_description);
            titleInput.setEnabled(true);
            descriptInput.setEnabled(true);
            titleClear.setEnabled(true);
            descriptClear.setEnabled(true);
        }
        // The watchers are added after the fields receive their initial text, so that initial text
        // does not run them.
        setEditLisenter();
        if (!checkLogin()) {

        }

    }

    /**
     * Maps a status to the top area: ERROR shows the fail view; otherwise an upload the manager
     * reports as running shows progress, FINISH shows success, UNKNOW clears the area and hides
     * the divider, and any other status shows the fail view.
     */
    private void refreshUploadingStatusUI(int status) {
        if (status == ShareType.ERROR.value()) {
            topLayout.removeAllViews();
            topLayout.addView(failView);
            line.setVisibility(View.VISIBLE);
        } else {
            if (shareManager.isUploading(fileMD5)) {
                topLayout.removeAllViews();
                topLayout.addView(progressView);
                line.setVisibility(View.VISIBLE);
            } else if (status == ShareType.FINISH.value()) {
                topLayout.removeAllViews();
                topLayout.addView(successView);
                line.setVisibility(View.VISIBLE);
            } else if (status == ShareType.ERROR.value() || status == ShareType.FINISH.value() || status == ShareType.UNKNOW.value()) {
                topLayout.removeAllViews();
                line.setVisibility(View.GONE);
            } else {
                topLayout.removeAllViews();
                topLayout.addView(failView);
                line.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Resumes an upload only when a record exists that is neither finished nor failed and is not
     * already uploading; it passes null title and description to publishVideo.
     */
    public void checkAndUpload() {
        if (shareFileInfo != null && shareFileInfo.getStatus() != ShareType.FINISH.value() && shareFileInfo.getStatus() != ShareType.ERROR.value()
                && !shareManager.isUploading(fileMD5)) {
            checkWifiAndUpload(videoPath, null, null);
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        super.onLoginRefresh(isSuccess);
        if (!isSuccess) {
            finish();
        }
    }

    /**
     * Linear scan with an exact, case-sensitive match; the argument must not be null because
     * equals is called on it.
     */
    public static boolean contains(String packageName) {
        for (String appPackageName : SHARE_WHITE_LIST) {
            if (packageName.equals(appPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each watcher shows the field's clear button whenever text remains after an edit and hides it
     * when the field becomes empty.
     */
    private void setEditLisenter() {
        titleInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    titleClear.setVisibility(View.GONE);
                } else {
                    titleClear.setVisibility(View.VISIBLE);
                }

            }

        });
        descriptInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    descriptClear.setVisibility(View.GONE);
                } else {
                    descriptClear.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * The record is read again first because the manager may have changed it since onCreate. A
     * live record that already has a share path is shared directly if a target is pending.
     * Otherwise this refreshes the UI, then stops if the upload is finished or still running. Only
     * a missing record, a failed one, or one without a share path falls through to publishing.
     * Returns false only when the network refuses it: no connection, or no Wi-Fi without the
     * setting that allows uploads on other networks.
     */
    private boolean checkWifiAndUpload(String videoPath, String title, String description) {
        if (!AndroidUtils.isConnect(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.check_network_connection), Toast.LENGTH_SHORT);
            return false;
        } else {
            // Re-read so that a share path or a status change recorded by the manager since
            // onCreate decides which branch runs.
            shareFileInfo = shareManager.getVideoInfo(fileMD5);
            if (shareFileInfo != null) {
                int status = shareFileInfo.getStatus();
                if (status != ShareType.ERROR.value() && !TextUtils.isEmpty(shareFileInfo.getSharePath())) {
                    if(mShareMedia != null){
                        shareTo(mShareMedia,shareFileInfo.getSharePath());
                        return true;
                    }
                    refreshUploadingStatusUI(status);
                    if (status == ShareType.FINISH.value()) {
                        return true;
                    }
                    if (shareManager.isUploading(fileMD5)) {
                        ToastUtil.showToast(this, getResources().getString(R.string.please_not_repeat_operation), Toast.LENGTH_SHORT);
                        return true;
                    }
                }
            }
            // Game id and "id__name" are saved before publishing so that reopening this screen for
            // the same file can restore the game shown here.
            int gameId = mGameId;
            PreferencesUtils.saveGameId(mContext, fileMD5, gameId);
            if (TextUtils.isEmpty(gameName)) {
                gameName = mGamename.getText().toString();
            }
            PreferencesUtils.putString(mContext, "file_info_" + fileMD5, gameId + "__" + gameName);
             // Both publishing branches make the same call; the second one lets a non-Wi-Fi
             // network through only when the user's preference allows it.
             if (AndroidUtils.isWifiConnected(this)) {
                // 视频上传
                shareManager.publishVideo(fileMD5, videoPath, title, description, mBitmapPath, mPid,null, 0, 0);
                // Inputs are locked once publishing starts, which keeps the fields matching the
                // title and description sent with the upload.
                titleInput.setEnabled(false);
                descriptInput.setEnabled(false);
                titleClear.setVisibility(View.GONE);
                descriptClear.setVisibility(View.GONE);
            } else if (!AndroidUtils.isWifiConnected(this) && PreferencesUtils.isNotWifiCanUpload(mContext)) {
                shareManager.publishVideo(fileMD5, videoPath, title, description, mBitmapPath, mPid, null,0, 0);
                titleInput.setEnabled(false);
                descriptInput.setEnabled(false);
                titleClear.setVisibility(View.GONE);
                descriptClear.setVisibility(View.GONE);
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.network_not_wifi), Toast.LENGTH_SHORT);
                return false;
            }

        }
        return true;
    }

    /**
     * Shares the trimmed title, the game name and the given link, then clears mShareMedia so that
     * a later onUploadPrepared does not share again.
     */
    private void shareTo(SHARE_MEDIA shareMedia, String shareUrl) {
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(gameName)) {
            gameName = mGamename.getText().toString();
        }
        ShareUtils.startLuyouShare(this, shareMedia, title, gameName, shareUrl);
        mShareMedia = null;
    }
    
    /**
     * 显示网络弹窗提醒
     */
    public void showDialogTip(final String title, final String des) {
        // The dialog is anchored on mYSX; confirm calls checkWifiAndUpload with the title and
        // description captured when the share button was clicked.
        final CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder(mContext);
        builder.setConfirmStr("继续分享");
        builder.setCancelable(true);
        builder.setTitle("网络连接提醒");
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.update_now_text));
        view.setText("当前网络无Wi-Fi,继续分享视可能会被运营商收取流量费用");
        view.setTextColor(getResources().getColor(R.color.register_bg));
        builder.setContentView(view);
        builder.setConfirmListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Once the user confirms on a metered network and the upload is allowed, the next
                // share click finishes the activity instead of starting another upload.
                if (checkWifiAndUpload(videoPath,title,des)) {
                    isShare = false;
                }
                StatUtils.onEvent(ShareActivity.this, "youshixiu_share_link", "share_link");
            }
        });
        // Cancelling only shows a toast, and nothing is uploaded.
        builder.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "建议连接Wi-Fi后分享", Toast.LENGTH_LONG).show();
            }
        });
        builder.create().createDialog(mContext, mYSX, false).show();
    }
    
    // 获取APP的名称
    public String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String packageName = context.getPackageName();
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            return applicationName;
        } catch (NameNotFoundException e) {
            applicationInfo = null;
        }

        return "";
    }

    /**
     * 分享检查
     */
    private boolean shareCheck() {
        if (!AndroidUtils.isConnect(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);
            return false;
        }
        if (!shareProtocol.isChecked()) {
            ToastUtil.showToast(this, getResources().getString(R.string.check_share_agreement), Toast.LENGTH_SHORT);
            return false;
        }
        String title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, getResources().getString(R.string.enter_video_title), Toast.LENGTH_SHORT);
            return false;
        }
        if (!checkLogin()) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_login_first), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == shareProtocol) {
            PreferencesUtils.setSharePermission(this, isChecked);
        }
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume");
        // Hides the keyboard each time the screen returns to the foreground.
        AndroidUtils.hideKeyboard(titleInput);
        StatUtils.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        StatUtils.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        // Unregisters the listener added in onCreate, so the manager stops sending callbacks to
        // this finished screen.
        shareManager.removeShareListener(mShareListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results are handled; request code 0 is treated as a picked picture, and any
        // other code is read as a game choice carrying a Game under "data".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                mBitmapPath = PictureUtils.getAbsoluteImagePath(this, intent.getData());
                System.out.println("--------------" + mBitmapPath);
                // Makes an 80dp square thumbnail, rotates it by the angle that readPictureDegree
                // reports for the file, and shows it as the picker's background at that same size.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(PictureUtils.getimage(mBitmapPath), AndroidUtils.dip2px(mContext, 80),
                        AndroidUtils.dip2px(mContext, 80));
                int degree = PictureUtils.readPictureDegree(mBitmapPath);
                Bitmap newbitmap = PictureUtils.createStandardBitmap(bitmap, degree);
                LayoutParams layoutParams = new LayoutParams(AndroidUtils.dip2px(mContext, 80), AndroidUtils.dip2px(mContext, 80));
                mChoosePicture.setLayoutParams(layoutParams);
                mChoosePicture.setBackground(PictureUtils.bitmapToDrawable(newbitmap));
            } else {
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Game game = (Game) extras.get("data");
                        if (game != null) {
                            gameName = game.getCat_name();
                            mGameId = game.getCid();
                            mGamename.setText(gameName);
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener per target button; the media it was built with is copied into mShareMedia on
     * each click that passes shareCheck.
     */
    private class ShareOnClickListener implements OnClickListener {

        private SHARE_MEDIA media;

        public ShareOnClickListener(SHARE_MEDIA shareMedia) {
            media = shareMedia;
        }

        @Override
        public void onClick(View v) {
            if (shareCheck()) {
                if (v == mWX) {
                    MobclickAgent.onEvent(mContext, "click_wx_share");
                } else if (v == mWXC) {
                    MobclickAgent.onEvent(mContext, "click_wxc_share");
                } else if (v == mQZone) {
                    MobclickAgent.onEvent(mContext, "click_QZone_share");
                } else if (v == mSina) {
                    MobclickAgent.onEvent(mContext, "click_sina_share");
                } else if (v == mQQ) {
                    MobclickAgent.onEvent(mContext, "click_qq_share");
                }else if (v == mYSX) {
                    MobclickAgent.onEvent(mContext, "click_mysx_share");
                }
                // The text is read at click time and captured, so the Wi-Fi dialog uploads what
                // the fields held when the button was pressed.
                final String title = titleInput.getText().toString();
                final String description = descriptInput.getText().toString();
                // Set before branching, so that both the direct path and the dialog path find the
                // pending target when the link becomes ready.
                mShareMedia = media;
                if (!isShare) {
                    finish();
                } else if (AndroidUtils.isConnect(ShareActivity.this) && AndroidUtils.isWifiConnected(ShareActivity.this)) {
                    checkWifiAndUpload(videoPath,title,description);
                    StatUtils.onEvent(ShareActivity.this, "youshixiu_share_link", "share_link");
                } else {
                    // 非wifi环境下分享提醒
                    showDialogTip(title, description);
                }
            }

        }

    }

    /**
     * 标题和描述编辑框焦点监听事件
     */
    private OnFocusChangeListener mFocusListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {//失去焦点时，隐藏删除键
                if (v == titleInput) {
                    titleClear.setVisibility(View.GONE);
                } else if (v == descriptInput) {
                    descriptClear.setVisibility(View.GONE);
                }
            } else {
                if (v == titleInput) {
                    if (titleInput.length() > 0) {
                        if(titleInput.isEnabled())
                        titleClear.setVisibility(View.VISIBLE);
                    } else {
                        titleClear.setVisibility(View.GONE);
                    }
                } else if (v == descriptInput) {
                    if (descriptInput.length() > 0) {
                        descriptClear.setVisibility(View.VISIBLE);
                    } else {
                        descriptClear.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Shared handler for the clear buttons, retry, back, the agreement link and the picture
     * picker; the retry button reuploads using the current field text.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v == titleClear) {
                titleInput.setText("");
            }else if (v == descriptClear){
                descriptInput.setText("");
            }else if(v == reUploadBtn){
                checkWifiAndUpload(videoPath, titleInput.getText().toString(), descriptInput.getText().toString());
            }else if(v == mBackImg){        
                finish();
            }else if(v ==  mShareAgreement){
                // Opens the agreement page under Constants.WAP_HOST with an ACTION_VIEW intent,
                // letting the system choose the app.
                Uri uri = Uri.parse(Constants.WAP_HOST + "/html/upload_agreement");
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                 startActivity(it);
            }else if(v == mChoosePicture){
                MobclickAgent.onEvent(mContext, "click_share_choose_picture");
                PictureUtils.addPhoto(ShareActivity.this);
                
            }
        }
    };

    /**
     * Link span drawn in the given color with no underline; clicking it opens MyVideoActivity from
     * the widget's context.
     */
    public class NoLineClickSpan extends ClickableSpan {
        int showcolor;

        public NoLineClickSpan(int cl) {
            showcolor = cl;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(showcolor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(widget.getContext(), MyVideoActivity.class);
            widget.getContext().startActivity(intent);

        }
    }
    
    private final SimpleCallback<SimpleResult> emptyCallback = new SimpleCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult t) {

        }
    };

    /**
     * Each callback posts its work to topLayout so that view changes run on the main thread, and
     * it ignores ids other than fileMD5 so events for other videos leave this screen untouched.
     */
    private SharerListener mShareListener = new SharerListener() {

        @Override
        public void onUploadCompleted(final String videoId) {
            // 上传完成
            topLayout.post(new Runnable() {

                @Override
                public void run() {
                    // On completion the progress text resets, the success view replaces the
                    // others, mYSX is relabelled, and isShare turns false so the next share click
                    // finishes the activity.
                    if (fileMD5.equals(videoId)) {
                        mProgressText.setText("0%");
                        topLayout.removeAllViews();
                        topLayout.addView(successView);
                        line.setVisibility(View.VISIBLE);
                        mYSX.setText("继续上传");
                        isShare = false;
                        StatUtils.onEvent(ShareActivity.this, "youshixiu_upload_file", "upload_success");
                    }
                }
            });

        }

        @Override
        public void onUploadFailed(final String videoId, int errorCode, final String errorMsg) {
            // 上传失败
            topLayout.post(new Runnable() {

                @Override
                public void run() {
                    // A failure shows the fail view, whose retry button reruns checkWifiAndUpload,
                    // and closes the wait dialog opened in onUploadPreparing.
                    if (fileMD5.equals(videoId)) {
                        StatUtils.onEvent(ShareActivity.this, "youshixiu_upload_failed", errorMsg);
                        String msg = getResources().getString(R.string.network_unusual);
                        ToastUtil.showToast(ShareActivity.this, msg, Toast.LENGTH_SHORT);
                        topLayout.removeAllViews();
                        topLayout.addView(failView);
                        line.setVisibility(View.VISIBLE);
                        hideWaitDialog();
                    }
                }
            });

        }

        @Override
        public void onUploadPrepared(final String videoId, final String url) {
            // 准备结束，可以进行下一步操作,url可用于分享
            topLayout.post(new Runnable() {

                @Override
                public void run() {
                    // With a pending target, the link is shared right away and also stored on the
                    // record, so a later checkWifiAndUpload can share it directly without
                    // publishing again; with no target, a finished record only produces a toast.
                    if (fileMD5.equals(videoId)) {
                        if (mShareMedia != null) {
                            shareTo(mShareMedia,url);
                            shareFileInfo = shareManager.getVideoInfo(videoId);
                            if(shareFileInfo != null)
                            shareFileInfo.setSharePath(url);  
                        } else {
                            ShareFileInfo info = shareManager.getVideoInfo(videoId);
                            if (info != null) {
                                int status = info.getStatus();
                                if (status == ShareType.FINISH.value()) {
                                    ToastUtil.showToast(ShareActivity.this, getResources().getString(R.string.uploaded), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        hideWaitDialog();
                    }
                }
            });

        }

        @Override
        public void onUploadPreparing(final String videoId) {
            // 准备上传
            topLayout.post(new Runnable() {

                @Override
                public void run() {
                    // Only this screen's video shows the dialog. It is hidden again by
                    // onUploadFailed or onUploadPrepared for this video.
                    if (fileMD5.equals(videoId)) {
                        showWaitDialog();
                    }
                }
            });
        }

        @Override
        public void onUploadProgress(final String videoId, final float progress) {
            // 文件上传进度
            LogUtils.d(TAG, "onUploadProgress video Id = " + videoId + " progress = " + progress);
            topLayout.post(new Runnable() {

                @Override
                public void run() {
                    // Progress arrives as a float and is rounded for both the bar and the label,
                    // e.g. 42.6 becomes 43 and is shown as "43%"; the progress view is put back if
                    // another view currently fills topLayout.
                    if (fileMD5.equals(videoId)) {
                        boolean shown = progressView.isShown();
                        if (!shown) {
                            LogUtils.d(TAG, "shown = " + shown);
                            topLayout.removeAllViews();
                            topLayout.addView(progressView);
                        }
                        progressBar.setProgress(Math.round(progress));
                        mProgressText.setText(Math.round(progress) + "%");
                        line.setVisibility(View.VISIBLE);
                    }
                }
            });
           
        }

        @Override
        public void onUploadStarted(final String videoId) {
            // 开始上传
            topLayout.post(new Runnable() {

                @Override
                public void run() {
                    // Start of an upload replaces whatever fills the top area with the progress
                    // view and shows the divider line.
                    if (fileMD5.equals(videoId)) {
                        topLayout.removeAllViews();
                        topLayout.addView(progressView);
                        line.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        @Override
        public void onUploadPaused(String videoId) {
        }

        @Override
        public void onUploadImage(final int code) {
            // Uses runOnUiThread instead of posting to topLayout, and it is not filtered by
            // fileMD5; code 1 shows the success toast, 101 shows nothing, and any other code shows
            // the failure toast.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (code == 1) {
                        ToastUtil.showToast(ShareActivity.this, getResources().getString(R.string.image_upload_suessed), Toast.LENGTH_SHORT);
                    } else if (code == 101) {
                    } else {
                        ToastUtil.showToast(ShareActivity.this, getResources().getString(R.string.image_upload_failure), Toast.LENGTH_SHORT);
                    }
                }
            });

        }

    };

}
