/*
 * Shows a list in a RecyclerView with plus, minus and edit buttons above it. onCreateView inflates
 * the layout and builds the binding; onViewCreated then reads the section number, installs either
 * a FavoriteListAdapter (section 0) or a CodeNameAdapter (any other section), publishes that
 * adapter on MainActivity and wires the three buttons through ActionClickListener. launchAction
 * either opens AutoSetActivity through autoSetLauncher, whose OK result reloads the list, or
 * deletes the selected entry from the adapter and from AutoSetStore. The binding from onCreateView
 * must exist before onViewCreated runs, and the adapter field is assigned only in the non-zero
 * section branch.
 */
package app.patient.list;

import android.app.Activity;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewbinding.ViewBindings;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.ui.activity.AutoSetActivity;

import app.databinding.FragmentBottomBinding;
import app.log.AutoSetStore;
import app.log.SwipeClearHelper;
import app.net.CodeNameAdapter;
import app.net.FavoriteListAdapter;

import java.util.regex.Pattern;

public class AutoSetFragment extends Fragment {
    public static final int SECTION_DEFAULT = 0;
    public CodeNameAdapter adapter;
    public FragmentBottomBinding binding;
    /**
     * Registered in a field initializer, so the registration happens while the fragment is being
     * constructed, which is before it starts. On RESULT_OK the code-name adapter reloads, whatever
     * "type" the activity returned.
     */
    public ActivityResultLauncher<Intent> autoSetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

