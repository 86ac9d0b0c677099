package android.support.v7.app;

import android.app.ActionBar;

/**
 * Stand-in for the support library's action bar, under its short name: a(boolean) shows or hides
 * the up arrow of the framework's action bar.
 */
public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(boolean showUp) {
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }
}
