package uk.pritebex.doskauk;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. An AppCompatActivity, so the screens get the AppCompat action bar and can
 * show the v7 AlertDialog.
 */
public class RootActivity extends AppCompatActivity {
}
