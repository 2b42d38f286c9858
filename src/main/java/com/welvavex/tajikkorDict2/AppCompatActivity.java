package com.welvavex.tajikkorDict2;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Package-local base of MainActivity in place of the support library's class: a plain Activity
 * that hands back its own action bar.
 */
class AppCompatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
