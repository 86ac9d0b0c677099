/*
 * Keeps one lazily created holder and, inside it, one AdRequest built on first use, so every AdMob
 * banner load reuses the same request object; neither creation step is synchronized.
 */
package mx.oblenex.hd.player.videoplayer;

import android.util.Log;

public class AdRequestHolder {
    public com.google.android.gms.ads.AdRequest adRequest;
    public static AdRequestHolder instance;

    public com.google.android.gms.ads.AdRequest getAdRequest() {
        if (adRequest == null) {
           Log.e("mybad","load");
            adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        }
        return adRequest;
    }

    public static AdRequestHolder getInstance() {
        if (instance == null)
            instance = new AdRequestHolder();
        return instance;
    }
}
