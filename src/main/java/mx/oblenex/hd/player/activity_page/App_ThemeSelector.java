/*
 * Lets the user pick one of eight colour themes or a night mode, stores the choice through
 * ThemePreferences and calls recreate() so the activity is rebuilt with it. A label click stores
 * night mode off plus that label's theme number, while the switch stores only the night-mode flag;
 * both paths end in recreate(). The next onCreate applies the stored theme again and decides from
 * the stored values which tick icon is visible. Back and the up arrow both open Folders_Activity.
 */
package mx.oblenex.hd.player.activity_page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import mx.oblenex.hd.player.R;
import mx.oblenex.hd.player.utils.ActivityTransition;
import mx.oblenex.hd.player.utils.ThemePreferences;

public class App_ThemeSelector extends AppCompatActivity {

    private TextView themeLabel1, themeLabel2, themeLabel3, themeLabel4, themeLabel5, themeLabel6,
            themeLabel7, themeLabel8;

    private ImageView themeIcon1, themeIcon2, themeIcon3, themeIcon4, themeIcon5, themeIcon6,
            themeIcon7, themeIcon8;

    private Switch themeSwitch;

    private ThemePreferences themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that each recreated instance inflates its
        // views under the newly stored choice.
        themeManager = new ThemePreferences(this);
        themeManager.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_selector);

        themeLabel1 = (TextView) findViewById(R.id.themeLabel1);
        themeLabel2 = (TextView) findViewById(R.id.themeLabel2);
        themeLabel3 = (TextView) findViewById(R.id.themeLabel3);
        themeLabel4 = (TextView) findViewById(R.id.themeLabel4);
        themeLabel5 = (TextView) findViewById(R.id.themeLabel5);
        themeLabel6 = (TextView) findViewById(R.id.themeLabel6);
        themeLabel7 = (TextView) findViewById(R.id.themeLabel7);
        themeLabel8 = (TextView) findViewById(R.id.themeLabel8);

        themeIcon1 = (ImageView) findViewById(R.id.theme1);
        themeIcon2 = (ImageView) findViewById(R.id.theme2);
        themeIcon3 = (ImageView) findViewById(R.id.theme3);
        themeIcon4 = (ImageView) findViewById(R.id.theme4);
        themeIcon5 = (ImageView) findViewById(R.id.theme5);
        themeIcon6 = (ImageView) findViewById(R.id.theme6);
        themeIcon7 = (ImageView) findViewById(R.id.theme7);
        themeIcon8 = (ImageView) findViewById(R.id.theme8);

        themeSwitch = (Switch) findViewById(R.id.themeSwitch);

        // The switch is checked when night mode is on, so checked means night mode is active and
        // every selection icon starts hidden.
        if (themeManager.getNightMode()) {
            themeSwitch.setChecked(true);
            hideAllIcons();
        } else {
            themeSwitch.setChecked(false);
            // With night mode off, the icon of the stored colour theme is shown.
            showSelectedIcon();
        }

        // The listener is attached only after the initial setChecked calls, so restoring the
        // switch state does not store night mode and call recreate(), which would run onCreate
        // again.
        themeSwitch.setOnCheckedChangeListener(new ThemeSwitchListener());

        bindThemeOption(themeLabel1, themeIcon1, 1);
        bindThemeOption(themeLabel2, themeIcon2, 2);
        bindThemeOption(themeLabel3, themeIcon3, 3);
        bindThemeOption(themeLabel4, themeIcon4, 4);
        bindThemeOption(themeLabel5, themeIcon5, 5);
        bindThemeOption(themeLabel6, themeIcon6, 6);
        bindThemeOption(themeLabel7, themeIcon7, 7);
        bindThemeOption(themeLabel8, themeIcon8, 8);

        setTitle("Themes");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * themeValue is the number that showSelectedIcon later reads back through getTheme(); the
     * calls in onCreate pass 1 to 8 in label order.
     */
    public void bindThemeOption(TextView label, ImageView icon, Integer themeValue) {
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding every icon before showing this one leaves a single tick on screen until
                // recreate() rebuilds the activity.
                hideAllIcons();
                icon.setVisibility(View.VISIBLE);
                // If the switch was checked, this call fires ThemeSwitchListener, which stores
                // night mode off and calls recreate() before the theme number below is stored.
                themeSwitch.setChecked(false);
                themeManager.setNightMode(false);
                themeManager.setTheme(themeValue);
                recreate();
            }
        });
    }

    public void hideAllIcons() {
        themeIcon1.setVisibility(View.GONE);
        themeIcon2.setVisibility(View.GONE);
        themeIcon3.setVisibility(View.GONE);
        themeIcon4.setVisibility(View.GONE);
        themeIcon5.setVisibility(View.GONE);
        themeIcon6.setVisibility(View.GONE);
        themeIcon7.setVisibility(View.GONE);
        themeIcon8.setVisibility(View.GONE);
    }

    /**
     * Both branches store the new flag and recreate; on the next onCreate a checked switch hides
     * every tick, while an unchecked one shows the stored colour theme's tick.
     */
    class ThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                themeManager.setNightMode(true);
                recreate();
            } else {
                themeManager.setNightMode(false);
                recreate();
            }
        }
    }

    /**
     * Any stored value other than 1 to 7, for example 0 or 9, falls through to the last branch and
     * shows the eighth icon.
     */
    public void showSelectedIcon() {
        if (themeManager.getTheme() == 1) {
            themeIcon1.setVisibility(View.VISIBLE);
        } else if (themeManager.getTheme() == 2) {
            themeIcon2.setVisibility(View.VISIBLE);
        } else if (themeManager.getTheme() == 3) {
            themeIcon3.setVisibility(View.VISIBLE);
        } else if (themeManager.getTheme() == 4) {
            themeIcon4.setVisibility(View.VISIBLE);
        } else if (themeManager.getTheme() == 5) {
            themeIcon5.setVisibility(View.VISIBLE);
        } else if (themeManager.getTheme() == 6) {
            themeIcon6.setVisibility(View.VISIBLE);
        } else if (themeManager.getTheme() == 7) {
            themeIcon7.setVisibility(View.VISIBLE);
        } else {
            themeIcon8.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses onBackPressed, so it also opens Folders_Activity; the item is still
        // passed on to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Folders_Activity is started explicitly and this
        // activity is finished, and then ActivityTransition.backwardTransition is applied.
        super.onBackPressed();
        Intent back = new Intent(getApplicationContext(), Folders_Activity.class);
        startActivity(back);
        finish();
        ActivityTransition.backwardTransition(App_ThemeSelector.this);
    }
}
