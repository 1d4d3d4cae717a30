package uk.pritebex.doskauk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subcategory list and the ad list of a subcategory that it opens. */
@RunWith(RobolectricTestRunner.class)
public class SubCat1ActivityTest extends SiteScreens {

    private static SubCat1Activity subcategories(int category) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("int", category)
                .putExtra("s_slug_cat", "prodaza")
                .putExtra("title_", "Продажа");
        return Robolectric.buildActivity(SubCat1Activity.class, intent).setup().get();
    }

    @Test
    public void listsTheSubcategoriesWithTheirCounts() {
        SubCat1Activity activity = subcategories(1);
        waitUntil(() -> list(activity).getAdapter() != null);

        assertEquals("Продажа", activity.getTitle());
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals(Arrays.asList("Телефоны", "2"), rowTexts(activity, 0));
        assertEquals(Arrays.asList("Мебель", "1"), rowTexts(activity, 1));
    }

    @Test
    public void tapOpensTheSubcategoryAndItsAds() throws Exception {
        SubCat1Activity activity = subcategories(1);
        waitUntil(() -> list(activity).getAdapter() != null);
        tapRow(activity, 0);

        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals("Телефоны", intent.getStringExtra("s_name"));
        assertEquals("telefony", intent.getStringExtra("s_slug"));
        assertEquals(11, intent.getIntExtra("pk_i_id", -1));
        assertEquals("prodaza", intent.getStringExtra("s_slug_cat"));

        CatItemList items = next(activity);
        waitUntil(() -> list(items).getAdapter() != null);
        assertEquals("Телефоны", items.getTitle());
        assertEquals(2, list(items).getAdapter().getCount());
        assertEquals(Arrays.asList("Смартфон Nova 8", "Новый, в коробке, гарантия год.", "1500", "RUB"), rowTexts(items, 0));
        assertEquals(Arrays.asList("Чехол для телефона", "Кожаный, чёрный.", "200", "RUB"), rowTexts(items, 1));
        assertEquals(View.GONE, items.findViewById(R.id.pgBar_pem_L).getVisibility());

        tapRow(items, 1);
        assertEquals(Arrays.asList("Чехол для телефона", "Кожаный, чёрный.", "200", "RUB", "2026-12-05 11:30:15",
                "Тирасполь", 106, "", "prodaza"), adExtras(shadowOf(items).getNextStartedActivity()));
    }

    @Test
    public void aFailedFetchOrAnEmptyCategoryHidesTheSpinnerAndShowsNoRows() {
        // 99 is no category; 3 is a category without subcategories.
        for (int category : new int[] {99, 3}) {
            SubCat1Activity activity = subcategories(category);
            View spinner = activity.findViewById(R.id.pgBar_Subcat);
            waitUntil(() -> spinner.getVisibility() == View.GONE);
            assertEquals(0, list(activity).getCount());
        }
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        goOffline();
        SubCat1Activity activity = subcategories(1);

        assertDialog(activity, R.string.no_internet_popup);
        assertEquals(View.GONE, activity.findViewById(R.id.pgBar_Subcat).getVisibility());
        assertNull(list(activity).getAdapter());

        CatItemList items = Robolectric.buildActivity(CatItemList.class, new Intent().putExtra("pk_i_id", 11)).setup().get();
        assertDialog(items, R.string.no_internet_popup);
        assertEquals(View.GONE, items.findViewById(R.id.pgBar_pem_L).getVisibility());
        assertNull(list(items).getAdapter());
    }
}
