/*
 * Backs a RecyclerView of named code sets kept in AutoSetStore. One constructor rebuilds the list
 * from the store text. The other takes a ready list, keeps only "form" entries and, unless the
 * mode is "plus", moves the entries whose codes belong to the selected set to the top as
 * favorites. The ItemClickListener instances attached by each holder change items, favorites and
 * selected and then notify this adapter. onMove reorders the visible list during a drag, and
 * onClear writes it back in the same format that reload parses.
 */
package app.net;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.databinding.VhSubBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AutoSetStore;
import app.log.TouchCallbackListener;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;
import java.util.Collections;

public class CodeNameAdapter extends RecyclerView.Adapter<CodeNameAdapter.CodeNameViewHolder> implements TouchCallbackListener {
    /**
     * allItems is the unfiltered source; items is rebuilt from it whenever a favorite is toggled,
     * so an entry's position in items can change after any tap.
     */
    public final ArrayList<CodeName> allItems = new ArrayList<>();             // 전체 리스트 보관
    public final ArrayList<CodeName> items = new ArrayList<>();                 // 현재 보이는 리스트란 의미
    public MainActivity activity;
    public final ArrayList<CodeName> favorites = new ArrayList<>();             // 즐겨찾기 리스트

    /**
     * Accumulates raw store text: reload and the list constructor append to it, while onClear
     * replaces it with the text it just saved.
     */
    public StringBuilder saved = new StringBuilder();

    public CodeName selected;                  // 선택된 항목 보관 -> Click 시 Text Background 색 변경용
    /**
     * Index of the store group whose name matched the selected entry, or -1 when none matched; the
     * favorite scan in the list constructor reads only that group.
     */
    public int selectedPosition = -1;          // 선택된 항목의 그룹 위치
    public String selectedName = "";

    // "init", "plus" 등 화면 모드
    public String mode;

    // ViewHolder 정의
    public class CodeNameViewHolder extends RecyclerView.ViewHolder{

        public final CodeNameAdapter outer = CodeNameAdapter.this;
        public VhSubBinding binding;

        /**
         * The star button always gets a type-0 listener. The row tap (type 1) is wired only when
         * mode is "init" at the moment the holder is created, so a later mode change does not
         * rewire holders that already exist.
         */
        public CodeNameViewHolder(VhSubBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.buttonFavorite.setOnClickListener(new ItemClickListener(this, 0));    // 첫 번째 인자는 CodeNameViewHolder, 두 번째 인자는 0
            if (mode.equals("init")) {
                binding.getRoot().setOnClickListener(new ItemClickListener(this, 1));
            }
        }
    }

    public CodeNameAdapter(MainActivity activity) {
        this.mode = "init";
        reload();
        this.activity = activity;
    }

