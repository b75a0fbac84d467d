/*
 * Creates fragments by reflection and shows a dialog fragment in a parent fragment's child
 * manager, tagged with the class name. An existing fragment found under that tag is returned
 * instead of a new one, so repeated calls do not stack copies of the same dialog.
 */
package com.quadator.endlesstales.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    private FragmentUtils(){}

    public static <T extends DialogFragment> T showDialogFragment(Fragment parent, Class<T> fragmentClass){
        String tag = fragmentClass.getName();
        FragmentManager manager = parent.getChildFragmentManager();
        // Runs pending transactions first, so a dialog whose show call has not been committed yet
        // is still found by its tag.
        manager.executePendingTransactions();
        DialogFragment fragment = (DialogFragment) manager.findFragmentByTag(tag);

        if (fragment == null){
            fragment = createFragment(fragmentClass);
            fragment.show(manager, tag);
        }
        return (T) fragment;
    }

    public static <T extends Fragment> T createFragment(Class<T> fragmentClass){
        T fragment;
        try {
            // newInstance needs an accessible no-argument constructor; both reflection failures
            // are rethrown as an unchecked RuntimeException.
            fragment = fragmentClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to create fragment instance");
        } catch (InstantiationException e){
            throw new RuntimeException("Failed to create fragment instance");
        }
        return fragment;
    }
}
