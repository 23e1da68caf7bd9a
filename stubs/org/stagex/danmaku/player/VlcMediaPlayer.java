/* Stand-in for the player library's VLC player (org.stagex.danmaku.player.VlcMediaPlayer): behaves as AbsMediaPlayer. */
package org.stagex.danmaku.player;

public class VlcMediaPlayer extends AbsMediaPlayer {
}
