/*
 * Loads an image from a URL or a resource id into an ImageView with Glide; Glide.with(context)
 * binds each request to that context's lifetime, such as an activity's.
 */
package com.dormetro.booklibrary.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {
    public static void loadImage(ImageView imageView, String url, Context context) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(ImageView imageView, int resId, Context context) {
        Glide.with(context).load(resId).into(imageView);
    }
}
