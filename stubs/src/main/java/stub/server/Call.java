package stub.server;

import java.util.Map;

/**
 * Stand-in backend: one incoming API call (query and form params merged) and what actions need from it.
 */
public class Call {
    public final StubServer server;
    public final State state;
    public final Map<String, String> params;

    Call(StubServer server, Map<String, String> params) {
        this.server = server;
        this.state = server.state();
        this.params = params;
    }

    /** The param's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A param that must be present and non-empty, else error code "202". */
    public String require(String name, String message) throws ApiException {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiException(StubServer.CODE_PARAM, message);
        }
        return v;
    }

    /** The account the token belongs to, else the token error "206". */
    public State.Account account() throws ApiException {
        State.Account acc = state.byToken(params.get("token"));
        if (acc == null) {
            throw new ApiException(StubServer.CODE_TOKEN, StubServer.MSG_TOKEN);
        }
        return acc;
    }

    /** Checks "auth" against MD5 of the named params' values in order; see StubServer.checkAuth. */
    public void checkAuth(String... fields) throws ApiException {
        StubServer.checkAuth(params, fields);
    }

    /** An absolute URL for a path on this server ("/img/a.png" -> "http://127.0.0.1:port/img/a.png"). */
    public String url(String pathOrUrl) {
        return server.url(pathOrUrl);
    }
}
