/*
 * Robolectric tests that reach ItemSingle the way a user does: start the premium list, tap a row,
 * take the started screen and poll until its details have loaded. They then check the shown texts
 * and hidden fields, the intents started by the link, phone, pictures and floating menu, up
 * navigation, and pinch zoom on the full picture opened in Image. Each started intent is taken off
 * the shadow's queue, so every check sees only what its own click started.
 */
package uk.pritebex.doskauk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The ad page, opened from the premium list, and the full picture that it opens. */
@RunWith(RobolectricTestRunner.class)
public class ItemSingleTest extends SiteScreens {

    /** Opens premium row n and waits for the ad's details. */
    private static ItemSingle ad(int n) throws Exception {
        PremiumActivity list = premiumList();
        tapRow(list, n);
        ItemSingle activity = next(list);
        // itemWWW being set is the sign the tests use that the details download has finished.
        waitUntil(() -> activity.itemWWW != null);
        return activity;
    }

    private static String text(ItemSingle activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(ItemSingle activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheAdAndItsPictures() throws Exception {
        // Row 2 is the apartment ad, the same one PremiumActivityTest checks in the list.
        ItemSingle activity = ad(2);

        assertEquals("Трёхкомнатная квартира", text(activity, R.id.tile_single));
        assertEquals("Центр города, ремонт, мебель.", text(activity, R.id.item_single));
        assertEquals("45000", text(activity, R.id.price_item));
        assertEquals("USD", text(activity, R.id.currency_item));
        // The expected date text ends with a space, so this check fails if the screen trims it.
        assertEquals("2026-12-03 ", text(activity, R.id.date_item));
        assertEquals("Бендеры", text(activity, R.id.city_item));
        assertEquals("105", text(activity, R.id.id_item));
        assertEquals("0-533-55-555", text(activity, R.id.phone));
        assertEquals(View.VISIBLE, visibility(activity, R.id.phone_name));

        // The link is cut at 30 characters; a tap opens it whole.
        assertEquals("http://www.realty-agency.examp...", text(activity, R.id.url_link));
        activity.findViewById(R.id.url_link).performClick();
        assertBrowser("http://www.realty-agency.example/flats/offer-105", started(activity));

        activity.findViewById(R.id.phone).performClick();
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The dashes are dropped for the dial address: "0-533-55-555" becomes tel:053355555.
        // ACTION_VIEW opens the dialer rather than placing the call.
        assertEquals("tel:053355555", dial.getDataString());

        // 13 pictures on the site: the first 12 show, each with its progress bar done.
        int[] images = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6,
                R.id.image7, R.id.image8, R.id.image9, R.id.image10, R.id.image11, R.id.image12};
        int[] bars = {R.id.pgIMG1, R.id.pgIMG2, R.id.pgIMG3, R.id.pgIMG4, R.id.pgIMG5, R.id.pgIMG6,
                R.id.pgIMG7, R.id.pgIMG8, R.id.pgIMG9, R.id.pgIMG10, R.id.pgIMG11, R.id.pgIMG12};
        // The last bar turning INVISIBLE shows that loading has reached the twelfth picture before
        // the loop starts.
        waitUntil(() -> visibility(activity, R.id.pgIMG12) == View.INVISIBLE);
        for (int n = 0; n < 12; n++) {
            ImageView image = activity.findViewById(images[n]);
            assertEquals(View.VISIBLE, image.getVisibility());
            // Copied into a local because the lambda below needs an effectively final value, which
            // n is not.
            int bar = bars[n];
            waitUntil(() -> image.getDrawable() != null && visibility(activity, bar) == View.INVISIBLE);
            image.performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Image.class.getName(), open.getComponent().getClassName());
            // Only the first extra key is read and only its prefix is checked, since Image accepts
            // any of imgURL1 to imgURL12.
            String key = open.getExtras().keySet().iterator().next();
            assertTrue(key.startsWith("imgURL"));
            // File numbers run from 1051 for the first picture to 1062 for the twelfth; the
            // thirteenth site picture gets no slot.
            assertEquals("http://www.classifieds.example/uploads/0/" + (1051 + n) + ".png", open.getStringExtra(key));
        }
    }

    @Test
    public void anAdWithoutPriceCityLinkOrPhoneHidesThem() throws Exception {
        ItemSingle activity = ad(1);

        assertEquals("Седан 2015 года", text(activity, R.id.tile_single));
        // Price and currency are INVISIBLE and keep their space, while the other missing parts
        // below are GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.price_item));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.currency_item));
        assertEquals(View.GONE, visibility(activity, R.id.city_item));
        assertEquals(View.GONE, visibility(activity, R.id.city_name));
        assertEquals(View.GONE, visibility(activity, R.id.url_link));
        assertEquals(View.GONE, visibility(activity, R.id.web));
        assertEquals(View.GONE, visibility(activity, R.id.phone));
        assertEquals(View.GONE, visibility(activity, R.id.phone_name));
        // With no pictures, even the first image slot is removed.
        assertEquals(View.GONE, visibility(activity, R.id.image1));
    }

