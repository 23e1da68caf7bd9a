/* Stand-in for the player library's player on android.media (org.stagex.danmaku.player.DefMediaPlayer): behaves as AbsMediaPlayer. */
package org.stagex.danmaku.player;

public class DefMediaPlayer extends AbsMediaPlayer {
}
