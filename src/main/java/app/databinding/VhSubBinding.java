/*
 * Inflates one code-list row and checks that both required children exist before building the
 * binding. The constructor is private, so inflate is the only way to get an instance, and every
 * binding it returns has non-null fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.jaitsign.R;

/**
 * View binding of R.layout.vh_sub, the code-list row used by CodeListAdapter, CodeNameAdapter and
 * FavoriteListAdapter.
 */
public final class VhSubBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageButton buttonFavorite;
    public final TextView txtTitle;

    private VhSubBinding(ConstraintLayout rootView, ImageButton buttonFavorite, TextView txtTitle) {
        this.rootView = rootView;
        this.buttonFavorite = buttonFavorite;
        this.txtTitle = txtTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static VhSubBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated with attach set to false and added by hand, so parent may be null
        // when attachToParent is false. Asking to attach with a null parent throws.
        View rootView = inflater.inflate(R.layout.vh_sub, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // id tracks the view being looked up, so the exception below names the first missing
        // child; if both children are absent, that is the favourite button.
        int id = R.id.button_favorite;
        ImageButton buttonFavorite = ViewBindings.findChildViewById(rootView, id);
        if (buttonFavorite != null) {
            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle != null) {
                return new VhSubBinding((ConstraintLayout) rootView, buttonFavorite, txtTitle);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
