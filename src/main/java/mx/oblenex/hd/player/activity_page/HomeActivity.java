/*
 * Plays the video whose path arrives in the "FloatVidPath" extra in a VideoView, after applying
 * the stored theme. When the screen stops, it starts Float_View_Service with
 * "action.osmfloatvissible" so that the bubble shows again.
 */
package mx.oblenex.hd.player.activity_page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;
import mx.oblenex.hd.player.R;
import mx.oblenex.hd.player.bg_service.Float_View_Service;
import mx.oblenex.hd.player.utils.ThemePreferences;

public class HomeActivity extends AppCompatActivity {

    private ThemePreferences themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeManager = new ThemePreferences(this);
        themeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Plays the video that was tapped in the floating bubble's grid.
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("FloatVidPath"));
        videoView.start();
    }

    @Override
    protected void onStop() {
        // This runs on every stop, not only when the video ends, so any move away from this screen
        // brings the bubble back.
        super.onStop();
        // Leaving the video brings back the bubble that opened it.
        Intent showBubble = new Intent(this, Float_View_Service.class);
        showBubble.setAction("action.osmfloatvissible");
        startService(showBubble);
    }
}