        @Override
        public void onActivityResult(ActivityResult result) {
            String type = result.getData().getExtras().get("type").toString();
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (!type.equals("edit")) {
                    type.equals("plus");
                }
                AutoSetFragment.this.adapter.reload();
            }
        }
    });
    public RetrofitService retrofitService;
    public int sectionNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_bottom, container, false);
        // every required child view is looked up; the first missing one is reported
        int missingId = R.id.autoset_edit;
        ImageButton autosetEdit = ViewBindings.findChildViewById(rootView, R.id.autoset_edit);
        if (autosetEdit != null) {
            missingId = R.id.autoset_minus;
            ImageButton autosetMinus = ViewBindings.findChildViewById(rootView, R.id.autoset_minus);
            if (autosetMinus != null) {
                missingId = R.id.autoset_plus;
                ImageButton autosetPlus = ViewBindings.findChildViewById(rootView, R.id.autoset_plus);
                if (autosetPlus != null) {
                    missingId = R.id.layout_topmenu;
                    LinearLayout layoutTopmenu = ViewBindings.findChildViewById(rootView, R.id.layout_topmenu);
                    if (layoutTopmenu != null) {
                        // The layout root must be a LinearLayout or this cast throws. It is passed
                        // twice to the binding, once as the root and once as the root-layout
                        // child.
                        LinearLayout rootLayout = (LinearLayout) rootView;
                        missingId = R.id.progress_bar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
                        if (progressBar != null) {
                            missingId = R.id.recycler_view_br;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView,
                                    R.id.recycler_view_br);
                            if (recyclerView != null) {
                                missingId = R.id.txt_autoset;
                                TextView txtAutoset = ViewBindings.findChildViewById(rootView, R.id.txt_autoset);
                                if (txtAutoset != null) {
                                    // Stored in a field so that onViewCreated, launchAction and
                                    // the listeners can reach the views later.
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
        // getResourceName gives the full "package:type/name" form, so the message names the exact
        // missing view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getInt returns 0 when "section_number" is absent, and with no arguments at all the field
        // keeps its default of 0, so both cases show the favorites section.
        if (getArguments() != null) {
            this.sectionNumber = getArguments().getInt("section_number");
        }
        // The following lines cast the host to MainActivity without a check, so this fragment must
        // be hosted by MainActivity.
        if (getActivity() instanceof MainActivity) {
            this.retrofitService = MainActivity.retrofitService;
        }
        ((MainActivity) getActivity()).bottomAdapter.settings = this;
        // Section 0 shows favorites with swipe-to-clear and hides the top menu. Every other
        // section shows code names, and it is the only branch that sets adapter, which
        // launchAction reads.
        if (this.sectionNumber == 0) {
            this.binding.recyclerViewBr.setLayoutManager(new LinearLayoutManager(getActivity()));
            FavoriteListAdapter adapter2 = new FavoriteListAdapter((MainActivity) getActivity());
            this.binding.recyclerViewBr.setAdapter(adapter2);
            (new ItemTouchHelper(new SwipeClearHelper(adapter2))).attachToRecyclerView(this.binding.recyclerViewBr);
            ((MainActivity) getActivity()).bottomAdapter.subAdapter = adapter2;
            this.binding.layoutTopmenu.setVisibility(View.GONE);
        } else {
            this.binding.recyclerViewBr.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The same CodeNameAdapter instance is also published on MainActivity as
            // bottomAdapter.favoritesListener and as codeAdapter, so other screens act on this
            // list.
            this.adapter = new CodeNameAdapter((MainActivity) getActivity());
            this.binding.recyclerViewBr.setAdapter(this.adapter);
            new ItemTouchHelper(new SwipeClearHelper(this.adapter)).attachToRecyclerView(this.binding.recyclerViewBr);
            ((MainActivity) getActivity()).bottomAdapter.favoritesListener = this.adapter;
            ((MainActivity) getActivity()).codeAdapter = this.adapter;
        }
        // The types 0, 1 and 2 map to "plus", "minus" and "edit" in ActionClickListener.
        this.binding.autosetPlus.setOnClickListener(new ActionClickListener(this, 0));
        this.binding.autosetMinus.setOnClickListener(new ActionClickListener(this, 1));
        this.binding.autosetEdit.setOnClickListener(new ActionClickListener(this, 2));
    }

    /**
     * "minus" deletes the selected code name in place. "edit" opens AutoSetActivity only when
     * something is selected. Any other action opens it with the current selection, which may be
     * null, and sets "type" only for "plus". A minus or edit with no selection falls through to
     * the toast at the end.
     */
    public final void launchAction(String action) {
        if (!action.equals("minus")) {
            Intent intent = new Intent(getActivity(), AutoSetActivity.class);
            if (!action.equals("edit")) {
                if (action.equals("plus")) {
                    intent.putExtra("type", "plus");
                }
                // The activity receives the whole item list as "data" and the selection as
                // "selcode". Both must be types Intent extras accept, or putExtra will not
                // compile.
                intent.putExtra("data", ((MainActivity) getActivity()).bottomAdapter.allItems);
                intent.putExtra("selcode", this.adapter.selected);
                this.autoSetLauncher.launch(intent);
                return;
            }
            // Edit requires a selection; with none, control drops to the toast.
            if (this.adapter.selected != null) {
                intent.putExtra("type", "edit");
                intent.putExtra("data", ((MainActivity) getActivity()).bottomAdapter.allItems);
                intent.putExtra("selcode", this.adapter.selected);
                this.autoSetLauncher.launch(intent);
                return;
            }
        } else {
            CodeNameAdapter codeAdapter = this.adapter;
            CodeName selected = codeAdapter.selected;
            // The selection is cleared and the item removed from both the full list and the
            // displayed list, so the two stay in step.
            if (selected != null) {
                codeAdapter.selected = null;
                codeAdapter.allItems.remove(selected);
                codeAdapter.items.remove(selected);
                // drop the stored entry whose first field is the selected name
                String saved = AutoSetStore.getAutoCodes();
                for (String entry : AutoSetStore.getAutoCodes().split(",-")) {
                    String[] parts = entry.split(",");
                    // Only the part at index 0, the name field, is compared; later fields are
                    // counted but never matched.
                    int index = 0;
                    for (String part : parts) {
                        if (index == 0 && part.equals(selected.getName())) {
                            saved = saved.replaceAll("(?<=^|,-)" + Pattern.quote(entry) + ",-", "");
                        }
                        index++;
                    }
                }
                (codeAdapter.saved = new StringBuilder()).append(saved);
                // The adapter's saved buffer is replaced by the filtered string, that string is
                // persisted, and then the list is redrawn.
                AutoSetStore.save(codeAdapter.saved.toString());
                codeAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Reached only for minus or edit with no selection; it asks the user to pick an AutoSet
        // entry.
        Toast.makeText(getActivity(), "AutoSet 중 하나를 선택해야합니다.", Toast.LENGTH_SHORT).show();
    }
}
