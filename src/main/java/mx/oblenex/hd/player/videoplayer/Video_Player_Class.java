package mx.oblenex.hd.player.videoplayer;

/**
 * The player that VideoPlayerListener's events name.
 */
public class Video_Player_Class {
}
