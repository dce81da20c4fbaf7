/*
 * Base for the app's activities: it adds fragments to the back stack, decides what the back key
 * does and hides the soft keyboard. Each added fragment uses its canonical class name as both its
 * tag and its back-stack entry name. getTopFragment relies on that pairing to look up the newest
 * entry's name as a tag. onBackPressed asks the top fragment first, then pops one entry, and
 * finishes only when the stack is empty.
 */
package ir.privavel.map.ui.abstraction;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ir.privavel.map.ui.home.MainActivity;

public class BaseActivity extends AppCompatActivity implements LifecycleOwner {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (shouldFinish())
            finish();
    }

    /**
     * Null fragments are ignored. The tag and the back-stack name are the same string, and
     * getTopFragment depends on that.
     */
    protected void addFragment(int fragmentContainerId, Fragment fragment) {
        if (fragment == null)
            return;
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        ft.add(fragmentContainerId, fragment, fragment.getClass().getCanonicalName());
        // Add this transaction to the back stack
        ft.addToBackStack(fragment.getClass().getCanonicalName());
        ft.commit();
    }

    /**
     * Same as addFragment but with enter and exit animations, and no animations are set for
     * popping.
     */
    public void addFragmentWithAnimation(int containerViewId, Fragment fragment, int enter_anim, int exit_anim) {
        if (fragment == null)
            return;
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        ft.setCustomAnimations(enter_anim, exit_anim);
        ft.add(containerViewId, fragment, fragment.getClass().getCanonicalName());
        // Add this transaction to the back stack
        ft.addToBackStack(fragment.getClass().getCanonicalName());
        ft.commit();
    }

    /**
     * Returns true only when the top fragment does not claim the back key and the back stack is
     * empty. With entries present it pops one, starts MainActivity and returns false, so the
     * activity stays open.
     */
    protected boolean shouldFinish() {
        BaseFragment startFragment = getTopFragment();
        if (startFragment != null && startFragment.handlesBackPress()) {
            // the fragment handles the back button itself
            return false;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            popBackStack(fm);
            startActivity(new Intent(BaseActivity.this, MainActivity.class));
            return false;
        }
        return true;
    }

    private void popBackStack(FragmentManager fm) {
        fm.popBackStack();
    }

    private BaseFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Name of the newest back-stack entry, which addFragment set to the fragment's class
            // name.
            String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            // Fragments reached this way are expected to extend BaseFragment, otherwise this cast
            // throws.
            return (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(tag);
        } else
            return null;
    }

    public void hideKeyboard() {
        // Does nothing when no view holds focus, because hiding needs that view's window token.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
