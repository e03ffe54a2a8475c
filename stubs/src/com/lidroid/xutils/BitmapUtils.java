/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows an image from a URL; the app's Universal Image Loader does the fetching. */
public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri, container);
    }
}
