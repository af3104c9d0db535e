/*
 * Prepares each screen in a fixed order on creation: it records the screen width, gives HuaXiSDK
 * the application context, inflates the subclass's layout, then calls findViewId before initData,
 * so initData can rely on looked-up views. It also keeps one progress dialog per screen, made on
 * first use.
 */
package com.dormetro.booklibrary.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.dormetro.booklibrary.config.HuaXiSDK;

/**
 * Base of every screen: sets the layout, finds the views, then fills them.
 */
public abstract class BaseActivity extends Activity {
    // Screen width in px.
    public static int deviceWidth;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so each screen's onCreate overwrites the value for all.
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        HuaXiSDK.getInstance().init(getApplicationContext());
        setContentView(getLayoutResId());
        findViewId();
        initData();
    }

    public abstract int getLayoutResId();

    public abstract void findViewId();

    public abstract void initData();

    public void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing before showDialog or when already hidden, so repeated calls are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
