// Stand-in for the app's backend (not available here): course schedules, requirements, scores, students, classroom records and flowers.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Call;

/**
 * Course schedules, details, cancelling, requirements, scores, the assistant's students and
 * classroom records (CourseApi, TeacherCourseApi, StudentApi #1, ApiService).
 */
final class CourseHandlers {

    private CourseHandlers() {
    }

    static void register(Map<String, Api> routes) {
        routes.put("appointmentCourse/CourseQuery/assistantTeacherCourseList/V1.2.0", CourseHandlers::courseList);
        routes.put("appointmentCourse/CourseQuery/getCourseScheduleDetail/V1.2.0", CourseHandlers::detail);
        routes.put("courseSchedule/courseScheduleService/getDetail", CourseHandlers::legacyDetail);
        routes.put("appointmentCourse/CourseSave/userCourseScheduleCancel/V1.6.0", CourseHandlers::cancel);
        routes.put("courseSchedule/requirementService/saveCourseScheduleRequirement", CourseHandlers::saveRequirement);
        routes.put("courseSchedule/courseScheduleService/saveUserOperm", CourseHandlers::saveScore);
        routes.put("courseSchedule/courseScheduleService/deleteUserOperm", CourseHandlers::deleteScore);
        routes.put("user/userRelationshipService/getUsedAssistantCourseResourcesByStudentInfoList/V1.6.0",
                CourseHandlers::myStudents);
        routes.put("classroom/ClassHistory/recordClassRoomBehavior", CourseHandlers::recordBehavior);
        routes.put("classroom/ClassHistory/recordAudioAndVideoClassRoomBehavior/V1.6.0", CourseHandlers::recordBehavior);
        routes.put("classroom/ClassHistory/classRoomFlowersSubmit", CourseHandlers::submitFlowers);
    }

