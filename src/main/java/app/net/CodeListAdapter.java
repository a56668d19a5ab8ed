/*
 * Lists CodeName items in a RecyclerView, showing only visibleItems, while allItems, favorites and
 * selectedItem hold the state that HolderClickListener rewrites on taps. The mode string picks the
 * behaviour at bind time and when each holder is created. In "init" mode a row can be tapped to
 * select it, the selected row is tinted and the favourite button is hidden. In any other mode the
 * button shows a checked or empty box from the item's favourite flag.
 */
package app.net;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.VhSubBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;

public class CodeListAdapter extends RecyclerView.Adapter {
    public String mode;

    /**
     * Full item list; HolderClickListener copies it into visibleItems before moving favourites to
     * the top.
     */
    public final ArrayList<CodeName> allItems = new ArrayList<>();
    /**
     * Rows actually shown, in display order; RecyclerView positions index into this list, so it
     * should change only together with a notify call.
     */
    public final ArrayList<CodeName> visibleItems = new ArrayList<>();
    /**
     * Favourites in the order they were ticked; after each favourite tap they are the leading
     * entries of visibleItems.
     */
    public final ArrayList<CodeName> favorites = new ArrayList<>();
    /**
     * Row chosen in "init" mode, or null when none; compared with equals when binding.
     */
    public CodeName selectedItem;

    public CodeListAdapter(String mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VhSubBinding binding = VhSubBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CodeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CodeViewHolder viewHolder = (CodeViewHolder) holder;
        CodeName item = visibleItems.get(position);

        viewHolder.binding.txtTitle.setText(item.getName());

        if (mode.equals("init")) {
            viewHolder.binding.txtTitle.setText(item.getName());

            if (position >= 0) {
                // The selected row gets a translucent highlight colour and every other row is
                // reset to white, needed because recycled holders would otherwise keep an old
                // tint.
                int color = item.equals(selectedItem) ? 0x809DC3E6 : Color.WHITE;
                viewHolder.binding.getRoot().setBackgroundColor(color);
            }

            // INVISIBLE rather than GONE keeps the button's space in the row layout.
            viewHolder.binding.buttonFavorite.setVisibility(View.INVISIBLE);
        } else {
            int resId = item.isFavorite() ? R.drawable.baseline_check_box_24 : R.drawable.baseline_check_box_outline_blank_24;
            viewHolder.binding.buttonFavorite.setImageResource(resId);
        }
    }

    public class CodeViewHolder extends RecyclerView.ViewHolder {
        final CodeListAdapter adapter = CodeListAdapter.this;
        public VhSubBinding binding;

        public CodeViewHolder(VhSubBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // The favourite listener is attached in every mode, even though "init" hides the
            // button.
            binding.buttonFavorite.setOnClickListener( new HolderClickListener(this, 0) );

            if ( mode.equals("init") ) {
                // Mode is read once here at creation, so changing it later does not add or remove
                // this listener on holders already made.
                binding.getRoot().setOnClickListener( new HolderClickListener(this, 1) );
            }
        }
    }
}
