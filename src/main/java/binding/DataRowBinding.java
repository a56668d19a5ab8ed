/*
 * Holds one table row's 18 column TextViews in typed final fields. The constructor only stores
 * them, and getRoot returns the row's LinearLayout.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of R.layout.vh_main, one table row filled by DataTableAdapter. col0 is the row number.
 */
public final class DataRowBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView col0;
    /**
     * Columns are declared in text order: col0, col1, col10 to col17, then col2 to col9. The
     * constructor takes them in that same order, so each argument must be matched by name. All of
     * them are TextViews, so a misplaced one still compiles.
     */
    public final TextView col1;
    public final TextView col10;
    public final TextView col11;
    public final TextView col12;
    public final TextView col13;
    public final TextView col14;
    public final TextView col15;
    public final TextView col16;
    public final TextView col17;
    public final TextView col2;
    public final TextView col3;
    public final TextView col4;
    public final TextView col5;
    public final TextView col6;
    public final TextView col7;
    public final TextView col8;
    public final TextView col9;

    public DataRowBinding(LinearLayout root, TextView col0, TextView col1, TextView col10, TextView col11,
            TextView col12, TextView col13, TextView col14, TextView col15, TextView col16, TextView col17,
            TextView col2, TextView col3, TextView col4, TextView col5, TextView col6, TextView col7,
            TextView col8, TextView col9) {
        this.root = root;
        this.col0 = col0;
        this.col1 = col1;
        this.col10 = col10;
        this.col11 = col11;
        this.col12 = col12;
        this.col13 = col13;
        this.col14 = col14;
        this.col15 = col15;
        this.col16 = col16;
        this.col17 = col17;
        this.col2 = col2;
        this.col3 = col3;
        this.col4 = col4;
        this.col5 = col5;
        this.col6 = col6;
        this.col7 = col7;
        this.col8 = col8;
        this.col9 = col9;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
