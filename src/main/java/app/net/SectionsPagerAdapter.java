package app.net;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.e0_2;
import androidx.fragment.app.j0_2;
import androidx.fragment.app.n_2;

import app.patient.list.AutoSetFragment;

import com.example.jaitsign.R;

/**
 * Pager adapter that returns an AutoSetFragment for each tab.
 */

public class SectionsPagerAdapter extends j0_2 {

    public static final int[] TAB_TEXTS = new int[]{R.string.tab2_text_1, R.string.tab2_text_2};
    public final Context context;

    public SectionsPagerAdapter(Context context, e0_2 fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public n_2 f(int position) {

        // Each position gets a new fragment whose "section_number" argument is the zero-based
        // position.
        AutoSetFragment fragment = new AutoSetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", position);
        fragment.d0(bundle);
        return fragment;
    }

    @Override
    public CharSequence d(int position) {
        // position must be below TAB_TEXTS.length, which is also the page count.
        String text = this.context.getResources().getString(TAB_TEXTS[position]);
        return text;
    }

    @Override
    public int c() {
        return TAB_TEXTS.length;
    }
}
