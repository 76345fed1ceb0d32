package stubserver;

/** Test code only: one failing answer from the replacement server, as a dropped network or a server error gives. */
public final class TestFaults {

    private TestFaults() {
    }

    /** The next request to the path fails with HTTP 500, which the app takes as a failed request. */
    public static void failNext(ReplacementServer server, String path) {
        once(server, path, r -> {
            throw new IllegalStateException("test: failed request to " + path);
        });
    }

    /** The next request to the path is answered with err_code 1 and the message. */
    public static void refuseNext(ReplacementServer server, String path, String msg) {
        once(server, path, r -> {
            throw new ReplacementServer.Fail(msg);
        });
    }

    /** The next request to the path is answered with a web page (HTTP 200), as a proxy's error page is. */
    public static void pageNext(ReplacementServer server, String path) {
        once(server, path, r -> ReplacementServer.html("502 Bad Gateway", "<h1>502 Bad Gateway</h1>"));
    }

    /** The next request to the path gets this answer; the path's own handler answers the ones after it. */
    private static void once(ReplacementServer server, String path, ReplacementServer.Handler answer) {
        ReplacementServer.Handler real = server.routes.get(path);
        server.routes.put(path, r -> {
            server.routes.put(path, real);
            return answer.handle(r);
        });
    }
}
