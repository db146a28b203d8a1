/*
 * Draws the control bar of a VPlayerLib VideoView: play/pause, full-screen and live buttons, a
 * seek bar and current and total time labels. Callers wire it after construction through
 * setVideoView, setHandler, setVideoHeaderView, setPlayUrl and setPreviewCallback, and the seek
 * listener and play/pause click use those references without null checks. Dragging the seek bar
 * does not seek. It posts the position to the handler, while onSeekVideo performs a seek and
 * refreshes the bar. The seek bar holds the VideoView's own time values: setOverlayProgress copies
 * length and position into it, and setProgressForEnd pins it at the end so the next play click
 * reloads the URL instead of resuming.
 */
package com.caldelix.dajia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.tools.AndroidUtils;
import com.dordero.core.utils.PreferencesUtils;
import com.youshixiu.VPlayerLib.vlcutil.Strings;

import java.util.Formatter;
import java.util.Locale;

public class MediaPlayerContraller extends FrameLayout implements View.OnClickListener {
    private static final String TAG = MediaPlayerContraller.class.getSimpleName();

    /**
     * The seek listener writes this view's mDragging flag and reads mCanSeek, so it must be set
     * before the user touches the seek bar.
     */
    private VideoHeaderView mVideoHeaderView;

    private ImageButton liveIButton;
    private View mRoot;
    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    private ImageButton mPauseButton;
    private ImageButton mMax;

    /**
     * Receives message 50 with a seek position in arg1 and empty message 2 after each play/pause
     * click, so it must be set before either can fire.
     */
    private Handler mHandler;
    /**
     * Passed to loadMedia when play is pressed after playback has reached the end.
     */
    private String mPlayUrl;

    private com.youshixiu.VPlayerLib.VideoView mVideoView;

    public MediaPlayerContraller(Context context) {
        super(context);
        initView();
    }

    public MediaPlayerContraller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MediaPlayerContraller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setVideoHeaderView(VideoHeaderView videoHeaderView) {
        mVideoHeaderView = videoHeaderView;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added as a child of this FrameLayout and the
        // returned mRoot is this frame itself, so later lookups search inside it.
        mRoot = inflate.inflate(R.layout.old_player_contraller, this, true);
        liveIButton = (ImageButton) mRoot.findViewById(R.id.ib_live);
        // The live button starts hidden. Callers reach it through getLiveButton to change that.
        liveIButton.setVisibility(View.GONE);
        mPauseButton = (ImageButton) mRoot.findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.setImageResource(R.drawable.old_pause_btn);
            mPauseButton.setOnClickListener(mClickListener);
        }

        mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
        }

        mEndTime = (TextView) mRoot.findViewById(R.id.time);
        mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mMax = (ImageButton) mRoot.findViewById(R.id.max);
        if (mMax != null) {
            mMax.setImageResource(R.drawable.old_full_screen);
            mMax.setOnClickListener(this);
        }
    }

    /**
     * Turns user drags into delayed seek requests and keeps the header overlay showing while the
     * thumb is held.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            mVideoHeaderView.mDragging = true;
            mVideoHeaderView.showOverlay();
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // When the header reports that seeking is not possible, drags still move the thumb but
            // send nothing.
            if (mVideoHeaderView.mCanSeek) {
                // Removing the pending 50 before posting a new one debounces the drag. If the
                // thumb moves to 3000 and then to 3500 within 100 ms, only one message, with arg1
                // 3500, is delivered.
                mHandler.removeMessages(50);
                Message msg = mHandler.obtainMessage(50);
                msg.arg1 = progress;
                mHandler.sendMessageDelayed(msg, 100);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            mVideoHeaderView.mDragging = false;
            mVideoHeaderView.showOverlay();
        }
    };

    public void setVideoView(com.youshixiu.VPlayerLib.VideoView surface) {
        mVideoView = surface;
    }

    public ImageButton getLiveButton() {
        return liveIButton;
    }

    public ImageButton getPlayPauseButton() {
        return mPauseButton;
    }

    public void setMaxButtonRes(int res) {
        mMax.setImageResource(res);
    }
    
    public ImageButton getMaxButton() {
        return mMax;
    }

    /**
     * Returns the current position after copying it and the length into the bar and labels, or
     * returns 0 when no VideoView is set. For a length of 200000 at position 65000, max becomes
     * 200000 and progress 65000.
     */
    public int setOverlayProgress() {
        if (mVideoView == null) {
            return 0;
        }
        int position = (int) mVideoView.getCurrentTime();
        int duration = (int) mVideoView.getVideoLength();
        mProgress.setMax(duration);
        mProgress.setProgress(position);
        mCurrentTime.setText(Strings.millisToString(position));
        mEndTime.setText(Strings.millisToString(duration));
        return position;
    }

    /**
     * Sets both max and progress to the length; the play click tests this equality to decide on a
     * reload. With a length of 0 both become 0, and the next play click just resumes.
     */
    public int setProgressForEnd() {
        if (mVideoView == null) {
            return 0;
        }
        int duration = (int) mVideoView.getVideoLength();
        mProgress.setMax(duration);
        mProgress.setProgress(duration);

        mCurrentTime.setText(Strings.millisToString(duration));
        mEndTime.setText(Strings.millisToString(duration));

        return duration;
    }

    public void updatePausePlay() {
        if (mVideoView == null)
            return;

        // Shows the pause image while playing and the play image otherwise.
        mPauseButton.setImageResource(mVideoView.isPlaying() ? R.drawable.old_pause_btn : R.drawable.old_play_btn);
    }

    /**
     * After the seek, position and length are read back from the VideoView, so the bar shows where
     * playback landed.
     */
    public void onSeekVideo(int progress) {
        if (mVideoView == null) {
            return;
        }
        mVideoView.seek(progress);
        Log.d(TAG, "mVideoView.see to " + progress);
        setOverlayProgress();
    }

    /**
     * Pauses when playing. Otherwise it starts only when Wi-Fi is valid or the KEY_CAN_PLAY_BY_3G
     * preference is true, and leaves playback stopped if neither holds. Message 2 and the button
     * refresh run in every branch.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                if (AndroidUtils.isWifiValid(getContext())
                        || PreferencesUtils.getBoolean(getContext(), Constants.KEY_CAN_PLAY_BY_3G)) {
                    // The nonzero check keeps a bar with max 0 and progress 0 from counting as
                    // finished, so that case goes to play() rather than a reload.
                    int package_d = mProgress.getMax();
                    int position = mProgress.getProgress();
                    // Restart from the beginning when playback already reached the end
                    if (package_d == position && package_d != 0) {
                        // Depends on setPlayUrl having been called.
                        mVideoView.loadMedia(mPlayUrl);
                    } else {
                        mVideoView.play();
                    }
                }
            }
            mHandler.sendEmptyMessage(2);
            updatePausePlay();
        }
    };

    /**
     * Implemented by the owner to react to the full-screen button.
     */
    public interface PreviewCallback {

        public void onMax();

    }
    
    private PreviewCallback mPreviewCallback;
    public void setPreviewCallback(PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    @Override
    public void onClick(View v) {
        // Only the max button has this view as its click listener. Without a callback the click is
        // ignored.
        if (v == mMax && mPreviewCallback != null) {
            mPreviewCallback.onMax();
        }
    }

}
