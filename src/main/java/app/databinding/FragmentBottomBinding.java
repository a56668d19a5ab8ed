/*
 * Groups the bottom panel's views into typed final fields. The constructor only stores its nine
 * arguments, and getRoot exposes rootView while the rest are read as public fields.
 */
package app.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of R.layout.fragment_bottom, filled by AutoSetFragment. rootView and rootLayout are
 * the same root LinearLayout.
 */
public final class FragmentBottomBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageButton autosetEdit;
    public final ImageButton autosetMinus;
    public final ImageButton autosetPlus;
    public final LinearLayout layoutTopmenu;
    /**
     * Received as its own argument; nothing here checks that it is the same object as rootView.
     */
    public final LinearLayout rootLayout;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerViewBr;
    public final TextView txtAutoset;

    /**
     * The three ImageButtons share a type, so swapping autosetEdit, autosetMinus and autosetPlus
     * still compiles and wires the wrong button to each field.
     */
    public FragmentBottomBinding(LinearLayout rootView, ImageButton autosetEdit, ImageButton autosetMinus,
            ImageButton autosetPlus, LinearLayout layoutTopmenu, LinearLayout rootLayout, ProgressBar progressBar,
            RecyclerView recyclerViewBr, TextView txtAutoset) {
        this.rootView = rootView;
        this.autosetEdit = autosetEdit;
        this.autosetMinus = autosetMinus;
        this.autosetPlus = autosetPlus;
        this.layoutTopmenu = layoutTopmenu;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.recyclerViewBr = recyclerViewBr;
        this.txtAutoset = txtAutoset;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
