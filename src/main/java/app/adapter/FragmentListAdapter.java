package app.adapter;

import a.k.a.m;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Serves the given fragment list by index. The list is kept, not copied.
 */
public class FragmentListAdapter extends m {

    public List<Fragment> fragments;

    public FragmentListAdapter(a.k.a.i_2 fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public Fragment b(int i) {
        return fragments.get(i);
    }
}
