/*
 * Shows the ads of one subcategory. onCreate checks connectivity first: online, it starts JSONTask
 * with the subcategory id from the intent appended to the items endpoint; offline, it hides the
 * spinner and shows a dialog, and the list never gets an adapter. JSONTask downloads and parses
 * the ads on a background thread. Back on the main thread it hides the spinner, fills the list
 * through CatItemListAdapter and makes each row tap open ItemSingle with that ad's fields as
 * extras. slugmain is set in onCreate and read again only when a row is tapped.
 */
package uk.pritebex.doskauk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the ads of one subcategory, fetched as JSON by its id, in rows like the premium list.
 * Tapping a row opens ItemSingle. The image loader is set up by the screens that open this one.
 */
public class CatItemList extends RootActivity {

    /**
     * Looked up in onCreate and filled later by JSONTask.onPostExecute, which runs on the main
     * thread.
     */
    private ListView lvItems;
    /**
     * Visible while the download runs; hidden on success, on failure and when offline.
     */
    private ProgressBar spinner;
    String slugmain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The premium list's layout is reused, so the spinner and list ids looked up below come
        // from it.
        setContentView(R.layout.premium_layout);
        super.onCreate(savedInstanceState);

        spinner = findViewById(R.id.pgBar_pem_L);
        lvItems = findViewById(R.id.lvMovies);

        Intent i = getIntent();
        setTitle(i.getStringExtra("s_name"));
        // The parent category slug is handed on to ItemSingle, which builds the ad's page address
        // from it.
        slugmain = i.getStringExtra("s_slug_cat");

