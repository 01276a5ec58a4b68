/*
 * Switches top-level fragments in an activity container, with one instance per class tagged with
 * the class name, hiding the fragment it leaves. Each call looks up the current fragment again by
 * the last tag, and calls onPause and onResume directly on the fragments it hides and shows. A
 * bundle becomes arguments only when a new instance is created; an existing instance keeps its old
 * arguments.
 */
package com.braranor.pixy.application.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {

    public BaseActivity activity;
    private FragmentManager fragmentManager;
    private int containerId;
    private String currentTag;

    private BaseFragment currentFragment;

    public FragmentSwitcher(BaseActivity activity, int fragmentContainer) {
        this.activity = activity;
        containerId = fragmentContainer;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public static String classTag(Class clazz) {
        return clazz.getName();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void switchTo(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(currentTag);
        // Only a visible current fragment of the same class ends the call; a hidden one of that
        // class goes on and is shown again.
        if (currentFragment != null && fragmentClass.equals(currentFragment.getClass())) {
            if (currentFragment.isVisible()) {
                return;
            }
        }
        FragmentTransaction t = fragmentManager.beginTransaction();
        String tag = classTag(fragmentClass);
        try {
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = fragmentClass.newInstance();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
            }
            if (currentFragment != null && currentFragment != fragment) {
                currentFragment.onPause();
                t.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                t.show(fragment);
                fragment.onResume();
            } else {
                t.add(containerId, fragment, tag);
            }
            // If commit throws, the catch prints the error and the current fragment and tag keep
            // their old values.
            t.commit();
            currentFragment = fragment;
            currentTag = tag;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
