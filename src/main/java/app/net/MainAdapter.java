/*
 * Shows one header row per entry in groups, each holding a nested RecyclerView of the
 * filteredItems whose parent id matches that group's code. filter rebuilds filteredItems from
 * allItems and redraws everything. Binding builds a fresh SubItemAdapter per header, hands it the
 * shared favourites adapter, selection and item list, and animates its height from the
 * expandedStates map that MainHeaderClickListener updates. Favourite codes live in the static
 * MainActivity.favoriteCodes: the constructor loads them from AutoSetStore, collectFavorites edits
 * and orders them, and saveFavorites writes them back. settings must be set before binding or
 * filtering, since its sectionNumber chooses the behaviour.
 */
package app.net;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import app.log.AutoSetStore;
import app.patient.list.AutoSetFragment;
import app.sync.RefreshCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MainAdapter extends RecyclerView.Adapter {
    public AutoSetFragment settings;

    public String query;
    public Context context;
    /**
     * Keyed by adapter position; a missing key reads as false, so a group is collapsed unless a
     * header click stored true.
     */
    public SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * Last clicked header position, used by MainHeaderClickListener to collapse and redraw the
     * previous header.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public FavoriteListAdapter subAdapter;
    public CodeNameAdapter favoritesListener;
    public HashMap<String, String> codeNames;
    /**
     * Copied into each new SubItemAdapter; SubItemClickListener writes the current selection back
     * here so it survives rebinding.
     */
    public CodeName selectedItem;

    public final ArrayList<CodeName> groups = new ArrayList<>();
    public final ArrayList<CodeName> allItems = new ArrayList<>();
    public final ArrayList<CodeName> filteredItems = new ArrayList<>();

    public MainAdapter() {
        MainActivity.favoriteCodes.clear(); // static: a second MainActivity in the process would add them twice
        // The stored format puts a dash after each code, for example "A-B-" splits to A and B; the
        // empty check drops blank pieces such as those from a leading dash or "--".
        String[] favroitesSplit = AutoSetStore.getFavoriteCodes().split("-");
        for (String code : favroitesSplit) {
            if (!code.isEmpty()) {
                MainActivity.favoriteCodes.add(code);
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Kept for binding, which needs it for the nested layout manager and the screen density.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_sub_main, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        MainViewHolder holder = (MainViewHolder) viewHolder;
        // A new layout manager is set on each bind, alongside the new SubItemAdapter that a
        // recycled holder also receives.
        holder.subList.setLayoutManager(new LinearLayoutManager(context));

        ArrayList<CodeName> children = new ArrayList<>();
        String groupId = groups.get(position).getCode();
        for (CodeName item : filteredItems) {
            // The parent id is turned into a string and compared with the group's code, so parent
            // id 12 matches code "12".
            if ( groupId.equals(String.valueOf(item.getParentItemId())) ) {
                children.add(item);
            }
        }

        SubItemAdapter subItemAdapter = new SubItemAdapter(children);
        subItemAdapter.settings = settings;
        subItemAdapter.parentAdapter = subAdapter;
        subItemAdapter.favoritesListener = favoritesListener;
        subItemAdapter.allItems = allItems;
        subItemAdapter.selectedItem = selectedItem;

        // RefreshCallback wraps this adapter; SubItemClickListener casts its target back to
        // MainAdapter to store the selection.
        subItemAdapter.listener = new RefreshCallback(this);

        holder.subList.setAdapter(subItemAdapter);

        int itemHeightDp = 250;
        boolean isExpanded = expandedStates.get(position);
        // Example: 250 dp at density 2.0 gives an open height of 500 px.
        int itemHeightPx = (int) (itemHeightDp * context.getResources().getDisplayMetrics().density);

        // Each bind replays the animation: expanded groups grow from 0 to full height, and
        // collapsed ones shrink from full height to 0, over 600 ms.
        ValueAnimator animation = ValueAnimator.ofInt(isExpanded ? 0 : itemHeightPx, isExpanded ? itemHeightPx : 0);

        animation.setDuration(600);
        animation.addUpdateListener(new ExpandAnimatorListener(holder, isExpanded));
        animation.start();

        // The child count is shown in parentheses, for example "(3)".
        holder.countView.setText(MessageFormat.format("({0})", children.size()));
        holder.nameView.setText(groups.get(position).getName());

        // The listener keeps the position from this bind.
        holder.itemLayout.setOnClickListener( new MainHeaderClickListener(this, position) );

        CodeName emptyName = new CodeName("", "");
        // In section 0 only the static favourite list is touched; in other sections the shared
        // favourites adapter is also refilled with the ordered favourites and redrawn.
        if (settings.sectionNumber == 0) {
            collectFavorites(emptyName);
        } else {
            FavoriteListAdapter subItemAdapterList = subAdapter;
            ArrayList favorites = collectFavorites(emptyName);
            subItemAdapterList.items.clear();
            subItemAdapterList.items.addAll(favorites);
            subItemAdapterList.notifyDataSetChanged();
        }
    }

    /**
     * The item name is lowercased but the query is not, so letters in the query match only when
     * the caller passes it in lowercase.
     */
    public void filter(String query) {
        this.query = query;
        filteredItems.clear();

        if (settings.sectionNumber == 0) {
            if (this.query.equals("") || this.query == null) {
                // Without a query every item is shown, favourites first
                filteredItems.clear();
                filteredItems.addAll(allItems);
                ArrayList favorites = new ArrayList();
                for (CodeName item : allItems) {
                    if (MainActivity.favoriteCodes.contains(item.getCode())) {
                        favorites.add(item);
                        filteredItems.remove(item);
                    }
                }
                // Example: allItems A,B,C with C's code stored as a favourite gives C,A,B; here
                // favourites keep allItems order, not stored order.
                filteredItems.addAll(0, favorites);
            } else {
                for (CodeName item : this.allItems) {
                    if (item.getName().toLowerCase().contains(query)) {
                        filteredItems.add(item);
                    }
                }
            }
        } else {
            // Other sections skip favourite ordering and use only the substring match.
            for (CodeName item : this.allItems) {
                if (item.getName().toLowerCase().contains(query)) {
                    filteredItems.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Each code is followed by a dash, so codes A and B become "A-B-", the form the constructor
     * splits.
     */
    public void saveFavorites() {
        StringBuilder favoritesSb = new StringBuilder();
        for (String entry : MainActivity.favoriteCodes) {
            favoritesSb.append(entry).append("-");
        }
        AutoSetStore.saveFavoriteCodes(favoritesSb.toString());
    }

    /**
     * Looks up the header's views once per holder, so binding only sets text, adapters and
     * listeners.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView countView;
        public TextView nameView;
        public RecyclerView subList;

        public MainViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.main_item);
            nameView = view.findViewById(R.id.main_item_name);
            countView = view.findViewById(R.id.main_item_count);
            subList = view.findViewById(R.id.second_recyclerview);
        }
    }

    /**
     * Adds or removes the item's code in the static list, copies the item's flag onto each
     * allItems entry with the same code, then returns the favourite entries ordered by where their
     * code appears in favoriteCodes.
     */
    public final ArrayList<CodeName> collectFavorites(CodeName item) {
        if (item.isFavorite()) {
            MainActivity.favoriteCodes.add(item.getCode());
        } else {
            MainActivity.favoriteCodes.remove(item.getCode());
        }

        ArrayList favoritesListTmp = new ArrayList();
        ArrayList favoritesList;
        ArrayList list = new ArrayList();

        for (CodeName favorite : allItems) {
            if (favorite.getCode().equals(item.getCode())) {
                favorite.setFavorite(item.isFavorite());
            }
            if (favorite.isFavorite()) {
                favoritesListTmp.add(favorite);
            }
        }

        // favoritesList is the same list object as favoritesListTmp, so the removes below shrink
        // the list the inner loop scans.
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
            // Example: favoriteCodes [B,A] with favourite items A,B gives B,A. A favourite item
            // whose code is missing from favoriteCodes is left out of the result.
            favoritesList.remove(tmp);
        }
        return list;
    }
}
