/*
 * Robolectric tests drive MainActivity through its views and its database handle, with no device.
 * Before each test the database file is deleted, so the launch copies a fresh database with empty
 * history and favourites. Tests type into kwd, tap list rows and buttons, and then check the list
 * items, the title, view visibility, the last URL loaded into the WebView, drawable resource ids
 * and table row counts. The small helpers below read that state back, and every one of them goes
 * through the current activity in a.
 */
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
import android.widget.ImageButton;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The database file that the activity opens under ROOT_DIR; deleting it or shrinking it
     * decides whether a launch copies the asset again.
     */
    static final File DB = new File(MainActivity.ROOT_DIR + "/databases/tahan_20190712.db");
    /**
     * The toast text expected whenever the activity is asked about a word id that it cannot find.
     */
    static final String UNKNOWN = "존재하지 않는 단어입니다.";

    /**
     * Set by start before each test and replaced on relaunch, so every helper sees the activity
     * that is currently open.
     */
    MainActivity a;

    @Before
    public void start() throws Exception {
        // The delete must come before the launch, or the launch would reuse the last test's
        // history and favourites; a missing file just makes delete return false.
        DB.delete();
        a = launch();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the class from the launcher intent ties the tests to the manifest; asSubclass
        // throws if that class is not an Activity, and the cast on the next line fails if it is
        // not MainActivity.
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(main, intent).setup().get();
    }

    /**
     * A null adapter gives an empty list instead of throwing; each item is cast to String, so the
     * adapter must hold plain names.
     */
    List<String> shown() {
        ListAdapter adapter = a.rsList.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) names.add((String) adapter.getItem(i));
        return names;
    }

    /**
     * Setting the text runs the search, and clicking position 0 opens the first match, which is
     * the shortest name that starts with the prefix.
     */
    void open(String prefix) {
        a.kwd.setText(prefix);
        a.rsList.performItemClick(null, 0, 0);
    }

    long rows(String table) {
        return DatabaseUtils.queryNumEntries(a.db, table);
    }

    /**
     * Robolectric's shadow remembers which resource the drawable was made from, so the star can be
     * checked as fav_on or fav_off.
     */
    int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Adds a word whose name holds an apostrophe and opens it. */
    void openApostropheWord() {
        // The doubled quote is SQL escaping, so the stored name has one apostrophe; the mng column
        // gets JSON with an empty sub list.
        a.db.execSQL("insert into wordbook(name, seq, def, mng) values('о''кей', 1, '', '{\"sub\":[]}')");
        // The search prefix itself holds the apostrophe, so both the search and the later writes
        // must cope with quotes.
        open("о'");
    }

    String page() {
        return shadowOf((WebView) a.findViewById(R.id.rsDetail)).getLastLoadedUrl();
    }

    @Test
    public void startCopiesAndOpensTheDatabase() {
        for (View v : Arrays.asList(a.kwd, a.txtRs, a.textLog, a.rsTitle, a.rsList, a.btnKey1, a.btnKey2,
                a.btnKey3, a.btnKey4, a.btnKey5, a.btnKey6, a.findViewById(R.id.rsDetail),
                a.btnSearch, a.btnCloseWord, a.btnFavoriteWord, a.btnFavoriteList, a.btnAboutIcon, a.btnResetIcon)) {
            assertNotNull(v);
        }
        // The bundled database holds 15 wordbook rows, and the copy must open writable for history
        // and favourites.
        assertEquals(15, rows("wordbook"));
        assertFalse(a.db.isReadOnly());
    }

    @Test
    public void searchListsPrefixMatchesShortestFirst() {
        a.kwd.setText("қал");
        assertEquals("Search Results", a.rsTitle.getText().toString());
        // The names come back shortest first: 4, 5 and then 8 letters.
        assertEquals(Arrays.asList("қалб", "қалам", "қаламдон"), shown());
        a.kwd.setText("д");
        // The second homograph is listed with its sequence in brackets.
        assertEquals(Arrays.asList("дар", "дар [2]"), shown());
        a.kwd.setText("мак");
        assertEquals(Arrays.asList("мактаб"), shown());
        a.kwd.setText("zzz");
        assertEquals(0, shown().size());
    }

    @Test
    public void searchButtonSearchesTheBox() {
        a.kwd.setText("хуб");
        // The favourites list is empty here, and the search button then lists matches for the text
        // still in the box.
        a.btnFavoriteList.performClick();
        assertEquals(0, shown().size());
        a.btnSearch.performClick();
        assertEquals("Search Results", a.rsTitle.getText().toString());
        assertEquals(Arrays.asList("хуб"), shown());
    }

    @Test
    public void eachExtraKeyFindsAWord() {
        List<View> keys = Arrays.asList(a.btnKey1, a.btnKey2, a.btnKey3, a.btnKey4, a.btnKey5, a.btnKey6);
        for (int i = 0; i < 6; i++) {
            a.btnResetIcon.performClick();
            keys.get(i).performClick();
            // Key i must insert the i-th letter of this string into a box that reset has just
            // emptied.
            String letter = "ғӣқӯҳҷ".substring(i, i + 1);
            assertEquals(letter, a.kwd.getText().toString());
            assertTrue(shown().get(0).startsWith(letter));
        }
    }

    @Test
    public void extraKeyReplacesTheSelectionOrInsertsAtTheCursor() {
        a.kwd.setText("хуб");
        // The selection covers all three letters, so the key replaces the whole text.
        a.kwd.setSelection(0, 3);
        a.btnKey3.performClick();
        assertEquals("қ", a.kwd.getText().toString());
        a.kwd.setText("ал");
        // With the cursor at 0 and nothing selected, the letter goes in before "ал".
        a.kwd.setSelection(0);
        a.btnKey3.performClick();
        assertEquals("қал", a.kwd.getText().toString());
        assertEquals(Arrays.asList("қалб", "қалам", "қаламдон"), shown());
    }

    @Test
    public void focusingTheEmptyBoxListsPreviousSearches() {
        open("хуб");
        a.btnCloseWord.performClick();
        a.kwd.setText("zzz");
        a.kwd.clearFocus();
        // The box still holds zzz when focus comes back, yet the list switches to previous
        // searches.
        a.kwd.requestFocus();
        assertEquals("Previous searches", a.rsTitle.getText().toString());
        assertEquals(Arrays.asList("хуб"), shown());
    }

    @Test
    public void previousSearchesAreNewestFirstWithoutRepeatsAndAtMostThirty() {
        open("хуб");
        open("дар");
        // Reopening хуб moves it to the front rather than adding a second entry.
        open("хуб");
        a.btnResetIcon.performClick();
        assertEquals(Arrays.asList("хуб", "дар"), shown());
        // 2 rows plus 28 makes 30; opening ғалла adds a 31st, so the oldest row, дар, is dropped
        // and the count stays at 30.
        for (int i = 0; i < 28; i++) {
            a.db.execSQL("insert into wordbook_history(w_id, w_name, w_seq) values(15, 'китоб', 1)");
        }
        open("ғалла");
        assertEquals(30, rows("wordbook_history"));
        a.kwd.setText("");
        assertEquals("ғалла", shown().get(0));
        assertFalse(shown().contains("дар"));
    }

    @Test
    public void clearEmptiesTheBoxAndShowsPreviousSearches() {
        open("китоб");
        a.btnCloseWord.performClick();
        a.kwd.setText("хуб");
        a.btnResetIcon.performClick();
        assertEquals("", a.kwd.getText().toString());
        assertEquals("Previous searches", a.rsTitle.getText().toString());
        assertEquals(Arrays.asList("китоб"), shown());
    }

    @Test
    public void tappingAWordShowsItAndRecordsIt() {
        open("хуб");
        assertEquals(View.INVISIBLE, a.kwd.getVisibility());
        assertEquals(View.INVISIBLE, a.rsList.getVisibility());
        assertEquals(View.VISIBLE, a.txtRs.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rsDetail).getVisibility());
        assertEquals("хуб", a.txtRs.getText().toString());
        // The detail page is filled by a javascript: URL that passes the entry's fields as string
        // arguments.
        assertEquals("javascript:add_item('1', '잘', 'Ӯ хуб мехонад. 그는 공부를 잘한다.')", page());
        assertEquals(R.drawable.fav_off, image(a.btnFavoriteWord));
        assertEquals(1, rows("wordbook_history"));
        openApostropheWord();
        // The name with an apostrophe is shown intact and recorded as a second history row.
        assertEquals("о'кей", a.txtRs.getText().toString());
        assertEquals(2, rows("wordbook_history"));
    }

    @Test
    public void closeBringsTheSearchBack() {
        open("хуб");
        a.btnCloseWord.performClick();
        assertEquals(View.VISIBLE, a.kwd.getVisibility());
        assertEquals(View.VISIBLE, a.rsList.getVisibility());
        assertEquals(View.INVISIBLE, a.txtRs.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rsDetail).getVisibility());
        assertEquals("javascript:reset_page()", page());
    }

    @Test
    public void favouriteButtonAddsThenRemoves() {
        a.kwd.setText("д");
        // Position 1 is "дар [2]", the second homograph.
        a.rsList.performItemClick(null, 1, 0);
        a.btnFavoriteWord.performClick();
        assertEquals(R.drawable.fav_on, image(a.btnFavoriteWord));
        assertEquals(1, rows("wordbook_favorite"));
        a.btnFavoriteWord.performClick();
        assertEquals(R.drawable.fav_off, image(a.btnFavoriteWord));
        assertEquals(0, rows("wordbook_favorite"));
        // Adding and removing a favourite must both work when the name holds a quote.
        openApostropheWord();
        a.btnFavoriteWord.performClick();
        assertEquals(R.drawable.fav_on, image(a.btnFavoriteWord));
        a.btnFavoriteWord.performClick();
        assertEquals(0, rows("wordbook_favorite"));
    }

    @Test
    public void favouritesListOpensAWord() {
        a.kwd.setText("д");
        a.rsList.performItemClick(null, 1, 0);
        a.btnFavoriteWord.performClick();
        a.btnCloseWord.performClick();
        a.btnFavoriteList.performClick();
        assertEquals("Favorites", a.rsTitle.getText().toString());
        assertEquals(Arrays.asList("дар [2]"), shown());
        a.rsList.performItemClick(null, 0, 0);
        // The favourites row shows the suffix, but the opened word's title is the bare name.
        assertEquals("дар", a.txtRs.getText().toString());
        assertEquals(R.drawable.fav_on, image(a.btnFavoriteWord));
    }

    @Test
    public void aboutOpensAndCloses() {
        a.btnAboutIcon.performClick();
        // Robolectric only records the started intent, so the about screen is built by hand from
        // that intent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(aboutActivity.class.getName(), intent.getComponent().getClassName());
        aboutActivity about = Robolectric.buildActivity(aboutActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.aboutHtml)).getLastLoadedUrl());
        about.btn_intent.performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void unknownWordWritesNothing() {
        // No word is open yet, so tapping the star gives the unknown-word toast and writes
        // nothing.
        a.btnFavoriteWord.performClick();
        assertEquals(UNKNOWN, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // HIS_REG is called with an id that wordbook does not hold.
        a.HIS_REG(999, 1);
        assertEquals(UNKNOWN, ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("wordbook_favorite"));
        assertEquals(0, rows("wordbook_history"));
    }

    @Test
    public void databaseAsLargeAsTheAssetIsKeptASmallerOneReplaced() throws Exception {
        open("хуб");
        a.btnFavoriteWord.performClick();
        // This file is the same size as the asset, so the relaunch keeps it and the favourite
        // survives.
        a = launch();
        assertEquals(1, rows("wordbook_favorite"));
        try (FileOutputStream out = new FileOutputStream(DB)) {
            // A one-byte file is smaller than the asset, so the next launch copies the asset over
            // it and the favourite is gone.
            out.write(1);
        }
        a = launch();
        assertEquals(0, rows("wordbook_favorite"));
    }
}
