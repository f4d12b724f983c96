/*
 * Gives scan feedback by playing a bundled short sound and vibrating for 200 ms. The constructor
 * calls updatePrefs, which enables the sound only in normal ringer mode and then builds and
 * prepares a single MediaPlayer, reused by every playBeepSoundAndVibrate call. onCompletion
 * rewinds the player so the next start replays it, onError rebuilds it, and close releases it. The
 * ringer mode is read only at construction and after a player error. All methods that touch
 * mMediaPlayer are synchronized, since the player callbacks and the callers share it.
 */
package com.project.aimotech.scanner.manage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.project.aimotech.scanner.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * <p>
 *     扫码时候提示声音和震动
 * </p>
 */
public class BeepManager implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {
    private static final float BEEP_VOLUME = 1.0F;
    private static final String TAG = "BeepManager";
    /**
     * Vibration length in milliseconds, passed straight to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;
    private final Activity mActivity;
    /**
     * Null while sound is off, after close, or when buildMediaPlayer failed;
     * playBeepSoundAndVibrate checks for null before starting it.
     */
    private MediaPlayer mMediaPlayer;
    private boolean mPlayBeep;
    private boolean mVibrate;

    public BeepManager(Activity activity) {
        this.mActivity = activity;
        this.mMediaPlayer = null;
        updatePrefs();
    }

    private static boolean shouldBeep(SharedPreferences preferences, Context context) {
        // Beep only when the ringer mode is normal; silent and vibrate modes get vibration
        // alone.
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private synchronized void updatePrefs() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.mActivity);
        this.mPlayBeep = shouldBeep(preferences, this.mActivity);
        // Vibration does not depend on the ringer mode, so silent and vibrate modes still give
        // feedback.
        this.mVibrate = true;
        // The null check makes the player a one-time build that later calls reuse; after onError
        // clears it, this branch builds a fresh one.
        if ((this.mPlayBeep) && (this.mMediaPlayer == null)) {
            // The stream must match the player's stream type so the hardware volume keys adjust the
            // beep.
            this.mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // May be null if the sound resource cannot be loaded; in that case only vibration is
            // given.
            this.mMediaPlayer = buildMediaPlayer(this.mActivity);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if ((this.mPlayBeep) && (this.mMediaPlayer != null)) {
            // A player that finished earlier plays again from the start, because onCompletion
            // rewound it.
            this.mMediaPlayer.start();
        }
        if (this.mVibrate) {
            ((Vibrator) this.mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Returns a player that is already prepared, so start can run at once, or null on an
     * IOException. The stream type is set before prepare, as MediaPlayer requires.
     */
    private MediaPlayer buildMediaPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(R.raw.qr_sacn);
            try {
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                descriptor.close();
            }
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
            return player;
        } catch (IOException e) {
            Log.w(TAG, e);
            // Frees the half-built player so a failed load leaves nothing behind.
            player.release();
        }
        return null;
    }

    public void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }

    public synchronized boolean onError(MediaPlayer player, int what, int extra) {
        // A dead media server finishes the activity; any other error discards the player and
        // rebuilds it through updatePrefs.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            this.mActivity.finish();
        } else {
            player.release();
            this.mMediaPlayer = null;
            updatePrefs();
        }
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    /**
     * Calling close again does nothing, because the field is already null.
     */
    public synchronized void close() {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
    }

}
