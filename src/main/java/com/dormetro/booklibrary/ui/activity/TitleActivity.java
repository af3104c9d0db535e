/*
 * Supplies the shared title layout to subclasses. findViewId, which BaseActivity calls before
 * initData, looks up the back area, container and title view, routes back-area clicks to onClick,
 * then calls addContentView, so a subclass adds its views to mContainerLayout before its own
 * initData runs.
 */
package com.dormetro.booklibrary.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormetro.booklibrary.R;
import com.dormetro.booklibrary.base.BaseActivity;

/**
 * A screen under a title bar with a back area. Subclasses put their content in mContainerLayout.
 */
public abstract class TitleActivity extends BaseActivity implements View.OnClickListener {
    protected View mLeftLayout;
    protected FrameLayout mContainerLayout;
    private TextView mTitleText;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_title;
    }

    @Override
    public void findViewId() {
        mLeftLayout = findViewById(R.id.leftLayout);
        mContainerLayout = findViewById(R.id.containerLayout);
        mTitleText = findViewById(R.id.titleText);
        mLeftLayout.setOnClickListener(this);
        addContentView();
    }

    public abstract void addContentView();

    /**
     * Valid only after findViewId, since mTitleText is null until then.
     */
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    @Override
    public void onClick(View view) {
        // Only the back area is handled here; any other view given this listener does nothing.
        if (view == mLeftLayout) {
            finish();
        }
    }
}
