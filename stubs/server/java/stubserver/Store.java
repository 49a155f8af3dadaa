// Stand-in for the app's backend (not available here): the in-memory state loaded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.ApiError;

/**
 * All server state, in memory, filled from the seed file at start. Handlers lock on the store.
 */
public final class Store {

    static final int TYPE_PUBLIC = -1;
    static final int TYPE_ASSISTANT = 0;
    static final int TYPE_MAJOR = 1;
    static final int TYPE_STUDENT = 2;

    static final String NOT_STARTED = "未开始";
    static final String BEGUN = "已开始";
    static final String FINISHED = "已完成";
    static final String CANCELLED = "已取消";

    static final long SMS_VALID_MILLIS = 5 * 60 * 1000L;
    static final long TOKEN_VALID_DAYS = 30;

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** A login (phone) with one or more assistant profiles. */
    public static final class Account {
        long accountId;
        String phone;
        String password;
        final List<Profile> profiles = new ArrayList<Profile>();
    }

    /** An assistant-teacher identity; sourceType LQ (regular), SS or LS (visitor). */
    public static final class Profile {
        long userId;
        Account account;
        String name;
        String sourceType;
        String level;
        String photoUrl;
        int gender;
        final Set<Long> boundTeacherIds = new LinkedHashSet<Long>();
    }

    public static final class Teacher {
        long id;
        String name;
        String bindCode;
        String photoUrl;
        int gender;
    }

    public static final class Student {
        long id;
        String name;
        String avatar;
        String sex;
        int age;
        long majorTeacherId;
        long assistantTeacherId;
    }

    public static final class Requirement {
        long id;
        long courseId;
        long userId;
        int userType;
        String info = "";
        String audioUrl = "";
        int duration;
    }

    public static final class Score {
        long id;
        long courseId;
        long userId;
        int userType;
        String name;
        List<String> images = new ArrayList<String>();
    }

    public static final class TeacherEvaluation {
        int overall;
        int note;
        int rhythm;
        int continuity;
        int hand;
        int flowers;
        String description = "";
        String audioUrl = "";
        String toMajorAudioUrl = "";
        List<String> screenshots = new ArrayList<String>();
        LocalDateTime time;
    }

    public static final class StudentEvaluation {
        long id;
        int level;
        String tags = "";
        String reason = "";
        LocalDateTime time;
    }

    public static final class Course {
        long id;
        long assistantId;
        long majorTeacherId;
        long studentId;
        String name;
        int length;
        int type;
        LocalDateTime start;
        boolean cancelled;
        String pinnedStatus;
        Requirement major;
        Requirement assistant;
        Requirement student;
        final List<Score> scores = new ArrayList<Score>();
        int flowers;
        TeacherEvaluation teacherEvaluation;
        StudentEvaluation studentEvaluation;

        LocalDateTime end() {
            return start.plusMinutes(length);
        }
    }

    public static final class Message {
        long id;
        long fromId;
        long toId;
        String type;
        String info;
        int duration;
        LocalDateTime time;
        boolean read;
    }

    public static final class Session {
        String token;
        Account account;
        String equipment;
        String pushId;
        LocalDateTime issued;
    }

    static final class SmsCode {
        String code;
        long expiresAt;
    }

    static final class StoredFile {
        byte[] bytes;
        String contentType;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<Long, Profile> profiles = new LinkedHashMap<Long, Profile>();
    final Map<Long, Teacher> teachers = new LinkedHashMap<Long, Teacher>();
    final Map<Long, Student> students = new LinkedHashMap<Long, Student>();
    final Map<Long, Course> courses = new LinkedHashMap<Long, Course>();
    final List<Message> messages = new ArrayList<Message>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    final Map<String, Long> ossTokens = new HashMap<String, Long>();
    final List<JsonObject> behaviorRecords = new ArrayList<JsonObject>();
    final List<JsonObject> pushes = new ArrayList<JsonObject>();

