package unnamed;

import com.google.gson.Gson;

/**
 * Small working replacement for the JSON converter: hands on to Gson.
 */
public class JsonConverter {

    public String toJson(Object body) {
        return new Gson().toJson(body);
    }
}
