/*
 * Stand-in for wid.pub, an outside library whose job the app's code does not show (the test home
 * page only starts it). It loads nothing.
 */
package wid.pub;

import android.content.Context;

public class Val {
    public static void init(Context context) {
    }
}