    private final SecureRandom random = new SecureRandom();
    private long nextAccountId = 9100;
    private long nextUserId = 150;
    private long nextCourseId = 5000;
    private long nextScoreId = 7000;
    private long nextRequirementId = 8000;
    private long nextStudentEvaluationId = 6000;
    private long nextMessageId = 1;

    private Store() {
    }

    // ------------------------------------------------------------------ time

    static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    static String dateTime(LocalDateTime time) {
        return time == null ? "" : DATE_TIME.format(time);
    }

    static String minute(LocalDateTime time) {
        return time == null ? "" : MINUTE.format(time);
    }

    /** "2024-05-03 周五" */
    static String dateDesc(LocalDateTime time) {
        return DATE.format(time) + " " + WEEKDAYS[time.getDayOfWeek().getValue() - 1];
    }

    /** "18:30-19:15" */
    static String period(Course course) {
        return CLOCK.format(course.start) + "-" + CLOCK.format(course.end());
    }

    // ------------------------------------------------------------------ lookups

    String status(Course course) {
        if (course.cancelled) {
            return CANCELLED;
        }
        if (course.pinnedStatus != null) {
            return course.pinnedStatus;
        }
        LocalDateTime now = now();
        if (now.isBefore(course.start)) {
            return NOT_STARTED;
        }
        return now.isBefore(course.end()) ? BEGUN : FINISHED;
    }

    /** 0 not started, 1 begun, 2 finished, 3 cancelled. */
    int state(Course course) {
        String status = status(course);
        if (BEGUN.equals(status)) {
            return 1;
        }
        if (FINISHED.equals(status)) {
            return 2;
        }
        return CANCELLED.equals(status) ? 3 : 0;
    }

    Course course(long id) {
        Course course = courses.get(id);
        if (course == null) {
            throw new ApiError(404, "课程不存在");
        }
        return course;
    }

    Profile assistant(long id) {
        Profile profile = profiles.get(id);
        if (profile == null) {
            throw new ApiError(404, "助教老师不存在");
        }
        return profile;
    }

    /** Courses of one assistant, earliest first. */
    List<Course> coursesOf(long assistantId) {
        List<Course> out = new ArrayList<Course>();
        for (Course course : courses.values()) {
            if (course.assistantId == assistantId) {
                out.add(course);
            }
        }
        sortByStart(out, false);
        return out;
    }

    static void sortByStart(List<Course> list, final boolean newestFirst) {
        Collections.sort(list, new Comparator<Course>() {
            @Override
            public int compare(Course a, Course b) {
                int order = a.start.compareTo(b.start);
                if (order == 0) {
                    order = Long.compare(a.id, b.id);
                }
                return newestFirst ? -order : order;
            }
        });
    }

    /** Finds a score in any course, or null. */
    Score score(long id) {
        for (Course course : courses.values()) {
            for (Score score : course.scores) {
                if (score.id == id) {
                    return score;
                }
            }
        }
        return null;
    }

    boolean userExists(long id) {
        return profiles.containsKey(id) || teachers.containsKey(id) || students.containsKey(id);
    }

    int userType(long id) {
        if (profiles.containsKey(id)) {
            return TYPE_ASSISTANT;
        }
        if (teachers.containsKey(id)) {
            return TYPE_MAJOR;
        }
        return students.containsKey(id) ? TYPE_STUDENT : TYPE_PUBLIC;
    }

    String userName(long id) {
        if (profiles.containsKey(id)) {
            return profiles.get(id).name;
        }
        if (teachers.containsKey(id)) {
            return teachers.get(id).name;
        }
        return students.containsKey(id) ? students.get(id).name : "";
    }

    String userPhoto(long id) {
        if (profiles.containsKey(id)) {
            return profiles.get(id).photoUrl;
        }
        if (teachers.containsKey(id)) {
            return teachers.get(id).photoUrl;
        }
        return students.containsKey(id) ? students.get(id).avatar : "";
    }

    /** The profile the app picks after login: LQ first, then SS, then LS. */
    static Profile preferred(Account account) {
        String[] order = {"LQ", "SS", "LS"};
        for (String type : order) {
            for (Profile profile : account.profiles) {
                if (type.equals(profile.sourceType)) {
                    return profile;
                }
            }
        }
        return account.profiles.isEmpty() ? null : account.profiles.get(0);
    }

