package com.example.jaitsign;

import static com.example.jaitsign.FormListTest.click;
import static com.example.jaitsign.FormListTest.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.ui.activity.AutoSetActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.log.AutoSetStore;
import app.patient.list.AutoSetFragment;

/** The auto-set tab (plus, edit, minus, drag) and AutoSetActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class AutoSetTest {
    @Rule
    public final AppDriver app = new AppDriver();
    MainActivity main;
    AutoSetFragment tab;
    Intent request;

    @Before
    public void start() throws Exception {
        // Goes through the real login; the rule has already started the server and pointed the
        // store at it.
        main = (MainActivity) app.login("doctor1", "1234");
        main.binding.bottomTabLayout.getTabAt(1).select();
        tab = main.bottomAdapter.settings;
        AppDriver.idle();
        shadowOf(main).clearNextStartedActivities(); // the login's start of MainActivity
    }

    @Test
    public void plusCreatesASetThatIsListedChosenForWritingAndDeletedByMinus() {
        // Ticks the second form of the first category, so a single form is selected before plus is
        // pressed.
        click(FormListTest.expand(main, 0).getChildAt(1));
        assertEquals("F002", main.bottomAdapter.selectedItem.getCode());
        click(tab.binding.autosetPlus);
        AutoSetActivity set = open();
        set.nameField.setText("수술세트");
        click(row(set, "CT 조영제 사용 동의서").findViewById(R.id.button_favorite));
        View star = row(set, "수술 동의서").findViewById(R.id.button_favorite);
        star.performClick();
        click(star); // a quick second tap, before the list is laid out again, is dropped
        click(set.findViewById(R.id.btnAutosetSave));
        close(set);
        // Codes keep tick order, CT 조영제 (F003) before 수술 (F001), and the double-tapped star stays
        // ticked because its second tap was dropped.
        assertEquals("수술세트,F003,F001,-", AutoSetStore.getAutoCodes());
        RecyclerView sets = tab.binding.recyclerViewBr;
        assertEquals(asList("수술세트"), titles(sets));

        click(sets.getChildAt(0));
        // Choosing the set puts its codes, each followed by a comma, into the writing selection
        // and clears the single selected form.
        assertEquals("F003,F001,", main.codeAdapter.selected.getCode());
        assertNull(main.bottomAdapter.selectedItem);
        // Minus deletes the chosen set, leaving no titles and an empty store.
        click(tab.binding.autosetMinus);
        assertEquals(asList(), titles(sets));
        assertEquals("", AutoSetStore.getAutoCodes());
    }

    @Test
    public void editReplacesItsOwnEntryDragReordersAndNoSelectionOrNoNameIsRefused() {
        // Minus first, so that edit is pressed with no set chosen; edit must then only show a
        // toast and start nothing.
        click(tab.binding.autosetMinus);
        click(tab.binding.autosetEdit);
        assertEquals("AutoSet 중 하나를 선택해야합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        // Writes the store directly; idling lets the tab pick up the change without going through
        // the activity.
        AutoSetStore.save("A,F001,-B,F002,-");
        AppDriver.idle();
        RecyclerView sets = tab.binding.recyclerViewBr;
        click(sets.getChildAt(1));
        click(tab.binding.autosetEdit);
        AutoSetActivity set = open();
        assertEquals("B", set.nameField.getText().toString());
        // In edit, the chosen set's forms head the list; B holds F002, so 마취 동의서 comes first.
        assertEquals("마취 동의서", titles(set.findViewById(R.id.recyclerViewForms)).get(0));
        click(row(set, "개인정보 수집 이용 동의서").findViewById(R.id.button_favorite));
        // A blank name trims to empty, so save refuses it and the activity stays open.
        set.nameField.setText(" ");
        click(set.findViewById(R.id.btnAutosetSave));
        assertFalse(set.isFinishing());
        set.nameField.setText("B2");
        click(set.findViewById(R.id.btnAutosetSave));
        close(set);
        // Edit replaces B's entry in place at index 1, with the new tick F004 appended after F002.
        assertEquals("A,F001,-B2,F002,F004,-", AutoSetStore.getAutoCodes());

        click(tab.binding.autosetPlus);
        set = open();
        // Cancel still returns the type extra, and the list must come back unchanged.
        click(set.findViewById(R.id.btnAutosetCancel));
        close(set);
        assertEquals(asList("A", "B2"), titles(sets));
        // Dragging the first row below the second reorders the stored string as well as the view.
        FormListTest.drag(sets, 0, 1);
        assertEquals(asList("B2", "A"), titles(sets));
        assertEquals("B2,F002,F004,-A,F001,-", AutoSetStore.getAutoCodes());
    }

    /** Runs AutoSetActivity from the intent the auto-set tab started. */
    AutoSetActivity open() {
        // Takes the pending start-for-result intent and keeps it in request, so close can answer
        // that same request.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AutoSetActivity.class, request).setup().get();
    }

    /** Hands the finished AutoSetActivity's result back to the registerForActivityResult launcher. */
    void close(Activity set) {
        // Uses the intent taken in open, so the result reaches the launcher that started it.
        shadowOf(main).receiveResult(request, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        AppDriver.idle();
    }

    /**
     * Finds a laid-out row by its title text; rows off screen are not children, so the method
     * returns null for them.
     */
    static View row(Activity set, String title) {
        RecyclerView list = set.findViewById(R.id.recyclerViewForms);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }
}
