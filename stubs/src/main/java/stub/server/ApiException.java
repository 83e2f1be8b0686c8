package stub.server;

/**
 * Stand-in backend: an error answer {"success":"0","code":code,"message":message}.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;
    public final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
