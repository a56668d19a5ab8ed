/*
 * Supplies the pages and tab titles of a two-tab pager. Every tab gets a new AutoSetFragment
 * carrying its 0-based position as "section_number", and the titles come from TAB_TEXTS.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.patient.list.AutoSetFragment;

import com.example.jaitsign.R;

/**
 * Pager adapter that returns an AutoSetFragment for each tab.
 */

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public static final int[] TAB_TEXTS = new int[]{R.string.tab2_text_1, R.string.tab2_text_2};
    public final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        AutoSetFragment fragment = new AutoSetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String text = this.context.getResources().getString(TAB_TEXTS[position]);
        return text;
    }

    @Override
    public int getCount() {
        // getCount and getPageTitle both read TAB_TEXTS, so pager positions stay within its bounds
        // and each page has a title.
        return TAB_TEXTS.length;
    }
}
