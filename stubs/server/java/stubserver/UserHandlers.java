// Stand-in for the app's backend (not available here): SMS codes, logins, tokens, password change, teacher binding and push.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Call;

/**
 * SMS codes, logins, tokens, password change, teacher binding and push (UserAccountApi).
 */
final class UserHandlers {

    private static final String LOGIN = "login";
    private static final String PASSWORD = "password";

    private UserHandlers() {
    }

    static void register(Map<String, Api> routes) {
        routes.put("message/VFunSMS/sendLoginOrRegisterSms/V1.1", UserHandlers::sendLoginSms);
        routes.put("message/VFunSMS/updatePassWordMessage/V1.4.0", UserHandlers::sendPasswordSms);
        routes.put("user/userLoginService/loginWithVerifyCode/V1.1", UserHandlers::loginWithCode);
        routes.put("user/userLoginService/loginWithPassWord/V1.4.0", UserHandlers::loginWithPassword);
        routes.put("user/userLoginService/loginWithSilent/V1.1", UserHandlers::loginSilently);
        routes.put("user/userLoginService/refreshToken/V1.1", UserHandlers::refreshToken);
        routes.put("user/userLoginService/updateUserPassWord/V1.4.0", UserHandlers::updatePassword);
        routes.put("user/userRelationshipService/getAssistantBindingMajorTeacherShowInfo/V1.3.0", UserHandlers::boundTeachers);
        routes.put("user/userRelationshipService/bindByTeacherCode/V1.2.0", UserHandlers::bindTeacher);
        routes.put("user/userRelationshipService/sendRelatedJPushMessage/V1.2.0", UserHandlers::sendPush);
    }

    /** Body {phone, verifyCodeType}. */
    static JsonObject sendLoginSms(Call c) {
        String phone = phone(c);
        c.store.issueSms(phone, LOGIN);
        return c.ok(null, "验证码已发送");
    }

    /** Body {phone}; without a phone the logged-in account's phone is used. */
    static JsonObject sendPasswordSms(Call c) {
        String phone = phoneOrSessionPhone(c);
        if (!c.store.accounts.containsKey(phone)) {
            throw new ApiError(404, "该手机号未注册");
        }
        c.store.issueSms(phone, PASSWORD);
        return c.ok(null, "验证码已发送");
    }

    /** Body {phone, verifyCode, lastLoginEquipment, systemType, userType, pushId, loginType}. */
    static JsonObject loginWithCode(Call c) {
        String phone = phone(c);
        checkUserType(c);
        String code = c.str("verifyCode");
        if (code.isEmpty()) {
            throw new ApiError(400, "请输入验证码");
        }
        if (!c.store.smsMatches(phone, LOGIN, code)) {
            throw new ApiError(401, "验证码错误或已过期");
        }
        Store.Account account = c.store.accounts.get(phone);
        if (account == null) {
            account = c.store.registerVisitor(phone);
        }
        JsonObject reply = login(c, account);
        if (!reply.getAsJsonObject("data").get("loginType").getAsBoolean()) {
            c.store.consumeSms(phone, LOGIN);
        }
        return reply;
    }

    /** Body ReqPasswordEntity {phone, userPassWord, pushId, loginType, lastLoginEquipment, userType, systemType}. */
    static JsonObject loginWithPassword(Call c) {
        String phone = phone(c);
        checkUserType(c);
        String password = c.str("userPassWord");
        if (password.isEmpty()) {
            throw new ApiError(400, "请输入密码");
        }
        Store.Account account = c.store.accounts.get(phone);
        if (account == null || account.password == null || !account.password.equals(password)) {
            throw new ApiError(401, "账号或密码错误");
        }
        return login(c, account);
    }

    /**
     * Another device holding a session and loginType 1 gives data.loginType = true and no login;
     * loginType 2 logs in anyway and ends the other device's session.
     */
    private static JsonObject login(Call c, Store.Account account) {
        String equipment = c.str("lastLoginEquipment");
        Integer loginType = c.optInt("loginType");
        Store.Session active = c.store.activeSession(account);
        boolean elsewhere = active != null && !active.equipment.equals(equipment);
        if (elsewhere && (loginType == null || loginType != 2)) {
            return c.ok(Call.obj("loginType", true, "token", "", "serverTime", Store.dateTime(Store.now()),
                    "userList", new ArrayList<Object>()), "该账号已在其他设备登录");
        }
        Store.Session session = c.store.openSession(account, equipment, c.str("pushId"));
        return c.ok(loginData(c, session), "登录成功");
    }

    /** Body {lastLoginEquipment, userToken, systemType, userType, pushId}. */
    static JsonObject loginSilently(Call c) {
        Store.Session session = tokenSession(c);
        String pushId = c.str("pushId");
        if (!pushId.isEmpty()) {
            session.pushId = pushId;
        }
        return c.ok(loginData(c, session), "登录成功");
    }

    /** Body {lastLoginEquipment, systemType, userType, userToken}; data is the new token. */
    static JsonObject refreshToken(Call c) {
        Store.Session old = tokenSession(c);
        Store.Session fresh = c.store.openSession(old.account, old.equipment, old.pushId);
        return c.ok(fresh.token, "刷新成功");
    }

