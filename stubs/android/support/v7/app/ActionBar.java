package android.support.v7.app;

/**
 * Stand-in for the support library's action bar: setDisplayHomeAsUpEnabled shows or hides the up
 * arrow of the framework's action bar.
 */
public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showUp) {
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }
}
