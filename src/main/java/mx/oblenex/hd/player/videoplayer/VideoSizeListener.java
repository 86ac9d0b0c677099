package mx.oblenex.hd.player.videoplayer;

/**
 * Interface for receiving video size change events
 */
public interface VideoSizeListener {
    /**
     * Height comes first, then width.
     */
    void onVideoSizeChanged(int height, int width);
}
