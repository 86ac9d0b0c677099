/*
 * Fetches the ad configuration asynchronously through ApiService, picks the ad network and unit
 * keys from this app's package entry, and stores them in shared preferences under ADSTYPE, BANNER
 * and INTERSTITIAL for AdManager to read. The call goes through Retrofit's enqueue, so
 * loadAdConfig returns at once and the preferences change only later, inside onResponse. A network
 * failure, a non-200 status or a missing JSON field each leaves the previously stored values as
 * they were.
 */
package mx.oblenex.hd.player.videoplayer;

import android.util.Log;

import mx.oblenex.hd.player.activity_page.VideoApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsLogger;

public class AdConfigLoader {

    public void loadAdConfig() {
        try {
            // The surrounding try only catches errors thrown while building or enqueueing the
            // call; anything thrown later happens inside the callbacks.
            ApiClient.getClient().create(ApiService.class).getAdConfig().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    int statusCode = response.code();
                    // isSuccessful accepts any 2xx code, but the extra check narrows this to
                    // exactly 200, so a 204 response saves nothing.
                    if (response.isSuccessful() && statusCode == 200) {
                        try {
                            String adsType="", gBanner="", gInterstitial="", fBanner="", fInterstitial="";
                            // The Gson tree is serialized back to text and reparsed with org.json;
                            // any absent object or field below then throws JSONException, which
                            // skips every save that follows.
                            JSONObject rootObject = new JSONObject(new Gson().toJson(response.body()));
                            JSONObject appObject = rootObject.getJSONObject("app");
                            // The package name is used as a JSON key, so the config must contain
                            // an entry named exactly "mx.oblenex.hd.player".
                            JSONObject packageObject = appObject.getJSONObject("mx.oblenex.hd.player");

                            adsType = packageObject.getString("ads_type");
                            gBanner = packageObject.getString("g_banner");
                            gInterstitial = packageObject.getString("g_interstitial");
                            fBanner = packageObject.getString("f_banner");
                            fInterstitial = packageObject.getString("f_interstitial");

                            // "0" keeps the g_ keys, "1" the f_ keys, anything else turns ads off
                            if (adsType.equals("0")) {
                                // BANNER and INTERSTITIAL end up holding the selected network's
                                // keys: with ads_type "1", g_banner "x" and f_banner "y", gBanner
                                // becomes "y" and BANNER is stored as "y".
                                fInterstitial = gInterstitial;
                            } else if (adsType.equals("1")) {
                                gBanner = fBanner;
                            } else {
                                gBanner = "";
                                fInterstitial = "";
                            }
                            // Each save opens its own editor and commits on its own.
                            PrefsHelper.saveString(VideoApplication.getAppContext(), "ADSTYPE", adsType);
                            PrefsHelper.saveString(VideoApplication.getAppContext(), "BANNER", gBanner);
                            PrefsHelper.saveString(VideoApplication.getAppContext(), "INTERSTITIAL", fInterstitial);

                            AnalyticsLogger.getInstance().logEvent(new AnalyticsEvent().putName("B -->" +gBanner).putType("B -->" +gBanner).putId("B -->" +gBanner));

                            AnalyticsLogger.getInstance().logEvent(new AnalyticsEvent().putName("F -->" + fInterstitial).putType("F -->" + fInterstitial).putId("F -->" + fInterstitial));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {
                    Log.d("","");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
