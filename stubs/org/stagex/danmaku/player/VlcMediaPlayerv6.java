/* Stand-in for the player library's VLC player for newer devices (org.stagex.danmaku.player.VlcMediaPlayerv6). */
package org.stagex.danmaku.player;

public class VlcMediaPlayerv6 extends VlcMediaPlayer {
}
