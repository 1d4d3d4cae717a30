/*
 * Downloads a JSON list of premium ads, shows each one as a row with a thumbnail, title,
 * description and price, and opens a detail screen for the tapped ad. onCreate checks connectivity
 * and, if online, shows the spinner and starts JSONTask. The task's background step fetches the
 * feed and parses it into CatItemModel objects, and onPostExecute wraps them in PremiumAdsAdapter
 * on lvMovies. The adapter's getView loads thumbnails through the Universal Image Loader singleton
 * that onCreate initialises, hides the shared spinner and installs the list's click handler. An
 * options menu adds site links, cache clearing, sharing, an about box and exit.
 */
package uk.pritebex.doskauk;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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

public class PremiumActivity extends RootActivity
{
    public static String LOG_TAG = "my_log";

/**
 * The list and the loading spinner are shared between onCreate, the adapter and the task. spinner
 * is assigned in both connectivity branches of onCreate, so it is set before either the task or
 * getView touches it.
 */
private ListView lvMovies;
private ProgressBar spinner;
/**
 * Tag for the response-code and main-category log lines.
 */
String DEBUG_TAG = "uk.pritebex.doskauk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.premium_layout);

        super.onCreate(savedInstanceState);

        //check internet connection
        if (CheckInternet.isInternetConnection(this)){
            spinner = findViewById(R.id.pgBar_pem_L);
            spinner.setVisibility(View.VISIBLE);

            // The task runs asynchronously, and its onPostExecute reaches back into spinner and
            // lvMovies. Both are set before then, because onPostExecute is delivered on the main
            // thread, which only gets to it after onCreate returns.
            new JSONTask().execute("http://www.classifieds.example/apist/premium");
        }
        //Try to connect popup
        else {
            AlertDialog.Builder completeDialog = new AlertDialog.Builder(this);
            TextView resultMessage = new TextView(this);
            resultMessage.setText(R.string.no_internet_popup);
            resultMessage.setGravity(Gravity.CENTER);

            completeDialog.setView(resultMessage);

            completeDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.dismiss();

                }});
            completeDialog.show();

            super.onStop();
            setContentView(R.layout.premium_layout);

            // The spinner is looked up again from the layout set just above and hidden, since no
            // download will run to clear it.
            spinner = findViewById(R.id.pgBar_pem_L);
            spinner.setVisibility(View.GONE);
        }

        // Thumbnails are cached both in memory and on disk, so rows scrolled back into view do not
        // fetch them again. The cash_clean menu item empties both caches.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .defaultDisplayImageOptions(options)
                        .build();
        // The singleton is initialised on the main thread before any row can be bound, because
        // getView calls displayImage on this same instance.
        ImageLoader.getInstance().init(config);

        lvMovies = findViewById(R.id.lvMovies);
    }


    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_premium, menu);
        return true;
    }

    //Actions for options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Every handled case breaks out of the switch and still returns the superclass result, so
        // RootActivity's onOptionsItemSelected also runs for every item.
        switch (id){

            // Both link items open a page through an implicit browsable ACTION_VIEW intent, built
            // the same way as the partner banners.
            case R.id.addItem:{
                Intent addItem = new Intent();
                addItem.setAction(Intent.ACTION_VIEW);
                addItem.addCategory(Intent.CATEGORY_BROWSABLE);
                addItem.setData(Uri.parse("http://www.classifieds.example/item/new"));
                startActivity(addItem);
            }break;

            case R.id.www_ver:{

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.classifieds.example"));
                startActivity(intent);
            }break;

            // Clearing both caches makes every thumbnail download again the next time its row is
            // bound. A short toast confirms the clearing.
            case R.id.cash_clean:{
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                Context context = getApplicationContext();
                CharSequence text = "Кэш удален...";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }break;

            // ACTION_SEND with type text/plain lets the user pick any app that accepts shared
            // text. The store link is the body text and also serves as the chooser title.
            case R.id.share_apk:{
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "www.classifieds.example - Приложения на Google Play");
                i.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=uk.pritebex");
                startActivity(Intent.createChooser(i, "https://play.google.com/store/apps/details?id=uk.pritebex"));
            }break;

            // The about box uses a centred TextView as the dialog body, built the same way as the
            // offline message in onCreate.
            case R.id.about_us:{
                AlertDialog.Builder completeDialog = new AlertDialog.Builder(this);
                TextView resultMessage = new TextView(this);
                resultMessage.setText(R.string.about_popup);
                resultMessage.setGravity(Gravity.CENTER);

                completeDialog.setView(resultMessage);

                completeDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }});
                completeDialog.show();
            }break;

            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            case R.id.exit_app:{
                ActivityCompat.finishAffinity(this);
            }break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //new category adapter
    public class PremiumAdsAdapter extends ArrayAdapter{

        /**
         * The adapter keeps its own reference to the list it was given. getView and the click
         * handler both index into that list by position.
         */
        private List<CatItemModel> premiumAdsModelList;
        private int resource;
        private LayoutInflater inflater;
        //constructor
        public PremiumAdsAdapter(Context context, int resource, List<CatItemModel> objects) {
            super(context, resource, objects);

            premiumAdsModelList = objects;
            this.resource = resource;
            // The inflater comes from the enclosing activity's getSystemService, not from the
            // context passed to the constructor.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is, so every view in it is overwritten below;
            // otherwise the row would show the previous ad's text, image and price visibility.
            if (convertView == null) {

                convertView = inflater.inflate(resource, null);

            }

            final ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
            ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
            TextView title = convertView.findViewById(R.id.title);
            // The thumbnail path joins the site root, img_url, image_name, the suffix _thumbnail.
            // and image_format without adding any separator, so img_url has to carry its own
            // trailing slash. For example, img_url u/, name 7 and format jpg give
            // u/7_thumbnail.jpg after the root.
            TextView description = convertView.findViewById(R.id.description);
            //для картинок используем библиотеку Universal Image Loader
            /*
            запускаем обращение к нашей строке с полным путем нашего файла
            */
            ImageLoader.getInstance().displayImage("http://www.classifieds.example/" + premiumAdsModelList.get(position).getImg_url()+premiumAdsModelList.get(position).getImage_name()+"_thumbnail." +premiumAdsModelList.get(position).getImage_format(), iv_icon, new ImageLoadingListener() {
                // The row's own progress bar shows while its thumbnail loads. It is hidden on each
                // of the other three outcomes: failure, completion and cancellation.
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

                @Override
                public void onLoadingCancelled(String s, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            //заполняем ListView
            title.setText(premiumAdsModelList.get(position).getS_title());
            description.setText(premiumAdsModelList.get(position).getS_description());

            TextView currency = convertView.findViewById(R.id.currency);
            TextView price = convertView.findViewById(R.id.price);
            //заполняем ListView
            title.setText(premiumAdsModelList.get(position).getS_title());

            description.setText(premiumAdsModelList.get(position).getS_description());

            // JSONObject.getString returns the text null for a JSON null, which is why the check
            // below compares against that word.
            currency.setText(premiumAdsModelList.get(position).getCurrency_code());

            // The price is an int, so its text is never the word null. Visibility therefore
            // depends on the currency code alone, and a missing price shows as 0.
            price.setText("" + premiumAdsModelList.get(position).getI_price());

            // Using INVISIBLE instead of GONE keeps the space the two views take, so the row
            // layout does not shift when the currency is missing.
            if ((!currency.getText().toString().equals("null")) && (!price.getText().toString().equals("null"))){
                currency.setVisibility(View.VISIBLE);
                price.setVisibility(View.VISIBLE);
            }else{
                currency.setVisibility(View.INVISIBLE);
                price.setVisibility(View.INVISIBLE);
            }

            // Every getView call attaches a click handler to the whole list, replacing the
            // previous one. They all behave alike, because each reads the clicked position from
            // its callback argument rather than from the row being bound.
            lvMovies.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    Context context = getApplicationContext();
                    String myCatName = premiumAdsModelList.get(position).getS_title();
                    String myCatDescription = premiumAdsModelList.get(position).getS_description();
                    String myPrice = String.valueOf(premiumAdsModelList.get(position).getI_price());
                    String myCurrency = premiumAdsModelList.get(position).getCurrency_code();
                    String myDate = premiumAdsModelList.get(position).getDt_pub_date();
                    int myID = premiumAdsModelList.get(position).getPk_i_id();
                    String myURL = premiumAdsModelList.get(position).getUrl_item();
                    String myCity = premiumAdsModelList.get(position).getCity();

                    // fk_i_parent_id is read with optInt, so a missing value arrives as 0. Like
                    // any value outside 1 to 8, that leaves slugMain empty. For example, 3 gives
                    // obuchenie and 8 gives rabota-i-biznes.
                    int myMainCat = premiumAdsModelList.get(position).getFk_i_parent_id();

                    String slugMain = "";

                    if (myMainCat == 1) {
                        slugMain = "prodaza";
                    } else if (myMainCat == 2) {
                        slugMain = "transport";
                    } else if (myMainCat == 3) {
                        slugMain = "obuchenie";
                    } else if (myMainCat == 4) {
                        slugMain = "nedvizimost";
                    } else if (myMainCat == 5) {
                        slugMain = "uslugi";
                    } else if (myMainCat == 6) {
                        slugMain = "soobwestvo";
                    } else if (myMainCat == 7) {
                        slugMain = "znakomstva";
                    } else if (myMainCat == 8) {
                        slugMain = "rabota-i-biznes";
                    }
                    //Create slug for catItem category
                    Log.d(DEBUG_TAG, "Main cat: " + slugMain);

                    //check internet connection
                    if (CheckInternet.isInternetConnection(PremiumActivity.this)) {

                        Intent catItem = new Intent(context, ItemSingle.class);
                        catItem.putExtra("s_title", myCatName);
                        catItem.putExtra("s_description", myCatDescription);
                        catItem.putExtra("item_price", myPrice);
                        catItem.putExtra("fk_c_currency_code", myCurrency);
                        catItem.putExtra("dt_pub_date", myDate);
                        catItem.putExtra("city", myCity);
                        catItem.putExtra("pk_i_id", myID);
                        catItem.putExtra("url_item", myURL);
                        catItem.putExtra("s_slug_cat", slugMain);
                        startActivity(catItem);

                        Toast.makeText(PremiumActivity.this, "" + myCatName, Toast.LENGTH_SHORT).show();

                    } else {

                        AlertDialog.Builder completeDialog = new AlertDialog.Builder(PremiumActivity.this);
                        TextView resultMessage = new TextView(PremiumActivity.this);
                        resultMessage.setText(R.string.no_internet_popup);
                        resultMessage.setGravity(Gravity.CENTER);

                        completeDialog.setView(resultMessage);

                        completeDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();

                            }
                        });
                        completeDialog.show();
                        spinner.setVisibility(View.GONE);
                    }
                }
            });

            // Hiding the shared spinner here means the first bound row ends the loading state for
            // the whole screen.
            spinner.setVisibility(View.GONE);

            return convertView;
            }

        }
    //получаем массив объектов CatItemModel
    public class JSONTask extends AsyncTask<String ,String , List<CatItemModel>> {
        /**
         * Runs off the main thread. It fetches params[0] and turns its premiumads array into
         * models, returning null on any URL, I/O or JSON error, so onPostExecute only has to test
         * for null or an empty list.
         */
        @Override
        protected List<CatItemModel> doInBackground(String... params) {
            /*
            создаем соединение HttpURLConnection
             */
            HttpURLConnection connection = null;
            /*
            ридер предназначен для чтения из потока данных, в нашем случае из
            json которая приходит в connection
             */
            BufferedReader reader = null; //ридер читает поток данных построчно

            try {
                URL url = new URL(params[0]); //переменная url из класса URL
                connection = (HttpURLConnection) url.openConnection(); //у conntction запускаем метод openConnection
                //чтобы соединение заработало
                connection.setReadTimeout(10000);
                // Reads time out after 10 seconds and connecting times out after 15. Either
                // timeout throws an IOException, which ends in a null result.
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET"); // GET - считывает данные с сайта
                connection.setDoInput(true);
                connection.connect();

                // The status code is only logged. For error statuses getInputStream throws an
                // IOException, so a failed request also yields null instead of parsing an error
                // body.
                int response = connection.getResponseCode();
                Log.d(DEBUG_TAG, "The response is: " + response);
                InputStream stream = connection.getInputStream();
                //preparing to read the incoming data
                reader = new BufferedReader(new InputStreamReader(stream));

                // Lines are appended without their line breaks. This leaves the JSON unchanged,
                // because JSON strings cannot hold raw line breaks and breaks between tokens are
                // only whitespace.
                StringBuffer buffer = new StringBuffer();

                String line = ""; //String отвечающий за 1 строку потока данных json
                while ((line = reader.readLine()) != null){
                    buffer.append(line); //присоединяем строку из буфера и данные из ридера построчно

                }
                String finalJson = buffer.toString(); //переводим из буфера в String
                //передавать в адаптер в виде массива

                JSONObject parentObject = new JSONObject(finalJson);
                // getJSONArray throws when premiumads is missing or is not an array, and each
                // getString below throws when its key is absent. A single malformed ad therefore
                // discards the whole list.
                JSONArray parentArray = parentObject.getJSONArray("premiumads");
                List<CatItemModel> premiumAdsModelList = new ArrayList<>();
                for (int i = 0; i < parentArray.length(); i++){
                    JSONObject finalObject = parentArray.getJSONObject(i);
                    CatItemModel premiumAdsModel = new CatItemModel();
                    premiumAdsModel.setPk_i_id(finalObject.optInt("pk_i_id")); //optInt позволяет обработать null значения
                    premiumAdsModel.setS_title(finalObject.getString("s_title"));
                    premiumAdsModel.setS_description(finalObject.getString("s_description"));
                    premiumAdsModel.setDt_pub_date(finalObject.getString("dt_pub_date"));
                    // Prices arrive scaled by one million and integer division drops the
                    // remainder, e.g. 1500000000 becomes 1500 and 2500000 becomes 2. A missing or
                    // null i_price gives 0 through optLong, which also holds prices over 2147.
                    premiumAdsModel.setI_price((int) (finalObject.optLong("i_price")/1000000));
                    premiumAdsModel.setCurrency_code(finalObject.getString("fk_c_currency_code"));
                    premiumAdsModel.setImg_url(finalObject.getString("img_url"));
                    premiumAdsModel.setImage_name(finalObject.getString("image_name"));
                    premiumAdsModel.setImage_format(finalObject.getString("image_format"));
                    premiumAdsModel.setCity(finalObject.getString("city"));
                    premiumAdsModel.setUrl_item(finalObject.getString("url_item"));
                    premiumAdsModel.setFk_i_parent_id(finalObject.optInt("fk_i_parent_id"));
                    premiumAdsModelList.add(premiumAdsModel);

                }
                return premiumAdsModelList;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block also runs on success, after the list has been built, so the
                // connection is disconnected and the reader closed on every path. A failure while
                // closing is only printed.
                if (connection != null){
                    connection.disconnect();
                }
                try{
                    if (reader != null){
                        reader.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            // Reached only after one of the three caught exceptions, and it signals failure to
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(List<CatItemModel> result) {
            super.onPostExecute(result);

            // Loading failed or found no ads; nothing to show
            if (result == null || result.isEmpty()) {
                spinner.setVisibility(View.GONE);
                return;
            }

            //create PremiumAdsAdapter for loading json data
            PremiumAdsAdapter adapter = new PremiumAdsAdapter(getApplicationContext(), R.layout.raw, result);
            // Setting the adapter makes the list call getView for its visible rows. That call
            // hides the spinner and installs the click handler.
            lvMovies.setAdapter(adapter);

        }
    }
}
