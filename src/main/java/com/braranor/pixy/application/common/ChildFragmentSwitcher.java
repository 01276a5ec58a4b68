/*
 * Switches among the child fragments of one BaseFragment inside a container, keeping one instance
 * per class tagged with the class name and hiding the fragment it leaves instead of removing it.
 * Each newly created fragment is added on the back stack, so back navigation pops it. The back
 * stack listener then finds the remaining shown BaseFragment, makes it current and marks it
 * visible. markVisible and markInvisible are called on each switch because hide and show alone do
 * not run the fragment lifecycle.
 */
package com.braranor.pixy.application.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ChildFragmentSwitcher {
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    private int containerId;

    public ChildFragmentSwitcher(BaseFragment fragment, int containerId) {
        this.fragmentManager = fragment.getChildFragmentManager();
        this.containerId = containerId;
        this.fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only a pop of the tracked fragment matters; other back stack changes keep it as
                // current.
                if (currentFragment == null || !currentFragment.isRemoving()) return;
                currentFragment = null;
                // The loop does not stop at the first match, so if several are shown, the last one
                // in the manager's list becomes current.
                for (Fragment f : fragmentManager.getFragments()) {
                    if (f instanceof BaseFragment && f.isAdded() && !f.isHidden()) {
                        currentFragment = (BaseFragment) f;
                        currentFragment.markVisible();
                    }
                }
            }
        });
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void switchTo(Class<? extends BaseFragment> fragmentClass) {
        // A switch to the page already current (not yet committed, so not found by tag) adds no second copy.
        if (fragmentClass.isInstance(currentFragment)) return;
        BaseFragment newFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentClass.getName());
        FragmentTransaction t = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            t.hide(currentFragment);
            currentFragment.markInvisible();
        }

        if (newFragment != null) {
            t.show(newFragment);
            newFragment.markVisible();
        } else {
            try {
                newFragment = fragmentClass.newInstance();
                t.add(containerId, newFragment, fragmentClass.getName()).addToBackStack(null);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        currentFragment = newFragment;
        // Lets a switch made after the host saved its state go through without throwing, though
        // that change may not be restored.
        t.commitAllowingStateLoss();
    }
}
