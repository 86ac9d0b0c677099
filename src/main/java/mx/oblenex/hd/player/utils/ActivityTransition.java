/*
 * Applies the left animation pair for forward navigation and the right pair for backward
 * navigation to the activity's pending transition.
 */
package mx.oblenex.hd.player.utils;

import android.app.Activity;

import mx.oblenex.hd.player.R;

public final class ActivityTransition
{
    public static void forwardTransition(Activity activity)
    {
        activity.overridePendingTransition(R.anim.anim_left_in,
                R.anim.anim_left_out);
    }

    public static void backwardTransition(Activity activity)
    {
        activity.overridePendingTransition(R.anim.anim_right_in,
                R.anim.anim_right_out);
    }
}
