package unnamed;

/**
 * Small working replacement for the HTTP client's service: the ad config document under the base
 * address.
 */
public class ApiService {
    private final String baseUrl;

    ApiService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ApiCall getAdConfig() {
        return new ApiCall(baseUrl + "ad_config.json");
    }
}
