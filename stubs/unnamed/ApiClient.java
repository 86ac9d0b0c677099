package unnamed;

/**
 * Small working replacement for an HTTP client's entry point. The base address of the ad config
 * server is the system property "adconfig.url", by default this machine's port 8000.
 */
public class ApiClient {
    private final String baseUrl;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static ApiClient getClient() {
        return new ApiClient(System.getProperty("adconfig.url", "http://127.0.0.1:8000/"));
    }

    public ApiService create(Class<ApiService> service) {
        return new ApiService(baseUrl);
    }
}
