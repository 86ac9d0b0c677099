package mx.oblenex.hd.player.videoplayer;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The ad config document under the server's base address.
 */
public interface ApiService {

    /**
     * This is a relative path, so it resolves under the base address because that address ends in
     * "/".
     */
    @GET("ad_config.json")
    Call<JsonObject> getAdConfig();
}
