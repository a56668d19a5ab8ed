/*
 * Lists the child items of one MainAdapter group, showing each name, a filled or outlined star
 * from its favourite flag, and a highlight on selectedItem. MainAdapter creates one per bind and
 * fills its public fields. The click listeners then use settings, parentAdapter, favoritesListener
 * and listener to push favourite and selection changes to the rest of the screen. collectFavorites
 * and saveFavorites keep the static MainActivity.favoriteCodes and the stored string in step with
 * the flags on allItems.
 */
package app.net;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import app.log.AutoSetStore;
import app.patient.list.AutoSetFragment;

import java.util.ArrayList;

public class SubItemAdapter extends RecyclerView.Adapter {

    /**
     * Children of this group only; row positions index this list.
     */
    public final ArrayList<CodeName> items;
    /**
     * MainAdapter assigns its own list here, so favourite flags set through this field are the
     * same objects it filters.
     */
    public ArrayList<CodeName> allItems = new ArrayList<>();

    /**
     * MainAdapter sets a RefreshCallback here, and SubItemClickListener casts it to reach the
     * owning MainAdapter.
     */
    public SelectionListener listener;
    public AutoSetFragment settings;
    public CodeName selectedItem;
    public FavoriteListAdapter parentAdapter;
    public CodeNameAdapter favoritesListener;

    public SubItemAdapter(ArrayList<CodeName> items) {
        this.items = items;
    }

    /**
     * Declares no methods; it only gives the listener field a type.
     */
    public interface SelectionListener {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_sub, parent, false);
        return new SubItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SubItemViewHolder holder = (SubItemViewHolder) viewHolder;
        CodeName item = items.get(position);

        holder.title.setText(item.getName());

        int resId = item.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_outlined;
        holder.favoriteButton.setImageResource(resId);

        if (position >= 0) {
            // The selected item gets a translucent highlight and every other row is reset to
            // white, needed because recycled rows would otherwise keep an old colour.
            int color = item.equals(selectedItem) ? 0x809DC3E6 : Color.WHITE;
            holder.itemView.setBackgroundColor(color);
        }
    }

    public class SubItemViewHolder extends RecyclerView.ViewHolder {
        final SubItemAdapter adapter = SubItemAdapter.this;
        public TextView title;
        public ImageButton favoriteButton;

        public SubItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_title);
            favoriteButton = view.findViewById(R.id.button_favorite);

            // Type 0 toggles the favourite; type 1, on the whole row, changes the selection.
            favoriteButton.setOnClickListener( new SubItemClickListener(this, 0) );
            view.setOnClickListener( new SubItemClickListener(this, 1) );
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Writes every code followed by a dash, for example "A-B-", the same format MainAdapter splits
     * when it loads.
     */
    public void saveFavorites() {
        StringBuilder favoritesJoin = new StringBuilder();
        for (String codeName : MainActivity.favoriteCodes) {
            favoritesJoin.append(codeName).append("-");
        }
        AutoSetStore.saveFavoriteCodes(favoritesJoin.toString());
    }

    /**
     * Same steps as MainAdapter.collectFavorites, but it works on the given adapter's allItems.
     * Example: favoriteCodes [B,A] with favourite items A,B returns B,A.
     */
    public static ArrayList collectFavorites(SubItemAdapter adapter, CodeName item) {
        if (item.isFavorite()) {
            MainActivity.favoriteCodes.add(item.getCode());
        } else {
            MainActivity.favoriteCodes.remove(item.getCode());
        }

        ArrayList favoritesListTmp = new ArrayList();
        ArrayList favoritesList;
        ArrayList list = new ArrayList();

        for (CodeName favorite : adapter.allItems) {
            if (favorite.getCode().equals(item.getCode())) {
                favorite.setFavorite(item.isFavorite());
            }
            if (favorite.isFavorite()) {
                favoritesListTmp.add(favorite);
            }
        }

        favoritesList = favoritesListTmp;

        CodeName tmp = null;

        // Orders the favourites by the stored favourite codes
        for (String code : MainActivity.favoriteCodes) {
            for (CodeName fav : (ArrayList<CodeName>) favoritesListTmp) {
                if (code.equals(fav.getCode())) {
                    list.add(fav);
                    tmp = fav;
                }
            }
            // favoritesList is the same object as favoritesListTmp, so each remove shortens the
            // list that later codes scan.
            favoritesList.remove(tmp);
        }
        return list;
    }
}
