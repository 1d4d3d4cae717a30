/*
 * Robolectric tests of PremiumActivity, the list of premium ads read from the site's JSON. They
 * cover the rows and their texts, the extras and toast of a row tap, an ad without a category
 * slug, and the hidden price on a row. They also cover a failed download, the options menu, and
 * the no-internet dialog at start, at a row tap and on the ad page.
 */
package uk.pritebex.doskauk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest extends SiteScreens {

    @Test
    public void listsThePremiumAds() {
        PremiumActivity activity = premiumList();

        // Four ads come back; the row texts read as title, description, price and currency.
        assertEquals(4, list(activity).getAdapter().getCount());
        assertEquals(Arrays.asList("Смартфон Nova 8", "Новый, в коробке, гарантия год.", "1500", "RUB"), rowTexts(activity, 0));
        assertEquals(Arrays.asList("Трёхкомнатная квартира", "Центр города, ремонт, мебель.", "45000", "USD"), rowTexts(activity, 2));
        assertEquals(View.GONE, activity.findViewById(R.id.pgBar_pem_L).getVisibility());
    }

    @Test
    public void tapOpensTheAdWithItsExtras() throws Exception {
        PremiumActivity activity = premiumList();
        tapRow(activity, 0);

        // In adExtras order: title, description, price text, currency, full publish time, city,
        // int id, link and category slug.
        assertEquals(Arrays.asList("Смартфон Nova 8", "Новый, в коробке, гарантия год.", "1500", "RUB",
                "2026-12-01 14:22:05", "Тирасполь", 101, "www.phone-shop.example", "prodaza"),
                adExtras(shadowOf(activity).getNextStartedActivity()));
        assertEquals("Смартфон Nova 8", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdOutsideASubcategoryHasNoCategorySlug() {
        PremiumActivity activity = premiumList();
        tapRow(activity, 3);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Ищу друзей по переписке", intent.getStringExtra("s_title"));
        // An empty string, not null, when the ad has no subcategory.
        assertEquals("", intent.getStringExtra("s_slug_cat"));
    }

    @Test
    public void anAdWithoutPriceHidesPriceAndCurrency() {
        PremiumActivity activity = premiumList();
        // getView with no row to reuse, so a fresh row is inflated for row 1.
        View row = list(activity).getAdapter().getView(1, null, list(activity));

        assertEquals(View.INVISIBLE, row.findViewById(R.id.price).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.currency).getVisibility());
    }

    @Test
    public void aFailedFetchHidesTheSpinnerAndShowsNoRows() {
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so the download fails.
        System.setProperty("http.proxyPort", "1");
        try {
            PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
            View spinner = activity.findViewById(R.id.pgBar_pem_L);
            waitUntil(() -> spinner.getVisibility() == View.GONE);
            // With the download failed, the list shows no rows.
            assertEquals(0, list(activity).getCount());
        } finally {
            // Put back in finally so that later tests use the original proxy port again.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void optionsMenu() {
        PremiumActivity activity = premiumList();

        shadowOf(activity).clickMenuItem(R.id.cash_clean);
        assertEquals("Кэш удален...", ShadowToast.getTextOfLatestToast());
        assertMenu(activity, "http://www.classifieds.example");
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        PremiumActivity online = premiumList();
        tapRow(online, 0);
        // Taken while online, so that the ad page can be opened later with real extras.
        Intent ad = shadowOf(online).getNextStartedActivity();
        goOffline();

        // At a row tap: the dialog, and no ad page.
        tapRow(online, 0);
        // The dialog shows and the tap starts no ad page.
        assertDialog(online, R.string.no_internet_popup);
        assertNull(shadowOf(online).getNextStartedActivity());

        // On the ad page.
        ItemSingle page = Robolectric.buildActivity(ItemSingle.class, ad).setup().get();
        // The dialog shows, yet the title still comes from the extras.
        assertDialog(page, R.string.no_internet_popup);
        assertEquals("Смартфон Nova 8", ((TextView) page.findViewById(R.id.tile_single)).getText().toString());

        // At start: the dialog, and no download.
        PremiumActivity offline = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        assertDialog(offline, R.string.no_internet_popup);
        assertEquals(View.GONE, offline.findViewById(R.id.pgBar_pem_L).getVisibility());
        // No download ran, so no adapter was set; the screen still stays open.
        assertNull(list(offline).getAdapter());
        assertFalse(offline.isFinishing());
    }
}
