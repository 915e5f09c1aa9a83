package com.zenvatec.talent;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

/**
 * Base of the screens that draw their own title bar below the status bar: the theme's action bar
 * is hidden once the screen has set up its content. Everything else comes from BaseActivity.
 */
public class BasetwoActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }
}
