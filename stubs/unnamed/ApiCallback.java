package unnamed;

/**
 * The HTTP client's callback: an answer, or the failure when none came.
 */
public interface ApiCallback {
    void onResponse(ApiCall call, ApiResponse response);

    void onFailure(ApiCall call, Throwable throwable);
}
