/*
 * Shows one classified listing. onCreate fills the text views from the starting Intent's extras,
 * builds a circular floating menu whose four sub-buttons call, text, open the listing's web page
 * or share it, and then starts ParseTask. ParseTask downloads the listing's details as JSON on a
 * background thread. Its onPostExecute runs on the main thread, shows the contact phone, builds
 * the page address in itemWWW and loads up to twelve images through Universal Image Loader. The
 * web and share buttons read itemWWW, so they act only after that step succeeds. The options menu
 * opens site pages, an about dialog or an app share, or closes the task.
 */
package uk.pritebex.doskauk;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single listing. onCreate or ParseTask.onPostExecute writes the fields below, and
 * click handlers read them later. All of this happens on the main thread, so no locking is used.
 */
public class ItemSingle extends RootActivity {

    /**
     * Tag for the debug logs of the category slug and the built page address. LOG_TAG below tags
     * the other log lines, and both are used only through Log.d.
     */
    String DEBUG_TAG = "uk.pritebex.doskauk";
    public static String LOG_TAG = "my_log";
    private static final String TAG = "myLogs";

    /**
     * Base site address. It ends in a slash, so ParseTask appends the category path and the image
     * paths to it directly, with no separator added.
     */
    String www = "http://www.classifieds.example/";
    /**
     * Listing texts copied from the starting Intent's extras in onCreate. getDate is overwritten
     * with its trimmed form, and getItemtitle is reused as the share subject.
     */
    String getItemtitle, getPrice, getCurrency, getDate, getCity, getItemdescription;
    String getURLitem, email_ID, itemWWW, s_slug_cat, cat_name_en;
    /**
     * Listing id from the pk_i_id extra, or -1 when the extra is absent. It is shown on screen,
     * appended to the API request path and used in the page address.
     */
    int getItemID;

