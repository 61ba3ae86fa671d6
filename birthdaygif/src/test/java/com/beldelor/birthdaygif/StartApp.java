/*
 * Starts the app's launcher activity under Robolectric with an AppListServer on the proxy port and
 * waits for the more-apps grid to fill. It then prints the rating dialog's texts, if the dialog is
 * showing, and each app name. Last, it saves the screen, with the dialog drawn over it, as a PNG.
 * It asserts nothing and fails only on an exception, such as a missing target folder.
 */
package com.beldelor.birthdaygif;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldelor.appserver.AppListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, with the app-list stand-in server running, prints what the
 * home screen shows and writes it to target/home-screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(Integer.getInteger("https.proxyPort"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolved by name from the launch intent, so it starts whatever activity the manifest
        // marks as the launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView grid = home.findViewById(R.id.ad_inter_recycle_view);
        // the fetch, then Picasso's icons, which it hands on in batches after a delay
        for (int i = 0; i < 100 && (grid.getChildCount() == 0 || i < 20); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.stop();

        Dialog rate = ShadowDialog.getLatestDialog();
        // A start with RATING already YES shows no dialog, so both the print and the drawing are
        // guarded.
        if (rate != null && rate.isShowing()) {
            System.out.println("Dialog: " + ((TextView) rate.findViewById(R.id.title1)).getText()
                    + " [" + ((Button) rate.findViewById(R.id.btnRate)).getText()
                    + "] [" + ((Button) rate.findViewById(R.id.btnCancel)).getText() + "]");
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("More apps: " + ((TextView) grid.getChildAt(i).findViewById(R.id.txtname)).getText());
        }

        View screen = home.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        screen.draw(canvas);
        if (rate != null && rate.isShowing()) {
            View dialog = rate.getWindow().getDecorView();
            // The dialog has its own window, so it is drawn centred onto the same canvas; a
            // 1080-wide screen and a 900-wide dialog give an x offset of 90.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The relative path resolves against the JVM's working directory; if the target folder is
        // missing, FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }
}
