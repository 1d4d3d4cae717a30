package uk.pritebex.doskauk;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full view of one ad picture. ItemSingle hands its URL under one of the keys imgURL1 to imgURL12;
 * the picture can be zoomed with two fingers.
 */
public class Image extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TouchImageView image = new TouchImageView(this);
        setContentView(image);

        String url = null;
        for (int n = 1; url == null && n <= 12; n++) {
            url = getIntent().getStringExtra("imgURL" + n);
        }
        ImageLoader.getInstance().displayImage(url, image);
    }
}
