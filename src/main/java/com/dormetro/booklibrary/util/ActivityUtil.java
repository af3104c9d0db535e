/*
 * Starts the app's screens from any activity with explicit intents. The web screen is started for
 * a result with request code 1 and receives its URL and pay flag under the extra keys
 * WebViewActivity reads.
 */
package com.dormetro.booklibrary.util;

import android.app.Activity;
import android.content.Intent;

import com.dormetro.booklibrary.ui.activity.FineRechargeActivity;
import com.dormetro.booklibrary.ui.activity.WebViewActivity;

public class ActivityUtil {
    public static void toFineRechargeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FineRechargeActivity.class));
    }

    public static void toWebViewActivityBack(Activity activity, String url, boolean isPay) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        intent.putExtra(WebViewActivity.IS_PAY, isPay);
        activity.startActivityForResult(intent, 1);
    }
}
