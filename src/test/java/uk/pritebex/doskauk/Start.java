package uk.pritebex.doskauk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start (README): runs the stand-in site, starts the launcher activity that
 * the manifest names, waits for its list, prints what the screen shows and saves a screenshot
 * under target/. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends SiteScreens {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView list = list(activity);
        // Loaded when the rows are laid out and their thumbnails are in.
        waitUntil(() -> {
            for (int n = 0; n < list.getChildCount(); n++) {
                if (list.getChildAt(n).findViewById(R.id.progressBar).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return list.getChildCount() > 0;
        });

        System.out.println("Screen: " + activity.getTitle());
        for (int n = 0; n < list.getAdapter().getCount(); n++) {
            System.out.println("  " + String.join(" | ", rowTexts(activity, n)));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