    /** Body {phone, verifyCode, userPassWord}. */
    static JsonObject updatePassword(Call c) {
        String phone = phoneOrSessionPhone(c);
        Store.Account account = c.store.accounts.get(phone);
        if (account == null) {
            throw new ApiError(404, "该手机号未注册");
        }
        String code = c.str("verifyCode");
        if (code.isEmpty()) {
            throw new ApiError(400, "请输入验证码");
        }
        String password = c.str("userPassWord");
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiError(400, "密码长度需为6-20位");
        }
        if (!c.store.smsMatches(phone, PASSWORD, code)) {
            throw new ApiError(401, "验证码错误或已过期");
        }
        account.password = password;
        c.store.consumeSms(phone, PASSWORD);
        return c.ok(null, "密码修改成功");
    }

    /** Body {assistantTeacherId}; data is the list of bound major teachers. */
    static JsonObject boundTeachers(Call c) {
        Store.Profile profile = actingAssistant(c);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Long id : profile.boundTeacherIds) {
            Store.Teacher teacher = c.store.teachers.get(id);
            if (teacher != null) {
                list.add(Call.obj("id", teacher.id, "majorTeacherName", teacher.name,
                        "userPhotoUrl", c.url(teacher.photoUrl), "bindingStudentNum", studentCount(c.store, teacher),
                        "gender", teacher.gender));
            }
        }
        return c.ok(list);
    }

    /** Body {majorTeacherCode, assistantTeacherId}. */
    static JsonObject bindTeacher(Call c) {
        String code = c.str("majorTeacherCode");
        if (code.isEmpty()) {
            throw new ApiError(400, "请输入绑定码");
        }
        Store.Profile profile = actingAssistant(c);
        Store.Teacher found = null;
        for (Store.Teacher teacher : c.store.teachers.values()) {
            if (teacher.bindCode.equalsIgnoreCase(code)) {
                found = teacher;
            }
        }
        if (found == null) {
            throw new ApiError(404, "绑定码无效，请确认后重试");
        }
        if (profile.boundTeacherIds.contains(found.id)) {
            throw new ApiError(409, "已绑定该主课老师");
        }
        profile.boundTeacherIds.add(found.id);
        return c.ok(Call.obj("majorTeacherId", found.id, "majorTeacherName", found.name), "绑定成功");
    }

    /** Body CustomJPushEntity {toUserId, pushType, alert, customMessage}; recorded, not delivered. */
    static JsonObject sendPush(Call c) {
        Long target = c.optLong("toUserId");
        if (target == null) {
            throw new ApiError(400, "缺少推送目标");
        }
        if (!c.store.userExists(target)) {
            throw new ApiError(404, "推送目标不存在");
        }
        JsonObject record = c.body.deepCopy();
        record.addProperty("receivedAt", Store.dateTime(Store.now()));
        c.store.pushes.add(record);
        return c.ok(null, "推送成功");
    }

    // ------------------------------------------------------------------ helpers

    /** The LoginEntity.Data / SlilentLoginEntity.Data shape. */
    static JsonObject loginData(Call c, Store.Session session) {
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (Store.Profile profile : session.account.profiles) {
            users.add(Call.obj("userId", profile.userId, "accountId", session.account.accountId,
                    "userName", profile.name, "userPhone", session.account.phone,
                    "userPhotoUrl", c.url(profile.photoUrl), "assistantTeacherLevel", profile.level,
                    "sourceType", profile.sourceType, "gender", profile.gender, "userType", "AssistantTeacher"));
        }
        return Call.obj("loginType", false, "token", session.token, "serverTime", Store.dateTime(session.issued),
                "userList", users);
    }

    /** The valid session of body userToken; the same device must present it. */
    private static Store.Session tokenSession(Call c) {
        String token = c.str("userToken");
        if (token.isEmpty()) {
            throw new ApiError(400, "缺少参数 userToken");
        }
        Store.Session session = c.store.session(token);
        if (session == null) {
            throw new ApiError(-1014, "登录已失效，请重新登录");
        }
        String equipment = c.str("lastLoginEquipment");
        if (!equipment.isEmpty() && !session.equipment.isEmpty() && !equipment.equals(session.equipment)) {
            throw new ApiError(-1014, "账号已在其他设备登录，请重新登录");
        }
        return session;
    }

    /** The body's phone, or without one the logged-in account's phone. */
    private static String phoneOrSessionPhone(Call c) {
        Store.Session session = c.session();
        return c.str("phone").isEmpty() && session != null ? session.account.phone : phone(c);
    }

    private static String phone(Call c) {
        String phone = c.str("phone");
        if (phone.isEmpty()) {
            throw new ApiError(400, "请输入手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号格式不正确");
        }
        return phone;
    }

    private static void checkUserType(Call c) {
        String type = c.str("userType");
        if (!type.isEmpty() && !"AssistantTeacher".equals(type)) {
            throw new ApiError(400, "该应用仅支持助教老师登录");
        }
    }

    /** Body assistantTeacherId/userId, else the preferred profile of the access_token session. */
    static Store.Profile actingAssistant(Call c) {
        Long id = c.optLong("assistantTeacherId", "userId");
        if (id == null) {
            Store.Session session = c.session();
            if (session == null) {
                throw new ApiError(400, "缺少参数 assistantTeacherId");
            }
            return Store.preferred(session.account);
        }
        return c.store.assistant(id);
    }

    /** The number of stored students whose major teacher is this teacher. */
    static int studentCount(Store store, Store.Teacher teacher) {
        int count = 0;
        for (Store.Student student : store.students.values()) {
            if (student.majorTeacherId == teacher.id) {
                count++;
            }
        }
        return count;
    }
}
