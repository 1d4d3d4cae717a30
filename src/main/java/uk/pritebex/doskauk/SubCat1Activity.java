/*
 * Lists the subcategories of one category and opens the chosen one. onCreate checks connectivity,
 * shows the spinner and starts JSONTask with the category number from the Intent. The task
 * downloads and parses the "subcat" array off the main thread, and onPostExecute binds the
 * resulting SubCatModel list to lvSubcat through SubCatAdapter. Tapping a row opens CatItemList
 * with that row's name, slug and id plus the parent slug slugmain. Without a connection an alert
 * is shown and no request is made.
 */
package uk.pritebex.doskauk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCat1Activity extends RootActivity {


    /**
     * This is assigned at the end of onCreate, after the task has started. It is still set before
     * onPostExecute uses it, because onPostExecute runs on the main thread only after onCreate has
     * returned.
     */
    private ListView lvSubcat;
    private static final String LOG_TAG = "uk.pritebex.doskauk";
    /**
     * The spinner is shown while loading. It is hidden by onPostExecute on failure or empty data,
     * or by the adapter when a row is drawn.
     */
    private ProgressBar spinner;
    String DEBUG_TAG = "uk.pritebex.doskauk";
    /**
     * The parent category slug from the launching Intent, passed on unchanged to every CatItemList
     * launch.
     */
    String slugmain;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.sucat_list);
        super.onCreate(savedInstanceState);

        if (CheckInternet.isInternetConnection(this)) {
            spinner = findViewById(R.id.pgBar_Subcat);
            spinner.setVisibility(View.VISIBLE);

            Intent i = getIntent();
            // A missing "int" extra yields -1, so the request path then ends in subcat/-1.
            int number = i.getIntExtra("int",-1);
            slugmain = i.getStringExtra("s_slug_cat");
            Log.d(DEBUG_TAG, "The response is: " + slugmain);

            String title = i.getStringExtra("title_");
            setTitle(title);
            // The fetch runs in the background, and its result arrives later through
            // JSONTask.onPostExecute on the main thread.
            new JSONTask().execute("http://classifieds-board.example/apist/subcat/"+number);
        }
        else {

            // Without a connection the user gets a centred no-internet message, and the spinner is
            // hidden here because no request will hide it.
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
            super.onStop();

            // The list layout is applied again and the spinner looked up so it can be hidden.
            setContentView(R.layout.sucat_list);
            spinner = findViewById(R.id.pgBar_Subcat);
            spinner.setVisibility(View.GONE);
        }

        // Images are cached in memory and on disk. These options become the defaults for
        // displayImage calls made after init, including the one in PremiumActivityItem.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();

        // Initialises the process-wide ImageLoader singleton that other screens reach through
        // getInstance.
        ImageLoader.getInstance().init(config);
        lvSubcat = findViewById(R.id.lvSubcat);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subcat, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.addItem:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.classifieds-board.example/item/new"));
                startActivity(intent);
                break;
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
                i.putExtra(Intent.EXTRA_SUBJECT, "www.classifieds-board.example - Приложения на Google Play");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=uk.pritebex");
                startActivity(Intent.createChooser(i, "https://play.google.com/store/apps/details?id=uk.pritebex"));
                break;
            case R.id.exit_app:
                ActivityCompat.finishAffinity(this);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Runs one GET request on a background thread and returns the parsed rows. It returns null
     * when building the address, connecting, reading or parsing the JSON fails.
     */
    public class JSONTask extends AsyncTask<String, String, List<SubCatModel>> {

        protected List<SubCatModel> doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();

                // The task waits up to 15 seconds to connect and 10 seconds for data on each read.
                // Exceeding either throws an IOException, which ends the task with null.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();
                // The status code is only logged. For error statuses
                // HttpURLConnection.getInputStream throws an IOException, which leads to the null
                // result.
                int response = connection.getResponseCode();
                Log.d(DEBUG_TAG, "The response is: " + response);

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // The whole body is collected into one string before any parsing starts.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJson = buffer.toString();
                JSONObject parentObject = new JSONObject(finalJson);
                // The body must be a JSON object holding a "subcat" array. If that key is missing,
                // a JSONException is thrown and the task returns null.
                JSONArray parentArray = parentObject.getJSONArray("subcat");

                List<SubCatModel> SubCatModelList = new ArrayList<>();


                // пока пускаем цикл на всю длину нашего массива
                for (int i = 0; i < parentArray.length(); i++) {
                    JSONObject finalObject = parentArray.getJSONObject(i); // получаем объект как обычно
                    SubCatModel subCatModel = new SubCatModel();

                    subCatModel.setS_name(finalObject.getString("s_name"));
                    subCatModel.setS_slug(finalObject.getString("s_slug"));
                    subCatModel.setPk_i_id(finalObject.getInt("pk_i_id"));
                    subCatModel.setI_num_items(finalObject.getString("i_num_items"));
                    SubCatModelList.add(subCatModel); // добавляем в коллекцию
                }
                // An empty array gives an empty list, which onPostExecute handles the same way as
                // a failure.
                return SubCatModelList;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // This runs on success and after each caught failure, releasing the connection
                // before closing the reader.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This is reached only after one of the caught exceptions.
            return null;
        }
        /**
         * Runs on the main thread, so it may update the spinner and the list view.
         */
        protected void onPostExecute(List<SubCatModel> result){
            super.onPostExecute(result);

            // Loading failed or found no subcategories; nothing to show
            if (result == null || result.isEmpty()) {
                spinner.setVisibility(View.GONE);
                return;
            }

            // The adapter reads from the same list object the task returned, and each row uses the
            // subcat_raw layout.
            SubCatAdapter adapter = new SubCatAdapter(getApplicationContext(), R.layout.subcat_raw, result);
            lvSubcat.setAdapter(adapter);

        }
    }
    /**
     * Draws each subcategory row with its name and item count, and sets up the list's click
     * handling.
     */
    public class SubCatAdapter extends ArrayAdapter {

        private LayoutInflater inflater;
        private int resource;
        private List<SubCatModel> subCatModelList;

        public SubCatAdapter(Context context, int resource, List<SubCatModel> objects) {
            super(context, resource, objects);
            subCatModelList = objects;
            this.resource = resource;
            // The inflater comes from the enclosing activity, not from the application context
            // passed to super.
            inflater = (LayoutInflater)SubCat1Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(int position, View convertView,ViewGroup parent) {

            // A recycled row view is reused when the ListView supplies one, and a new one is
            // inflated only when convertView is null.
            if(convertView == null)
                convertView = inflater.inflate(resource, null);

            TextView catName = convertView.findViewById(R.id.cat_name);
            TextView catCount = convertView.findViewById(R.id.cat_count);

            catName.setText(subCatModelList.get(position).getS_name());
            // The item count is shown exactly as the server sent it.
            catCount.setText(subCatModelList.get(position).getI_num_items());

            // The list has one click listener, and each getView call replaces it with an
            // equivalent one. The listener's position parameter shadows getView's, so lookups use
            // the tapped row rather than the row being drawn.
            lvSubcat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                    Context context = getApplicationContext();
                    String myCatName = subCatModelList.get(position).getS_name();
                    String myCatSlug = subCatModelList.get(position).getS_slug();
                    int myCatID = subCatModelList.get(position).getPk_i_id();

                    // Connectivity is checked again at tap time, since it may have dropped after
                    // the list loaded.
                    if(CheckInternet.isInternetConnection(SubCat1Activity.this)) {
                        // CatItemList receives the row's name, slug and integer id, plus the
                        // parent slug slugmain taken from this screen's Intent.
                        Intent catItem = new Intent(context,CatItemList.class);
                        catItem.putExtra("s_name",myCatName);
                        catItem.putExtra("s_slug",myCatSlug);
                        catItem.putExtra("pk_i_id",myCatID);
                        catItem.putExtra("s_slug_cat", slugmain);
                        startActivity(catItem);
                        // The toast shows the chosen subcategory's name.
                        Toast.makeText(SubCat1Activity.this, "" + myCatName, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // This is the same no-internet dialog as in onCreate, but the loaded list
                        // stays on screen.
                        AlertDialog.Builder completeDialog = new AlertDialog.Builder(SubCat1Activity.this);
                        TextView resultMessage = new TextView(SubCat1Activity.this);
                        resultMessage.setText(R.string.no_internet_popup);
                        resultMessage.setGravity(Gravity.CENTER);
                        completeDialog.setView(resultMessage);
                        completeDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                            }

                        });
                        completeDialog.show();
                    }
                }
            });
            // The spinner is hidden once a row renders. When the fetch fails or finds no rows,
            // onPostExecute hides it instead.
            spinner.setVisibility(View.GONE);
            return convertView;
        }
    }
}
