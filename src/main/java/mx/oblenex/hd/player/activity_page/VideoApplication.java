package mx.oblenex.hd.player.activity_page;

import android.app.Application;
import android.content.Context;

import mx.oblenex.hd.player.videoplayer.AdConfigLoader;

public class VideoApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is kept static so code without a Context of its own can reach one. It is set
        // before the config load below.
        appContext = getApplicationContext();
        // The answer is saved for AdManager; this launch still uses what an earlier one saved.
        new AdConfigLoader().loadAdConfig();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
