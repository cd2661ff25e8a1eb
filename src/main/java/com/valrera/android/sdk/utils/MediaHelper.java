/*
 * Plays raw sound resources on background threads: one shared player loops a background track,
 * which onPause and onResume pause and restart, while short effects get players cached per
 * resource id in a SparseArray. The singleton from getInstance is shared, so the loop player and
 * the effect cache are process-wide. Each play call opens the resource as an AssetFileDescriptor,
 * passes its offset and length to the player, closes the descriptor and prepares synchronously on
 * its worker thread. Any exception inside a play call is caught and ignored.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.SparseArray;

public class MediaHelper {

    private static MediaHelper mediaHelper;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized MediaHelper getInstance() {
        if (mediaHelper == null) {
            mediaHelper = new MediaHelper();
        }
        return mediaHelper;
    }

    /**
     * Prepared effect players keyed by raw resource id; an entry stays until a later non-reusing
     * call for the same id replaces and releases it.
     */
    private SparseArray<MediaPlayer> cachedPlayer = new SparseArray<>();

    /**
     * Player for the looping track, created by the first loopMediaPlay and reused afterwards;
     * onPause and onResume read it without taking the lock.
     */
    private MediaPlayer loopMediaPlayer;

    /**
     * Switches the loop player to resId on a new thread; reset returns the player to idle so that
     * a new data source can be set even while a track is loaded.
     */
    public void loopMediaPlay(Context context, int resId) {
        new Thread(() -> {
            // Calls on other threads would share the player, so they take their turns.
            synchronized (this) {
                try {
                    if (loopMediaPlayer == null) {
                        loopMediaPlayer = new MediaPlayer();
                    }
                    loopMediaPlayer.reset();
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
                    loopMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    if (!loopMediaPlayer.isPlaying()) {
                        loopMediaPlayer.prepare();
                        loopMediaPlayer.start();
                    }
                    loopMediaPlayer.setLooping(true);
                    // The listener resets the player so the next loopMediaPlay starts from idle;
                    // returning false lets MediaPlayer go on to call its completion listener.
                    loopMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        if (loopMediaPlayer != null) {
                            loopMediaPlayer.reset();
                        }
                        return false;
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Does nothing if loopMediaPlay has never run.
     */
    public void onPause() {
        if (loopMediaPlayer != null) {
            loopMediaPlayer.pause();
        }
    }

    /**
     * Restarts the loop track after onPause; does nothing before the first loopMediaPlay.
     */
    public void onResume() {
        if (loopMediaPlayer != null) {
            loopMediaPlayer.start();
        }
    }

    /**
     * 音乐控制接口
     *
     * @param context 设备上下文
     * @param resId   音效id
     * @param reuseCached 是否复用已缓存的播放器
     */
    public void mediaPlay(Context context, int resId, boolean reuseCached) {
        new Thread() {
            @Override
            public void run() {
                MediaPlayer player = null;
                // Each effect runs on its own thread, so the cache is used under its lock.
                synchronized (cachedPlayer) {
                    try {
                        if (reuseCached) {
                            player = cachedPlayer.get(resId);
                        }
                        // Without reuseCached a new player is always created; it replaces the cached
                        // entry for this id, and the replaced player is released.
                        if (player == null) {
                            player = new MediaPlayer();
                            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            player.prepare();
                            MediaPlayer replaced = cachedPlayer.get(resId);
                            cachedPlayer.put(resId, player);
                            if (replaced != null) {
                                replaced.release();
                            }
                        }
                        // When reuseCached is set, a cached player past 300 ms is rewound so a
                        // repeated effect starts from the beginning; at 250 ms it plays on from
                        // there. A freshly prepared player starts at 0.
                        if (reuseCached && player.getCurrentPosition() > 300) {
                            player.seekTo(0);
                        }
                        player.start();
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Always prepares a new player, which replaces and releases any cached one for resId.
     */
    public void mediaPlay(Context context, int resId) {
        mediaPlay(context, resId, false);
    }
}
