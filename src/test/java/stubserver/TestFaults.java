package stubserver;

/** Test code only: one failing answer from the replacement server, as a dropped network or a server error gives. */
public final class TestFaults {

    private TestFaults() {
    }

    /** The next request to the path fails with HTTP 500, which the app takes as a failed request. */
    public static void failNext(ReplacementServer server, String path) {
        once(server, path, new IllegalStateException("test: failed request to " + path));
    }

    /** The next request to the path is answered with err_code 1 and the message. */
    public static void refuseNext(ReplacementServer server, String path, String msg) {
        once(server, path, new ReplacementServer.Fail(msg));
    }

    private static void once(ReplacementServer server, String path, RuntimeException e) {
        ReplacementServer.Handler real = server.routes.get(path);
        server.routes.put(path, r -> {
            server.routes.put(path, real);
            throw e;
        });
    }
}
