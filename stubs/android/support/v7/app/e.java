package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for the support library's compat activity, under the short name that the app calls it
 * by. g() gives the action bar, or null where the theme has none.
 */
public class e extends Activity {

    public a g() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
