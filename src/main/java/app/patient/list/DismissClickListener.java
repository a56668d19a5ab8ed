/*
 * Dialog button handler that hides the host MainActivity's progress indicator and dismisses the
 * dialog, leaving the fragment's data unchanged.
 */
package app.patient.list;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final PatientListFragment fragment;

    public DismissClickListener(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface imageDialog, int which) {
        ((MainActivity) this.fragment.getActivity()).hideProgress();
        imageDialog.dismiss();
    }
}
