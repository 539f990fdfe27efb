/*
 * Checks that each sport's start-screen button opens its live score page on release, and that the
 * Results grid's tiles open the same page. press sends a touch down and a touch up to a button and
 * asserts that nothing starts before the release. The grid test clicks each tile twice and then
 * the mirrored tile, and expects only one launch. It then pauses and resumes the main screen so
 * that the next tile may open a page again.
 */
package com.talrinia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class LiveScoreTest extends AppTestBase {

    /** The Results grid's tile order. */
    static final String[] SPORTS = {"cycling", "tennis", "gymnastics", "handball", "athletics",
            "swimming", "basketball", "volleyball", "judo"};
    /**
     * A page is PAGES + sport + ".html"; the URL travels in the extra named "undefined".
     */
    static final String PAGES = "http://api.youthgames.example/mobileapp/livescore/";

    @Test
    public void releasingSportButtonOpensItsLiveScorePage() {
        MainActivity main = startMain();
        idle();
        Intent intent = null;
        for (String sport : SPORTS) {
            // After the loop, intent holds the last sport's intent, judo's.
            intent = press(main, sport);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(sport.toUpperCase(), intent.getStringExtra("title"));
            assertEquals(PAGES + sport + ".html", intent.getStringExtra("undefined"));
        }
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(PAGES + "judo.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("JUDO", ((TextView) web.findViewById(R.id.tab_fake).findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void resultsTileOpensButtonsPageOnceUntilResumed() {
        MainActivity main = startMain();
        ((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildAt(2).performClick();
        idle();
        GridView grid = main.findViewById(R.id.results_grid);
        // All nine tiles are laid out as children, so child i is SPORTS[i]'s tile.
        assertEquals(9, grid.getChildCount());
        for (int i = 0; i < SPORTS.length; i++) {
            // The button's intent is the reference that the tile's intent must match.
            Intent button = press(main, SPORTS[i]);
            View tile = grid.getChildAt(i).findViewById(R.id.table_grid_item);
            tile.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(button.getComponent(), opened.getComponent());
            for (String extra : new String[]{"title", "undefined", "undefined_type"}) {
                assertEquals(button.getStringExtra(extra), opened.getStringExtra(extra));
            }
            // A second click and a click on tile 8 - i (the same tile when i is 4) must start
            // nothing before the screen resumes.
            tile.performClick();
            grid.getChildAt(8 - i).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            // Pause, then performResume through reflection on Activity with (false, "test"),
            // resumes the screen without re-creating the grid.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                    ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
        }
    }

    /** Presses and releases the start screen's button of the sport; returns what the release opened. */
    static Intent press(MainActivity main, String sport) {
        // Button ids follow button_<sport> and are resolved by name at run time.
        View button = main.findViewById(main.getResources().getIdentifier("button_" + sport, "id", main.getPackageName()));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A touch down alone starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return shadowOf(main).getNextStartedActivity();
    }
}
