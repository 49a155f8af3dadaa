// Stand-in for the app's backend (not available here): lesson evaluations by and of the assistant.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Call;

/**
 * The assistant's evaluations of finished lessons and the students' evaluations of the assistant
 * (CourseApi evaluationService, TeacherCourseApi save/get evaluation, StudentApi #2).
 */
final class EvaluationHandlers {

    private static final String[] LEVEL_NAMES = {"", "非常不满意", "不满意", "一般", "满意", "非常满意"};

    private EvaluationHandlers() {
    }

    static void register(Map<String, Api> routes) {
        routes.put("appointmentCourse/CourseSave/saveTeacherEvaluation/V1.5.0", EvaluationHandlers::saveTeacherEvaluation);
        routes.put("appointmentCourse/CourseQuery/getTeacherEvaluation/V1.2.0", EvaluationHandlers::teacherEvaluation);
        routes.put("courseSchedule/evaluationService/getPendingEvaluation", EvaluationHandlers::lessonList);
        routes.put("courseSchedule/evaluationService/getEvaluations", EvaluationHandlers::lessonList);
        routes.put("courseSchedule/evaluationService/getCourseScheduleSummary", EvaluationHandlers::lessonReport);
        routes.put("courseSchedule/evaluationService/getStudentEvaluationSummary", EvaluationHandlers::studentSummary);
        routes.put("courseSchedule/evaluationService/getStudentEvaluations", EvaluationHandlers::studentEvaluations);
        routes.put("appointmentCourse/CourseQuery/getFromStudentHasEvaluation/V1.6.0", EvaluationHandlers::studentHasEvaluation);
    }

    /**
     * Body {courseScheduleId, evaluationOverallLevel, evaluationMusicalNoteLevel,
     * evaluationMusicalRhythmLevel, evaluationMusicalContinuityLevel, evaluationHandTypeLevel,
     * praiseFlowerCount, evaluationDescription, screenshotUrls, evaluationAudioUrl,
     * toMajorTeacherAudioUrl}. Only finished lessons; a second save replaces the first. A voice note
     * for the major teacher is also delivered to them as a voice message.
     */
    static JsonObject saveTeacherEvaluation(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId"));
        if (!Store.FINISHED.equals(c.store.status(course))) {
            throw new ApiError(400, "课程结束后才能评价");
        }
        Store.TeacherEvaluation evaluation = new Store.TeacherEvaluation();
        evaluation.overall = level(c, "evaluationOverallLevel");
        evaluation.note = level(c, "evaluationMusicalNoteLevel");
        evaluation.rhythm = level(c, "evaluationMusicalRhythmLevel");
        evaluation.continuity = level(c, "evaluationMusicalContinuityLevel");
        evaluation.hand = level(c, "evaluationHandTypeLevel");
        Integer flowers = c.optInt("praiseFlowerCount");
        evaluation.flowers = flowers == null ? 0 : Math.max(0, flowers);
        evaluation.description = c.str("evaluationDescription");
        evaluation.screenshots = c.strList("screenshotUrls");
        evaluation.audioUrl = c.str("evaluationAudioUrl");
        evaluation.toMajorAudioUrl = c.str("toMajorTeacherAudioUrl");
        evaluation.time = Store.now();
        course.teacherEvaluation = evaluation;
        if (!evaluation.toMajorAudioUrl.isEmpty() && c.store.teachers.containsKey(course.majorTeacherId)) {
            c.store.addMessage(course.assistantId, course.majorTeacherId, "2", evaluation.toMajorAudioUrl, 0,
                    evaluation.time, false);
        }
        return c.ok(null, "评价成功");
    }

    /** Body {courseScheduleId}; the saved evaluation, flat (CommentReportEntity.Data). */
    static JsonObject teacherEvaluation(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId"));
        Store.TeacherEvaluation e = evaluated(course);
        JsonObject data = evaluationJson(c, course, e);
        data.addProperty("courseScheduleId", course.id);
        return c.ok(data);
    }

