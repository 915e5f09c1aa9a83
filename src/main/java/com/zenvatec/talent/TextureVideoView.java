/*
 * Keeps one MediaPlayer at a time, built fresh by play and freed by release, and one Surface over
 * the view's texture; whichever of the two arrives second attaches the surface to the player, so
 * play may be called before the texture is ready. The other controls check mState first: start
 * acts only from PAUSE, pause only from PLAYING, and stop only outside INIT and RELEASE. The
 * progress runnable is posted whenever the state becomes PLAYING and ends itself once the state or
 * the player changes.
 */
package com.zenvatec.talent;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video from a URL or path on a TextureView with android.media.MediaPlayer, so the video
 * can sit in list rows and be faded with setAlpha. The state runs INIT, PREPARING, PLAYING and
 * PAUSE, and RELEASE once stopped, finished or failed; each change is reported to the
 * OnStateChangeListener. While playing, onSeek reports duration and position once a second. The
 * picture keeps its aspect ratio inside the view.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    /**
     * INIT holds only until the first play; nothing sets it again, so a used view rests in RELEASE
     * between videos.
     */
    public enum MediaState {
        INIT, PREPARING, PLAYING, PAUSE, RELEASE
    }

    public interface OnStateChangeListener {
        void onSurfaceTextureDestroyed(SurfaceTexture surface);

        void onBuffering();

        void onPlaying();

        void onSeek(int max, int progress);

        void onStop();

        void onPause();

        void onTextureViewAvaliable();

        void playFinish();

        void onPrepare();
    }

    private MediaPlayer mPlayer;
    /**
     * Wraps the current SurfaceTexture; null before the texture is available and after it is
     * destroyed.
     */
    private Surface mSurface;
    private MediaState mState = MediaState.INIT;
    private OnStateChangeListener mListener;

    /**
     * Reschedules itself every 1000 ms only while PLAYING with a live player, so a pause or
     * release ends the loop at the next tick; duration and position are the player's milliseconds.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mState == MediaState.PLAYING && mPlayer != null) {
                if (mListener != null) {
                    mListener.onSeek(mPlayer.getDuration(), mPlayer.getCurrentPosition());
                }
                postDelayed(this, 1000);
            }
        }
    };

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public MediaState getState() {
        return mState;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    /** Loads url from the start and plays it once prepared; anything playing before is stopped. */
    public void play(String url) {
        // Freed first so a second call never leaves an older player running or its progress loop
        // ticking.
        release();
        mPlayer = new MediaPlayer();
        // Without a texture yet, onSurfaceTextureAvailable attaches the surface later.
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setState(MediaState.PLAYING);
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    // Rendering start also counts as playing, so onPlaying can arrive twice for
                    // one video, once here and once from setState.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mListener.onBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                            || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mListener.onPlaying();
                    }
                }
                return false;
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                fitVideo(width, height);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Sets the state directly instead of through setState, so a finished video reports
                // playFinish and not onStop.
                release();
                mState = MediaState.RELEASE;
                if (mListener != null) {
                    mListener.playFinish();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "error " + what + "/" + extra);
                // stop reports onStop; returning true marks the error handled, so MediaPlayer does
                // not go on to call the completion listener.
                stop();
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            setState(MediaState.PREPARING);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // A bad URL or path ends here: the new player is freed and the listener hears onStop
            // without any onPrepare.
            release();
            setState(MediaState.RELEASE);
        }
    }

    /** Resumes a paused video. */
    public void start() {
        if (mPlayer != null && mState == MediaState.PAUSE) {
            mPlayer.start();
            setState(MediaState.PLAYING);
        }
    }

    public void pause() {
        if (mPlayer != null && mState == MediaState.PLAYING) {
            mPlayer.pause();
            setState(MediaState.PAUSE);
        }
    }

    /** Stops and frees the player; a view that was not loading or playing stays as it is. */
    public void stop() {
        // Nothing to free here, and the listener is not told a second time.
        if (mState == MediaState.INIT || mState == MediaState.RELEASE) {
            return;
        }
        release();
        setState(MediaState.RELEASE);
    }

    private void release() {
        removeCallbacks(mProgress);
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setState(MediaState state) {
        mState = state;
        if (state == MediaState.PLAYING) {
            // Removing before posting keeps a single loop when PLAYING is entered again, as after
            // pause then start.
            removeCallbacks(mProgress);
            post(mProgress);
        }
        if (mListener == null) {
            return;
        }
        switch (state) {
            case PREPARING:
                mListener.onPrepare();
                break;
            case PLAYING:
                mListener.onPlaying();
                break;
            case PAUSE:
                mListener.onPause();
                break;
            case RELEASE:
                mListener.onStop();
                break;
            default:
                break;
        }
    }

    /** Scales the stretched texture back so the whole picture shows at its own aspect ratio. */
    private void fitVideo(int videoWidth, int videoHeight) {
        int w = getWidth(), h = getHeight();
        // The video size is 0 until known and the view's size is 0 before layout;
        // onSurfaceTextureSizeChanged retries later.
        if (videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0) {
            return;
        }
        // Example: a 1080x1920 view with 1280x720 video gives scale min(0.844, 2.667) = 0.844, so
        // x scales by 1280*0.844/1080 = 1 and y by 720*0.844/1920 ≈ 0.316, centred, leaving bands
        // above and below.
        float scale = Math.min((float) w / videoWidth, (float) h / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / w, videoHeight * scale / h, w / 2f, h / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The listener hears onTextureViewAvaliable only after any existing player has this
        // surface.
        mSurface = new Surface(surface);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
        if (mListener != null) {
            mListener.onTextureViewAvaliable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mPlayer != null) {
            fitVideo(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mListener != null) {
            mListener.onSurfaceTextureDestroyed(surface);
        }
        // The player is detached before the surface is released so it never draws into a released
        // surface; returning true leaves releasing the SurfaceTexture to the TextureView.
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
