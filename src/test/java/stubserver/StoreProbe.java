/*
 * Reads the server's in-memory store for tests, holding the store's lock and copying into new
 * lists so a test can iterate the results while server threads keep adding.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Test access to what the stand-in server stored. */
public final class StoreProbe {
    private StoreProbe() {
    }

    /** userBehavior codes recorded for the course, in order. */
    public static List<Integer> behaviours(StubServer server, String courseScheduleId) {
        // Records for other courses are skipped, and the codes keep the order in which they
        // arrived.
        List<Integer> out = new ArrayList<>();
        synchronized (server.store()) {
            server.store().behaviorRecords.stream()
                    .filter(r -> courseScheduleId.equals(r.get("courseScheduleId").getAsString()))
                    .forEach(r -> out.add(r.get("userBehavior").getAsInt()));
        }
        return out;
    }

    /** The pushes the server was asked to send, in order. */
    public static List<JsonObject> pushes(StubServer server) {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().pushes);
        }
    }

    public static String status(StubServer server, long courseId) {
        return server.store().status(server.store().course(courseId));
    }
}
