package mx.oblenex.hd.player.videoplayer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client of the ad config server. Its base address is the system property "adconfig.url",
 * by default this machine's port 8000.
 */
public class ApiClient {

    /**
     * A new client is built on every call, so a changed "adconfig.url" takes effect on the next
     * call. Retrofit requires the base address to end in "/".
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("adconfig.url", "http://127.0.0.1:8000/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
