package stub.server;

/**
 * Stand-in backend: one API action (one "c/a" pair). Registered in StubServer.registerActions.
 */
public interface Action {
    /**
     * Returns the reply (Reply.ok(...) plus data fields); throws ApiException for an error reply.
     */
    Reply handle(Call call) throws ApiException;
}
