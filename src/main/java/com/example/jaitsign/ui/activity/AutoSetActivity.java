package com.example.jaitsign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;

import app.log.AutoSetStore;
import app.net.CodeNameAdapter;

/**
 * Names an auto-set and ticks its forms. "plus" appends a new "name,code,code,-" entry, "edit"
 * replaces the entry of the selected set. The result always carries the "type" extra.
 */
public class AutoSetActivity extends AppCompatActivity {

    public String type;
    public CodeNameAdapter adapter;
    public EditText nameField;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_set);
        type = getIntent().getStringExtra("type") == null ? "plus" : getIntent().getStringExtra("type");
        CodeName selected = (CodeName) getIntent().getSerializableExtra("selcode");
        // The caller reads "type" from every result, a cancel included.
        setResult(RESULT_CANCELED, new Intent().putExtra("type", type));
        // In "edit" the forms of the selected set start ticked, at the head of the list.
        adapter = new CodeNameAdapter((ArrayList<CodeName>) getIntent().getSerializableExtra("data"), selected, type);
        nameField = findViewById(R.id.etAutosetName);
        if (type.equals("edit") && selected != null) {
            nameField.setText(selected.getName());
        }
        RecyclerView list = findViewById(R.id.recyclerViewForms);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btnAutosetCancel).setOnClickListener(v -> finish());
        findViewById(R.id.btnAutosetSave).setOnClickListener(v -> save());
    }

    public void save() {
        String name = nameField.getText().toString().trim();
        if (name.isEmpty() || adapter.favorites.isEmpty()) {
            Toast.makeText(this, "오토셋 이름과 동의서를 선택하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        // favorites holds the ticked forms in the order they were ticked
        StringBuilder entry = new StringBuilder(name).append(",");
        for (CodeName item : adapter.favorites) {
            entry.append(item.getCode()).append(",");
        }
        entry.append("-");
        StringBuilder saved = new StringBuilder();
        boolean replaced = false;
        String stored = AutoSetStore.getAutoCodes();
        if (!stored.isEmpty()) {
            String[] groups = stored.split(",-");
            for (int i = 0; i < groups.length; i++) {
                if (type.equals("edit") && i == adapter.selectedPosition) {
                    saved.append(entry);
                    replaced = true;
                } else {
                    saved.append(groups[i]).append(",-");
                }
            }
        }
        if (!replaced) {
            saved.append(entry);
        }
        // The store tells MainActivity (PREF_DATA_CHANGED) that the auto-sets changed.
        AutoSetStore.save(saved.toString());
        setResult(RESULT_OK, new Intent().putExtra("type", type));
        finish();
    }
}
