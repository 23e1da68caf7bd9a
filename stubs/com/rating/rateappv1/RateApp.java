/*
 * Stand-in for the com.rating.rateappv1 rating library: on leaving, it asks for a five-star
 * rating; rating opens the store page, either answer closes the screen.
 */
package com.rating.rateappv1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.modutils.Common;

public class RateApp {
    public static void startFiveStarRate(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the app? Rate it five stars!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Common.goToMarket(activity, activity.getPackageName());
                        activity.finish();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
