/*
 * Runs the app once under Robolectric with native graphics and reports what is on screen: the
 * screens the driver has seen, the class on top, the texts in its window and, if a dialog is
 * showing, that dialog's texts. It then draws the top activity's window into an ARGB bitmap and
 * writes it as a PNG.
 */
package com.obsavel.videoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the app, lets the logo's 2 s pass, prints the activity on
 * top and its texts, and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch();
        // 2500 ms is 500 ms past the logo's 2 s, so the screen that follows the logo is on top.
        app.advance(2500);
        Activity top = app.top();
        System.out.println("Activities: " + app.shown());
        System.out.println("On top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        System.out.println("Texts: " + AppDriver.texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // root only feeds the text dump here; the screenshot below draws the activity's
            // window, so the dialog is not in the picture.
            root = dialog.getWindow().getDecorView();
            System.out.println("Dialog texts: " + AppDriver.texts(root));
        }
        Bitmap bitmap = Bitmap.createBitmap(top.getWindow().getDecorView().getWidth(),
                top.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        top.getWindow().getDecorView().draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
