// Stand-in for the app's backend (not available here): messages between users.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Api;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Call;

/**
 * Messages between users (MessageApi). messageType "1" is text (messageInfo = the text), "2" is
 * voice (messageInfo = the audio URL, audioDuration in seconds).
 *
 * "Me" is body haveUserId, else the access_token session; the other party is otherUserId.
 */
final class MessageHandlers {

    private MessageHandlers() {
    }

    static void register(Map<String, Api> routes) {
        routes.put("message/UserMessage/userMessagesPanelLoad/V1.5.0", MessageHandlers::panel);
        routes.put("message/UserMessage/getUserMessagesList/V1.5.0", MessageHandlers::list);
        routes.put("message/UserMessage/sendUserMessages/V1.5.0", MessageHandlers::send);
        routes.put("message/UserMessage/updateUserMessagesStatus/V1.5.0", MessageHandlers::markRead);
        routes.put("message/UserMessage/getUserUnreadMessagesTotal/V1.5.0", MessageHandlers::unreadTotal);
    }

    /** Body {haveUserId, haveUserType}; one row per conversation, latest first (MessagesPanelLoad.Data). */
    static JsonObject panel(Call c) {
        long me = me(c);
        Map<Long, Store.Message> last = new LinkedHashMap<Long, Store.Message>();
        Map<Long, Integer> unread = new LinkedHashMap<Long, Integer>();
        for (Store.Message m : c.store.messages) {
            if (m.fromId != me && m.toId != me) {
                continue;
            }
            long other = m.fromId == me ? m.toId : m.fromId;
            Store.Message known = last.get(other);
            if (known == null || !m.time.isBefore(known.time)) {
                last.put(other, m);
            }
            int count = unread.containsKey(other) ? unread.get(other) : 0;
            unread.put(other, count + (m.toId == me && !m.read ? 1 : 0));
        }
        List<Long> others = new ArrayList<Long>(last.keySet());
        final Map<Long, Store.Message> lastRef = last;
        Collections.sort(others, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                return lastRef.get(b).time.compareTo(lastRef.get(a).time);
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Long other : others) {
            Store.Message m = last.get(other);
            rows.add(Call.obj("userId", other, "userType", c.store.userType(other),
                    "userName", c.store.userName(other), "userPhotoUrl", c.url(c.store.userPhoto(other)),
                    "messageType", m.type, "messageInfo", info(c, m), "audioDuration", m.duration,
                    "lastDate", Store.minute(m.time), "unreadMessagesNum", unread.get(other)));
        }
        return c.ok(rows);
    }

    /**
     * Body {haveUserId, otherUserId, page (from 1), limit (default 20)}; page 1 holds the newest
     * messages, each page in time order. data {list, hasNextPage, total, page}.
     */
    static JsonObject list(Call c) {
        long me = me(c);
        long other = other(c);
        List<Store.Message> all = new ArrayList<Store.Message>();
        for (Store.Message m : c.store.messages) {
            if (m.fromId == me && m.toId == other || m.fromId == other && m.toId == me) {
                all.add(m);
            }
        }
        Collections.sort(all, new Comparator<Store.Message>() {
            @Override
            public int compare(Store.Message a, Store.Message b) {
                int order = b.time.compareTo(a.time);
                return order != 0 ? order : Long.compare(b.id, a.id);
            }
        });
        int pageIndex = c.pageIndex();
        int size = c.pageSize(20, "limit", "pageSize");
        List<Store.Message> slice = Call.page(all, pageIndex, size);
        Collections.reverse(slice);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Store.Message m : slice) {
            list.add(messageJson(c, m, me));
        }
        return c.ok(Call.paged(list, pageIndex, size, all.size()));
    }

    /** Body {haveUserId, otherUserId, messageType, messageInfo, audioDuration}; data is the stored message. */
    static JsonObject send(Call c) {
        long me = me(c);
        long other = other(c);
        if (me == other) {
            throw new ApiError(400, "不能给自己发消息");
        }
        String type = c.str("messageType");
        if (type.isEmpty()) {
            type = "1";
        }
        String info = c.str("messageInfo");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new ApiError(400, "未知的消息类型 " + type);
        }
        if (info.isEmpty()) {
            throw new ApiError(400, "1".equals(type) ? "消息内容不能为空" : "缺少语音地址");
        }
        if ("1".equals(type) && info.length() > 500) {
            throw new ApiError(400, "消息内容不能超过500字");
        }
        if ("2".equals(type) && !Call.isRemote(info)) {
            throw new ApiError(400, "语音地址无效，请重新上传");
        }
        Integer duration = c.optInt("audioDuration", "duration");
        Store.Message m = c.store.addMessage(me, other, type, info, "2".equals(type) && duration != null ? duration : 0,
                Store.now(), false);
        return c.ok(messageJson(c, m, me), "发送成功");
    }

    /** Body {haveUserId, otherUserId} marks everything the other party sent me as read; data is the number newly read. */
    static JsonObject markRead(Call c) {
        long me = me(c);
        long other = c.reqLong("otherUserId");
        int changed = 0;
        for (Store.Message m : c.store.messages) {
            if (m.fromId == other && m.toId == me && !m.read) {
                m.read = true;
                changed++;
            }
        }
        return c.ok(changed, "已读");
    }

    /** Body {haveUserId, haveUserType}; data is the number of unread messages sent to me. */
    static JsonObject unreadTotal(Call c) {
        long me = me(c);
        int count = 0;
        for (Store.Message m : c.store.messages) {
            if (m.toId == me && !m.read) {
                count++;
            }
        }
        return c.ok(count);
    }

    // ------------------------------------------------------------------ helpers

    private static long me(Call c) {
        Long id = c.optLong("haveUserId");
        if (id == null) {
            Store.Session session = c.session();
            if (session == null) {
                throw new ApiError(400, "缺少参数 haveUserId");
            }
            id = Store.preferred(session.account).userId;
        }
        if (!c.store.userExists(id)) {
            throw new ApiError(404, "用户不存在");
        }
        return id;
    }

    private static long other(Call c) {
        long id = c.reqLong("otherUserId");
        if (!c.store.userExists(id)) {
            throw new ApiError(404, "对方用户不存在");
        }
        return id;
    }

    private static String info(Call c, Store.Message m) {
        return "2".equals(m.type) ? c.url(m.info) : m.info;
    }

    static JsonObject messageJson(Call c, Store.Message m, long me) {
        return Call.obj("id", m.id, "fromUserId", m.fromId, "fromUserType", c.store.userType(m.fromId),
                "fromUserName", c.store.userName(m.fromId), "fromUserPhotoUrl", c.url(c.store.userPhoto(m.fromId)),
                "toUserId", m.toId, "toUserType", c.store.userType(m.toId),
                "messageType", m.type, "messageInfo", info(c, m), "audioDuration", m.duration,
                "messageStatus", m.read ? 1 : 0, "isRead", m.read, "mine", m.fromId == me,
                "createTime", Store.dateTime(m.time));
    }
}
