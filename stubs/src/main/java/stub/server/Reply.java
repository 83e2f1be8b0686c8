package stub.server;

import java.util.LinkedHashMap;

/**
 * Stand-in backend: the JSON envelope {"success":"1"|"0","code":"...","message":"...", data fields...}.
 */
public class Reply extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static final String CODE_OK = "200";

    public static Reply ok(String message) {
        return envelope("1", CODE_OK, message);
    }

    public static Reply error(String code, String message) {
        return envelope("0", code, message);
    }

    private static Reply envelope(String success, String code, String message) {
        Reply r = new Reply();
        r.put("success", success);
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    /** Adds a data field next to the envelope fields; the value is serialized by Gson. */
    public Reply with(String name, Object value) {
        put(name, value);
        return this;
    }
}
