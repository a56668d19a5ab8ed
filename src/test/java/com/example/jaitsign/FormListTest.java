/*
 * Tests the grouped form list at bottom left and the favourites tab at bottom right by driving the
 * views directly. Every click calls performClick and then advances the main looper through
 * idleFor, so posted work and animations run without any real waiting. The static helpers find
 * group view holders by adapter position, read the titles of laid-out rows, and find the
 * AutoSetFragment for a section number. Favourites are checked on screen and in AutoSetStore's
 * code string, whose codes each end with a dash. A relaunch and second login shows the stored
 * order survives.
 */
package com.example.jaitsign;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.log.AutoSetStore;
import app.net.MainAdapter;
import app.patient.list.AutoSetFragment;

/** The bottom-left form list (groups, search, stars) and the favourites tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class FormListTest {
    @Rule
    public final AppDriver app = new AppDriver();
    /**
     * Reassigned after the relaunch, because the new login creates a new MainActivity.
     */
    MainActivity main;

    @Before
    public void start() throws Exception {
        main = (MainActivity) app.login("doctor1", "1234");
    }

    @Test
    public void starredFormsGoToFavouritesReorderSurviveRestartAndUnmark() {
        // Group 0 is 수술/시술; its two forms are listed in adapter order.
        RecyclerView forms = expand(main, 0);
        assertEquals(asList("수술 동의서", "마취 동의서"), titles(forms));
        // The second form is starred first, and the favourites tab follows starring order: 마취 동의서
        // (F002) comes before 수술 동의서 (F001).
        click(forms.getChildAt(1).findViewById(R.id.button_favorite));
        click(group(main, 0).subList.getChildAt(0).findViewById(R.id.button_favorite));
        RecyclerView favourites = tab(main, 0);
        assertEquals(asList("마취 동의서", "수술 동의서"), titles(favourites));
        assertEquals("F002-F001-", AutoSetStore.getFavoriteCodes());
        // Dragging row 0 below row 1 swaps the two rows, and the stored code string follows the
        // new order.
        drag(favourites, 0, 1);
        assertEquals("F001-F002-", AutoSetStore.getFavoriteCodes());

        app.launcher();
        main = (MainActivity) app.login("doctor1", "1234");
        favourites = tab(main, 0);
        assertEquals(asList("수술 동의서", "마취 동의서"), titles(favourites));
        // Row 1 is now 마취 동의서, so clicking it selects F002 in the bottom adapter.
        click(favourites.getChildAt(1));
        assertEquals("F002", main.bottomAdapter.selectedItem.getCode());
        // Unstarring 수술 동의서 removes it from the tab, removes F001 from the store and clears the
        // flag in allItems.
        click(favourites.getChildAt(0).findViewById(R.id.button_favorite));
        assertEquals(asList("마취 동의서"), titles(favourites));
        assertEquals("F002-", AutoSetStore.getFavoriteCodes());
        assertFalse(main.bottomAdapter.allItems.get(1).isFavorite());
    }

    @Test
    public void searchNarrowsTheGroupsAndOneGroupOpensAtATime() {
        // The padded term still finds the form that begins with "CT", so the surrounding spaces do
        // not block the match.
        main.binding.editTextSearch.setText(" CT ");
        // Lets the text watcher's filtering run on the looper before the counts are read.
        AppDriver.idle();
        // Each group's count label has the form "(n)": no matches in the first group and one in
        // the second.
        assertEquals(asList("(0)", "(1)"), counts());
        assertEquals(asList("CT 조영제 사용 동의서"), titles(expand(main, 1)));
        main.binding.editTextSearch.setText("");
        AppDriver.idle();
        assertEquals(asList("(2)", "(2)"), counts());
        expand(main, 0);
        // Opening one group leaves the other group closed; clicking the open header again closes
        // it.
        assertEquals(View.VISIBLE, group(main, 0).subList.getVisibility());
        assertEquals(View.GONE, group(main, 1).subList.getVisibility());
        click(group(main, 0).itemLayout);
        idleFor(700);
        assertEquals(View.GONE, group(main, 0).subList.getVisibility());
    }

    static MainAdapter.MainViewHolder group(MainActivity main, int position) {
        // Returns null for a position that has no bound view holder, and callers then throw
        // NullPointerException.
        return (MainAdapter.MainViewHolder) main.binding.recyclerViewBl.findViewHolderForAdapterPosition(position);
    }

    /** Taps a group header and lets its list open; returns the group's form list. */
    static RecyclerView expand(MainActivity main, int position) {
        click(group(main, position).itemLayout);
        // 700 ms of looper time lets the group finish opening before its sub-list is read.
        idleFor(700);
        return group(main, position).subList;
    }

    List<String> counts() {
        List<String> out = new ArrayList<>();
        // Reads one count label for each group the bottom adapter reports.
        for (int i = 0; i < main.bottomAdapter.getItemCount(); i++) out.add(group(main, i).countView.getText().toString());
        return out;
    }

    /** The list of a bottom-right tab: 0 favourites, 1 auto-sets. */
    static RecyclerView tab(MainActivity main, int section) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the list of the first fragment whose section matches, or null if none does.
            if (f instanceof AutoSetFragment && ((AutoSetFragment) f).sectionNumber == section) return ((AutoSetFragment) f).binding.recyclerViewBr;
        }
        return null;
    }

    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only children that are laid out are read, so rows scrolled out of view are missing from
        // the result.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        return out;
    }

    static void click(View v) {
        v.performClick();
        idleFor(100);
    }

    static void idleFor(long ms) {
        // Advances Robolectric's clock by ms and runs every main-looper task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Long-presses row from and moves the finger down past row to, as ItemTouchHelper expects (moving up past the top would auto-scroll). */
    static void drag(RecyclerView list, int from, int to) {
        View a = list.getChildAt(from);
        // The finger starts at the middle of the from row and travels 1.5 times the gap between
        // the two row tops, in ten steps. For example, with 80 px rows at tops 0 and 80, dy is
        // 80*1.5/10 = 12, so the finger ends at 40+120 = 160, past the middle of row 1 at 120.
        float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f, dy = (list.getChildAt(to).getTop() - a.getTop()) * 1.5f / 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger past the long-press timeout so that ItemTouchHelper starts the drag.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
            idleFor(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy * 10, 0));
        // Gives the drop a full second of looper time before the order is read.
        idleFor(1000);
    }
}
