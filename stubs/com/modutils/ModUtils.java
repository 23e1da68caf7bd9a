/*
 * Stand-in for the com.modutils helper library: it finds the app's resources by their names.
 */
package com.modutils;

import android.content.Context;

public class ModUtils {
    /** The id of the app's layout with this name, 0 when there is none. */
    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** The id of the app's view id with this name, 0 when there is none. */
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
