/*
 * Plays one bundled sound once, without looping, each time the service is started. onCreate builds
 * the player, starts a background handler thread and prepares the sound synchronously. Each start
 * request then posts a replay to that thread unless the sound is already playing. Play calls and
 * the final stop and release all run on the handler thread, and onDestroy queues the release
 * behind any play already posted before it quits the looper.
 */
package com.solrodor.hht5.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.solrodor.hht5.R;

import java.io.IOException;

public class AudioPlayerService extends Service {
    private static final String AUDIO_PLAYER_THREAD = "audioPlayerThread";
    private static final String TAG                 = AudioPlayerService.class.getSimpleName();
    private MediaPlayer         mediaPlayer;
    private Handler             mediaPlayerHandler;
    private Runnable            playRunnable;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = createMediaPlayer();
        initMediaPlayerHandler();
        initPlayRunnable();
        prepareAudioFile(R.raw.new_order);
    }

    private void initMediaPlayerHandler() {
        // The thread must be started before getLooper, which blocks until the looper exists; the
        // handler then runs posted runnables one at a time, in order, on that thread.
        final HandlerThread handlerThread = new HandlerThread(AUDIO_PLAYER_THREAD, 5);
        handlerThread.start();
        mediaPlayerHandler = new Handler(handlerThread.getLooper());
    }

    private void initPlayRunnable() {
        playRunnable = new Runnable() {

            @Override
            public void run() {
                play();
            }
        };
    }

    private void prepareAudioFile(final int resId) {
        final AssetFileDescriptor fd = getResources().openRawResourceFd(resId);
        try {
            // A raw resource sits inside the package file, so the player is given the offset and
            // length of its slice rather than the whole descriptor.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
        } catch (final IOException e) {
            Log.e(TAG, "prepareAudioFile failed:", e);
        } finally {
            try {
                fd.close();
            } catch (final IOException ex) {
                Log.e(TAG, "file close failed:", ex);
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A request that arrives during playback is dropped rather than restarting the sound.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayerHandler.post(playRunnable);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void play() {
        // Rewinding first makes each play begin at the start of the sound.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Plays still waiting are removed. A play already running finishes before the release
        // runnable below, since the thread runs them in order.
        mediaPlayerHandler.removeCallbacks(playRunnable);
        mediaPlayerHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mediaPlayer != null) {
                    release();
                }
                mediaPlayerHandler.getLooper().quit();
            }
        });
        super.onDestroy();
    }

    private void release() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private MediaPlayer createMediaPlayer() {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        return mediaPlayer;
    }
}