    /**
     * Body {assistantTeacherId, teacherEvaluationStatus "Has"|"Lack"|"", currentPage (from 0),
     * pageSize}; finished lessons of the assistant, newest first (CommentListBean.DataBean).
     */
    static JsonObject lessonList(Call c) {
        Store.Profile profile = UserHandlers.actingAssistant(c);
        String status = c.str("teacherEvaluationStatus");
        if (!status.isEmpty() && !"Has".equalsIgnoreCase(status) && !"Lack".equalsIgnoreCase(status)) {
            throw new ApiError(400, "未知的评价状态 " + status);
        }
        List<Store.Course> lessons = new ArrayList<Store.Course>();
        for (Store.Course course : c.store.coursesOf(profile.userId)) {
            if (!Store.FINISHED.equals(c.store.status(course))) {
                continue;
            }
            boolean has = course.teacherEvaluation != null;
            if ("Has".equalsIgnoreCase(status) && !has || "Lack".equalsIgnoreCase(status) && has) {
                continue;
            }
            lessons.add(course);
        }
        Store.sortByStart(lessons, true);
        Integer page = c.optInt("currentPage", "page");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Store.Course course : Call.page(lessons, page == null ? 0 : page, c.pageSize("pageSize", "limit"))) {
            list.add(lessonJson(c, course, profile));
        }
        return c.ok(list);
    }

    /** Body {courseScheduleId}; practice figures of the student plus the evaluation (CommentReportBean.DataBean). */
    static JsonObject lessonReport(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId"));
        Store.TeacherEvaluation evaluation = evaluated(course);
        List<Store.Course> ofStudent = new ArrayList<Store.Course>();
        for (Store.Course other : c.store.courses.values()) {
            if (other.studentId == course.studentId && !Store.CANCELLED.equals(c.store.status(other))) {
                ofStudent.add(other);
            }
        }
        Store.sortByStart(ofStudent, false);
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        int scoresThisYear = 0;
        int lessonsThisWeek = 0;
        int minutes = 0;
        List<Integer> recent = new ArrayList<Integer>();
        for (Store.Course other : ofStudent) {
            if (other.start.getYear() == today.getYear()) {
                scoresThisYear += other.scores.size();
            }
            if (Store.FINISHED.equals(c.store.status(other))) {
                minutes += other.length;
                LocalDate day = other.start.toLocalDate();
                if (!day.isBefore(monday) && day.isBefore(monday.plusDays(7))) {
                    lessonsThisWeek++;
                }
            }
            if (other.teacherEvaluation != null && !other.start.isAfter(course.start)) {
                recent.add(other.teacherEvaluation.overall);
            }
        }
        if (recent.size() > 8) {
            recent = new ArrayList<Integer>(recent.subList(recent.size() - 8, recent.size()));
        }
        JsonObject teacherEvaluation = evaluationJson(c, course, evaluation);
        List<JsonObject> perms = new ArrayList<JsonObject>();
        for (Store.Score score : course.scores) {
            perms.add(CourseHandlers.scoreJson(c, score));
        }
        teacherEvaluation.add("userPerms", Call.json(perms));
        Store.Student student = c.store.students.get(course.studentId);
        return c.ok(Call.obj("courseScheduleId", course.id,
                "studentName", student == null ? "" : student.name,
                "studentImg", student == null ? "" : c.url(student.avatar),
                "opermCountByCurrentYear", scoresThisYear,
                "courseScheduleCountByCurrentWeek", lessonsThisWeek,
                "courseScheduleMinuteCountByTotal", minutes,
                "recentEvaluations", recent,
                "teacherEvaluation", teacherEvaluation));
    }

    /** Body {assistantTeacherId}; star totals and tab counts (CommentStudentBean.DataBean). */
    static JsonObject studentSummary(Call c) {
        Store.Profile profile = UserHandlers.actingAssistant(c);
        int rows = 0;
        int stars = 0;
        int fiveStars = 0;
        int good = 0;
        int median = 0;
        int bad = 0;
        for (Store.Course course : c.store.coursesOf(profile.userId)) {
            Store.StudentEvaluation e = course.studentEvaluation;
            if (e == null) {
                continue;
            }
            rows++;
            stars += e.level;
            fiveStars += e.level == 5 ? 1 : 0;
            String type = category(e.level);
            good += "Good".equals(type) ? 1 : 0;
            median += "Median".equals(type) ? 1 : 0;
            bad += "Bad".equals(type) ? 1 : 0;
        }
        BigDecimal avg = rows == 0 ? BigDecimal.ZERO
                : new BigDecimal(stars).divide(new BigDecimal(rows), 1, RoundingMode.HALF_UP);
        BigDecimal rate = rows == 0 ? BigDecimal.ZERO
                : new BigDecimal(fiveStars * 100).divide(new BigDecimal(rows), 1, RoundingMode.HALF_UP);
        return c.ok(Call.obj("starCountInTotal", stars, "avgStarCountPerCourseSchedule", avg,
                "star5RateStr", rate.stripTrailingZeros().toPlainString() + "%", "rowCount", rows,
                "goodEvaluationCount", good, "medianEvaluationCount", median, "badEvaluationCount", bad));
    }

    /**
     * Body {assistantTeacherId, evaluationType "All"|"Good"|"Median"|"Bad", currentPage (from 1),
     * pageSize}; newest first (CommentStudentItemBean.DataBean).
     */
    static JsonObject studentEvaluations(Call c) {
        Store.Profile profile = UserHandlers.actingAssistant(c);
        String type = c.str("evaluationType");
        if (type.isEmpty()) {
            type = "All";
        }
        if (!type.matches("(?i)all|good|median|bad")) {
            throw new ApiError(400, "未知的评价类型 " + type);
        }
        final List<Store.Course> rated = new ArrayList<Store.Course>();
        for (Store.Course course : c.store.coursesOf(profile.userId)) {
            Store.StudentEvaluation e = course.studentEvaluation;
            if (e != null && ("All".equalsIgnoreCase(type) || category(e.level).equalsIgnoreCase(type))) {
                rated.add(course);
            }
        }
        Collections.sort(rated, new Comparator<Store.Course>() {
            @Override
            public int compare(Store.Course a, Store.Course b) {
                return b.studentEvaluation.time.compareTo(a.studentEvaluation.time);
            }
        });
        Integer page = c.optInt("currentPage", "page");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Store.Course course : Call.page(rated, (page == null ? 1 : page) - 1, c.pageSize("pageSize", "limit"))) {
            Store.StudentEvaluation e = course.studentEvaluation;
            Store.Student student = c.store.students.get(course.studentId);
            list.add(Call.obj("id", e.id, "courseScheduleId", course.id, "studentId", course.studentId,
                    "studentName", student == null ? "" : student.name,
                    "studentImg", student == null ? "" : c.url(student.avatar),
                    "evaluationOverallLevel", e.level, "overallLevelName", LEVEL_NAMES[e.level],
                    "evaluationType", category(e.level), "evaluationTags", e.tags, "disappointReason", e.reason,
                    "evaluationTime", Store.dateTime(e.time), "courseDateDesc", Store.dateDesc(course.start)));
        }
        return c.ok(list);
    }

    /**
     * Body {studentId, page (from 1), limit}; the student's lessons this assistant (from the
     * access_token, else any assistant) has evaluated, newest first (MyStudentDetailsEntity.Data).
     */
    static JsonObject studentHasEvaluation(Call c) {
        long studentId = c.reqLong("studentId");
        Store.Student student = c.store.students.get(studentId);
        if (student == null) {
            throw new ApiError(404, "学生不存在");
        }
        Store.Session session = c.session();
        Store.Profile me = session == null ? null : Store.preferred(session.account);
        List<Store.Course> lessons = new ArrayList<Store.Course>();
        for (Store.Course course : c.store.courses.values()) {
            if (course.studentId == studentId && course.teacherEvaluation != null
                    && (me == null || course.assistantId == me.userId)) {
                lessons.add(course);
            }
        }
        Store.sortByStart(lessons, true);
        int pageIndex = c.pageIndex();
        int size = c.pageSize("limit", "pageSize");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Store.Course course : Call.page(lessons, pageIndex, size)) {
            Store.Teacher teacher = c.store.teachers.get(course.majorTeacherId);
            list.add(Call.obj("id", course.id, "courseScheduleId", course.id, "student_img", c.url(student.avatar),
                    "student_name", student.name, "courseScheduleName", course.name,
                    "courseDateDesc", Store.dateDesc(course.start), "period_time", Store.period(course),
                    "majorTeacherName", teacher == null ? "" : teacher.name,
                    "evaluationOverallLevel", course.teacherEvaluation.overall));
        }
        return c.ok(Call.paged(list, pageIndex, size, lessons.size()));
    }

    // ------------------------------------------------------------------ helpers

    private static Store.TeacherEvaluation evaluated(Store.Course course) {
        if (course.teacherEvaluation == null) {
            throw new ApiError(404, "该课程暂未评价");
        }
        return course.teacherEvaluation;
    }

    private static JsonObject evaluationJson(Call c, Store.Course course, Store.TeacherEvaluation e) {
        return Call.obj("evaluationOverallLevel", e.overall, "evaluationMusicalNoteLevel", e.note,
                "evaluationMusicalRhythmLevel", e.rhythm, "evaluationMusicalContinuityLevel", e.continuity,
                "evaluationHandTypeLevel", e.hand, "praiseFlowerCount", CourseHandlers.flowers(course),
                "evaluationDescription", e.description, "screenshotUrls", c.urls(e.screenshots),
                "evaluationAudioUrl", c.url(e.audioUrl), "toMajorTeacherAudioUrl", c.url(e.toMajorAudioUrl),
                "evaluationTime", Store.dateTime(e.time));
    }

    /** CommentListBean.DataBean; id is the course schedule id. */
    private static JsonObject lessonJson(Call c, Store.Course course, Store.Profile profile) {
        Store.Student student = c.store.students.get(course.studentId);
        String sex = student == null ? "" : student.sex;
        return Call.obj("id", course.id, "courseScheduleId", course.id, "courseScheduleName", course.name,
                "courseDateDesc", Store.dateDesc(course.start), "courseDurationDesc", course.length + "分钟",
                "periodTime", Store.period(course), "startTime", Store.dateTime(course.start),
                "studentId", course.studentId, "studentName", student == null ? "" : student.name,
                "userPhotoUrl", student == null ? "" : c.url(student.avatar),
                "userGender", "1".equals(sex) ? 1 : "2".equals(sex) ? 2 : 0,
                "age", student == null ? 0 : student.age, "assistantTeacherName", profile.name,
                "teacherEvaluationStatus", course.teacherEvaluation == null ? "Lack" : "Has",
                "teacherEvaluationOverallLevel", course.teacherEvaluation == null ? null : course.teacherEvaluation.overall,
                "studentEvaluationOverallLevel", course.studentEvaluation == null ? null : course.studentEvaluation.level);
    }

    private static int level(Call c, String key) {
        Integer value = c.optInt(key);
        if (value == null || value < 1 || value > 5) {
            throw new ApiError(400, "请完成全部评分（1-5星）");
        }
        return value;
    }

    /** 4-5 stars Good, 3 Median, 1-2 Bad. */
    static String category(int level) {
        return level >= 4 ? "Good" : level == 3 ? "Median" : "Bad";
    }
}
