/*
 * Shows Data records as a table in a RecyclerView, with one TextView per column. columns decides
 * which keys of each Data are shown and in which cell, rows holds the records, and sort reorders
 * rows in place with DataComparator before redrawing. onCreateViewHolder inflates the row layout
 * and builds its binding by hand. Each holder registers an ItemClickListener that toggles
 * selected, and onBindViewHolder highlights the selected row.
 */
package app.net;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.AlertHelper;

import binding.DataRowBinding;

import com.example.jaitsign.R;
import com.example.jaitsign.data.Data;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataTableAdapter extends RecyclerView.Adapter<DataTableAdapter.DataViewHolder> {
    /**
     * Column names in display order. The name at index i fills cells[i], so this list must hold no
     * more names than the 17 cells of a holder.
     */
    public final ArrayList<String> columns = new ArrayList<>();
    public final ArrayList<Data> rows = new ArrayList<>();

    public class DataViewHolder extends RecyclerView.ViewHolder {
        public final DataTableAdapter outer = DataTableAdapter.this;
        public DataRowBinding binding;
        // 컬럼 순서대로 셀 TextView 를 담는 배열
        public final TextView[] cells;

        public DataViewHolder(DataRowBinding binding) {
            super(binding.root);
            this.binding = binding;
            // ItemClickListener's single-argument constructor sets type 2, which is the
            // row-selection branch.
            this.binding.root.setOnClickListener(new ItemClickListener(this));

            // cells[0] is col1 because col0 holds the row number written in onBindViewHolder.
            cells = new TextView[]{
                    binding.col1,
                    binding.col2,
                    binding.col3,
                    binding.col4,
                    binding.col5,
                    binding.col6,
                    binding.col7,
                    binding.col8,
                    binding.col9,
                    binding.col10,
                    binding.col11,
                    binding.col12,
                    binding.col13,
                    binding.col14,
                    binding.col15,
                    binding.col16,
                    binding.col17
            };
        }
    }
    public Data selected;

    /**
     * An empty rows list returns early and leaves sortColumn unchanged. Otherwise
     * Collections.sort, which is stable, keeps equal rows in their previous relative order, and
     * sortColumn records the column just used.
     */
    public void sort(String column, String order) {
        if (this.rows.size() == 0) {
            return;
        }

        Collections.sort(rows, new DataComparator(column, order));
        this.sortColumn = column;
        notifyDataSetChanged();
    }

    /**
     * Compares two rows by one column's text, ignoring case outside the numeric column. "asc" sorts
     * ascending; any other order flips the sign of every non-zero result.
     */
    public class DataComparator implements Comparator {
        public String column = "";
        public String order = "";

        public DataComparator(String column, String order) {
            this.column = column;
            this.order = order;
        }

        @Override
        public int compare(Object object1, Object object2) {

            String item1 = ((Data) object1).get(this.column);
            String item2 = ((Data) object2).get(this.column);

            if (this.column.equals("\ub098\uc774")) {
                // "나이" 컬럼은 integer value 로 비교

                if (Integer.valueOf(item1.trim()) > Integer.valueOf(item2.trim())) {
                    return this.order.equals("asc") ? 1 : -1;

                } else if (Integer.valueOf(item1.trim()) < Integer.valueOf(item2.trim())) {

                    return this.order.equals("asc") ? -1 : 1;
                } else {
                    return 0;
                }

            } else {

                // string compare
                if (item1.compareToIgnoreCase(item2) > 0) {

                    return this.order.equals("asc") ? 1 : -1;

                } else if (item1.compareToIgnoreCase(item2) < 0) {

                    return this.order.equals("asc") ? -1 : 1;
                } else {
                    return 0;
                }
            }
        }
    }
    // Column when sorted.
    public String sortColumn = "No";

    // ASC means ascending
    // DESC means descending
    public String sortOrder = "desc";

    /**
     * Only the reference is dropped and nothing is notified, so the highlighted row keeps its
     * colour until it is bound again.
     */
    public void clearSelection() {

        this.selected = null;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_main, parent, false);

        // 모든 컬럼 뷰를 찾고, 없는 뷰가 있으면 그 ID 로 예외를 던짐
        int missingId;
        // Each lookup sets missingId before it runs, so a failed lookup breaks out of the labelled
        // block carrying the ID of the view that was not found, and the throw below names that
        // view. The lookups run in resource-name order (col0, col1, col10 to col17, col2 to col9),
        // and the binding receives its arguments in the same order.
        lookup: {
            missingId = R.id.txt_col0;
            TextView col0 = ViewBindings.findChildViewById(view, R.id.txt_col0);
            if (col0 == null) break lookup;
            missingId = R.id.txt_col1;
            TextView col1 = ViewBindings.findChildViewById(view, R.id.txt_col1);
            if (col1 == null) break lookup;
            missingId = R.id.txt_col10;
            TextView col10 = ViewBindings.findChildViewById(view, R.id.txt_col10);
            if (col10 == null) break lookup;
            missingId = R.id.txt_col11;
            TextView col11 = ViewBindings.findChildViewById(view, R.id.txt_col11);
            if (col11 == null) break lookup;
            missingId = R.id.txt_col12;
            TextView col12 = ViewBindings.findChildViewById(view, R.id.txt_col12);
            if (col12 == null) break lookup;
            missingId = R.id.txt_col13;
            TextView col13 = ViewBindings.findChildViewById(view, R.id.txt_col13);
            if (col13 == null) break lookup;
            missingId = R.id.txt_col14;
            TextView col14 = ViewBindings.findChildViewById(view, R.id.txt_col14);
            if (col14 == null) break lookup;
            missingId = R.id.txt_col15;
            TextView col15 = ViewBindings.findChildViewById(view, R.id.txt_col15);
            if (col15 == null) break lookup;
            missingId = R.id.txt_col16;
            TextView col16 = ViewBindings.findChildViewById(view, R.id.txt_col16);
            if (col16 == null) break lookup;
            missingId = R.id.txt_col17;
            TextView col17 = ViewBindings.findChildViewById(view, R.id.txt_col17);
            if (col17 == null) break lookup;
            missingId = R.id.txt_col2;
            TextView col2 = ViewBindings.findChildViewById(view, R.id.txt_col2);
            if (col2 == null) break lookup;
            missingId = R.id.txt_col3;
            TextView col3 = ViewBindings.findChildViewById(view, R.id.txt_col3);
            if (col3 == null) break lookup;
            missingId = R.id.txt_col4;
            TextView col4 = ViewBindings.findChildViewById(view, R.id.txt_col4);
            if (col4 == null) break lookup;
            missingId = R.id.txt_col5;
            TextView col5 = ViewBindings.findChildViewById(view, R.id.txt_col5);
            if (col5 == null) break lookup;
            missingId = R.id.txt_col6;
            TextView col6 = ViewBindings.findChildViewById(view, R.id.txt_col6);
            if (col6 == null) break lookup;
            missingId = R.id.txt_col7;
            TextView col7 = ViewBindings.findChildViewById(view, R.id.txt_col7);
            if (col7 == null) break lookup;
            missingId = R.id.txt_col8;
            TextView col8 = ViewBindings.findChildViewById(view, R.id.txt_col8);
            if (col8 == null) break lookup;
            missingId = R.id.txt_col9;
            TextView col9 = ViewBindings.findChildViewById(view, R.id.txt_col9);
            if (col9 == null) break lookup;

            // The inflated layout's root must be a LinearLayout; any other root type fails this
            // cast.
            LinearLayout root = (LinearLayout) view;
            DataRowBinding binding = new DataRowBinding(root, col0, col1, col10, col11, col12, col13, col14,
                    col15, col16, col17, col2, col3, col4, col5, col6, col7, col8, col9);
            return new DataViewHolder(binding);
        }
        // Reached only through a break, when one of the eighteen column views is absent from the
        // inflated layout.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }



    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // Cells past columns.size() are neither filled nor made visible here, so their state comes
        // from the layout or from an earlier binding of this recycled holder.
        Data rowData = holder.outer.rows.get(position);
        for (int col = 0; col < holder.outer.columns.size(); col++) {
            String columnName = holder.outer.columns.get(col);
            holder.cells[col].setText(rowData.get(columnName));
            holder.cells[col].setVisibility(View.VISIBLE);
            AlertHelper.styleCell(columnName, holder.cells[col], rowData);
        }

        TextView col0 = holder.binding.col0;
        // The row number is derived from the adapter position, so after a sort the numbers still
        // run from 1 to n while the rows move.
        col0.setText(String.valueOf(position + 1));

        if (position >= 0) {
            int colorSelected = 0x809DC3E6; // 반투명 연한 파랑
            int colorDefault = 0xFFFFFFFF;
            // The selection is matched with equals against selected, so the highlight follows the
            // Data object wherever sort moves it.
            int bgColor = rowData.equals(holder.outer.selected) ? colorSelected : colorDefault;
            holder.binding.root.setBackgroundColor(bgColor);
        }
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }
}