    /**
     * The steps run in a fixed order: the floating menu, then the extras and the views they fill,
     * the connectivity notice, the image loader setup, and last ParseTask. The loader must be
     * initialised before ParseTask starts, because onPostExecute calls
     * ImageLoader.getInstance().displayImage for every image it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_single);
        // Shows the up arrow in the action bar. Its tap reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Icon for the main floating button. Tapping that button opens the four sub-buttons built
        // below.
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.menu_ico));

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this).setContentView(icon).build();
        // One builder makes all four sub-buttons. Each setContentView call replaces the view it
        // holds, so every build() returns a new button carrying the icon set just before it.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        // 1st Button
        ImageView subActionCall = new ImageView(this);
        subActionCall.setImageDrawable(getResources().getDrawable(R.drawable.aud_ico));
        SubActionButton subAction_Call = itemBuilder.setContentView(subActionCall).build();
        subAction_Call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the number from the phone view when tapped, so it uses whatever ParseTask
                // wrote there. Until then the view keeps the text it had when the screen was
                // created.
                TextView phoneview = findViewById(R.id.phone);
                // Dashes are stripped so the tel: URI carries the number without them. For
                // example, 555-12-34 becomes 5551234.
                String phone = phoneview.getText().toString().replaceAll("-", "");
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
                // than placing the call itself.
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + phone));
                // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task instead of stacking it
                // on this activity's task.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });
        ImageView subActionMsg = new ImageView(this);
        subActionMsg.setImageDrawable(getResources().getDrawable(R.drawable.msg_ico));
        // Second sub-button. Its icon is set on the shared builder just before build(), like the
        // other three.
        SubActionButton subAction_Msg = itemBuilder.setContentView(subActionMsg).build();
        // 2nd Button
        subAction_Msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same number cleanup as the call button: dashes are removed before the number
                // goes into the SMS URI.
                TextView phoneview = findViewById(R.id.phone);
                String phone = phoneview.getText().toString().replaceAll("-", "");
                Intent msgIntent = new Intent(Intent.ACTION_VIEW);
                // Uri.fromParts puts the number into the scheme-specific part of an sms: URI, so a
                // messaging app opens a message addressed to that number.
                msgIntent.setData(Uri.fromParts("sms", phone, null));
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(msgIntent);
            }
        });
        ImageView webIcon = new ImageView(this);
        webIcon.setImageDrawable(getResources().getDrawable(R.drawable.web_ico2));
        SubActionButton web_Icon = itemBuilder.setContentView(webIcon).build();
        // 3rd Button
        web_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the listing's page on the site in a browser. CATEGORY_BROWSABLE limits the
                // targets to activities that accept browsable links.
                Intent webURL = new Intent();
                webURL.setAction(Intent.ACTION_VIEW);
                webURL.addCategory(Intent.CATEGORY_BROWSABLE);
                // Uses the page address built in ParseTask, not the item's own url_item link shown
                // on screen. Until ParseTask has built it there is nothing to open.
                if (itemWWW == null) return;
                webURL.setData(Uri.parse(itemWWW));
                startActivity(webURL);

            }
        });

        ImageView shareIcon = new ImageView(this);
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.share_ico));
        SubActionButton share_Icon = itemBuilder.setContentView(shareIcon).build();
        // 4th Button SHARE Item
        share_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add intent for share item, once ParseTask has built the page address
                if (itemWWW == null) return;
                // Plain-text share. The subject is the listing title from the extras, the text is
                // the page address, and the same address is used as the chooser's title.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getItemtitle);
                i.putExtra(Intent.EXTRA_TEXT, itemWWW);
                startActivity(Intent.createChooser(i, itemWWW));

            }
        });
        // A single 150 by 150 pixel params object is given to all four sub-buttons, so they all
        // have one size.
        FloatingActionButton.LayoutParams params = new FloatingActionButton.LayoutParams(150, 150);
        subAction_Call.setLayoutParams(params);
        subAction_Msg.setLayoutParams(params);
        web_Icon.setLayoutParams(params);
        share_Icon.setLayoutParams(params);

        // The sub-buttons are placed around the main button on an arc of radius 370 pixels, in the
        // order added here: call, text, web, share. build() attaches the menu to actionButton.
        new FloatingActionMenu.Builder(this)
                .addSubActionView(subAction_Call)
                .addSubActionView(subAction_Msg)
                .addSubActionView(web_Icon)
                .addSubActionView(share_Icon)
                .setRadius(370)
                .attachTo(actionButton)
                .build();

        // Reads the listing's fields from the starting Intent. The currency, date, city and
        // url_item extras must be present. A missing one is null, and the contains, substring and
        // isEmpty calls below would then throw NullPointerException.
        Intent i = getIntent();
        getItemtitle = i.getStringExtra("s_title");
        getItemdescription = i.getStringExtra("s_description");
        getPrice = i.getStringExtra("item_price");

        getCurrency = i.getStringExtra("fk_c_currency_code");
        getDate = i.getStringExtra("dt_pub_date");
        getCity = i.getStringExtra("city");

        // getIntExtra returns the -1 default when pk_i_id is absent. The API request and the page
        // address then carry -1 as the id.
        getItemID = i.getIntExtra("pk_i_id", -1);
        // url_item is the listing's own link shown on screen. It differs from itemWWW, which
        // ParseTask builds from the category names and the id.
        getURLitem = i.getStringExtra("url_item");
        s_slug_cat = i.getStringExtra("s_slug_cat");
        Log.d(DEBUG_TAG, "The response MAIN CATEGORY in ITEM: " + s_slug_cat);

        Log.d(LOG_TAG, "Item URL link:" + getURLitem);

        // The phone label and value start hidden. ParseTask shows them only when the details
        // contain a non-empty contact_number.
        TextView phoneview = findViewById(R.id.phone);
        phoneview.setVisibility(View.GONE);
        TextView phonename = findViewById(R.id.phone_name);
        phonename.setVisibility(View.GONE);

        // Any currency text containing null hides both the currency and the price. INVISIBLE keeps
        // their space in the layout, unlike the GONE used for the city and link rows.
        if ((getCurrency.contains("null"))) {
            TextView txcurrency = findViewById(R.id.currency_item);
            txcurrency.setVisibility(View.INVISIBLE);
            TextView txprice = findViewById(R.id.price_item);
            txprice.setVisibility(View.INVISIBLE);
        } else {
            TextView txcurrency = findViewById(R.id.currency_item);
            txcurrency.setText(getCurrency);
            TextView txprice = findViewById(R.id.price_item);
            txprice.setText(getPrice);
        }

        TextView txtitle = findViewById(R.id.tile_single);
        txtitle.setText(getItemtitle);
        TextView txdescription = findViewById(R.id.item_single);
        txdescription.setText(getItemdescription);
        TextView txdate = findViewById(R.id.date_item);
        // Drops the last eight characters of the date text. For example, a 19-character value
        // keeps its first 11 characters. A value shorter than 8 characters makes substring throw
        // StringIndexOutOfBoundsException.
        getDate = getDate.substring(0, getDate.length() - 8);
        txdate.setText(getDate);


        // An empty city hides both the city label and the value with GONE, so the row takes no
        // space. Otherwise the value is filled and the label made visible.
        if ((getCity.isEmpty())) {
            TextView cityview = findViewById(R.id.city_item);
            cityview.setVisibility(View.GONE);
            TextView cityname = findViewById(R.id.city_name);
            cityname.setVisibility(View.GONE);
        } else {
            TextView txcity = findViewById(R.id.city_item);
            txcity.setText(getCity);
            TextView cityname = findViewById(R.id.city_name);
            cityname.setVisibility(View.VISIBLE);
        }

        // The listing link has three cases. Empty hides the row, 30 characters or more shows a
        // shortened text, and anything shorter is shown whole. Both shown cases open the full link
        // on tap.
        if ((getURLitem.isEmpty())) {
            TextView urlView = findViewById(R.id.web);
            urlView.setVisibility(View.GONE);
            TextView urlLink = findViewById(R.id.url_link);
            urlLink.setVisibility(View.GONE);
        } else if (getURLitem.length() >= 30) {
            int stringLimit = 30;
            String smallURL = getURLitem.substring(0, stringLimit);
            TextView urlLink = findViewById(R.id.url_link);
            urlLink.setText(smallURL + "...");
            urlLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webURL = new Intent();
                    webURL.setAction(Intent.ACTION_VIEW);
                    webURL.addCategory(Intent.CATEGORY_BROWSABLE);
                    if (!getURLitem.startsWith("http://") && !getURLitem.startsWith("https://"))
                        getURLitem = "http://" + getURLitem;
                    webURL.setData(Uri.parse(getURLitem));
                    startActivity(webURL);
                }
            });
        } else {
            // Links under 30 characters are shown as they are. The tap handler works the same way
            // as the one above.
            TextView urlLink = findViewById(R.id.url_link);
            urlLink.setText(getURLitem);
            urlLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webURL = new Intent();
                    webURL.setAction(Intent.ACTION_VIEW);
                    webURL.addCategory(Intent.CATEGORY_BROWSABLE);
                    if (!getURLitem.startsWith("http://") && !getURLitem.startsWith("https://"))
                        getURLitem = "http://" + getURLitem;
                    webURL.setData(Uri.parse(getURLitem));
                    startActivity(webURL);
                }
            });
        }

        // Concatenating with an empty string turns the int into text, so -1 appears when the id
        // extra was absent.
        TextView itemID = findViewById(R.id.id_item);
        itemID.setText(getItemID + "");

        // When offline, ParseTask is still started below. Its request then fails inside
        // doInBackground, the empty result fails to parse, and onPostExecute returns without
        // touching the screen.
        if (!CheckInternet.isInternetConnection(this)) {
            AlertDialog.Builder completeDialog = new AlertDialog.Builder(this);
            TextView resultMessage = new TextView(this);
            resultMessage.setText(R.string.no_internet_popup);
            resultMessage.setGravity(Gravity.CENTER);
            completeDialog.setView(resultMessage);
            completeDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            completeDialog.show();
            // Shows the dialog but does not stop the rest of onCreate; the texts set above stay.
        }

        // UNIVERSAL IMAGE LOADER SETUP
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        // The default display options turn off caching in memory and on disk. Each displayImage
        // call therefore fetches its image over the network again, on every new ItemSingle.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(options)
                .build();
        // Initialises the loader singleton with that configuration on each onCreate, before
        // ParseTask can call displayImage.
        ImageLoader.getInstance().init(config);

        // Starts the detail download. The task reads getItemID and s_slug_cat, so it must start
        // after the extras were read above.
        new ParseTask().execute();
    }

    /**
     * Inflates the menu_subcat menu. Returning true makes the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subcat, menu);
        return true;
    }

    /**
     * Every case breaks to the shared return, so super.onOptionsItemSelected runs for every item,
     * handled here or not, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up arrow: starts CatItemList as a new activity and finishes this one, instead of
            // going back through the back stack.
            case android.R.id.home:
                Intent x = new Intent(this, CatItemList.class);
                startActivity(x);
                finish();

                break;
            // Opens the site's new-listing page in a browser.
            case R.id.addItem:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.classifieds.example/item/new"));
                startActivity(intent);
                break;
            // Shows the about text in a centred TextView inside a dialog. Its one Ok button only
            // dismisses the dialog.
            case R.id.about_us:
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
            // Opens the site's home page in a browser.
            case R.id.www_ver:
                Intent adItem = new Intent();
                adItem.setAction(Intent.ACTION_VIEW);
                adItem.addCategory(Intent.CATEGORY_BROWSABLE);
                adItem.setData(Uri.parse("http://www.classifieds.example"));
                startActivity(adItem);
                break;
            // Shares a fixed text holding the app's store page link, with the site name in the
            // subject and the link as the chooser's title.
            case R.id.share_apk:
                // add intent for share app
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "www.classifieds.example - Приложения на Google Play");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                startActivity(Intent.createChooser(i, "https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                break;
            // Finishes this activity and the ones below it in the task that share its affinity,
            // which closes the app's screens.
            case R.id.exit_app:
                ActivityCompat.finishAffinity(this);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    // PARSE JSON AND DISPLAY IN ITEM ACTIVITY
    // -----------------------------------------------------------------------------------------------------------
    private class ParseTask extends AsyncTask<Void, Void, String> {

        /**
         * The connection and reader are task fields so the finally block in doInBackground can
         * release whichever was opened, even when the request fails partway.
         */
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        /**
         * Stays empty unless the whole response body was read. onPostExecute receives this empty
         * string after any failure.
         */
        String resultJson = "";

