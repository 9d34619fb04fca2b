package com.dorvero.android.ads.vast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * The video view of the native media layout: a TextureView that plays one video through a
 * MediaPlayer. The player is prepared as soon as the URI is set, and draws on the view's surface
 * whenever one is available. Inline the view keeps the video's aspect ratio; full screen fills its
 * parent.
 */
public class VmaxNativeVastView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Null while no surface is held. onVisibilityChanged reads null as "the surface was given up"
     * and takes it up again.
     */
    public SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean fullScreen;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public VmaxNativeVastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Opens the video and prepares it; a URI that cannot be opened is reported as an error. */
    public void setVideoURI(Uri uri) {
        // Any earlier player is released first, so the view never holds two players at once.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // Without a surface yet the player prepares without one; onSurfaceTextureAvailable
            // attaches it when the surface comes.
            if (surface != null) mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.i("vmax", "Cannot open video " + uri + ": " + e.getMessage());
            onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before requestLayout so onMeasure can read the video's size on the next pass.
        prepared = true;
        requestLayout();
        onPreparedListener.onPrepared(mp);
    }

    /**
     * Before preparation this is dropped, not queued; a start asked for early has to be repeated
     * from the prepared listener.
     */
    public void start() {
        if (prepared) mediaPlayer.start();
    }

    public void pause() {
        if (prepared) mediaPlayer.pause();
    }

    public void seekTo(int msec) {
        if (prepared) mediaPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** In milliseconds; -1 until the video is prepared. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        // 0 until the video is prepared.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        // Unlike the calls above, this also reaches a player that is not yet prepared.
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    public void stopPlayback() {
        // stop only runs on a prepared player; the player is released either way.
        if (prepared) mediaPlayer.stop();
        release();
    }

    /** Gives up the player; the video has to be opened again to play. */
    public void suspend() {
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For AT_MOST and EXACTLY this is the spec's size; for UNSPECIFIED it is 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // Inline, the view shrinks one side to the video's ratio. For example, a 1080x1920 view
        // with a 1280x720 video: 1280*1920 > 1080*720, so height = 1080*720/1280 = 607 (integer
        // division) and width stays 1080.
        if (!fullScreen && prepared && mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A surface given up while the video was hidden is taken up again when it shows.
        if (visibility == VISIBLE && surfaceTexture == null && isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        // The player is attached if it already exists; otherwise setVideoURI attaches this
        // surface.
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /** Detaches the player from the surface; also called directly to give the surface up. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is detached before the surface is released, so it never draws on a released
        // surface.
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        surfaceTexture = null;
        // True lets the TextureView release the texture. When the method is called directly,
        // nothing reads this value.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