        if (CheckInternet.isInternetConnection(this)) {
            // A missing pk_i_id extra falls back to -1, which still goes into the address, so the
            // request is made for id -1.
            new JSONTask().execute("http://www.classifieds.example/apist/items/" + i.getIntExtra("pk_i_id", -1));
        } else {
            spinner.setVisibility(View.GONE);
            AlertDialog.Builder completeDialog = new AlertDialog.Builder(this);
            TextView resultMessage = new TextView(this);
            resultMessage.setText(R.string.no_internet_popup);
            resultMessage.setGravity(Gravity.CENTER);
            completeDialog.setView(resultMessage);
            // A null listener still lets the button dismiss the dialog; nothing else happens on
            // Ok.
            completeDialog.setPositiveButton("Ok", null);
            completeDialog.show();
        }
    }

    /**
     * Downloads the subcategory's ads off the main thread. Returns them, or null on any I/O or
     * JSON error.
     */
    public class JSONTask extends AsyncTask<String, String, List<CatItemModel>> {

        /**
         * Blocks on the network: connects, reads the body line by line into one string, then
         * builds one CatItemModel per entry of the "items" array, keeping the server's order.
         */
        @Override
        protected List<CatItemModel> doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Both timeouts are set before getInputStream opens the connection: up to 15 s to
                // connect, then up to 10 s for each read.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                String line;
                // readLine drops line breaks, so the lines are joined without them; the JSON still
                // parses because raw breaks can only sit between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();

                // The body must be an object holding an "items" array; anything else throws
                // JSONException and the task returns null.
                JSONArray parentArray = new JSONObject(buffer.toString()).getJSONArray("items");
                List<CatItemModel> itemList = new ArrayList<>();
                for (int n = 0; n < parentArray.length(); n++) {
                    JSONObject finalObject = parentArray.getJSONObject(n);
                    CatItemModel item = new CatItemModel();
                    // optInt gives 0 when the id is missing or not numeric, while the getString
                    // fields below throw instead, so one ad lacking any of them fails the whole
                    // list.
                    item.setPk_i_id(finalObject.optInt("pk_i_id"));
                    item.setS_title(finalObject.getString("s_title"));
                    item.setS_description(finalObject.getString("s_description"));
                    item.setDt_pub_date(finalObject.getString("dt_pub_date"));
                    // The division is done on the long before the cast, so a raw value beyond int
                    // range still fits: 45000000000 / 1000000 = 45000. It truncates, so 1500999999
                    // gives 1500, and a missing price gives 0.
                    item.setI_price((int) (finalObject.optLong("i_price") / 1000000));
                    // getString turns a JSON null into the text "null", which the adapter checks
                    // to hide price and currency.
                    item.setCurrency_code(finalObject.getString("fk_c_currency_code"));
                    item.setImg_url(finalObject.getString("img_url"));
                    item.setImage_name(finalObject.getString("image_name"));
                    item.setImage_format(finalObject.getString("image_format"));
                    item.setCity(finalObject.getString("city"));
                    item.setUrl_item(finalObject.getString("url_item"));
                    item.setFk_i_parent_id(finalObject.optInt("fk_i_parent_id"));
                    itemList.add(item);
                }
                return itemList;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // The error is only printed; null tells onPostExecute to leave the list empty.
                return null;
            } finally {
                // connection is still null when building the URL or opening the connection threw;
                // otherwise it is released on success and failure alike.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(List<CatItemModel> result) {
            // Hidden before the null check so the spinner also goes away when loading failed.
            spinner.setVisibility(View.GONE);
            // Loading failed; nothing to show
            if (result == null) {
                return;
            }
            lvItems.setAdapter(new CatItemListAdapter(CatItemList.this, R.layout.raw, result));
            lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    CatItemModel item = (CatItemModel) parent.getItemAtPosition(position);
                    Intent catItem = new Intent(CatItemList.this, ItemSingle.class);
                    catItem.putExtra("s_title", item.getS_title());
                    catItem.putExtra("s_description", item.getS_description());
                    // The price travels as text, e.g. 45000 becomes "45000", while pk_i_id stays
                    // an int extra.
                    catItem.putExtra("item_price", String.valueOf(item.getI_price()));
                    catItem.putExtra("fk_c_currency_code", item.getCurrency_code());
                    catItem.putExtra("dt_pub_date", item.getDt_pub_date());
                    catItem.putExtra("city", item.getCity());
                    catItem.putExtra("pk_i_id", item.getPk_i_id());
                    catItem.putExtra("url_item", item.getUrl_item());
                    catItem.putExtra("s_slug_cat", slugmain);
                    startActivity(catItem);
                }
            });
        }
    }

    /**
     * Array adapter over the fetched ads. Each row shows the thumbnail, title, description, price
     * and currency; the last two are hidden when the currency is the text "null".
     */
    public class CatItemListAdapter extends ArrayAdapter<CatItemModel> {

        /**
         * Layout id kept so getView can inflate new rows from it.
         */
        private int resource;

        public CatItemListAdapter(Context context, int resource, List<CatItemModel> objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still carries the previous ad's content, so every view below is set
            // again on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(resource, null);
            }
            CatItemModel item = getItem(position);

            // Final so the loading listener can reach this row's bar: shown when loading starts,
            // hidden on failure or completion.
            final ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
            ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
            // Thumbnail address: the site root, then img_url, image_name, "_thumbnail." and
            // image_format; e.g. "uploads/0/", "1051" and "png" give uploads/0/1051_thumbnail.png
            // after the root.
            ImageLoader.getInstance().displayImage("http://www.classifieds.example/" + item.getImg_url() + item.getImage_name() + "_thumbnail." + item.getImage_format(), iv_icon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }
            });

            ((TextView) convertView.findViewById(R.id.title)).setText(item.getS_title());
            ((TextView) convertView.findViewById(R.id.description)).setText(item.getS_description());
            TextView currency = convertView.findViewById(R.id.currency);
            TextView price = convertView.findViewById(R.id.price);
            currency.setText(item.getCurrency_code());
            // Concatenation makes a String; passing the bare int would pick setText(int), which
            // treats it as a string resource id.
            price.setText("" + item.getI_price());
            // The literal comes first so a null currency does not throw. INVISIBLE keeps the row's
            // layout, and both values are set on every call because rows are recycled.
            int shown = "null".equals(item.getCurrency_code()) ? View.INVISIBLE : View.VISIBLE;
            currency.setVisibility(shown);
            price.setVisibility(shown);
            return convertView;
        }
    }
}
