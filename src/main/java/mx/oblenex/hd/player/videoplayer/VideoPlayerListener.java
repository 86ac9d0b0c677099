/*
 * Declares the eighteen callbacks that a Video_Player_Class reports to its listener, covering
 * readiness, progress, errors, toggled states and lifecycle steps. None has a default body, so an
 * implementer must supply every method. Every method except onMuteChanged, onThumbnailCaptured and
 * onPositionChanged receives the reporting player as its first argument, so a listener can tell
 * which player sent the event.
 */
package mx.oblenex.hd.player.videoplayer;

import android.graphics.Bitmap;

/**
 * Callback interface for video player events
 */
public interface VideoPlayerListener {

    public void onPlayerReady(Video_Player_Class videoPlayerClass);

    /**
     * All five timing values arrive together as floats in a single call.
     */
    public void onProgressUpdate(Video_Player_Class player, float current, float duration, float bufferedPercent, float displayTime, float seekTime);

    public void onPlayerError(Video_Player_Class player, Exception exception);

    public void onPlayStateChanged(Video_Player_Class player, boolean isPlaying);

    public void onMuteChanged(boolean isMuted);

    public void onThumbnailCaptured(boolean isSeek, Bitmap thumbnail);

    public void onPlayerPrepared(Video_Player_Class player);

    public void onShuffleChanged(Video_Player_Class player, boolean isShuffling);

    public void onPositionChanged(int newWidth);

    public void onPlayerStarted(Video_Player_Class player);

    public void onRepeatChanged(Video_Player_Class player, boolean isRepeating);

    public void onPlayerPaused(Video_Player_Class player);

    public void onFullscreenChanged(Video_Player_Class player, boolean isFullscreen);

    public void onPlayerStopped(Video_Player_Class player);

    public void onSubtitleChanged(Video_Player_Class player, boolean isSubtitleToggle);

    public void onPlayerCompleted(Video_Player_Class player);

    public void onOptionChanged(Video_Player_Class player, boolean enabled);

    public void onPlayerReleased(Video_Player_Class player);

}