    /** Body {assistantTeacherId}; data is every course of the assistant (CourseScheduleBean.DataBean), earliest first. */
    static JsonObject courseList(Call c) {
        Store.Profile profile = UserHandlers.actingAssistant(c);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Store.Course course : c.store.coursesOf(profile.userId)) {
            list.add(courseJson(c, course));
        }
        return c.ok(list);
    }

    /** Body {courseScheduleId}; the three requirements and the classroom scores (CourseScheduleDetailEntity). */
    static JsonObject detail(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId"));
        List<JsonObject> songs = new ArrayList<JsonObject>();
        for (Store.Score score : course.scores) {
            songs.add(Call.obj("id", score.id, "songName", score.name, "userType", score.userType,
                    "userId", score.userId, "imageUrls", c.urls(score.images)));
        }
        return c.ok(Call.obj("courseScheduleId", course.id, "status", c.store.status(course),
                "courseState", c.store.state(course),
                "majorTeacherRequirement", requirementJson(c, course.major),
                "assistantTeacherRequirement", requirementJson(c, course.assistant),
                "studentRequirement", requirementJson(c, course.student),
                "classroomSong", songs));
    }

    /** Body {courseScheduleId}; the older detail shape with userPerms (CourseScheduleDetailBean). */
    static JsonObject legacyDetail(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId"));
        List<JsonObject> perms = new ArrayList<JsonObject>();
        for (Store.Score score : course.scores) {
            perms.add(scoreJson(c, score));
        }
        return c.ok(Call.obj("id", course.id, "courseScheduleId", course.id, "status", c.store.status(course),
                "userPerms", perms,
                "majorTeacherRequirement", requirementJson(c, course.major),
                "assistantTeacherRequirement", requirementJson(c, course.assistant),
                "studentRequirement", requirementJson(c, course.student)));
    }

    /** Body {courseScheduleId, userId, userType}. */
    static JsonObject cancel(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId"));
        Long userId = c.optLong("userId");
        if (userId != null && userId != course.assistantId) {
            throw new ApiError(403, "无权取消该课程");
        }
        String status = c.store.status(course);
        if (Store.CANCELLED.equals(status)) {
            throw new ApiError(400, "课程已取消");
        }
        if (!Store.NOT_STARTED.equals(status)) {
            throw new ApiError(400, "课程已开始或已结束，无法取消");
        }
        course.cancelled = true;
        boolean late = course.start.isBefore(Store.now().plusHours(24));
        return c.ok(null, late ? "课程已取消（24小时内取消，将扣除当节课时费）" : "课程已取消");
    }

    /**
     * Body {assistantTeacherRequirement: {id, courseScheduleId, userId, requirementInfo, audioUrl,
     * audioDuration}}; one assistant requirement per course, created or replaced.
     */
    static JsonObject saveRequirement(Call c) {
        JsonObject source = c.object("assistantTeacherRequirement");
        Call r = source == null ? c : new Call(c.server, c.exchange, c.path, source);
        Store.Course course = c.store.course(r.reqLong("courseScheduleId"));
        Long userId = r.optLong("userId");
        if (userId != null && userId != course.assistantId) {
            throw new ApiError(403, "只能编辑自己课程的要求");
        }
        checkEditable(c.store, course);
        String info = r.str("requirementInfo");
        String audio = r.str("audioUrl");
        if (info.isEmpty() && audio.isEmpty()) {
            throw new ApiError(400, "请填写课程要求或录制语音");
        }
        if (!audio.isEmpty() && !Call.isRemote(audio)) {
            throw new ApiError(400, "语音地址无效，请重新上传");
        }
        Integer duration = r.optInt("audioDuration");
        Store.Requirement requirement = course.assistant;
        Long id = r.optLong("id");
        if (requirement != null && id != null && id != 0 && id != requirement.id) {
            throw new ApiError(404, "课程要求不存在");
        }
        if (requirement == null) {
            requirement = new Store.Requirement();
            requirement.id = c.store.newRequirementId();
            requirement.courseId = course.id;
            requirement.userId = course.assistantId;
            requirement.userType = Store.TYPE_ASSISTANT;
            course.assistant = requirement;
        }
        requirement.info = info;
        requirement.audioUrl = audio;
        requirement.duration = audio.isEmpty() || duration == null ? 0 : Math.max(0, duration);
        return c.ok(Call.obj("id", requirement.id), "保存成功");
    }

    /**
     * Body {courseScheduleId, userId, userType, userPerm: {id, permName, permImageUrls}}; a missing
     * or 0 id adds a score, otherwise the uploader's own score is replaced.
     */
    static JsonObject saveScore(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId"));
        long userId = c.reqLong("userId");
        int userType = Store.userTypeCode(c.str("userType"), Store.TYPE_ASSISTANT);
        if (!c.store.userExists(userId) || c.store.userType(userId) != userType) {
            throw new ApiError(403, "用户信息不匹配");
        }
        JsonObject perm = c.object("userPerm");
        if (perm == null) {
            throw new ApiError(400, "缺少参数 userPerm");
        }
        Call p = new Call(c.server, c.exchange, c.path, perm);
        String name = p.str("permName", "opermName");
        List<String> images = p.strList("permImageUrls");
        if (name.isEmpty()) {
            throw new ApiError(400, "请输入曲谱名称");
        }
        if (images.isEmpty()) {
            throw new ApiError(400, "请至少上传一张曲谱图片");
        }
        if (Store.CANCELLED.equals(c.store.status(course))) {
            throw new ApiError(400, "课程已取消");
        }
        Long id = p.optLong("id");
        Store.Score score;
        if (id == null || id == 0) {
            checkEditable(c.store, course);
            score = new Store.Score();
            score.id = c.store.newScoreId();
            score.courseId = course.id;
            score.userId = userId;
            score.userType = userType;
            course.scores.add(score);
        } else {
            score = c.store.score(id);
            if (score == null || score.courseId != course.id) {
                throw new ApiError(404, "曲谱不存在");
            }
            if (score.userType != userType || score.userId != userId) {
                throw new ApiError(403, "您只能编辑自己上传的曲谱");
            }
        }
        score.name = name;
        score.images = images;
        return c.ok(Call.obj("id", score.id), "保存成功");
    }

    /** Body {courseScheduleUserPermId}; removes a score uploaded by a user (not a public one). */
    static JsonObject deleteScore(Call c) {
        long id = c.reqLong("courseScheduleUserPermId", "id");
        Store.Score score = c.store.score(id);
        if (score == null) {
            throw new ApiError(404, "曲谱不存在");
        }
        if (score.userType == Store.TYPE_PUBLIC) {
            throw new ApiError(403, "公共曲谱不能移除");
        }
        Store.Session session = c.session();
        if (session != null && score.userType == Store.TYPE_ASSISTANT
                && !ownsProfile(session.account, score.userId)) {
            throw new ApiError(403, "您只能移除自己上传的曲谱");
        }
        c.store.courses.get(score.courseId).scores.remove(score);
        return c.ok(null, "移除成功");
    }

    /** Body {assistantTeacherId, page (from 1), limit}; data is one page of the assistant's students. */
    static JsonObject myStudents(Call c) {
        Store.Profile profile = UserHandlers.actingAssistant(c);
        Map<Long, Integer> courseCounts = new TreeMap<Long, Integer>();
        for (Store.Student student : c.store.students.values()) {
            if (student.assistantTeacherId == profile.userId) {
                courseCounts.put(student.id, 0);
            }
        }
        for (Store.Course course : c.store.coursesOf(profile.userId)) {
            Integer count = courseCounts.get(course.studentId);
            courseCounts.put(course.studentId, count == null ? 1 : count + 1);
        }
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (Map.Entry<Long, Integer> entry : courseCounts.entrySet()) {
            Store.Student student = c.store.students.get(entry.getKey());
            if (student == null) {
                continue;
            }
            Store.Teacher teacher = c.store.teachers.get(student.majorTeacherId);
            all.add(Call.obj("id", student.id, "studentName", student.name, "studentImg", c.url(student.avatar),
                    "studentAge", student.age, "studentSex", student.sex,
                    "majorTeacherId", student.majorTeacherId, "majorTeacherName", teacher == null ? "" : teacher.name,
                    "courseCount", entry.getValue()));
        }
        return c.ok(Call.page(all, c.pageIndex(), c.pageSize("limit", "pageSize")));
    }

    /** Body ClassHistoryBean {userTimestamp, courseScheduleId, userId, userType, userBehavior}; stored. Classroom behaviour 4 (class ended) finishes the course. */
    static JsonObject recordBehavior(Call c) {
        if (c.str("courseScheduleId").isEmpty()) {
            throw new ApiError(400, "缺少参数 courseScheduleId");
        }
        long behavior = c.reqLong("userBehavior");
        JsonObject record = c.body.deepCopy();
        record.addProperty("path", c.path);
        record.addProperty("receivedAt", Store.dateTime(Store.now()));
        c.store.behaviorRecords.add(record);
        if (c.path.equals("classroom/ClassHistory/recordClassRoomBehavior") && behavior == 4) {
            c.store.course(c.reqLong("courseScheduleId")).pinnedStatus = Store.FINISHED;
        }
        return c.ok(null, "记录成功");
    }

    /** Body {courseScheduleId, flowerCount (default 1)}; adds to the flowers the student received. */
    static JsonObject submitFlowers(Call c) {
        Store.Course course = c.store.course(c.reqLong("courseScheduleId", "channelId"));
        Integer count = c.optInt("flowerCount");
        int n = count == null ? 1 : count;
        if (n < 1 || n > 99) {
            throw new ApiError(400, "鲜花数量无效");
        }
        course.flowers += n;
        return c.ok(Call.obj("courseScheduleId", course.id, "praiseFlowerCount", flowers(course)), "送花成功");
    }

    // ------------------------------------------------------------------ shapes

    /** CourseScheduleBean.DataBean (snake_case). */
    static JsonObject courseJson(Call c, Store.Course course) {
        Store.Student student = c.store.students.get(course.studentId);
        Store.Teacher teacher = c.store.teachers.get(course.majorTeacherId);
        return Call.obj("id", course.id, "assistant_teacher_id", course.assistantId,
                "major_teacher_id", course.majorTeacherId, "major_teacher_name", teacher == null ? "" : teacher.name,
                "course_name", course.name, "course_length", course.length, "course_type", course.type,
                "course_status", c.store.status(course), "course_state", c.store.state(course),
                "day_in_week", course.start.getDayOfWeek().getValue(),
                "start_time", Store.dateTime(course.start), "end_time", Store.dateTime(course.end()),
                "period_time", Store.period(course),
                "student_id", String.valueOf(course.studentId),
                "student_name", student == null ? "" : student.name,
                "student_img", student == null ? "" : c.url(student.avatar),
                "student_sex", student == null ? "" : student.sex,
                "student_age", student == null ? "" : String.valueOf(student.age));
    }

    static JsonObject requirementJson(Call c, Store.Requirement r) {
        if (r == null) {
            return null;
        }
        return Call.obj("id", r.id, "courseScheduleId", r.courseId, "userId", r.userId, "userType", r.userType,
                "requirementInfo", r.info, "audioUrl", c.url(r.audioUrl), "audioDuration", r.duration);
    }

    /** CourseScheduleDetailBean.UserPerms / CommentReportBean.UserPerms. */
    static JsonObject scoreJson(Call c, Store.Score score) {
        return Call.obj("id", score.id, "opermName", score.name, "permName", score.name, "userType", score.userType,
                "userId", score.userId, "permImageUrls", c.urls(score.images), "checked", false);
    }

    /** Flowers from the classroom plus those given with the evaluation. */
    static int flowers(Store.Course course) {
        return course.flowers + (course.teacherEvaluation == null ? 0 : course.teacherEvaluation.flowers);
    }

    private static void checkEditable(Store store, Store.Course course) {
        String status = store.status(course);
        if (Store.FINISHED.equals(status)) {
            throw new ApiError(400, "课程已结束，无法修改");
        }
        if (Store.CANCELLED.equals(status)) {
            throw new ApiError(400, "课程已取消");
        }
    }

    private static boolean ownsProfile(Store.Account account, long userId) {
        for (Store.Profile profile : account.profiles) {
            if (profile.userId == userId) {
                return true;
            }
        }
        return false;
    }
}
