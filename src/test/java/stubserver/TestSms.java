package stubserver;

/** Test code only: the SMS code that the replacement server sent, as the user reads it on the phone. */
public final class TestSms {

    private TestSms() {
    }

    /** The code last sent to the phone for this purpose (register, reset_password), or null. */
    public static String code(ReplacementServer server, String type, String phone) {
        synchronized (server.db) {
            return server.db.smsCodes.get(type + ":" + phone);
        }
    }
}
