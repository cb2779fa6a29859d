/*
 * Supplies video fragments and their tab titles to a state-saving view pager, pairing them by
 * index so page i shows fragments[i] under titles[i]. Every page reports POSITION_NONE, so any
 * data-set change makes the pager drop and rebuild all of its pages.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.exercise.fragment.VideoItemFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FragmentTabAdapter extends FragmentStatePagerAdapter {
    public List<VideoItemFragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm, List<VideoItemFragment> fragments, List<String> titles) {
        super(fm);
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        Intrinsics.checkNotNullParameter(titles, "titles");
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public VideoItemFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, or a title lookup past its end
        // throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    /**
     * Returns POSITION_NONE for every object, whichever page it is.
     */
    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        // With a state pager, this makes notifyDataSetChanged remove every current page and ask
        // getItem again, so replaced fragments show up.
        return POSITION_NONE;
    }

}