    /**
     * Parses the store text, splitting groups on ",-" and elements on ",". For "A,1,2,-B,3" the
     * groups are "A,1,2" and "B,3". The first element of each group starts a new entry, and each
     * later element is appended to that entry's code followed by a comma, so A's code gains "1,"
     * and then "2,".
     */
    public void reload() {

        this.allItems.clear();
        this.items.clear();

        this.saved.append(AutoSetStore.getAutoCodes());

        String[] groups = AutoSetStore.getAutoCodes().split(",-");

        for (String group : groups) {
            // An empty store splits into one empty group, which is no auto-set.
            if (group.isEmpty()) continue;
            String[] elements = group.split(",");
            int index = 0;

            CodeName codeName = null;
            for (String elem : elements) {

                if (index == 0) {

                    // The new entry is read back from the end of allItems so that the group's
                    // following elements can be appended to its code.
                    this.allItems.add(new CodeName("", elem));
                    codeName = this.allItems.get(this.allItems.size() - 1);
                } else {

                    String code = codeName.getCode();
                    code += elem + ",";
                    codeName.setCode(code);
                }
                index++;
            }
        }
        this.items.addAll(this.allItems);
        this.notifyDataSetChanged();
    }
    /**
     * Both lists keep only entries whose item type is "form", and entries with a null type are
     * skipped. Every entry in list has its favorite flag cleared first, including the entries that
     * are filtered out.
     */
    public CodeNameAdapter(ArrayList<CodeName> list, CodeName selected, String mode) {

        for (CodeName item : list) {
            item.setFavorite(false);
        }

        this.allItems.clear();
            for (CodeName item : list) {
            if (item.getItemType() != null) {
                if (item.getItemType().equals("form")) allItems.add(item);
            }
        }
        this.items.clear();
        for (CodeName item : list) {
            if (item.getItemType() != null) {
                if (item.getItemType().equals("form")) items.add(item);
            }
        }

        if (selected != null) {

            String[] groups = AutoSetStore.getAutoCodes().split(",-");

            int g_index = 0;
            // Looks for the group whose first element equals the selected name. The break ends
            // only the element loop, so later groups are still scanned and a later group with the
            // same name overwrites selectedPosition.
            for (String group : groups) {
                String[] elements = group.split(",");
                int e_index = 0;
                for (String elem : elements) {

                    if (e_index == 0) { // name

                        if (elem.equals(selected.getName())) {
                            this.selectedPosition = g_index;
                            break;
                        }
                    }
                    e_index++;
                }
                g_index++;
            }
            selected.getName();
            this.selectedName = selected.getName();
        }
        this.mode = mode;
        this.saved.append(AutoSetStore.getAutoCodes());

        // In any mode except "plus", each code after the name in the selected group marks the
        // first entry in items with an equal code as a favorite. With selectedPosition at -1 every
        // group is skipped and no favorites are added.
        if (!this.mode.equals("plus")) {

            String[] groups = AutoSetStore.getAutoCodes().split(",-");

            int g_index = 0;
            for (String group : groups) {
                if (g_index != this.selectedPosition) {
                    g_index++;
                    continue;
                }
                String[] elements = group.split(",");
                int e_index = 0;
                for (String elem : elements) {

                    if (e_index != 0) {
                        for (CodeName item: this.items) {

                            if (item.getCode().equals(elem)) {
                                item.setFavorite(true);
                                this.favorites.add(item);
                                break;
                            }
                        }
                    }
                    e_index++;
                }
                g_index++;
            }
            // 즐겨찾기에 추가된 것들 items 에서 제거
            for (CodeName item : this.favorites) {
                // Removing the favorites and reinserting them at index 0 puts them first, in the
                // order their codes appear in the group; the rest keep their filtered order.
                this.items.remove(item);
            }

            this.items.addAll(0, this.favorites);

        }


        this.notifyDataSetChanged();
    }

    /**
     * Only the field is cleared here; the full refresh is what repaints the row that was
     * highlighted.
     */
    public void clearSelection() {

        this.selected = null;
        this.notifyDataSetChanged();
    }


    // Inflate 하여 CodeNameViewHolder 를 생성
    @Override
    public CodeNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        VhSubBinding binding = VhSubBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CodeNameViewHolder(binding);
    }


    /**
     * Writes items in their current order as name,code- pairs. An entry named A with code "1,2,"
     * becomes "A,1,2,-", whose ",-" is the separator reload splits on. An empty list saves an
     * empty string.
     */
    @Override
    public void onClear() {
        // 현재 순서대로 "이름,코드-" 형식으로 저장

        StringBuilder param = new StringBuilder();
        for (CodeName item : this.items) {

            param.append(item.getName()).append(",");
            param.append(item.getCode()).append("-");
        }

        AutoSetStore.save(param.toString());

        this.saved = new StringBuilder(param.toString());
    }
    @Override
    public boolean onMove(int firstPos, int secondPos) {
        // A swap equals a move while the drag crosses one neighbour at a time; returning true
        // accepts the move.
        Collections.swap(this.items, firstPos, secondPos);
        this.notifyItemMoved(firstPos, secondPos);
        return true;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(CodeNameViewHolder holder, int position) {

        CodeName item = holder.outer.items.get(position);

        // binding 을 사용해서 TextView 와 ImageButton 을 찾음
        TextView codeNameView = holder.binding.txtTitle;
        codeNameView.setText(item.getName());

        // In "init" mode the row background shows the selection and the star is hidden. In the
        // other modes the star shows the favorite flag as a checkbox and the background is left
        // unchanged.
        if (holder.outer.mode.equals("init")) {
            codeNameView.setText(item.getName());
            // 선택된 아이템 배경색 변경 (equals 로 비교)
            if (position >= 0) {
                int colorSelected = 0x809DC3E6; // 반투명 연한 파랑
                int colorDefault = 0xFFFFFFFF;
                int bgColor = item.equals(holder.outer.selected) ? colorSelected : colorDefault;
                holder.binding.getRoot().setBackgroundColor(bgColor);
            }


            ImageButton starBtn = holder.binding.buttonFavorite;
            starBtn.setVisibility(View.INVISIBLE);
        } else {
            // ImageButton 아이콘을 item 의 isFavorite 값에따라 설정
            ImageButton starBtn = holder.binding.buttonFavorite;
            starBtn.setImageResource(
                    // 즐겨찾기 되어 있으면
                    item.isFavorite() ? R.drawable.baseline_check_box_24 : R.drawable.baseline_check_box_outline_blank_24
            );

        }
    }
}