    /** Maps "AssistantTeacher"/"MajorTeacher"/"Student" or a number to a user-type code. */
    static int userTypeCode(String text, int fallback) {
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        String lower = text.toLowerCase();
        if (lower.startsWith("assistant")) {
            return TYPE_ASSISTANT;
        }
        if (lower.startsWith("major")) {
            return TYPE_MAJOR;
        }
        if (lower.startsWith("student")) {
            return TYPE_STUDENT;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "未知的用户类型 " + text);
        }
    }

    // ------------------------------------------------------------------ sessions and SMS

    Session session(String token) {
        Session session = sessions.get(token);
        if (session == null) {
            return null;
        }
        if (session.issued.plusDays(TOKEN_VALID_DAYS).isBefore(now())) {
            sessions.remove(token);
            return null;
        }
        return session;
    }

    Session activeSession(Account account) {
        for (Session session : sessions.values()) {
            if (session.account == account) {
                return session;
            }
        }
        return null;
    }

    /** Opens a session and closes every other session of the account (one device at a time). */
    Session openSession(Account account, String equipment, String pushId) {
        Iterator<Session> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (it.next().account == account) {
                it.remove();
            }
        }
        Session session = new Session();
        session.token = randomHex(32);
        session.account = account;
        session.equipment = equipment;
        session.pushId = pushId;
        session.issued = now();
        sessions.put(session.token, session);
        return session;
    }

    String issueSms(String phone, String purpose) {
        SmsCode sms = new SmsCode();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.expiresAt = System.currentTimeMillis() + SMS_VALID_MILLIS;
        smsCodes.put(phone + "|" + purpose, sms);
        lastSms.put(phone, sms.code);
        System.out.println("[stub-sms] to " + phone + " (" + purpose + "): " + sms.code);
        return sms.code;
    }

    boolean smsMatches(String phone, String purpose, String code) {
        SmsCode sms = smsCodes.get(phone + "|" + purpose);
        return sms != null && sms.expiresAt >= System.currentTimeMillis() && sms.code.equals(code);
    }

    void consumeSms(String phone, String purpose) {
        smsCodes.remove(phone + "|" + purpose);
    }

    /** A new visitor account for a phone that logs in by SMS for the first time. */
    Account registerVisitor(String phone) {
        Account account = new Account();
        account.accountId = nextAccountId++;
        account.phone = phone;
        Profile profile = new Profile();
        profile.userId = nextUserId++;
        profile.account = account;
        profile.name = "助教" + phone.substring(phone.length() - 4);
        profile.sourceType = "LS";
        profile.level = "见习助教";
        profile.photoUrl = "/media/avatar/assistant-" + profile.userId + ".png";
        account.profiles.add(profile);
        accounts.put(phone, account);
        profiles.put(profile.userId, profile);
        return account;
    }

    String randomHex(int length) {
        StringBuilder out = new StringBuilder();
        while (out.length() < length) {
            out.append(Integer.toHexString(random.nextInt(16)));
        }
        return out.toString();
    }

    long newScoreId() {
        return ++nextScoreId;
    }

    long newRequirementId() {
        return ++nextRequirementId;
    }

    long newStudentEvaluationId() {
        return ++nextStudentEvaluationId;
    }

    Message addMessage(long fromId, long toId, String type, String info, int duration, LocalDateTime time, boolean read) {
        Message message = new Message();
        message.id = nextMessageId++;
        message.fromId = fromId;
        message.toId = toId;
        message.type = type;
        message.info = info;
        message.duration = duration;
        message.time = time;
        message.read = read;
        messages.add(message);
        return message;
    }

    // ------------------------------------------------------------------ seed

    static Store load(File file) {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed " + file, e);
        }
        Store store = new Store();
        store.loadSeed(seed);
        return store;
    }

    private void loadSeed(JsonObject seed) {
        for (JsonElement e : array(seed, "majorTeachers")) {
            JsonObject o = e.getAsJsonObject();
            Teacher teacher = new Teacher();
            teacher.id = num(o, "id", 0);
            teacher.name = text(o, "name", "");
            teacher.bindCode = text(o, "bindCode", "");
            teacher.photoUrl = text(o, "photoUrl", "");
            teacher.gender = (int) num(o, "gender", 0);
            teachers.put(teacher.id, teacher);
        }
        for (JsonElement e : array(seed, "assistants")) {
            JsonObject o = e.getAsJsonObject();
            Account account = new Account();
            account.accountId = o.has("accountId") ? num(o, "accountId", 0) : nextAccountId++;
            account.phone = text(o, "phone", "");
            account.password = o.has("password") ? text(o, "password", "") : null;
            for (JsonElement pe : array(o, "profiles")) {
                JsonObject p = pe.getAsJsonObject();
                Profile profile = new Profile();
                profile.userId = num(p, "userId", 0);
                profile.account = account;
                profile.name = text(p, "name", "");
                profile.sourceType = text(p, "sourceType", "LS");
                profile.level = text(p, "level", "");
                profile.photoUrl = text(p, "photoUrl", "");
                profile.gender = (int) num(p, "gender", 0);
                for (JsonElement t : array(p, "boundTeacherIds")) {
                    profile.boundTeacherIds.add(t.getAsLong());
                }
                account.profiles.add(profile);
                profiles.put(profile.userId, profile);
            }
            accounts.put(account.phone, account);
        }
        for (JsonElement e : array(seed, "students")) {
            JsonObject o = e.getAsJsonObject();
            Student student = new Student();
            student.id = num(o, "id", 0);
            student.name = text(o, "name", "");
            student.avatar = text(o, "avatar", "");
            student.sex = text(o, "sex", "");
            student.age = (int) num(o, "age", 0);
            student.majorTeacherId = num(o, "majorTeacherId", 0);
            student.assistantTeacherId = num(o, "assistantTeacherId", 0);
            students.put(student.id, student);
        }
        LocalDateTime loadTime = now();
        for (JsonElement e : array(seed, "courses")) {
            loadCourses(e.getAsJsonObject(), loadTime);
        }
        for (JsonElement e : array(seed, "messages")) {
            JsonObject o = e.getAsJsonObject();
            int repeat = (int) num(o, "repeat", 1);
            LocalDateTime first = loadTime.minusMinutes(num(o, "minutesAgo", 0));
            for (int i = 1; i <= repeat; i++) {
                String type = text(o, "type", "1");
                String info = "1".equals(type) ? text(o, "text", "") : text(o, "audio", "");
                addMessage(num(o, "from", 0), num(o, "to", 0), type, info.replace("{n}", String.valueOf(i)),
                        (int) num(o, "duration", 0), first.plusSeconds((i - 1) * 30L), bool(o, "read", false));
            }
        }
        for (Account account : accounts.values()) {
            nextAccountId = Math.max(nextAccountId, account.accountId + 1);
        }
        for (Long id : profiles.keySet()) {
            nextUserId = Math.max(nextUserId, id + 1);
        }
    }

    /** One seed course entry; "repeat"/"everyDays" turn it into a series. */
    private void loadCourses(JsonObject o, LocalDateTime loadTime) {
        int repeat = (int) num(o, "repeat", 1);
        int everyDays = (int) num(o, "everyDays", 7);
        long firstId = num(o, "id", 0);
        for (int i = 0; i < repeat; i++) {
            Course course = new Course();
            course.id = firstId > 0 ? firstId + i : ++nextCourseId;
            nextCourseId = Math.max(nextCourseId, course.id);
            course.assistantId = num(o, "assistant", 0);
            course.majorTeacherId = num(o, "majorTeacher", 0);
            course.studentId = num(o, "student", 0);
            course.name = text(o, "name", "钢琴陪练课");
            course.length = (int) num(o, "length", 45);
            course.type = (int) num(o, "type", 1);
            course.start = startTime(text(o, "time", "18:00"), num(o, "dayOffset", 0) + (long) i * everyDays, loadTime);
            String status = text(o, "status", "");
            if ("cancelled".equals(status)) {
                course.cancelled = true;
            } else if ("begun".equals(status)) {
                course.pinnedStatus = BEGUN;
            } else if ("finished".equals(status)) {
                course.pinnedStatus = FINISHED;
            }
            course.major = requirement(o, "majorRequirement", course, course.majorTeacherId, TYPE_MAJOR);
            course.assistant = requirement(o, "assistantRequirement", course, course.assistantId, TYPE_ASSISTANT);
            course.student = requirement(o, "studentRequirement", course, course.studentId, TYPE_STUDENT);
            for (JsonElement se : array(o, "scores")) {
                JsonObject s = se.getAsJsonObject();
                Score score = new Score();
                score.id = newScoreId();
                score.courseId = course.id;
                score.userType = (int) num(s, "userType", TYPE_PUBLIC);
                score.userId = score.userType == TYPE_ASSISTANT ? course.assistantId
                        : score.userType == TYPE_MAJOR ? course.majorTeacherId
                        : score.userType == TYPE_STUDENT ? course.studentId : 0;
                score.name = text(s, "name", "");
                for (JsonElement img : array(s, "images")) {
                    score.images.add(img.getAsString());
                }
                course.scores.add(score);
            }
            course.flowers = (int) num(o, "flowers", 0);
            if (o.has("teacherEvaluation")) {
                JsonObject t = o.getAsJsonObject("teacherEvaluation");
                TeacherEvaluation evaluation = new TeacherEvaluation();
                evaluation.overall = (int) num(t, "overall", 5);
                evaluation.note = (int) num(t, "note", 5);
                evaluation.rhythm = (int) num(t, "rhythm", 5);
                evaluation.continuity = (int) num(t, "continuity", 5);
                evaluation.hand = (int) num(t, "hand", 5);
                evaluation.description = text(t, "description", "");
                evaluation.audioUrl = text(t, "audio", "");
                for (JsonElement img : array(t, "screenshots")) {
                    evaluation.screenshots.add(img.getAsString());
                }
                evaluation.time = course.end().plusMinutes(30);
                course.teacherEvaluation = evaluation;
            }
            if (o.has("studentEvaluation")) {
                JsonObject s = o.getAsJsonObject("studentEvaluation");
                StudentEvaluation evaluation = new StudentEvaluation();
                evaluation.id = newStudentEvaluationId();
                evaluation.level = (int) num(s, "level", 5);
                evaluation.tags = text(s, "tags", "");
                evaluation.reason = text(s, "reason", "");
                evaluation.time = course.end().plusHours(2);
                course.studentEvaluation = evaluation;
            }
            courses.put(course.id, course);
        }
    }

    /** "HH:mm", or "now", "now-10", "now+90" (minutes from load time), on the day at dayOffset. */
    private static LocalDateTime startTime(String time, long dayOffset, LocalDateTime loadTime) {
        if (time.startsWith("now")) {
            long minutes = time.length() > 3 ? Long.parseLong(time.substring(3).replace("+", "")) : 0;
            LocalDateTime start = loadTime.truncatedTo(ChronoUnit.MINUTES).plusDays(dayOffset).plusMinutes(minutes);
            LocalDateTime day = LocalDate.from(loadTime).plusDays(dayOffset).atStartOfDay();
            return start.isBefore(day) ? day : start;
        }
        return LocalDate.from(loadTime).plusDays(dayOffset).atTime(LocalTime.parse(time));
    }

    private Requirement requirement(JsonObject o, String key, Course course, long userId, int userType) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonObject r = o.getAsJsonObject(key);
        Requirement requirement = new Requirement();
        requirement.id = newRequirementId();
        requirement.courseId = course.id;
        requirement.userId = userId;
        requirement.userType = userType;
        requirement.info = text(r, "info", "");
        requirement.audioUrl = text(r, "audio", "");
        requirement.duration = (int) num(r, "duration", 0);
        return requirement;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static String text(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static long num(JsonObject o, String key, long fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsLong();
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }
}
