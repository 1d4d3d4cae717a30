package uk.pritebex.doskauk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import site.ClassifiedsSite;

/**
 * Runs the stand-in site (reached through the proxy setting in the pom) for the screens' tests,
 * and holds what they share: waiting for a download, and reading what a screen shows.
 */
public abstract class SiteScreens {

    private static HttpServer site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = ClassifiedsSite.start(Integer.getInteger("http.proxyPort"), System.getProperty("site.data"));
    }

    @AfterClass
    public static void stopSite() {
        site.stop(0);
    }

    @After
    public void releaseImageLoader() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Runs the main looper until the condition holds: downloads finish on their own threads. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The launcher screen with its premium list loaded. */
    public static PremiumActivity premiumList() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        waitUntil(() -> list(activity).getAdapter() != null);
        return activity;
    }

    public static ListView list(Activity activity) {
        return activity.findViewById(activity instanceof SubCat1Activity ? R.id.lvSubcat : R.id.lvMovies);
    }

    /** Builds row n as the list does, then taps it. */
    public static void tapRow(Activity activity, int n) {
        ListView list = list(activity);
        list.getAdapter().getView(n, null, list);
        shadowOf(list).performItemClick(n);
    }

    /** The texts of the visible TextViews below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> rowTexts(Activity activity, int n) {
        ListView list = list(activity);
        return texts(list.getAdapter().getView(n, null, list));
    }

    /** Builds the screen that the activity started last, from that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent that leaves the app, with its chooser unwrapped. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    public static void assertBrowser(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(url, intent.getDataString());
    }

    /** The extras that a list hands to the ad page, in the order that the lists put them. */
    public static List<Object> adExtras(Intent intent) {
        assertEquals(ItemSingle.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        return Arrays.asList(extras.get("s_title"), extras.get("s_description"), extras.get("item_price"),
                extras.get("fk_c_currency_code"), extras.get("dt_pub_date"), extras.get("city"),
                extras.get("pk_i_id"), extras.get("url_item"), extras.get("s_slug_cat"));
    }

    /** The options menu items that every screen with a menu has: add item, website, share, about, exit. */
    public static void assertMenu(Activity activity, String site) {
        shadowOf(activity).clickMenuItem(R.id.addItem);
        assertBrowser(site + "/item/new", started(activity));
        shadowOf(activity).clickMenuItem(R.id.www_ver);
        assertBrowser(site, started(activity));

        shadowOf(activity).clickMenuItem(R.id.share_apk);
        Intent share = started(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));

        shadowOf(activity).clickMenuItem(R.id.about_us);
        assertDialog(activity, R.string.about_popup);
        shadowOf(activity).clickMenuItem(R.id.exit_app);
        assertTrue(activity.isFinishing());
    }

    /** Asserts that the latest dialog is showing the given text. */
    public static void assertDialog(Activity activity, int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(activity.getString(text)));
    }
}
