/*
 * Shows a static about screen in the stored app theme, with tappable links in its text and an up
 * arrow in the action bar.
 */
package mx.oblenex.hd.player.activity_page;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import mx.oblenex.hd.player.R;
import mx.oblenex.hd.player.utils.ActivityTransition;
import mx.oblenex.hd.player.utils.ThemePreferences;

public class AboutUs extends AppCompatActivity {

    private TextView contentText;

    private ThemePreferences themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyTheme runs before super.onCreate and setContentView so the layout is inflated under
        // whatever theme it sets.
        themeManager = new ThemePreferences(this);
        themeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);


        contentText = (TextView) findViewById(R.id.aboutUsText);

        // Without this movement method, link spans in the text would not respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        setTitle("About App");
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransition.backwardTransition(AboutUs.this);
    }
}
