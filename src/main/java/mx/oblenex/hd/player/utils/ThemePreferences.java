/*
 * Persists night mode and a numbered color theme in a private preferences file and applies the
 * matching style to a context; night mode takes priority over the color choice.
 */
package mx.oblenex.hd.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mx.oblenex.hd.player.R;

public class ThemePreferences
{
    SharedPreferences preferences;

    public ThemePreferences(Context context)
    {
        this.preferences = context.getSharedPreferences("filename", Context.MODE_PRIVATE);
    }

    public void setNightMode(Boolean state)
    {
        SharedPreferences.Editor edit = preferences.edit();

        edit.putBoolean("NightMode", state);

        // commit writes to disk before returning; its success flag is not checked.
        edit.commit();
    }

    public Boolean getNightMode()
    {
        return preferences.getBoolean("NightMode", false);
    }

    public void setTheme(Integer state)
    {
        SharedPreferences.Editor edit = preferences.edit();

        edit.putInt("Theme", state);
        edit.commit();
    }

    public Integer getTheme()
    {
        // With nothing saved the theme is 4, which applyTheme maps to BlueTheme.
        return preferences.getInt("Theme", 4);
    }

    /**
     * Context.setTheme only affects views inflated afterwards, so this must run before the content
     * view is set. Numbers 1 to 7 pick a color style, and any other stored value falls through to
     * GreyTheme.
     */
    public void applyTheme(Context context)
    {
        if(getNightMode())
        {
            context.setTheme(R.style.NightTheme);
        }
        else if (getTheme() == 1)
        {
            context.setTheme(R.style.RedTheme);
        }
        else if (getTheme() == 2)
        {
            context.setTheme(R.style.PinkTheme);
        }
        else if (getTheme() == 3)
        {
            context.setTheme(R.style.PurpleTheme);
        }
        else if (getTheme() == 4)
        {
            context.setTheme(R.style.BlueTheme);
        }
        else if (getTheme() == 5)
        {
            context.setTheme(R.style.CyanTheme);
        }
        else if (getTheme() ==6)
        {
            context.setTheme(R.style.GreenTheme);
        }
        else if (getTheme() == 7)
        {
            context.setTheme(R.style.OrangeTheme);
        }
        else
        {
            context.setTheme(R.style.GreyTheme);
        }
    }
}
