/*
 * Shows a screen of five partner banner images, each of which opens its own web page in an outside
 * browser when tapped, and adds a fixed options menu. onCreate sets the layout first, because
 * every banner is looked up in it by id before its click listener is attached. The class declares
 * no fields, so each listener builds its intent from scratch at tap time.
 */
package uk.pritebex.doskauk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

public class Partners extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.partners);

        ImageView ban_lon = findViewById(R.id.ban_lon);

        // Each banner builds a new implicit ACTION_VIEW intent with the BROWSABLE category, so
        // only activities that accept browser links can handle it. startActivity throws
        // ActivityNotFoundException if no such app is installed.
        ban_lon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addItem = new Intent();
                addItem.setAction(Intent.ACTION_VIEW);
                addItem.addCategory(Intent.CATEGORY_BROWSABLE);
                addItem.setData(Uri.parse("https://www.partner-community.example/"));
                startActivity(addItem);
            }
        });




        // The remaining banners repeat the same pattern and differ only in the view id and the
        // page opened. The first page uses https and the other four use plain http.
        ImageView ban_apt = findViewById(R.id.ban_apt);

        ban_apt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addItem = new Intent();
                addItem.setAction(Intent.ACTION_VIEW);
                addItem.addCategory(Intent.CATEGORY_BROWSABLE);
                addItem.setData(Uri.parse("http://partner-pharmacy.example/"));
                startActivity(addItem);
            }
        });




        ImageView ban_rforum = findViewById(R.id.ban_rforum);

        ban_rforum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addItem = new Intent();
                addItem.setAction(Intent.ACTION_VIEW);
                addItem.addCategory(Intent.CATEGORY_BROWSABLE);
                addItem.setData(Uri.parse("http://www.partner-board.example/"));
                startActivity(addItem);
            }
        });


        ImageView ban_dis = findViewById(R.id.ban_dis);

        ban_dis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addItem = new Intent();
                addItem.setAction(Intent.ACTION_VIEW);
                addItem.addCategory(Intent.CATEGORY_BROWSABLE);
                addItem.setData(Uri.parse("http://partner-music.example/"));
                startActivity(addItem);
            }
        });


        ImageView ban_znak = findViewById(R.id.ban_znak);

        ban_znak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addItem = new Intent();
                addItem.setAction(Intent.ACTION_VIEW);
                addItem.addCategory(Intent.CATEGORY_BROWSABLE);
                addItem.setData(Uri.parse("http://partner-meet.example/"));
                startActivity(addItem);
            }
        });

    }

    /**
     * Returning true makes the inflated menu appear. The shown code overrides no item-selection
     * handler here, so taps on menu items go to RootActivity or the default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

}
