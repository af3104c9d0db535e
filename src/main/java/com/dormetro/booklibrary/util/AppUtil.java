/*
 * Small static checks over shared preferences, the connectivity service and the user singleton.
 */
package com.dormetro.booklibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormetro.booklibrary.model.UserBean;

public class AppUtil {
    public static String getPayType(Context context) {
        // Empty when the key is unset or was removed; the VIP test expects unset and mweb to take
        // the web pay page and app to take the WeChat app.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pay_type", "");
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, as the VIP test forces with setActiveNetworkInfo(null), gives false.
        return info != null && info.isConnected();
    }

    public static boolean isLogin() {
        // isEmpty counts both a null and an empty id as signed out.
        return !TextUtils.isEmpty(UserBean.getInstance().getUser_id());
    }
}