        /**
         * Runs on a background thread. It sends a GET for the listing id and returns the response
         * body as one string. Any exception, such as no network or an error status, is printed,
         * and the empty default is returned.
         */
        @Override
        protected String doInBackground(Void... params) {

            try {
                // URL API
                URL url = new URL("http://classifieds.example/apist/get-item-details/" + getItemID);
                // Make a connection to API
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Opens the connection. Failures here or while reading jump to the catch with
                // resultJson still empty, because it is assigned only after the loop finishes.
                urlConnection.connect();

                // For an error status, HttpURLConnection throws here instead of returning a
                // stream, which lands in the catch below.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine strips line breaks, so the lines are joined without them. JSON needs no
                // breaks between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                resultJson = buffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the read succeeded. It releases both the connection and the
                // reader, and a failing close is only printed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return resultJson;
        }

        /**
         * Runs on the main thread with the string from doInBackground, so it may touch views. An
         * empty or malformed string fails the parse, and the method returns with the screen as
         * onCreate left it.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Nothing to show when the response could not be parsed
            if (jobj == null) {
                return;
            }

            JSONArray jarr = null;
            try {
                // Expected shape: an item array whose first object holds a body array and an image
                // array. Only the first body object is read for the details. A missing key or
                // element throws JSONException and skips every later step.
                jarr = jobj.getJSONArray("item");
                JSONObject job1 = jarr.getJSONObject(0);
                JSONArray body_arr = job1.getJSONArray("body");
                JSONObject job2 = body_arr.getJSONObject(0);
                JSONArray img_arr = job1.getJSONArray("image");

                // Category part of the page address built further down.
                cat_name_en = job2.getString("cat_name_en"); // For URL address item
                Log.d(LOG_TAG, "cat_name_en:" + cat_name_en);

			/*---IMAGE SETTINGS-----*/

                String img_url = job2.getString("img_url"); // For IMG address item
                Log.d(LOG_TAG, "IMG_URL:" + img_url);
                email_ID = job2.getString("contact_email"); // For email address
                // item
                Log.d(LOG_TAG, "email:" + email_ID);
                // One image format applies to every image of the listing and becomes each file's
                // extension.
                String img_format = job2.getString("image_format"); // For IMG
                // address item
                Log.d(LOG_TAG, "IMG_FORMAT:" + img_format);
                String item_name = job2.getString("item_name"); // For ITEM NAME
                // address item
                Log.d(LOG_TAG, "ITEM_NAME:" + item_name);

                // contact_number is the last required key before the page address is built just
                // below. If any key up to here is missing, the JSONException leaves itemWWW null,
                // so the web and share buttons do nothing. Example: slug autos, category sedans
                // and id 42 give the base address followed by autos/sedans/page42.html.
                String phone = job2.getString("contact_number"); // For
                // contact_number
                // item
                // For www address
                itemWWW = www + s_slug_cat + "/" + cat_name_en + "/page" + getItemID + ".html";
                Log.d(DEBUG_TAG, "Item URL: " + itemWWW);
                // An empty number keeps the phone row hidden. The call and text buttons then still
                // read the unchanged phone view text.
                if ((phone.isEmpty())) {
                    TextView phoneview = findViewById(R.id.phone);
                    phoneview.setVisibility(View.GONE);
                    TextView phonename = findViewById(R.id.phone_name);
                    phonename.setVisibility(View.GONE);
                    Log.d(LOG_TAG, "NO_MOB_PHONE:" + phone);
                } else {
                    // A non-empty number is written into the phone view, which the floating menu's
                    // call and text buttons read, and the row is made visible.
                    TextView phone1 = findViewById(R.id.phone);
                    phone1.setText(phone); // ANDROID MOB PHONE
                    TextView phoneview = findViewById(R.id.phone);
                    phoneview.setVisibility(View.VISIBLE);
                    // Tapping the number itself opens the dialer, the same way as the call
                    // sub-button.
                    phoneview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Reads the view text when tapped and drops the dashes, as the menu
                            // buttons do.
                            String phone = phoneview.getText().toString().replaceAll("-", "");
                            Intent callIntent = new Intent(Intent.ACTION_VIEW);
                            callIntent.setData(Uri.parse("tel:" + phone));
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callIntent);
                        }
                    });
                    TextView phonename = findViewById(R.id.phone_name);
                    phonename.setVisibility(View.VISIBLE);
                    Log.d(LOG_TAG, "MOB_PHONE:" + phone);
                }


                /* ---- IMAGE 1 ---- */
                if (img_arr.optJSONObject(0) == null) {
                    // Each of the twelve slots checks its index with optJSONObject. It returns
                    // null for an index past the end or a non-object element, so listings with
                    // fewer images leave the later image views unchanged. Elements past index 11
                    // are never read.
                    Log.d(LOG_TAG, "NoIMAGE1:");
                } else {
                    // getJSONObject cannot fail for this index after the check above. A missing
                    // image_name still throws and stops all later slots.
                    JSONObject img_job1 = img_arr.getJSONObject(0);
                    String img1 = img_job1.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_1_FULL:" + www + img_url + img1 + "."
                            + img_format);
                    // Image address: the base, then img_url from the body, the image name, a dot
                    // and the format. Example: img_url up/, name 17 and format jpg give the base
                    // followed by up/17.jpg.
                    final String imgURL1 = www + img_url + img1 + "." + img_format;
                    final ImageView img_1 = findViewById(R.id.image1);
                    // The image view is made visible only when its slot has an image.
                    img_1.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL1, img_1, new ImageLoadingListener() {
                        // The slot's progress bar is shown when the loader starts fetching.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG1);
                            p.setVisibility(View.VISIBLE);
                        }

                        // On failure nothing changes, so the progress bar shown at start stays
                        // visible over the empty image.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        // Success hides the bar with INVISIBLE, which keeps its space in the
                        // layout.
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG1);
                            p.setVisibility(View.INVISIBLE);
                        }

                        // A cancelled load also leaves the progress bar as it was.
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    // Tapping the image opens the Image activity with this image's full address as
                    // an extra.
                    img_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL1", imgURL1);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 2 ---- */

                if (img_arr.optJSONObject(1) == null) {
                    Log.d(LOG_TAG, "NoIMAGE2:");
                } else {

                    // Slot 2 reads index 1 and uses image2 and pgIMG2. Its steps are the same as
                    // slot 1's.
                    JSONObject img_job2 = img_arr.getJSONObject(1);
                    String img2 = img_job2.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_2_FULL:" + www + img_url + img2 + "."
                            + img_format);
                    final String imgURL2 = www + img_url + img2 + "." + img_format;
                    final ImageView img_2 = findViewById(R.id.image2);
                    img_2.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL2, img_2, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG2);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG2);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    img_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            // The extra is named after the slot, here imgURL2.
                            i.putExtra("imgURL2", imgURL2);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 3 ---- */
                if (img_arr.optJSONObject(2) == null) {
                    Log.d(LOG_TAG, "NoIMAGE3:");
                } else {

                    // Slot 3 reads index 2 and uses image3 and pgIMG3. Each slot has its own
                    // views, so a slow or failed image affects only its own bar.
                    JSONObject img_job3 = img_arr.getJSONObject(2);
                    String img3 = img_job3.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_3_FULL:" + www + img_url + img3 + "."
                            + img_format);
                    final String imgURL3 = www + img_url + img3 + "." + img_format;
                    final ImageView img_3 = findViewById(R.id.image3);
                    img_3.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL3, img_3, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG3);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG3);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    img_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL3", imgURL3);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 4 ---- */
                if (img_arr.optJSONObject(3) == null) {
                    Log.d(LOG_TAG, "NoIMAGE4:");
                } else {

                    // Slot 4 reads index 3. Its address uses the same img_url and format as every
                    // other slot, and only the image name differs.
                    JSONObject img_job4 = img_arr.getJSONObject(3);
                    String img4 = img_job4.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_4_FULL:" + www + img_url + img4 + "."
                            + img_format);
                    final String imgURL4 = www + img_url + img4 + "." + img_format;
                    final ImageView img_4 = findViewById(R.id.image4);
                    img_4.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL4, img_4, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG4);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG4);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

                    img_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL4", imgURL4);
                            startActivity(i);
                        }
                    });
                }

                /*---- IMAGE 5 -------  */
                if (img_arr.optJSONObject(4) == null) {
                    Log.d(LOG_TAG, "NoIMAGE5:");
                } else {

                    // Slot 5 reads index 4 and fills image5 and pgIMG5.
                    JSONObject img_job5 = img_arr.getJSONObject(4);
                    String img5 = img_job5.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_5_FULL:" + www + img_url + img5 + "."
                            + img_format);
                    final String imgURL5 = www + img_url + img5 + "." + img_format;
                    final ImageView img_5 = findViewById(R.id.image5);
                    img_5.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL5, img_5, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG5);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG5);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

                    img_5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL5", imgURL5);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 6 ---- */
                if (img_arr.optJSONObject(5) == null) {
                    Log.d(LOG_TAG, "NoIMAGE6:");
                } else {

                    // Slot 6 reads index 5 and fills image6 and pgIMG6.
                    JSONObject img_job6 = img_arr.getJSONObject(5);
                    String img6 = img_job6.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_6_FULL:" + www + img_url + img6 + "."
                            + img_format);
                    final String imgURL6 = www + img_url + img6 + "." + img_format;
                    final ImageView img_6 = findViewById(R.id.image6);
                    img_6.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL6, img_6, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG6);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG6);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    img_6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL6", imgURL6);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 7 ---- */
                if (img_arr.optJSONObject(6) == null) {
                    Log.d(LOG_TAG, "NoIMAGE7:");
                } else {

                    // Slot 7 reads index 6 and fills image7 and pgIMG7.
                    JSONObject img_job7 = img_arr.getJSONObject(6);
                    String img7 = img_job7.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_7_FULL:" + www + img_url + img7 + "."
                            + img_format);
                    final String imgURL7 = www + img_url + img7 + "." + img_format;
                    final ImageView img_7 = findViewById(R.id.image7);
                    img_7.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL7, img_7, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG7);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG7);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

                    img_7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL7", imgURL7);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 8 ---- */
                if (img_arr.optJSONObject(7) == null) {
                    Log.d(LOG_TAG, "NoIMAGE8:");
                } else {

                    // Slot 8 reads index 7 and fills image8 and pgIMG8.
                    JSONObject img_job8 = img_arr.getJSONObject(7);
                    String img8 = img_job8.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_8_FULL:" + www + img_url + img8 + "."
                            + img_format);
                    final String imgURL8 = www + img_url + img8 + "." + img_format;
                    final ImageView img_8 = findViewById(R.id.image8);
                    img_8.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL8, img_8, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG8);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG8);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    img_8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL8", imgURL8);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 9 ---- */
                if (img_arr.optJSONObject(8) == null) {
                    Log.d(LOG_TAG, "NoIMAGE9:");
                } else {

                    // Slot 9 reads index 8 and fills image9 and pgIMG9.
                    JSONObject img_job9 = img_arr.getJSONObject(8);
                    String img9 = img_job9.getString("image_name"); // IMAGE NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_9_FULL:" + www + img_url + img9 + "."
                            + img_format);
                    final String imgURL9 = www + img_url + img9 + "." + img_format;
                    final ImageView img_9 = findViewById(R.id.image9);
                    img_9.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL9, img_9, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG9);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG9);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

                    img_9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL9", imgURL9);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 10 ---- */
                if (img_arr.optJSONObject(9) == null) {
                    Log.d(LOG_TAG, "NoIMAGE10:");
                } else {

                    // Slot 10 reads index 9 and fills image10 and pgIMG10.
                    JSONObject img_job10 = img_arr.getJSONObject(9);
                    String img10 = img_job10.getString("image_name"); // IMAGE
                    // NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_10_FULL:" + www + img_url + img10
                            + "." + img_format);
                    final String imgURL10 = www + img_url + img10 + "." + img_format;
                    final ImageView img_10 = findViewById(R.id.image10);
                    img_10.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL10, img_10, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG10);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG10);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    img_10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL3", imgURL10);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 11 ---- */
                if (img_arr.optJSONObject(10) == null) {
                    Log.d(LOG_TAG, "NoIMAGE11:");
                } else {

                    // Slot 11 reads index 10 and fills image11 and pgIMG11.
                    JSONObject img_job11 = img_arr.getJSONObject(10);
                    String img11 = img_job11.getString("image_name"); // IMAGE
                    // NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_11_FULL:" + www + img_url + img11
                            + "." + img_format);
                    final String imgURL11 = www + img_url + img11 + "." + img_format;
                    final ImageView img_11 = findViewById(R.id.image11);
                    img_11.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL11, img_11, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG11);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG11);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    img_11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL11", imgURL11);
                            startActivity(i);
                        }
                    });
                }

                /* ---- IMAGE 12 ---- */
                if (img_arr.optJSONObject(11) == null) {
                    Log.d(LOG_TAG, "NoIMAGE12:");
                } else {

                    // Slot 12 reads index 11, the last index this method reads, and fills image12
                    // and pgIMG12.
                    JSONObject img_job12 = img_arr.getJSONObject(11);
                    String img12 = img_job12.getString("image_name"); // IMAGE
                    // NAME
                    // For IMG address item
                    Log.d(LOG_TAG, "IMAGE_12_FULL:" + www + img_url + img12
                            + "." + img_format);
                    final String imgURL12 = www + img_url + img12 + "." + img_format;
                    final ImageView img_12 = findViewById(R.id.image12);
                    img_12.setVisibility(View.VISIBLE);

                    //IMAGE UNIVERSAL LOADER FOR IMAGES
                    ImageLoader.getInstance().displayImage(imgURL12, img_12, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //SHOW PROGRESSBAR IF IMAGE LOADING
                            ProgressBar p = findViewById(R.id.pgIMG12);
                            p.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            //NO SHOW PROGRESSBAR - IMAGE LOADED
                            ProgressBar p = findViewById(R.id.pgIMG12);
                            p.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    img_12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ItemSingle.this, Image.class);
                            i.putExtra("imgURL1", imgURL12);
                            startActivity(i);
                        }
                    });
                }
                // -- END IMAGES ---

            } catch (JSONException e) {
                // A JSONException anywhere above is printed and ends the update. Views changed
                // before the failure keep their new state, and image loads already started still
                // complete.
                e.printStackTrace();
            }

        }

    }

}
