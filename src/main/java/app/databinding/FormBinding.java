/*
 * Groups the views of a list screen into typed final fields: text inputs, a row of header labels,
 * a RecyclerView, two spinners and a row of bottom buttons. The constructor stores each of its 45
 * arguments without lookup or null checks. getRoot exposes only rootView; every other view is
 * reached through its public field. Nothing here reads or changes the views; the class only groups
 * them for the code that fills it.
 */
package app.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of R.layout.fragment_main, filled by PatientListFragment. rootView and rootLayout are
 * the same root LinearLayout; root is the HorizontalScrollView with id root.
 */
public final class FormBinding implements ViewBinding {
    /**
     * getRoot returns this field, not the field named root further down.
     */
    public final LinearLayout rootView;
    public final Button bottomButtonBichg;
    public final Button bottomButtonDelete;
    public final Button bottomButtonDeptchg;
    public final Button bottomButtonDocpreview;
    public final LinearLayout bottomButtonLayout;
    public final Button bottomButtonPtadd;
    public final Button bottomButtonPtedit;
    public final Button bottomButtonPtremove;
    public final LinearLayout buttonLayout;
    public final Button buttonReset;
    public final Button buttonSearch;
    public final AppCompatCheckBox checkbox;
    public final EditText editTextName;
    public final EditText editTextNumber;
    public final FrameLayout frameLayout;
    /**
     * The 18 label fields run label0, label1, label10 to label17, then label2 to label9. The
     * constructor takes them in this same text order, so a label argument must be matched by name,
     * not by its numeric place.
     */
    public final TextView label0;
    public final TextView label1;
    public final TextView label10;
    public final TextView label11;
    public final TextView label12;
    public final TextView label13;
    public final TextView label14;
    public final TextView label15;
    public final TextView label16;
    public final TextView label17;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;
    public final TextView label6;
    public final TextView label7;
    public final TextView label8;
    public final TextView label9;
    public final LinearLayout linearLabel;
    /**
     * Passed as its own argument, separate from rootView; nothing here checks that the two
     * arguments are the same object.
     */
    public final LinearLayout rootLayout;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerViewTop;
    /**
     * Despite its name, this is not the view getRoot returns, so code that needs the top view must
     * use rootView.
     */
    public final HorizontalScrollView root;
    public final AppCompatSpinner spinner1;
    public final AppCompatSpinner spinner2;
    public final FrameLayout spinnerFrame1;
    public final FrameLayout spinnerFrame2;
    public final TextView textDate;
    public final TextView txtNoResult;

    /**
     * Arguments are stored in declaration order, and many share a type: twenty TextViews, nine
     * Buttons, five LinearLayouts, three FrameLayouts, two EditTexts and two spinners. A misplaced
     * argument therefore compiles and binds a view to the wrong field.
     */
    public FormBinding(LinearLayout rootView, Button bottomButtonBichg, Button bottomButtonDelete,
            Button bottomButtonDeptchg, Button bottomButtonDocpreview, LinearLayout bottomButtonLayout,
            Button bottomButtonPtadd, Button bottomButtonPtedit, Button bottomButtonPtremove,
            LinearLayout buttonLayout, Button buttonReset, Button buttonSearch, AppCompatCheckBox checkbox,
            EditText editTextName, EditText editTextNumber, FrameLayout frameLayout, TextView label0,
            TextView label1, TextView label10, TextView label11, TextView label12, TextView label13,
            TextView label14, TextView label15, TextView label16, TextView label17, TextView label2,
            TextView label3, TextView label4, TextView label5, TextView label6, TextView label7,
            TextView label8, TextView label9, LinearLayout linearLabel, LinearLayout rootLayout,
            ProgressBar progressBar, RecyclerView recyclerViewTop, HorizontalScrollView root,
            AppCompatSpinner spinner1, AppCompatSpinner spinner2, FrameLayout spinnerFrame1,
            FrameLayout spinnerFrame2, TextView textDate, TextView txtNoResult) {
        this.rootView = rootView;
        this.bottomButtonBichg = bottomButtonBichg;
        this.bottomButtonDelete = bottomButtonDelete;
        this.bottomButtonDeptchg = bottomButtonDeptchg;
        this.bottomButtonDocpreview = bottomButtonDocpreview;
        this.bottomButtonLayout = bottomButtonLayout;
        this.bottomButtonPtadd = bottomButtonPtadd;
        this.bottomButtonPtedit = bottomButtonPtedit;
        this.bottomButtonPtremove = bottomButtonPtremove;
        this.buttonLayout = buttonLayout;
        this.buttonReset = buttonReset;
        this.buttonSearch = buttonSearch;
        this.checkbox = checkbox;
        this.editTextName = editTextName;
        this.editTextNumber = editTextNumber;
        this.frameLayout = frameLayout;
        this.label0 = label0;
        this.label1 = label1;
        this.label10 = label10;
        this.label11 = label11;
        this.label12 = label12;
        this.label13 = label13;
        this.label14 = label14;
        this.label15 = label15;
        this.label16 = label16;
        this.label17 = label17;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        this.label9 = label9;
        this.linearLabel = linearLabel;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.recyclerViewTop = recyclerViewTop;
        this.root = root;
        this.spinner1 = spinner1;
        this.spinner2 = spinner2;
        this.spinnerFrame1 = spinnerFrame1;
        this.spinnerFrame2 = spinnerFrame2;
        this.textDate = textDate;
        this.txtNoResult = txtNoResult;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
