/*
 * Holds direct references to the views of one patient-entry layout, so callers use fields instead
 * of repeated lookups. The constructor only copies its 24 arguments into matching final fields.
 * The argument order must therefore follow the parameter list exactly: swapping two EditText
 * arguments still compiles but wires the wrong view. getRoot returns the first argument, the
 * layout's top RelativeLayout.
 */
package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of R.layout.activity_pt, filled by PTActivity.
 */
public final class PtLayoutBinding implements ViewBinding {
    public final RelativeLayout root;
    public final LinearLayout bottomLayout;
    public final AppCompatButton btnCancel;
    public final AppCompatButton btnOk;
    public final LinearLayout headerLayout;
    public final LinearLayout signForm;
    public final EditText signName;
    public final TextView signNametext;
    public final TextView signPW2text;
    public final TextView signRemoveMsg;
    public final EditText signaddress;
    public final EditText signdate;
    public final EditText signdept;
    public final EditText signdiagnosis;
    public final EditText signdoctor;
    public final EditText signjumin1;
    public final EditText signjumin2;
    public final EditText signoperation;
    public final EditText signphone;
    public final EditText signroom;
    public final TextView signtext2;
    public final TextView signtext5;
    public final EditText signward;
    public final EditText txtPtTitle;

    /**
     * Arguments are stored without null checks; a null passed here surfaces only when that field
     * is later used.
     */
    public PtLayoutBinding(RelativeLayout root, LinearLayout bottomLayout, AppCompatButton btnCancel,
            AppCompatButton btnOk, LinearLayout headerLayout, LinearLayout signForm, EditText signName,
            TextView signNametext, TextView signPW2text, TextView signRemoveMsg, EditText signaddress,
            EditText signdate, EditText signdept, EditText signdiagnosis, EditText signdoctor,
            EditText signjumin1, EditText signjumin2, EditText signoperation, EditText signphone,
            EditText signroom, TextView signtext2, TextView signtext5, EditText signward,
            EditText txtPtTitle) {
        this.root = root;
        this.bottomLayout = bottomLayout;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.headerLayout = headerLayout;
        this.signForm = signForm;
        this.signName = signName;
        this.signNametext = signNametext;
        this.signPW2text = signPW2text;
        this.signRemoveMsg = signRemoveMsg;
        this.signaddress = signaddress;
        this.signdate = signdate;
        this.signdept = signdept;
        this.signdiagnosis = signdiagnosis;
        this.signdoctor = signdoctor;
        this.signjumin1 = signjumin1;
        this.signjumin2 = signjumin2;
        this.signoperation = signoperation;
        this.signphone = signphone;
        this.signroom = signroom;
        this.signtext2 = signtext2;
        this.signtext5 = signtext5;
        this.signward = signward;
        this.txtPtTitle = txtPtTitle;
    }

    /**
     * Returns the same RelativeLayout given to the constructor, which is what the ViewBinding
     * interface requires.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
