package unnamed;

/**
 * The HTTP client's answer: status code and the parsed JSON body.
 */
public class ApiResponse {
    private final int code;
    private final Object body;

    ApiResponse(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code / 100 == 2;
    }

    public Object body() {
        return body;
    }
}
