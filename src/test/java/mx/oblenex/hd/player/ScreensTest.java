/*
 * Robolectric tests of the theme chooser and the about screen. A colour choice or a night-mode
 * toggle is checked by opening a fresh chooser and reading which check icon it shows and the
 * theme's colorPrimary. The up arrow and back handling are checked on both screens. Each check
 * opens a new activity, so it sees only what the earlier one stored.
 */
package mx.oblenex.hd.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import mx.oblenex.hd.player.activity_page.AboutUs;
import mx.oblenex.hd.player.activity_page.App_ThemeSelector;
import mx.oblenex.hd.player.activity_page.Folders_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static int primaryColour(Activity activity) {
        // Reads colorPrimary from the activity's resolved theme, falling back to 0 if it is unset;
        // the TypedArray is recycled as the platform requires.
        TypedArray colours = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int colour = colours.getColor(0, 0);
        colours.recycle();
        return colour;
    }

    private static App_ThemeSelector openThemes() {
        return Robolectric.buildActivity(App_ThemeSelector.class).setup().get();
    }

    private static int shownIcon(Activity themes) {
        int shown = 0;
        // The icons theme1 to theme8 are looked up by name; at most one may be visible, and 0
        // means none is, as in night mode.
        for (int i = 1; i <= 8; i++) {
            int id = themes.getResources().getIdentifier("theme" + i, "id", themes.getPackageName());
            if (themes.findViewById(id).getVisibility() == View.VISIBLE) {
                assertEquals("one icon at most", 0, shown);
                shown = i;
            }
        }
        return shown;
    }

    @Test
    public void chosenColourThemeIsStoredAndAppliedToTheNextScreen() {
        App_ThemeSelector themes = openThemes();
        assertEquals("Blue", ((TextView) themes.findViewById(R.id.themeLabel4)).getText());
        // With nothing chosen yet, the fourth entry, labelled Blue, carries the icon.
        assertEquals(4, shownIcon(themes));

        // Clicking the first label stores that choice; the next chooser and the about screen both
        // take its colour.
        themes.findViewById(R.id.themeLabel1).performClick();

        App_ThemeSelector again = openThemes();
        assertEquals(1, shownIcon(again));
        assertEquals(0xFFD32F2F, primaryColour(again));
        assertEquals(0xFFD32F2F, primaryColour(Robolectric.buildActivity(AboutUs.class).setup().get()));
    }

    @Test
    public void switchTurnsNightModeOnAndOff() {
        ((Switch) openThemes().findViewById(R.id.themeSwitch)).setChecked(true);

        // Night mode shows no colour icon and uses its own primary colour.
        App_ThemeSelector night = openThemes();
        assertTrue(((Switch) night.findViewById(R.id.themeSwitch)).isChecked());
        assertEquals(0, shownIcon(night));
        assertEquals(0xFF212121, primaryColour(night));

        ((Switch) night.findViewById(R.id.themeSwitch)).setChecked(false);

        // Turning the switch off returns to the default fourth entry and its colour.
        App_ThemeSelector day = openThemes();
        assertEquals(false, ((Switch) day.findViewById(R.id.themeSwitch)).isChecked());
        assertEquals(4, shownIcon(day));
        assertEquals(0xFF1976D2, primaryColour(day));
    }

    @Test
    public void themesUpArrowOpensTheLauncher() {
        App_ThemeSelector themes = openThemes();
        // The chooser's up arrow starts the launcher itself with anim_right_in and then finishes.
        shadowOf(themes).clickMenuItem(android.R.id.home);
        assertEquals(Folders_Activity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.anim_right_in, shadowOf(themes).getPendingTransitionEnterAnimationResourceId());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void aboutShowsItsLinkAndGoesUpToTheLauncher() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals("About App", about.getTitle());
        TextView aboutText = about.findViewById(R.id.aboutUsText);
        // Exactly one link span, made clickable by LinkMovementMethod.
        assertEquals(1, ((Spanned) aboutText.getText()).getSpans(0, aboutText.length(), URLSpan.class).length);
        assertTrue(aboutText.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue((about.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The up arrow is taken; Android itself then goes to the parent that the manifest names.
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        assertEquals(Folders_Activity.class.getName(), about.getParentActivityIntent().getComponent().getClassName());

        // Back finishes the screen with anim_right_out as its exit animation.
        about.onBackPressed();
        assertTrue(about.isFinishing());
        assertEquals(R.anim.anim_right_out, shadowOf(about).getPendingTransitionExitAnimationResourceId());
    }
}
