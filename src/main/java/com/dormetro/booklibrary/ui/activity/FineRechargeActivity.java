package com.dormetro.booklibrary.ui.activity;

/**
 * The 花贝 recharge screen. Its own content is not in this program: only the title bar shows.
 */
public class FineRechargeActivity extends TitleActivity {
    /**
     * Adds nothing, so mContainerLayout stays empty.
     */
    @Override
    public void addContentView() {
    }

    @Override
    public void initData() {
        setTitle("充值花贝");
    }
}
