/*
 * Routes a click on one of the autoset buttons to AutoSetFragment.launchAction. Action type 0
 * sends "plus", 1 sends "minus", and any other value (2 in practice) sends "edit", so an unknown
 * type behaves like edit.
 */
package app.patient.list;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final AutoSetFragment fragment;

    public ActionClickListener(AutoSetFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                this.fragment.launchAction("plus");
                return;
            case 1:
                this.fragment.launchAction("minus");
                return;
            default:
                this.fragment.launchAction("edit");
                return;
        }
    }
}
