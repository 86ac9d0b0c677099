/*
 * Image view that takes the width its parent offers and sets its height to keep the drawable's
 * aspect ratio; without a drawable it measures like a plain ImageView.
 */
package mx.oblenex.hd.player.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView
{
    public ProportionalImageView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        Drawable drawable = getDrawable();

        if (drawable != null)
        {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // For width 1080 and a 400x300 drawable, height is 1080*300/400 = 810; integer
            // division drops any fraction.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

            setMeasuredDimension(width, height);

        }
        else
        {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
