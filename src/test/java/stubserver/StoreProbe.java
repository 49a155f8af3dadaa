package stubserver;

import java.util.ArrayList;
import java.util.List;

/** Test access to what the stand-in server stored. */
public final class StoreProbe {
    private StoreProbe() {
    }

    /** userBehavior codes recorded for the course, in order. */
    public static List<Integer> behaviours(StubServer server, String courseScheduleId) {
        List<Integer> out = new ArrayList<>();
        synchronized (server.store()) {
            server.store().behaviorRecords.stream()
                    .filter(r -> courseScheduleId.equals(r.get("courseScheduleId").getAsString()))
                    .forEach(r -> out.add(r.get("userBehavior").getAsInt()));
        }
        return out;
    }

    public static String status(StubServer server, long courseId) {
        return server.store().status(server.store().course(courseId));
    }
}
