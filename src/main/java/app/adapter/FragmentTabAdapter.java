package app.adapter;

import a.k.a.o;

import android.view.ViewGroup;

import app.exercise.fragment.VideoItemFragment;

import f.z.d.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pages with titles. Titles are read at the same position as fragments, so there must be at
 * least as many titles as fragments.
 */
public final class FragmentTabAdapter extends o {
    public List<VideoItemFragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(a.k.a.i_2 fm, List<VideoItemFragment> fragments, List<String> titles) {
        super(fm);
        Intrinsics.b(fm, "fm");
        Intrinsics.b(fragments, "fragments");
        Intrinsics.b(titles, "titles");
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public VideoItemFragment b(int position) {
        return fragments.get(position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        Intrinsics.b(container, "container");
        Intrinsics.b(object, "object");
        super.a(container, position, object);
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    /**
     * Returns -2 for every object, whichever page it is.
     */
    @Override
    public int a(Object object) {
        Intrinsics.b(object, "object");
        return -2;
    }

}