    @Test
    public void aShortLinkIsShownWholeAndOpenedOverHttp() throws Exception {
        ItemSingle activity = ad(0);

        // Shorter than 30 characters, so it is shown whole with no ellipsis.
        assertEquals("www.phone-shop.example", text(activity, R.id.url_link));
        activity.findViewById(R.id.url_link).performClick();
        assertBrowser("http://www.phone-shop.example", started(activity));
    }

    /** Opens the floating menu and returns its sub-buttons: call, SMS, web page, share. */
    private static List<View> floatingButtons(ItemSingle activity) {
        // The floating menu's buttons are added straight to the content frame, so the search looks
        // at its children.
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                // Clicking the main button opens the menu, which adds the sub-buttons to the same
                // frame; hence the second pass.
                content.getChildAt(i).performClick();
            }
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubActionButton) {
                buttons.add(content.getChildAt(i));
            }
        }
        // Exactly four, in the order call, SMS, web page, share, which the tests index by.
        assertEquals(4, buttons.size());
        return buttons;
    }

    @Test
    public void floatingMenu() throws Exception {
        ItemSingle activity = ad(0);

        List<View> buttons = floatingButtons(activity);

        buttons.get(0).performClick();
        assertEquals("tel:077712345", started(activity).getDataString());
        buttons.get(1).performClick();
        Intent sms = started(activity);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:077712345", sms.getDataString());

        // ItemSingle builds this from the category slug in its extras and the ad id 101, both seen
        // in PremiumActivityTest's tap check.
        String page = "http://www.classifieds.example/prodaza/telefony/page101.html";
        buttons.get(2).performClick();
        assertBrowser(page, started(activity));
        buttons.get(3).performClick();
        // Share sends the title as the subject and the page address as the text.
        Intent share = started(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Смартфон Nova 8", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webPageAndShareWaitForTheDetails() throws Exception {
        PremiumActivity list = premiumList();
        tapRow(list, 0);
        // The details download is held back, so the ad's page address is not known yet.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The no-op executor set above drops every task started from now on, so the ItemSingle
        // created here never runs its download; it is installed only after the list has loaded.
        ItemSingle activity = next(list);
        List<View> buttons = floatingButtons(activity);
        buttons.get(2).performClick();
        buttons.get(3).performClick();

        // Neither button started anything, since the page address is still unknown.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void upOpensTheListScreen() throws Exception {
        ItemSingle activity = ad(0);
        // Checks the home-as-up bit in the action bar's display options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up starts CatItemList and nothing else, then finishes the ad screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(CatItemList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureOpensFullAndZooms() throws Exception {
        ItemSingle activity = ad(0);
        ImageView first = activity.findViewById(R.id.image1);
        waitUntil(() -> first.getDrawable() != null);
        first.performClick();

        Image image = next(activity);
        // Image sets the TouchImageView as its whole content, so it is the frame's only child.
        TouchImageView view = (TouchImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> view.getDrawable() != null);
        assertEquals(160, view.getDrawable().getIntrinsicWidth());

        // Two fingers spread far apart: the picture zooms up to four times its fitted size.
        view.layout(0, 0, 320, 240);
        // Laid out at 320 by 240 just above, so FIT_CENTER has computed the fitted matrix, whose x
        // scale is the baseline.
        float fitted = scale(view.getImageMatrix());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 140));
        // The second finger goes down as pointer index 1, encoded into the action with the pointer
        // index shift.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 180));
        // Each move spreads the fingers by 20 on each side, so the gap grows from 40 to 1040,
        // about 26 times, far beyond the cap, and the zoom stops at 4.
        for (int spread = 20; spread <= 500; spread += 20) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140 - spread, 180 + spread));
        }
        assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType());
        assertEquals(4f, scale(view.getImageMatrix()) / fitted, 0.01f);

        // Pinched back together: the fitted picture again.
        for (int spread = 480; spread >= 0; spread -= 20) {
            // The gap shrinks back to 40, a 26-fold pinch that pushes the zoom below 1;
            // TouchImageView clamps it to 1 and returns to FIT_CENTER.
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140 - spread, 180 + spread));
        }
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
    }

    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // The zoom is uniform, so the x scale alone measures it.
        return values[Matrix.MSCALE_X];
    }

    /**
     * One pointer for each x value, its id equal to its index, all at y = 120.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 120;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
