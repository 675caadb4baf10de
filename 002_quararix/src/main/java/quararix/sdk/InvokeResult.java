package quararix.sdk;

/**
 * The result of a remote call: a JSONObject, JSONArray, Integer, Boolean, String, or null.
 */
public class InvokeResult {
    private final Object result;

    public InvokeResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
