package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's compat activity. getSupportActionBar() gives the action bar,
 * or null where the theme has none.
 */
public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // The support library's AppCompatActivity gives its own action bar from its delegate, not
        // the framework's.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
