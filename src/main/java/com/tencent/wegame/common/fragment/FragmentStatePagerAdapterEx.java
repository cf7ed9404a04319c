/*
 * Keeps three lists indexed by page position: fragments holds each page's live fragment,
 * savedStates the state saved when a page was destroyed, and savedFragments the fragment that
 * state came from. instantiateItem and destroyItem queue adds and removes on one shared
 * transaction, which finishUpdate commits at once. ViewPager calls them between startUpdate and
 * finishUpdate. notifyDataSetChanged rebuilds all three lists by asking getItemPosition where each
 * old fragment now sits. saveState and restoreState carry the live fragments and the states
 * through a Bundle.
 */
package com.tencent.wegame.common.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager adapter that keeps one fragment per page and saves the state of pages that leave the
 * window, like FragmentStatePagerAdapter, but whose pages may move: on notifyDataSetChanged each
 * live fragment is re-filed at the position getItemPosition gives it (POSITION_NONE drops it),
 * so a page whose data moved keeps its fragment. Restoring a state the fragment manager no
 * longer has is skipped instead of crashing.
 */
public abstract class FragmentStatePagerAdapterEx extends PagerAdapter {

    private static final String TAG = "FragmentStatePagerEx";

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    // the fragment each saved state came from, so its page can be found again after a change
    private ArrayList<Fragment> savedFragments = new ArrayList<>();
    private Fragment currentPrimaryItem;

    public FragmentStatePagerAdapterEx(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** The fragment for a page; called when the page has no live fragment. */
    public abstract Fragment getItem(int position);

    /** The live fragment of a page, or null when it has none now. */
    public Fragment getFragment(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    public Fragment getPrimaryFragment() {
        return currentPrimaryItem;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its id, so a pager without one cannot host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page that still has a live fragment, restored or re-filed by notifyDataSetChanged, is
        // returned as is and opens no transaction.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // The state saved when this position was destroyed seeds the new fragment. A fragment that
        // is already added cannot take an initial state.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null && !fragment.isAdded()) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads with nulls so the set below is in range; with size 2 and position 4, three nulls
        // are added.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // Every new page starts with its menu and hint off; setPrimaryItem turns them on for the
        // page the pager settles on.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        if (!fragment.isAdded()) {
            curTransaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // A fragment not in the list (index -1) is still removed from the manager, but no state is
        // kept for it.
        int index = fragments.indexOf(fragment);
        if (index >= 0) {
            while (savedStates.size() <= index) {
                savedStates.add(null);
            }
            while (savedFragments.size() <= index) {
                savedFragments.add(null);
            }
            // Only an added fragment can have its state saved; otherwise a null marks the slot as
            // having none.
            savedStates.set(index, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
            // Remembering the fragment lets notifyDataSetChanged ask getItemPosition where this
            // state's page went.
            savedFragments.set(index, fragment);
            fragments.set(index, null);
        }
        curTransaction.remove(fragment);
        // Clearing the reference stops setPrimaryItem from later switching hints on a removed
        // fragment.
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // The field is cleared before committing, so even a failed commit leaves the next
            // update to begin a new transaction.
            FragmentTransaction transaction = curTransaction;
            curTransaction = null;
            try {
                // Runs the queued adds and removes now instead of later. Allowing state loss keeps
                // a commit after the activity saved its state from throwing for that reason.
                transaction.commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                // the manager is already destroyed or busy; the pages go with it
                Log.w(TAG, "finishUpdate", e);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // With this default every fragment stays at its index; subclasses report moves, or
        // POSITION_NONE to drop a page.
        return POSITION_UNCHANGED;
    }

    /** Re-files the live fragments at their new positions, then tells the pager. */
    @Override
    public void notifyDataSetChanged() {
        // The new lists are sized to the new count, so anything filed past it is dropped.
        int count = getCount();
        ArrayList<Fragment> moved = new ArrayList<>();
        ArrayList<Fragment.SavedState> movedStates = new ArrayList<>();
        ArrayList<Fragment> movedSaved = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            moved.add(null);
            movedStates.add(null);
            movedSaved.add(null);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f == null) {
                // A destroyed page moves only if it left a state. Its remembered fragment tells
                // getItemPosition where it went; without one it stays at i.
                if (i < savedStates.size() && savedStates.get(i) != null) {
                    Fragment old = i < savedFragments.size() ? savedFragments.get(i) : null;
                    int position = old == null ? i : getItemPosition(old);
                    // POSITION_UNCHANGED (-1) keeps the old index; POSITION_NONE (-2) fails the
                    // range check below, and the state is dropped.
                    if (position == POSITION_UNCHANGED) {
                        position = i;
                    }
                    // A slot already holding a live fragment or another state is not overwritten,
                    // so the first claim wins.
                    if (position >= 0 && position < count && moved.get(position) == null
                            && movedStates.get(position) == null) {
                        movedStates.set(position, savedStates.get(i));
                        movedSaved.set(position, old);
                    }
                }
                continue;
            }
            int position = getItemPosition(f);
            if (position == POSITION_UNCHANGED) {
                position = i;
            }
            // A live fragment takes its slot over any state filed there earlier and clears that
            // state. A second fragment claiming a taken slot is left out. Example: with fragments
            // [A, B], if getItemPosition gives A 1 and B 0, moved becomes [B, A].
            if (position >= 0 && position < count && moved.get(position) == null) {
                moved.set(position, f);
                movedStates.set(position, null);
                movedSaved.set(position, null);
            }
        }
        fragments = moved;
        savedStates = movedStates;
        savedFragments = movedSaved;
        // Comes after the rebuild, so the pager's pass of getItemPosition and instantiateItem runs
        // against the new lists.
        super.notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // States go in as one array indexed by position; null entries keep their slots.
        if (!savedStates.isEmpty()) {
            state = new Bundle();
            state.putParcelableArray("states", savedStates.toArray(new Fragment.SavedState[0]));
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Each added live fragment is stored by reference under "f" plus its position,
                // e.g. "f3".
                fragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!(state instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The class loader has to be set before the SavedState objects are read out of the bundle.
        bundle.setClassLoader(loader);
        // savedFragments stays empty after a restore, so notifyDataSetChanged keeps those states
        // at their indexes.
        savedStates.clear();
        savedFragments.clear();
        fragments.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (Parcelable p : states) {
                savedStates.add((Fragment.SavedState) p);
            }
        }
        for (String key : bundle.keySet()) {
            // Only keys made of "f" and a number name fragments; others, such as "states", are
            // skipped.
            if (!key.startsWith("f")) {
                continue;
            }
            int index;
            try {
                index = Integer.parseInt(key.substring(1));
            } catch (NumberFormatException e) {
                continue;
            }
            Fragment f;
            try {
                f = fragmentManager.getFragment(bundle, key);
            } catch (IllegalStateException e) {
                // the fragment no longer exists in the manager: it is built anew when shown
                Log.w(TAG, "restoreState: no fragment for " + key);
                continue;
            }
            if (f != null) {
                while (fragments.size() <= index) {
                    fragments.add(null);
                }
                // Restored fragments start with their menu hidden until setPrimaryItem picks the
                // current page.
                f.setMenuVisibility(false);
                fragments.set(index, f);
            }
        }
    }
}
