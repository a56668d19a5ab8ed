package app.patient.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o_2;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.ui.activity.AutoSetActivity;

import app.contract.StartForResultContract;
import app.databinding.FragmentBottomBinding;
import app.log.AutoSetStore;
import app.log.SwipeClearHelper;
import app.net.CodeNameAdapter;
import app.net.FavoriteListAdapter;
import app.view.ViewFinder;

public class AutoSetFragment extends n_2 {
    public static final int SECTION_DEFAULT = 0;
    public CodeNameAdapter adapter;
    public FragmentBottomBinding binding;
    /**
     * Reloads the list whenever e equals -1, whatever the type. The result must carry extras with
     * a "type" key, because toString is called on it unchecked.
     */
    public androidx.activity.result.c_2<Intent> autoSetLauncher = W(new StartForResultContract(), new androidx.activity.result.b_2() {

        @Override
        public void a(Object obj) {
            androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
            String type = result.f.getExtras().get("type").toString();
            if (result.e == -1) {
                if (!type.equals("edit")) {
                    type.equals("plus");
                }
                AutoSetFragment.this.adapter.reloadItems();
            }
        }
    });
    public RetrofitService retrofitService;
    public int sectionNumber;

    @Override
    public View I(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a LinearLayout: it is cast, not looked up, and it fills both root slots
        // of the binding.
        View rootView = inflater.inflate(R.layout.fragment_bottom, container, false);
        // every required child view is looked up; the first missing one is reported
        int missingId = R.id.autoset_edit;
        ImageButton autosetEdit = (ImageButton) ViewFinder.findChildViewById(rootView, R.id.autoset_edit);
        if (autosetEdit != null) {
            missingId = R.id.autoset_minus;
            ImageButton autosetMinus = (ImageButton) ViewFinder.findChildViewById(rootView, R.id.autoset_minus);
            if (autosetMinus != null) {
                missingId = R.id.autoset_plus;
                ImageButton autosetPlus = (ImageButton) ViewFinder.findChildViewById(rootView, R.id.autoset_plus);
                if (autosetPlus != null) {
                    missingId = R.id.layout_topmenu;
                    LinearLayout layoutTopmenu = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.layout_topmenu);
                    if (layoutTopmenu != null) {
                        LinearLayout rootLayout = (LinearLayout) rootView;
                        missingId = R.id.progress_bar;
                        ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, R.id.progress_bar);
                        if (progressBar != null) {
                            missingId = R.id.recycler_view_br;
                            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView,
                                    R.id.recycler_view_br);
                            if (recyclerView != null) {
                                missingId = R.id.txt_autoset;
                                TextView txtAutoset = (TextView) ViewFinder.findChildViewById(rootView, R.id.txt_autoset);
                                if (txtAutoset != null) {
                                    binding = new FragmentBottomBinding(rootLayout, autosetEdit, autosetMinus, autosetPlus,
                                            layoutTopmenu, rootLayout, progressBar, recyclerView, txtAutoset);
                                    return rootLayout;
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId always holds the last id tried, which is the first lookup that returned null.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void J() {
        this.H = true;
    }

    @Override
    public void Q(View view, Bundle savedInstanceState) {
        // With no arguments sectionNumber keeps 0, so the favorites list is shown.
        if (this.k != null) {
            this.sectionNumber = this.k.getInt("section_number");
        }
        if (g() instanceof MainActivity) {
            this.retrofitService = MainActivity.retrofitService;
        }
        ((MainActivity) g()).bottomAdapter.autoSetFragment = this;
        // Section 0 hides the top menu (8 is View.GONE) and never sets this.adapter, which
        // launchAction dereferences. Other sections share one CodeNameAdapter with MainActivity.
        if (this.sectionNumber == 0) {
            this.binding.recyclerViewBr.setLayoutManager(new LinearLayoutManager((MainActivity) g()));
            FavoriteListAdapter adapter2 = new FavoriteListAdapter((MainActivity) g());
            this.binding.recyclerViewBr.setAdapter(adapter2);
            (new o_2(new SwipeClearHelper(adapter2))).i(this.binding.recyclerViewBr);
            ((MainActivity) g()).bottomAdapter.favoriteAdapter = adapter2;
            this.binding.layoutTopmenu.setVisibility(8);
        } else {
            this.binding.recyclerViewBr.setLayoutManager(new LinearLayoutManager((MainActivity) g()));
            this.adapter = new CodeNameAdapter((MainActivity) g());
            this.binding.recyclerViewBr.setAdapter(this.adapter);
            new o_2(new SwipeClearHelper(this.adapter)).i(this.binding.recyclerViewBr);
            ((MainActivity) g()).bottomAdapter.codeNameAdapter = this.adapter;
            ((MainActivity) g()).codeAdapter = this.adapter;
        }
        // These codes must match ActionClickListener: 0 is plus, 1 is minus, and 2 or anything
        // else is edit.
        this.binding.autosetPlus.setOnClickListener(new ActionClickListener(this, 0));
        this.binding.autosetMinus.setOnClickListener(new ActionClickListener(this, 1));
        this.binding.autosetEdit.setOnClickListener(new ActionClickListener(this, 2));
        ((MainActivity) g()).getIdnumber().equals("demo");
    }

    /**
     * minus deletes the selection in place and edit needs a selection. Any other action opens
     * AutoSetActivity, with type set only for plus.
     */
    public final void launchAction(String action) {
        if (!action.equals("minus")) {
            Intent intent = new Intent((MainActivity) g(), AutoSetActivity.class);
            if (!action.equals("edit")) {
                if (action.equals("plus")) {
                    intent.putExtra("type", "plus");
                }
                intent.putExtra("data", ((MainActivity) g()).bottomAdapter.autoSetData);
                // selcode may be null here; only minus and edit demand a selection.
                intent.putExtra("selcode", this.adapter.selected);
                this.autoSetLauncher.a(intent, null);
                return;
            }
            if (this.adapter.selected != null) {
                intent.putExtra("type", "edit");
                intent.putExtra("data", ((MainActivity) g()).bottomAdapter.autoSetData);
                intent.putExtra("selcode", this.adapter.selected);
                this.autoSetLauncher.a(intent, null);
                return;
            }
        } else {
            CodeNameAdapter codeAdapter = this.adapter;
            CodeName selected = codeAdapter.selected;
            if (selected != null) {
                // The selection is cleared and the item removed from both lists before the stored
                // string is rewritten.
                codeAdapter.selected = null;
                codeAdapter.allItems.remove(selected);
                codeAdapter.shownItems.remove(selected);
                // drop the stored entry whose first field is the selected name
                String saved = AutoSetStore.load();
                // Entries end with ",-" and fields are comma separated. The whole matching entry
                // and its separator are cut, so "a,1,-b,2,-" with "a" selected leaves "b,2,-".
                // Identical entries all go at once.
                for (String entry : AutoSetStore.load().split(",-")) {
                    String[] parts = entry.split(",");
                    int index = 0;
                    for (String part : parts) {
                        if (index == 0 && part.equals(selected.getName())) {
                            saved = saved.replace(entry + ",-", "");
                        }
                        index++;
                    }
                }
                (codeAdapter.autoSetBuilder = new StringBuilder()).append(saved);
                AutoSetStore.save(codeAdapter.autoSetBuilder.toString());
                codeAdapter.a.b();
                return;
            }
        }
        // Reached when minus or edit finds no selection.
        Toast.makeText((MainActivity) g(), "AutoSet 중 하나를 선택해야합니다.", 0).show();
    }
}
