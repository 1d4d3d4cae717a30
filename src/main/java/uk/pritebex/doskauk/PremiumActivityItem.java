/*
 * Shows one premium listing. onCreate copies the title, description and image parts from the
 * launching Intent into fields, puts the text into two TextViews and asks the shared ImageLoader
 * to load the picture into a zoomable image view. The options menu works like SubCat1Activity's:
 * it opens the site's new-item page or home page in a browser, shows an about dialog, shares the
 * app's store link, or closes the app.
 */
package uk.pritebex.doskauk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PremiumActivityItem extends RootActivity {

    private static final String TAG = "Debug";

    TouchImageView image1;

    /**
     * These fields are filled once in onCreate from Intent extras, and an absent extra leaves its
     * field null.
     */
    String getTitle;
    String itemDescription;
    String getImgPath;
    String getImgId;
    String getImgExt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_item);
        image1 = findViewById(R.id.image1);

        Intent i = getIntent();
        getTitle = i.getStringExtra("s_title");
        itemDescription = i.getStringExtra("s_description");
        getImgPath = i.getStringExtra("s_path");
        getImgId = i.getStringExtra("pk_i_id");
        getImgExt = i.getStringExtra("s_extension");

        TextView txtitle = findViewById(R.id.tile_single);
        txtitle.setText(getTitle);

        TextView itemdes = findViewById(R.id.item_single);
        itemdes.setText(itemDescription);

        // The picture address is the site base plus s_path, pk_i_id, a dot and s_extension. For
        // example, s_path "img/1/", pk_i_id "42" and s_extension "jpg" give base + "img/1/42.jpg".
        // A missing extra is joined in as the text "null". Loading runs asynchronously through the
        // ImageLoader singleton that SubCat1Activity.onCreate configures.
        ImageLoader.getInstance().displayImage("http://www.classifieds-board.example/" + getImgPath + getImgId + "." + getImgExt,image1);

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }




    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subcat, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.addItem:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // ACTION_VIEW with CATEGORY_BROWSABLE hands the web address to whichever browser
                // app handles it.
                intent.setData(Uri.parse("http://www.classifieds-board.example/item/new"));
                startActivity(intent);
                break;
            case R.id.about_us:
                // The dialog body is a TextView built in code so the about text can be centred.
                AlertDialog.Builder completeDialog = new AlertDialog.Builder(this);
                TextView resultMessage = new TextView(this);
                resultMessage.setText(R.string.about_popup);
                resultMessage.setGravity(Gravity.CENTER);
                completeDialog.setView(resultMessage);
                completeDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }

                });
                completeDialog.show();
                break;
            case R.id.www_ver:
                Intent adItem = new Intent();
                adItem.setAction(Intent.ACTION_VIEW);
                adItem.addCategory(Intent.CATEGORY_BROWSABLE);
                adItem.setData(Uri.parse("http://www.classifieds-board.example"));
                startActivity(adItem);
                break;
            case R.id.share_apk:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Приложения на Google Play - www.classifieds-board.example");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=uk.pritebex");
                // The chooser lets the user pick the sharing app, and its title is the same store
                // link as the message text.
                startActivity(Intent.createChooser(i, "https://play.google.com/store/apps/details?id=uk.pritebex"));
                break;
            case R.id.exit_app:
                // This finishes this activity and every activity beneath it in the task that
                // shares its affinity.
                ActivityCompat.finishAffinity(this);
                break;
            default:
                break;
        }

        // Every branch, including the unhandled ones, ends in the superclass call, so its result
        // is what the menu framework receives.
        return super.onOptionsItemSelected(item);
    }
}
