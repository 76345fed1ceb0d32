package stubserver;

import java.math.BigDecimal;

/** Test code only: money on a user's balance on the replacement server, which no payment gives here. */
public final class TestMoney {

    private TestMoney() {
    }

    /** Adds the amount to the balance of the user with this telephone. */
    public static void give(ReplacementServer server, String telephone, String amount) {
        synchronized (server.db) {
            for (Store.User u : server.db.users) {
                if (u.telephone.equals(telephone)) {
                    u.balance = u.balance.add(new BigDecimal(amount));
                }
            }
        }
    }
}
