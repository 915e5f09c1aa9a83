/*
 * Stand-in for ijkplayer's IjkMediaPlayer: hands every call on to android.media.MediaPlayer and
 * forwards its prepared, completion and error callbacks. Like ijkplayer, calls made in a state
 * where MediaPlayer would refuse them (pause/stop/seek before prepare) are ignored instead of
 * putting the player into its error state, and position and duration answer the last known
 * values (0 after reset) while the player is not prepared, e.g. inside the error callback.
 */
package tv.danmaku.ijk.media.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plays through the platform MediaPlayer, unlike ijkplayer's own IjkMediaPlayer, which decodes in
 * its native FFmpeg-based core, so formats and error codes here are MediaPlayer's. The mPrepared
 * flag, set in onPrepared and cleared by errors, stop, reset and release, gates every playback
 * call.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mPlayer = new MediaPlayer();
    /** True between onPrepared and the next reset/stop/release: the states where playback calls are valid. */
    private boolean mPrepared;
    private boolean mReleased;
    private long mLastPosition;
    private long mLastDuration;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    public IjkMediaPlayer() {
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mLastDuration = Math.max(mp.getDuration(), 0);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // mLastPosition / mLastDuration keep the values from before the error.
                mPrepared = false;
                return mOnErrorListener != null && mOnErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (!mReleased) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPrepared = false;
        mPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mPrepared) {
            getCurrentPosition();
            mPlayer.stop();
            mPrepared = false;
        }
    }

    @Override
    public void reset() {
        mPrepared = false;
        mLastPosition = 0;
        mLastDuration = 0;
        if (!mReleased) {
            mPlayer.reset();
        }
    }

    @Override
    public void release() {
        mPrepared = false;
        if (!mReleased) {
            mReleased = true;
            mPlayer.release();
        }
    }

    @Override
    public boolean isPlaying() {
        if (!mPrepared) {
            return false;
        }
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mPrepared) {
            // MediaPlayer.seekTo takes an int, so targets clamp to 0..Integer.MAX_VALUE ms;
            // ijkplayer hands the full long to its native seek.
            mPlayer.seekTo((int) Math.min(Math.max(msec, 0), Integer.MAX_VALUE));
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mPrepared) {
            mLastPosition = Math.max(mPlayer.getCurrentPosition(), 0);
        }
        return mLastPosition;
    }

    @Override
    public long getDuration() {
        if (mPrepared) {
            mLastDuration = Math.max(mPlayer.getDuration(), 0);
        }
        return mLastDuration;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }
}
