package stubserver;

/** Test code only: a catalogue longer than the seed's, which no endpoint adds to. */
public final class TestCatalogue {

    private TestCatalogue() {
    }

    /**
     * Lists the seeded destinations and diaries this many times over, so that the destination and
     * diary category lists run past one page; the returned step takes the copies away again.
     */
    public static Runnable repeat(ReplacementServer server, int times) {
        Store db = server.db;
        synchronized (db) {
            int destinations = db.cat.destinations.size();
            int diaries = db.diaries.size();
            for (int i = 1; i < times; i++) {
                db.cat.destinations.addAll(db.cat.destinations.subList(0, destinations));
                db.diaries.addAll(db.cat.diaries);
            }
            return () -> {
                synchronized (db) {
                    db.cat.destinations.subList(destinations, destinations * times).clear();
                    db.diaries.subList(diaries, diaries + db.cat.diaries.size() * (times - 1)).clear();
                }
            };
        }
    }
}
