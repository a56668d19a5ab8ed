/*
 * Supplies one PatientListFragment per tab title, seven in all, passing the page index as the
 * "section_number" argument. The same array gives both the tab titles and the page count, so
 * adding a title adds a page.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.jaitsign.R;

import app.patient.list.PatientListFragment;

public class SectionsPagerAdapter2 extends FragmentPagerAdapter {

    public static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3,
            R.string.tab_text_4,
            R.string.tab_text_5,
            R.string.tab_text_6,
            R.string.tab_text_7
    };

    public final Context context;

    public SectionsPagerAdapter2(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(final int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when it
        // holds no fragment for that position.
        Fragment fragment = new PatientListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must lie within 0 to 6, or the array lookup throws.
        return this.context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
