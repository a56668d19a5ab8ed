/*
 * Holds typed references to the views of the main screen, so callers reach them through fields
 * instead of repeated lookups. The constructor only stores each argument and does no lookup or
 * null check, so whoever builds it must pass views that were already found. A null argument stays
 * null in its final field. getRoot hands back the stored root, which is how the ViewBinding
 * contract exposes the top view.
 */
package app.binding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.example.jaitsign.view.NonSwipeViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of R.layout.activity_main, filled by MainActivity from the looked-up views.
 */
public final class MainBinding implements ViewBinding {
    /**
     * The only field getRoot exposes; every other view is read directly as a public field.
     */
    public final ConstraintLayout rootView;
    public final TabLayout bottomTabLayout;
    public final NonSwipeViewPager bottomViewPager;
    public final Button buttonBottom;
    public final CheckBox chkSaveDate;
    public final EditText editTextSearch;
    public final LinearLayout headerLayout;
    public final LinearLayout linearBottomLeft;
    public final LinearLayout linearBottomRight;
    public final Button pickSaveDate;
    public final Button pickSaveDate2;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerViewBl;
    public final SwipeRefreshLayout swipeRefresh;
    public final TabLayout tabLayout;
    public final TextView txtAs;
    public final TextView txtUser;
    public final NonSwipeViewPager viewPager;

    /**
     * Arguments are stored by position, and several share a type: two TabLayouts, two
     * NonSwipeViewPagers, three LinearLayouts, three Buttons and two TextViews. Swapping two of
     * them still compiles and silently binds the wrong view to a field.
     */
    public MainBinding(ConstraintLayout rootView, TabLayout bottomTabLayout, NonSwipeViewPager bottomViewPager,
            Button buttonBottom, CheckBox chkSaveDate, EditText editTextSearch, LinearLayout headerLayout,
            LinearLayout linearBottomLeft, LinearLayout linearBottomRight, Button pickSaveDate, Button pickSaveDate2,
            ProgressBar progressBar, RecyclerView recyclerViewBl, SwipeRefreshLayout swipeRefresh, TabLayout tabLayout,
            TextView txtAs, TextView txtUser, NonSwipeViewPager viewPager) {
        this.rootView = rootView;
        this.bottomTabLayout = bottomTabLayout;
        this.bottomViewPager = bottomViewPager;
        this.buttonBottom = buttonBottom;
        this.chkSaveDate = chkSaveDate;
        this.editTextSearch = editTextSearch;
        this.headerLayout = headerLayout;
        this.linearBottomLeft = linearBottomLeft;
        this.linearBottomRight = linearBottomRight;
        this.pickSaveDate = pickSaveDate;
        this.pickSaveDate2 = pickSaveDate2;
        this.progressBar = progressBar;
        this.recyclerViewBl = recyclerViewBl;
        this.swipeRefresh = swipeRefresh;
        this.tabLayout = tabLayout;
        this.txtAs = txtAs;
        this.txtUser = txtUser;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
