package com.caldelix.dajia.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/** Short sounds loaded once into a SoundPool and played by index. */
public class SoundManager {
	private SoundPool mSoundPool;
	private final SparseIntArray mSoundIds = new SparseIntArray();
	private AudioManager mAudioManager;
	private Context mContext;

	public void initSounds(Context context) {
		mContext = context;
		if (mSoundPool != null) {
			release();
		}
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Frees the pool and its sounds when the owning screen goes. */
	public void release() {
		mSoundPool.release();
		mSoundIds.clear();
	}

	public void addSound(int index, int rawResId) {
		mSoundIds.put(index, mSoundPool.load(mContext, rawResId, 1));
	}

	/** Plays at the music stream's current volume. */
	public void playSound(int index) {
		float volume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundIds.get(index), volume, volume, 1, 0, 1f);
	}
}
