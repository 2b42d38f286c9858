package com.welvavex.tajikkorDict2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final File DB = new File(MainActivity.ROOT_DIR + "/databases/tahan_20190712.db");

    MainActivity a;

    @Before
    public void start() throws Exception {
        DB.delete();
        a = launch();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(main, intent).setup().get();
    }

    @Test
    public void startCopiesAndOpensTheDatabase() {
        for (View v : Arrays.asList(a.kwd, a.txtRs, a.textLog, a.rsTitle, a.rsList, a.btnKey1, a.btnKey2,
                a.btnKey3, a.btnKey4, a.btnKey5, a.btnKey6, a.findViewById(R.id.rsDetail),
                a.btnSearch, a.btnCloseWord, a.btnFavoriteWord, a.btnFavoriteList, a.btnAboutIcon, a.btnResetIcon)) {
            assertNotNull(v);
        }
        assertEquals(15, DatabaseUtils.queryNumEntries(a.db, "wordbook"));
        assertFalse(a.db.isReadOnly());
    }

    @Test
    public void aboutOpensAndCloses() {
        a.btnAboutIcon.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(aboutActivity.class.getName(), intent.getComponent().getClassName());
        aboutActivity about = Robolectric.buildActivity(aboutActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.aboutHtml)).getLastLoadedUrl());
        about.btn_intent.performClick();
        assertTrue(about.isFinishing());
    }
}
