/*
 * Robolectric tests of screens outside the ad page flow. The options menu is checked on
 * SubCat1Activity, PremiumActivityItem and ItemSingle, the premium item page for its texts and
 * zoomable picture, and Partners for its banner links and its empty menu.
 */
package uk.pritebex.doskauk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The menu_subcat options menu on its three screens, the premium item page and the partners. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends SiteScreens {

    /**
     * Built straight from extras, without the list; pk_i_id is a string extra here, unlike the int
     * that ItemSingle gets.
     */
    private static PremiumActivityItem premiumItem() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("s_title", "Трёхкомнатная квартира")
                .putExtra("s_description", "Центр города, ремонт, мебель.")
                .putExtra("s_path", "uploads/0/")
                .putExtra("pk_i_id", "1051")
                .putExtra("s_extension", "png");
        return Robolectric.buildActivity(PremiumActivityItem.class, intent).setup().get();
    }

    @Test
    public void menuSubcatOnEveryScreen() throws Exception {
        PremiumActivity launcher = premiumList();
        tapRow(launcher, 0);
        // Paired by index with sites: the first two screens expect one site, and the ItemSingle
        // reached from the launcher expects the other.
        Activity[] screens = {
                Robolectric.buildActivity(SubCat1Activity.class, new Intent().putExtra("int", 1)).setup().get(),
                premiumItem(),
                next(launcher)};
        String[] sites = {"http://www.classifieds-board.example", "http://www.classifieds-board.example",
                "http://www.classifieds.example"};

        for (int n = 0; n < screens.length; n++) {
            Activity activity = screens[n];
            Menu menu = new RoboMenu(activity);
            // The menu is built by calling onCreateOptionsMenu on a RoboMenu, since no menu is
            // shown on screen.
            activity.onCreateOptionsMenu(menu);
            assertEquals(5, menu.size());

            assertMenu(activity, sites[n]);
        }
    }

    @Test
    public void premiumItemShowsItsPicture() {
        // The premium list is started first so that the image loader is set up before the item
        // page loads its picture.
        premiumList();
        PremiumActivityItem activity = premiumItem();

        assertEquals("Трёхкомнатная квартира", ((TextView) activity.findViewById(R.id.tile_single)).getText().toString());
        assertEquals("Центр города, ремонт, мебель.", ((TextView) activity.findViewById(R.id.item_single)).getText().toString());
        ImageView image = activity.findViewById(R.id.image1);
        // image1 here is a TouchImageView, so the picture can be pinch-zoomed.
        assertTrue(image instanceof TouchImageView);
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(160, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void partnerBannersOpenTheirSites() {
        Partners activity = Robolectric.buildActivity(Partners.class).setup().get();
        int[] banners = {R.id.ban_lon, R.id.ban_apt, R.id.ban_rforum, R.id.ban_dis, R.id.ban_znak};
        String[] sites = {"https://www.partner-community.example/", "http://partner-pharmacy.example/",
                "http://www.partner-board.example/", "http://partner-music.example/", "http://partner-meet.example/"};

        // Each banner is clicked in turn and must start the browser on the site at the same index.
        for (int n = 0; n < banners.length; n++) {
            activity.findViewById(banners[n]).performClick();
            assertBrowser(sites[n], started(activity));
        }
        Menu menu = new RoboMenu(activity);
        // Returns true but adds no items.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(0, menu.size());
    }
}
