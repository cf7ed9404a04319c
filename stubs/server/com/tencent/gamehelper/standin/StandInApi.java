// Stand-in for the app back end's command handlers: each command path the app's jobs call, answered from the StandInStore.
package com.tencent.gamehelper.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Routes a command path to its handler. Handlers read the form params the app's scenes put
 * (see each scene's getRequestParams) and return the "data" its parser reads. The caller is the
 * user whose token the request carries. Paths without a handler of their own fall to a generic
 * one: a seed "static" answer if there is one, else the settings stored by the matching set path.
 */
final class StandInApi {
    /** The code the app treats as a lost login state (LoginActivity / GetImMsgScene). */
    static final int LOGIN_STATE_LOST = -30002;
    /** How many times an account may change its sex (DialogConfirmSex counts the changes left down to none). */
    static final int SEX_CHANGES = 1;
    /** How many times a month an account may unbind or change its bound phone number (TelCheckActivity's unbindTimes). */
    static final int TEL_UNBINDS_A_MONTH = 3;
    /**
     * Where a role's page lives on this server (rolePage), the role's id after it: in the path, as the web view drops
     * a roleId query parameter (UrlSanitizer) before it loads the page.
     */
    static final String ROLE_PAGE_PATH = "/page/role/";
    /** Where a circle's 排名 and 热度 pages live on this server (circlePage): rank/ or active/, then the circle's id. */
    static final String CIRCLE_PAGE_PATH = "/page/circle/";
    /** Where the upload store (-Dstandin.upload.dir, the COS and UGC stand-ins' folder) is served. */
    static final String UPLOAD_PATH = "/upload-store";
    /** The message type of a kick notice (ChatMessageScene: msgType 0, type 33, "kickOutUser"). */
    static final int KICK_OUT_MESSAGE_TYPE = 33;
    /** The message type of a live room's new counts (ChatMessageScene: type 38, "popularity", its data the counts). */
    static final int LIVE_COUNT_MESSAGE_TYPE = 38;
    /** The code a kicked role's request gets (BaseChatFragment.onSendFailure and the chat rooms: -30175). */
    static final int KICKED_OUT = -30175;

    interface Handler {
        JsonElement handle(Call call);
    }

    /** One request: its path, params and the user its token names (null when none). */
    static final class Call {
        final String path;
        final Map<String, String> params;
        final JsonObject user;

        Call(String path, Map<String, String> params, JsonObject user) {
            this.path = path;
            this.params = params;
            this.user = user;
        }

        String str(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        long num(String name) {
            try {
                return Long.parseLong(str(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long userId() {
            return user == null ? 0 : StandInStore.num(user, "userId");
        }

        /** A user id param of the request when positive, else the caller's own id. */
        long target(String name) {
            long id = num(name);
            return id > 0 ? id : userId();
        }
    }

    /** Thrown by a handler to answer with a failure code. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final StandInStore store;
    /**
     * The store that issued each token this JVM has seen. A server is started afresh for each test, and a request
     * an earlier test's screens left in flight carries a token of that test's store: it gets no answer (as a
     * server that is gone gives none), not a lost login state that would sign the next test's user out.
     */
    private static final Map<String, StandInStore> TOKEN_STORES = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    /** This server's own address, which the files it hands out (a promotion's package) are named under. */
    String baseUrl = "";
    private final Set<String> usedWxCodes = new HashSet<>();
    /** Paths that answer without a signed-in user. */
    private final List<String> open = List.of("/user/login", "/user/rplogin", "/user/getwxticket",
            "/app/reportstatus", "/app/update", "/report/checklogswitch", "/user/verifycaptcha");

    StandInApi(StandInStore store) {
        this.store = store;
        registerAccount();
        registerGames();
        registerMoments();
        registerInfo();
        registerChat();
        registerContacts();
        registerSettings();
        registerCircles();
        registerProfile();
        registerGroups();
        registerPayments();
        registerTopicsAndColumns();
        registerMatches();
        registerNetbars();
        registerSpeedCoupons();
        registerButtons();
        registerPromotions();
        registerRolesZonesRating();
        registerScreens();
        registerLiveRoom();
        registerMedia();
        registerRedPackets();
        registerInfoColumns();
        registerSignIn();
        registerRoleCards();
    }

    static JsonObject envelope(int result, int returnCode, String returnMsg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("returnCode", returnCode);
        reply.addProperty("returnMsg", returnMsg == null ? "" : returnMsg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    JsonObject call(String path, Map<String, String> params) {
        synchronized (store) {
            JsonObject user = userByToken(params.get("userId"), params.get("token"));
            if (user == null && !open.contains(path)) {
                StandInStore issuer = params.get("token") == null ? null : TOKEN_STORES.get(params.get("token"));
                if (issuer != null && issuer != store) {
                    throw new IllegalStateException("a request of an earlier test's session: " + path);
                }
                return envelope(0, LOGIN_STATE_LOST, "login state lost, please sign in again", null);
            }
            Handler handler = routes.get(path);
            try {
                JsonElement data = handler != null ? handler.handle(new Call(path, params, user))
                        : generic(new Call(path, params, user));
                return envelope(0, 0, "", data == null ? new JsonObject() : data);
            } catch (Failure failure) {
                return envelope(0, failure.code, failure.getMessage(), null);
            } catch (RuntimeException e) {
                // a request the handler could not read (a malformed id, say) fails like a server-side error
                e.printStackTrace();
                return envelope(-1, -1, "stand-in server error on " + path + ": " + e, null);
            }
        }
    }

    private JsonObject userByToken(String userId, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        // the token names the caller; a "userId" param may name another user the request is about (a profile's
        // role cards, the account left on a switch whose clocks releaseLoginResource fetches)
        return store.first("users", u -> token.equals(str(u, "token"))
                || u.has("earlierTokens") && u.getAsJsonArray("earlierTokens").contains(new JsonPrimitive(token)));
    }

    private void on(Handler handler, String... paths) {
        for (String path : paths) {
            routes.put(path, handler);
        }
    }

    // ---------------------------------------------------------------- generic

    /**
     * A path with no handler of its own: a set-like path ("/x/setfoo", "/x/updatefoo") stores its
     * params in the caller's settings under the path; a get-like path returns the seed's static
     * answer, or what the set path of the same name stored, or an empty object.
     */
    private JsonElement generic(Call call) {
        String path = call.path;
        String last = path.substring(path.lastIndexOf('/') + 1);
        JsonObject config = store.config(call.userId());
        if (last.startsWith("set") || last.startsWith("update")) {
            JsonObject stored = new JsonObject();
            call.params.forEach((k, v) -> {
                if (!isCommonParam(k)) {
                    stored.addProperty(k, v);
                }
            });
            config.add(path, stored);
            return new JsonObject();
        }
        JsonElement fixed = store.staticAnswer(path);
        if (fixed != null) {
            return fixed;
        }
        String setPath = path.substring(0, path.lastIndexOf('/') + 1) + "set" + last.replaceFirst("^get", "");
        return config.has(setPath) ? config.get(setPath).deepCopy() : new JsonObject();
    }

    private static boolean isCommonParam(String name) {
        return name.startsWith("c") && name.length() > 1 && Character.isUpperCase(name.charAt(1))
                || name.equals("userId") || name.equals("token");
    }

    // ---------------------------------------------------------------- account

    private void registerAccount() {
        on(this::login, "/user/login", "/user/rplogin");
        on(call -> {
            JsonObject data = new JsonObject();
            data.addProperty("ticket", "standin-" + UUID.randomUUID());
            data.addProperty("timestamp", System.currentTimeMillis() / 1000);
            return data;
        }, "/user/getwxticket");
        // re-verifying a QQ ticket: the server names the account the openid belongs to
        on(call -> {
            String openid = call.str("openid");
            JsonObject owner = store.first("users", u -> !openid.isEmpty() && openid.equals(str(u, "qqOpenid")) && !u.has("deleted"));
            if (owner == null || call.str("accessToken").isEmpty()) {
                throw new Failure(-1, "the QQ ticket is not valid");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uin", str(owner, "uin"));
            return data;
        }, "/user/openlogin");
        // re-verifying WeChat: the code must belong to the account named by commid (its uin)
        on(call -> {
            String[] parts = call.str("code").split("_");
            JsonObject owner = store.first("users", u -> call.str("commid").equals(str(u, "uin")));
            if (parts.length < 2 || !call.str("code").startsWith("wxcode_") || owner == null
                    || !parts[1].equals(str(owner, "wxUser"))) {
                throw new Failure(-1, "this WeChat account does not belong to the signed-in user");
            }
            renewWxTokens(owner);
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", str(owner, "wxAccessToken"));
            data.addProperty("refreshToken", str(owner, "wxRefreshToken"));
            data.addProperty("appOpenid", str(owner, "wxOpenid"));
            data.addProperty("nickname", str(owner, "nickname"));
            data.addProperty("icon", str(owner, "avatar"));
            return data;
        }, "/user/validateweixin");
        // the rating survey (ReportStatusScene reads survey 1): offered to a user the seed's "surveys" names until a rating is stored
        on(call -> {
            long userId = call.user != null ? call.userId() : call.num("userId");
            JsonObject data = new JsonObject();
            boolean asked = !store.find("surveys", s -> StandInStore.num(s, "userId") == userId).isEmpty();
            boolean rated = !store.find("ratings", r -> StandInStore.num(r, "userId") == userId).isEmpty();
            data.addProperty("survey", asked && !rated ? 1 : 0);
            return data;
        }, "/app/reportstatus");
        on(call -> new JsonObject(),
                "/report/checklogswitch", "/user/verifycaptcha", "/user/event", "/user/reportdata",
                "/report/reportexposure", "/moment/syncusereventdata", "/game/inforeportapp");
        // WxTokenRepo reads the new pair under the refresh token it sent
        on(call -> {
            String refreshToken = call.str("refreshToken");
            JsonObject tokens = new JsonObject();
            if (!refreshToken.isEmpty() && refreshToken.equals(str(call.user, "wxRefreshToken"))) {
                renewWxTokens(call.user);
                tokens.addProperty("accessToken", str(call.user, "wxAccessToken"));
                tokens.addProperty("refreshToken", str(call.user, "wxRefreshToken"));
            } else {
                tokens.addProperty("errorcode", 40030);
            }
            JsonObject data = new JsonObject();
            data.add(refreshToken, tokens);
            return data;
        }, "/user/refreshweixintoken");
        on(call -> {
            call.user.remove("token");
            call.user.remove("earlierTokens");
            return new JsonObject();
        }, "/user/logout");
        on(call -> {
            // the newest stored release above the caller's build (cClientVersionCode), if any
            JsonObject newest = null;
            for (JsonObject release : store.find("releases", r -> StandInStore.num(r, "versionCode") > call.num("cClientVersionCode"))) {
                if (newest == null || StandInStore.num(release, "versionCode") > StandInStore.num(newest, "versionCode")) {
                    newest = release;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("update", newest != null);
            data.addProperty("force", newest != null && newest.has("force") && newest.get("force").getAsBoolean());
            if (newest != null) {
                for (String field : List.of("apkURL", "content", "clientVersion", "md5")) {
                    data.addProperty(field, str(newest, field));
                }
                if (str(newest, "apkURL").startsWith("/")) {   // a package this server hands out, with its MD5
                    data.addProperty("apkURL", baseUrl + str(newest, "apkURL"));
                    try {
                        data.addProperty("md5", String.format("%032x", new java.math.BigInteger(1,
                                java.security.MessageDigest.getInstance("MD5").digest(packageFile(str(newest, "apkURL"))))));
                    } catch (java.security.NoSuchAlgorithmException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return data;
        }, "/app/update");
        on(call -> {
            long id = call.target("friendUserId");
            JsonObject user = store.byId("users", "userId", id);
            if (user == null || user.has("deleted")) {
                throw new Failure(-1, "no such user");
            }
            // another user's page opened (it sends its source as gameId; a message's sender looked up sends none)
            if (id != call.userId() && call.num("gameId") != 0) {
                visit("visits", "visitTimes", "ownerId", id, call.userId());
            }
            return userView(user, call.userId());
        }, "/user/getuserinfo");
        // the user's community QR card (TwoDimensionCodeActivity loads data as an image): a real QR code of the user's
        // home page route, drawn here and sent as a PNG data URL
        on(call -> new JsonPrimitive("data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(
                qrPng("homepage?userId=" + call.userId() + "&gameId=" + call.num("gameId")))), "/game/qrcode");
        // a system push's message (MessageReceiver asks by messageId): the store's jump for it
        on(call -> {
            JsonObject message = store.byId("pushMessages", "messageId", call.num("messageId"));
            if (message == null) {
                throw new Failure(-1, "no such message");
            }
            return message.deepCopy();
        }, "/game/getpushmessage");
        on(call -> {
            String nickname = call.str("nickname");
            // UpdateUserInfoScene sends the nickname with every change: an empty one is refused with the reason it shows
            if (call.params.containsKey("nickname") && nickname.trim().isEmpty()) {
                throw new Failure(-1, "nickname must not be empty");
            }
            if (!nickname.isEmpty()) {
                call.user.addProperty("nickname", nickname);
            }
            // a change of sex uses up one of the user's changes (sexTimes, as AppContact reads it); none left, it is refused
            if (call.params.containsKey("sex") && call.num("sex") != StandInStore.num(call.user, "sex")) {
                long left = sexTimes(call.user);
                if (left <= 0) {
                    throw new Failure(-1, "no sex changes left");
                }
                call.user.addProperty("sexTimes", left - 1);
                call.user.addProperty("sex", call.num("sex"));
            }
            if (call.params.containsKey("signature")) {
                call.user.addProperty("introduction", call.str("signature"));
            }
            return new JsonObject();
        }, "/user/updateuserinfo");
        on(call -> {
            JsonObject user = store.byId("users", "userId", call.target("friendUserId"));
            JsonArray data = new JsonArray();
            for (JsonElement url : user == null ? new JsonArray() : avatars(user)) {
                JsonObject avatar = new JsonObject();
                avatar.addProperty("url", url.getAsString());
                avatar.addProperty("smallUrl", url.getAsString());
                data.add(avatar);
            }
            return data;
        }, "/user/avatars");
        on(call -> {
            JsonArray order = new JsonArray();
            for (String url : call.str("avatars").split("[|,\\[\\]\"]")) {
                if (!url.isBlank() && avatars(call.user).contains(new JsonPrimitive(url.trim()))) {
                    order.add(url.trim());
                }
            }
            call.user.add("avatars", order);
            if (order.size() > 0) {
                call.user.addProperty("avatar", order.get(0).getAsString());
            }
            return new JsonObject();
        }, "/user/adjustavatar");
        on(call -> {
            JsonArray list = avatars(call.user);
            list.remove(new JsonPrimitive(call.str("avatar")));
            call.user.addProperty("avatar", list.size() > 0 ? list.get(0).getAsString() : "");
            return new JsonObject();
        }, "/user/delavatar");
        // an uploaded image (imagescene.UserAvatarUpload) joins the user's avatars; it is shown when
        // the user had none
        on(call -> {
            String url = call.str("avatar");
            JsonArray list = avatars(call.user);
            if (!url.isEmpty() && !list.contains(new JsonPrimitive(url))) {
                list.add(url);
            }
            if (str(call.user, "avatar").isEmpty()) {
                call.user.addProperty("avatar", url);
            }
            return new JsonObject();
        }, "/user/addavatar");
        // every sign-in records the device it came from (common params cDeviceId / cDeviceModel)
        on(call -> {
            JsonArray data = new JsonArray();
            for (JsonObject device : store.find("loginDevices", d -> StandInStore.num(d, "userId") == call.userId())) {
                JsonObject view = device.deepCopy();
                view.addProperty("isThisDevice", str(device, "deviceId").equals(call.str("cDeviceId")));
                data.add(view);
            }
            return data;
        }, "/user/getlogindevicelog");
        on(call -> {
            long gameId = call.num("gameId");
            JsonArray data = new JsonArray();
            for (JsonObject account : store.find("officialAccounts", a -> ofGame(gameId, StandInStore.num(a, "gameId")))) {
                JsonObject view = account.deepCopy();
                view.addProperty("follow", store.hasPair("follows", call.userId(), StandInStore.num(account, "accountId")) ? 1 : 0);
                data.add(view);
            }
            return data;
        }, "/user/offaccs");
        on(call -> {
            long accountId = call.num("accountId");
            if (store.byId("officialAccounts", "accountId", accountId) == null) {
                throw new Failure(-1, "no such official account");
            }
            if (call.num("follow") == 1) {
                store.addPair("follows", call.userId(), accountId);
            } else {
                store.removePair("follows", call.userId(), accountId);
            }
            return new JsonObject();
        }, "/user/setoffaccfollow");
    }

    /**
     * Signs in what the sign-in stand-ins hand over: a QQ openid (+ access token), a WeChat code
     * "wxcode_&lt;user&gt;_&lt;nonce&gt;", or a WeChat app openid / uin from an earlier login. An
     * unknown QQ or WeChat identity gets a new account, as a first sign-in does.
     */
    private JsonElement login(Call call) {
        String loginType = call.str("loginType");
        JsonObject user;
        boolean created = false;
        if ("qqConnect".equals(loginType)) {
            String openid = call.str("openid");
            if (openid.isEmpty() || call.str("accessToken").isEmpty()) {
                throw new Failure(-1, "QQ sign-in needs openid and accessToken");
            }
            user = store.first("users", u -> openid.equals(str(u, "qqOpenid")) && !u.has("deleted"));
            if (user == null) {
                user = newUser("qq", call.str("nickname"), call.str("userIcon"));
                user.addProperty("qqOpenid", openid);
                created = true;
            }
        } else if ("wx".equals(loginType)) {
            String code = call.str("code");
            String appOpenid = call.str("appOpenid");
            String uin = call.str("uin");
            // a code is good for one sign-in; later sign-ins of the account go by its app openid and access token
            boolean freshCode = code.startsWith("wxcode_") && !usedWxCodes.contains(code);
            if (freshCode) {
                usedWxCodes.add(code);
                String[] parts = code.split("_");
                String wxUser = parts.length > 1 ? parts[1] : "";
                user = store.first("users", u -> wxUser.equals(str(u, "wxUser")) && !u.has("deleted"));
                if (user == null) {
                    user = newUser("wx", wxUser, "");
                    user.addProperty("wxUser", wxUser);
                    created = true;
                }
            } else if (!appOpenid.isEmpty() || !uin.isEmpty()) {
                user = store.first("users", u -> !u.has("deleted") && (!appOpenid.isEmpty() && appOpenid.equals(str(u, "wxOpenid"))
                        || appOpenid.isEmpty() && uin.equals(str(u, "uin"))));
                if (user == null || !call.str("accessToken").equals(str(user, "wxAccessToken"))) {
                    throw new Failure(-1, "WeChat sign-in expired, please sign in again");
                }
            } else {
                throw new Failure(-1, "WeChat sign-in needs a code");
            }
            if (!user.has("wxOpenid")) {
                user.addProperty("wxOpenid", "wxopenid_" + StandInStore.num(user, "userId"));
            }
            renewWxTokens(user);
        } else {
            throw new Failure(-1, "unsupported login type " + loginType);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKEN_STORES.put(token, store);
        if (user.has("token")) {
            // a new sign-in of a signed-in session (the zone choice's) keeps its earlier tokens good until it signs
            // out: a request in flight with one (the IM long-poll) still names the user
            JsonArray earlier = user.has("earlierTokens") ? user.getAsJsonArray("earlierTokens") : new JsonArray();
            earlier.add(str(user, "token"));
            user.add("earlierTokens", earlier);
        }
        user.addProperty("token", token);
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("uin", str(user, "uin"));
        data.addProperty("userId", String.valueOf(StandInStore.num(user, "userId")));
        data.addProperty("token", token);
        data.addProperty("new", created);
        data.addProperty("userSig", "sig_" + token);
        data.addProperty("sex", StandInStore.num(user, "sex"));
        data.addProperty("avatar", str(user, "avatar"));
        data.addProperty("icon", str(user, "avatar"));
        data.addProperty("userName", str(user, "nickname"));
        data.addProperty("nickname", str(user, "nickname"));
        data.addProperty("time", now);
        data.addProperty("needRemarks", true);
        data.addProperty("needAllUin", true);
        data.addProperty("needAddGame", ids(user, "myGameIds").size() == 0 ? 1 : 0);
        if (user.has("wxAccessToken")) {
            data.addProperty("accessToken", str(user, "wxAccessToken"));
            data.addProperty("refreshToken", str(user, "wxRefreshToken"));
            data.addProperty("appOpenid", str(user, "wxOpenid"));
        }
        user.addProperty("lastLoginTime", now);
        long userId = StandInStore.num(user, "userId");
        String deviceId = call.str("cDeviceId");
        store.remove("loginDevices", e -> StandInStore.num(e.getAsJsonObject(), "userId") == userId
                && deviceId.equals(str(e.getAsJsonObject(), "deviceId")));
        JsonObject device = new JsonObject();
        device.addProperty("userId", userId);
        device.addProperty("deviceId", deviceId);
        device.addProperty("device", call.str("cDeviceModel").isEmpty() ? "Android device" : call.str("cDeviceModel"));
        device.addProperty("loginTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        store.add("loginDevices", device);
        return data;
    }

    private static void renewWxTokens(JsonObject user) {
        user.addProperty("wxAccessToken", "wxat_" + UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("wxRefreshToken", "wxrt_" + UUID.randomUUID().toString().replace("-", ""));
    }

    private JsonObject newUser(String kind, String nickname, String avatar) {
        long userId = store.newId();
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("uin", kind + userId);
        user.addProperty("nickname", nickname == null || nickname.isEmpty() ? "Player" + userId : nickname);
        user.addProperty("avatar", avatar == null ? "" : avatar);
        user.addProperty("sex", 0);
        user.add("myGameIds", new JsonArray());
        store.add("users", user);
        return user;
    }

    /** A user as the contact parsers (AppContact.initFromJson) read one, seen by viewerId. */
    // the person centre's more menu for another user (HomepageConfig.menuList, read by PersonCenterMoreMenuHelper):
    // one {"type": "label"} entry per action the relation allows; 1 remark, 2 blacklist, 3 delete friend, 4 report
    private JsonArray menuOf(long userId, long viewerId) {
        JsonArray menu = new JsonArray();
        boolean friend = store.hasPair("friends", viewerId, userId);
        if (friend) {
            menu.add(menuItem(1, "设置备注"));
        }
        if (!store.hasPair("blacklist", viewerId, userId)) {
            menu.add(menuItem(2, "加入黑名单"));
        }
        if (friend) {
            menu.add(menuItem(3, "删除好友"));
        }
        menu.add(menuItem(4, "举报"));
        return menu;
    }

    private static JsonObject menuItem(int type, String label) {
        JsonObject item = new JsonObject();
        item.addProperty(String.valueOf(type), label);
        return item;
    }

    /** How many more times the user may change sex: the record's sexTimes once one is counted down, else SEX_CHANGES. */
    private static long sexTimes(JsonObject user) {
        return user.has("sexTimes") ? StandInStore.num(user, "sexTimes") : SEX_CHANGES;
    }

    private JsonObject userView(JsonObject user, long viewerId) {
        long userId = StandInStore.num(user, "userId");
        JsonObject view = new JsonObject();
        view.addProperty("userId", String.valueOf(userId));
        view.addProperty("nickname", str(user, "nickname"));
        view.addProperty("avatar", str(user, "avatar"));
        view.addProperty("sex", StandInStore.num(user, "sex"));
        view.addProperty("userLevel", str(user, "userLevel"));
        view.addProperty("introduction", str(user, "introduction"));
        // the signature the profile edits (/user/updateuserinfo keeps it as the introduction), as AppContact reads it
        view.addProperty("signature", str(user, "introduction"));
        // 1 while the user is signed in (holds a token until /user/logout), else 0 (离线); the state's words and colour go
        // in userExtInfo.online, the one place the own contact (GetUserInfo's AppContact) reads them
        long online = user.has("token") ? 1 : 0;
        view.addProperty("online", online);
        JsonObject state = store.first("onlineStates", o -> StandInStore.num(o, "status") == online);
        if (state != null) {
            JsonObject extInfo = new JsonObject();
            extInfo.add("online", state.deepCopy());
            view.add("userExtInfo", extInfo);
        }
        view.addProperty("appOnline", 1);
        // the person page's 粉丝 count (AppContact.f_followed): the user's followers, as the live room's liveInfo.followed counts them
        view.addProperty("followed", String.valueOf(followers(userId).size()));
        view.addProperty("isFriend", store.hasPair("friends", viewerId, userId) ? 1 : 0);
        view.addProperty("isBlack", store.hasPair("blacklist", viewerId, userId) ? 1 : 0);
        view.addProperty("canChat", store.hasPair("friends", viewerId, userId));
        view.addProperty("canAdd", userId != viewerId && !store.hasPair("friends", viewerId, userId)
                && !store.hasPair("blacklist", userId, viewerId));
        view.addProperty("bgPic", str(user, "bgPic"));
        // 总访问 and 今日访问: the user's visitors (/user/getbevisits), and those whose latest visit was today
        view.addProperty("totalNum", store.pairsOf("visits", userId).size());
        long today = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        view.addProperty("todayNum", store.find("visitTimes", v -> StandInStore.num(v, "ownerId") == userId
                && StandInStore.num(v, "time") >= today).size());
        if (userId == viewerId) {
            view.addProperty("telNum", str(user, "telNum"));
            view.addProperty("sexTimes", sexTimes(user));
            // the push switches (NotifySettingActivity): the seed's remind options, valued as /play/dnfforbiddenremind last set them (0 on)
            JsonObject set = StandInStore.parseObject(str(store.config(userId), "remindInfos"));
            JsonArray reminds = new JsonArray();
            for (JsonObject option : store.find("remindOptions", o -> true)) {
                JsonObject remind = option.deepCopy();
                String code = str(option, "code");
                remind.addProperty("value", set != null && set.has(code) ? set.get(code).getAsInt() : 0);
                reminds.add(remind);
            }
            view.add("commonRemindInfos", reminds);
        } else {
            view.addProperty("menuList", menuOf(userId, viewerId).toString());
        }
        JsonObject role = mainRole(userId, 0);
        if (role != null) {
            view.addProperty("roleName", str(role, "roleName"));
            view.addProperty("roleJob", str(role, "roleJob"));
            view.addProperty("level", str(role, "level"));
            view.addProperty("areaName", str(role, "areaName"));
            view.addProperty("serverName", str(role, "serverName"));
        }
        // the home page's tab pages (AppContact.f_tabs, parsed by PageTab.parse): the user's stored tabs, in order
        JsonArray tabs = new JsonArray();
        for (JsonObject tab : store.find("userTabs", t -> StandInStore.num(t, "userId") == userId)) {
            JsonObject entry = tab.deepCopy();
            entry.remove("userId");
            tabs.add(entry);
        }
        if (tabs.size() > 0) {
            view.addProperty("userTag", tabs.toString());
        }
        return view;
    }

    // ---------------------------------------------------------------- games and roles

    private void registerGames() {
        on(call -> {
            JsonObject data = store.gameSetting().deepCopy();
            // a splash ad's picture this server hands out (a path) is fetched from this server
            for (JsonElement ad : data.has("loadingAD") ? data.getAsJsonArray("loadingAD") : new JsonArray()) {
                if (str(ad.getAsJsonObject(), "icon").startsWith("/")) {
                    ad.getAsJsonObject().addProperty("icon", baseUrl + str(ad.getAsJsonObject(), "icon"));
                }
            }
            data.add("games", store.list("games").deepCopy());
            for (JsonElement game : data.getAsJsonArray("games")) {   // a partner domain "/" is this server's own host
                JsonObject param = game.getAsJsonObject().getAsJsonObject("param");
                JsonArray domains = param != null && param.has("partnerDomain") ? param.getAsJsonArray("partnerDomain") : new JsonArray();
                for (int i = 0; i < domains.size(); i++) {
                    if (domains.get(i).getAsString().startsWith("/")) {
                        domains.set(i, new JsonPrimitive(java.net.URI.create(baseUrl).getHost()));
                    }
                }
            }
            data.add("myGameIds", ids(call.user, "myGameIds").deepCopy());
            JsonObject userSetting = new JsonObject();
            long lastGameId = StandInStore.num(call.user, "lastGameId");
            // a gathering zone (the request's cCurrentGameId) answers its own last game: the user's last game where it
            // gathers that, else its first gathered game; a zone that gathers nothing is its own last game
            JsonObject zone = store.byId("games", "id", call.num("cCurrentGameId"));
            JsonArray gathered = zone != null && zone.has("gatherGameIds") ? gatheredIds(zone) : new JsonArray();
            if (lastGameId > 0 && gathered.size() > 0 && !gathered.contains(new JsonPrimitive(lastGameId))) {
                lastGameId = gathered.get(0).getAsLong();
            } else if (lastGameId > 0 && zone != null && gathered.size() == 0) {
                lastGameId = StandInStore.num(zone, "id");
            }
            userSetting.addProperty("lastGameId", lastGameId);
            userSetting.addProperty("selectFlag", lastGameId > 0 ? 1 : 0);
            data.add("userSetting", userSetting);
            return data;
        }, "/game/setting");
        on(call -> {
            JsonArray data = new JsonArray();
            for (JsonElement id : ids(call.user, "myGameIds")) {
                JsonObject game = new JsonObject();
                game.addProperty("gameId", id.getAsLong());
                data.add(game);
            }
            return data;
        }, "/user/alluin");
        on(call -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            JsonArray recent = new JsonArray();
            for (JsonObject game : store.find("games", g -> true)) {
                JsonObject item = new JsonObject();
                item.addProperty("cGameId", StandInStore.num(game, "id"));
                item.addProperty("gameName", str(game, "name"));
                item.addProperty("icon", str(game, "icon"));
                item.addProperty("label", str(game, "shortDesc"));
                list.add(item);
                if (StandInStore.num(game, "id") == StandInStore.num(call.user, "lastGameId")) {
                    recent.add(item.deepCopy());
                }
            }
            data.add("list", list);
            data.add("recentlyPlayedList", recent);
            return data;
        }, "/game/getswitchgamelist", "/game/commongames");
        on(call -> {
            JsonArray mine = ids(call.user, "myGameIds");
            boolean add = !call.path.endsWith("delgames");
            for (String id : call.str("gameIds").split("[^0-9]+")) {
                if (id.isEmpty()) {
                    continue;
                }
                JsonPrimitive gameId = new JsonPrimitive(Long.parseLong(id.trim()));
                if (add && !mine.contains(gameId)) {
                    mine.add(gameId);
                } else if (!add) {
                    mine.remove(gameId);
                }
            }
            return new JsonObject();
        }, "/user/addgames", "/user/addgathergames", "/user/delgames");
        on(call -> {
            JsonArray order = new JsonArray();
            for (String id : call.str("gameIds").split("[^0-9]+")) {
                if (!id.isEmpty()) {
                    order.add(Long.parseLong(id.trim()));
                }
            }
            call.user.add("myGameIds", order);
            return new JsonObject();
        }, "/user/adjustusergameids");
        on(call -> {
            call.user.addProperty("lastGameId", call.num("gameId"));
            return new JsonObject();
        }, "/user/setuserlastselectgame");
        // reminders (LaunchManager schedules each): the seed's "clocks" of the named user still ahead
        on(call -> {
            JsonArray data = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            store.find("clocks", c -> StandInStore.num(c, "userId") == call.target("userId") && StandInStore.num(c, "deadline") > now)
                    .forEach(c -> data.add(c.deepCopy()));
            return data;
        }, "/game/getgameclock");
        // role lists: /game/allrolelistv2 keys the roles by game id; the others are plain arrays
        on(call -> {
            long userId = call.target("friendUserId");
            long gameId = call.num("gameId");
            JsonObject data = new JsonObject();
            for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == userId
                    && ofGame(gameId, StandInStore.num(r, "gameId")))) {
                String key = String.valueOf(StandInStore.num(role, "gameId"));
                if (!data.has(key)) {
                    data.add(key, new JsonArray());
                }
                data.getAsJsonArray(key).add(role.deepCopy());
            }
            return data;
        }, "/game/allrolelistv2", "/game/allrolelist");
        on(call -> {
            JsonArray data = new JsonArray();
            for (JsonElement role : rolesOf(call.target("friendUserId"), call.num("gameId"))) {
                JsonObject r = role.getAsJsonObject();
                if ((call.num("areaId") == 0 || StandInStore.num(r, "areaId") == call.num("areaId"))
                        && (call.num("serverId") == 0 || StandInStore.num(r, "serverId") == call.num("serverId"))
                        && (call.str("uin").isEmpty() || call.str("uin").equals(str(r, "uin")))) {
                    data.add(r);
                }
            }
            return data;
        }, "/game/roles", "/game/loadrolesbycommon", "/game/loadmorerolesbycommon",
                "/game/roleinfos", "/game/matchchatroles");
        // areas and their servers (RoleServerActivity, ZoneSelectActivity)
        on(call -> {
            long gameId = call.num("gameId");
            JsonArray data = new JsonArray();
            for (JsonObject area : store.find("areas", a -> StandInStore.num(a, "gameId") == gameId)) {
                data.add(area.deepCopy());
            }
            return data;
        }, "/game/server");
        // binding a role (add 1) or hiding it (add 0); an unknown role of the caller's game account is bound as new
        on(call -> {
            long roleId = call.num("roleId");
            JsonObject role = store.first("roles", r -> StandInStore.num(r, "roleId") == roleId);
            if (role != null && StandInStore.num(role, "userId") != call.userId()) {
                throw new Failure(-1, "the role is bound to another user");
            }
            if (role == null) {
                if (call.num("add") != 1 || roleId <= 0 || call.str("roleName").isEmpty()) {
                    throw new Failure(-1, "no such role");
                }
                role = new JsonObject();
                role.addProperty("userId", call.userId());
                role.addProperty("gameId", call.num("gameId"));
                role.addProperty("roleId", roleId);
                role.addProperty("uin", call.str("uin").isEmpty() ? str(call.user, "uin") : call.str("uin"));
                role.addProperty("roleName", call.str("roleName"));
                role.addProperty("areaId", call.num("areaId"));
                role.addProperty("serverId", call.num("serverId"));
                role.addProperty("level", call.str("level"));
                role.addProperty("isMainRole", mainRole(call.userId(), call.num("gameId")) == null);
                role.addProperty("display", 1);
                store.add("roles", role);
            }
            role.addProperty("add", call.num("add"));
            // SetRoleAddScene parses the role from data itself (RoleParser.parseRole)
            return role.deepCopy();
        }, "/game/setroleadd");
        on(call -> {
            JsonArray data = new JsonArray();
            store.find("roles", r -> StandInStore.num(r, "userId") == call.userId() && StandInStore.num(r, "add") == 0
                    && (call.num("gameId") == 0 || StandInStore.num(r, "gameId") == call.num("gameId")))
                    .forEach(r -> data.add(r.deepCopy()));
            return data;
        }, "/game/removedroles");
        on(call -> {
            JsonObject role = store.first("roles", r -> StandInStore.num(r, "roleId") == call.num("roleId")
                    && StandInStore.num(r, "userId") == call.userId());
            if (role == null) {
                throw new Failure(-1, "no such role");
            }
            role.addProperty("vest", call.num("vest"));
            return new JsonObject();
        }, "/game/setrolevest");
        on(call -> {
            JsonArray data = new JsonArray();
            JsonObject role = mainRole(call.target("friendUserId"), call.num("gameId"));
            if (role != null) {
                data.add(role.deepCopy());
            }
            return data;
        }, "/game/mainroles");
        on(call -> {
            long roleId = call.num("roleId");
            // a role of the caller's game account not yet bound (as /game/loadroles offers it) is bound as it becomes main
            JsonObject offered = store.first("accountRoles", r -> StandInStore.num(r, "roleId") == roleId && str(r, "uin").equals(str(call.user, "uin")));
            if (offered != null && store.byId("roles", "roleId", roleId) == null) {
                JsonObject bound = offered.deepCopy();
                bound.addProperty("userId", call.userId());
                bound.addProperty("add", 1);
                store.add("roles", bound);
            }
            JsonObject role = store.first("roles", r -> StandInStore.num(r, "roleId") == roleId
                    && StandInStore.num(r, "userId") == call.userId());
            if (role == null) {
                throw new Failure(-1, "no such role");
            }
            makeMain(call.userId(), role);
            return new JsonObject();
        }, "/game/setmainrole");
        // a switch to a game account (SwitchRoleRequest, RoleSwitchView.requestRoleByUin send gameId and uin, no role):
        // the game's main role becomes that uin's, and stays where it is if it is that uin's already
        on(call -> {
            JsonObject main = mainRole(call.userId(), call.num("gameId"));
            if (main != null && str(main, "uin").equals(call.str("uin"))) {
                return new JsonObject();
            }
            JsonObject role = store.first("roles", r -> StandInStore.num(r, "userId") == call.userId()
                    && ofGame(call.num("gameId"), StandInStore.num(r, "gameId")) && str(r, "uin").equals(call.str("uin")));
            if (role == null) {
                throw new Failure(-1, "no role of this account in the game");
            }
            makeMain(call.userId(), role);
            return new JsonObject();
        }, "/play/switchrole");
        // an uploaded image (imagescene.RoleAvatarUpload) becomes the icon of one of the user's roles
        on(call -> {
            long roleId = call.num("roleId");
            JsonObject role = store.first("roles", r -> StandInStore.num(r, "roleId") == roleId
                    && StandInStore.num(r, "userId") == call.userId());
            if (role == null) {
                throw new Failure(-1, "no such role");
            }
            role.addProperty("roleIcon", call.str("avatar"));
            return new JsonObject();
        }, "/game/setroleavatar");
        on(call -> {
            long roleId = call.num("roleId");
            JsonObject role = store.byId("roles", "roleId", roleId);
            if (role == null) {
                throw new Failure(-1, "no such role");
            }
            JsonObject data = role.deepCopy();
            // the role's recent battles ("battles"), as the role data pages read them: mainRecord[0].list
            JsonArray battles = new JsonArray();
            store.find("battles", b -> StandInStore.num(b, "roleId") == roleId).forEach(b -> battles.add(b.deepCopy()));
            if (battles.size() > 0) {
                JsonObject recent = new JsonObject();
                recent.add("list", battles);
                JsonArray mainRecord = new JsonArray();
                mainRecord.add(recent);
                data.add("mainRecord", mainRecord);
            }
            // the card's side texts (RoleCardBinder.bindSideStats: server, job) and its name/value pairs (bindSideInfo)
            data.add("rcSide", sideTexts(role));
            data.add("rcList", cardLines(role));
            // the role's page, which a tap on the card opens (RoleJumpUtils.sendRoleUrlMessage reads data.roleUrl)
            data.addProperty("roleUrl", rolePageUrl(role));
            return data;
        }, "/game/roleinfo", "/game/rolecard", "/game/newrolecard");
    }

    /** The role becomes its user's main role of its game, the others of that game not. */
    private void makeMain(long userId, JsonObject role) {
        for (JsonObject other : store.find("roles", r -> StandInStore.num(r, "userId") == userId
                && StandInStore.num(r, "gameId") == StandInStore.num(role, "gameId"))) {
            other.addProperty("isMainRole", other == role);
        }
    }

    /** A role card's side lines: its area and server, its job. */
    private static JsonArray sideTexts(JsonObject role) {
        JsonArray lines = new JsonArray();
        lines.add(str(role, "areaName") + " " + str(role, "serverName"));
        lines.add(str(role, "roleJob"));
        return lines;
    }

    /** A role card's name/value lines: its level, job and number of recent battles. */
    private JsonArray cardLines(JsonObject role) {
        JsonArray lines = new JsonArray();
        lines.add(pair("Level", str(role, "level")));
        lines.add(pair("Job", str(role, "roleJob")));
        long roleId = StandInStore.num(role, "roleId");
        lines.add(pair("Battles", String.valueOf(store.find("battles", b -> StandInStore.num(b, "roleId") == roleId).size())));
        return lines;
    }

    private static JsonArray pair(String name, String value) {
        JsonArray pair = new JsonArray();
        pair.add(name);
        pair.add(value);
        return pair;
    }

    private JsonArray rolesOf(long userId, long gameId) {
        JsonArray data = new JsonArray();
        for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == userId
                && ofGame(gameId, StandInStore.num(r, "gameId")))) {
            data.add(role.deepCopy());
        }
        return data;
    }

    private JsonObject mainRole(long userId, long gameId) {
        List<JsonObject> roles = store.find("roles", r -> StandInStore.num(r, "userId") == userId
                && ofGame(gameId, StandInStore.num(r, "gameId")));
        for (JsonObject role : roles) {
            if (role.has("isMainRole") && role.get("isMainRole").getAsBoolean()) {
                return role;
            }
        }
        return roles.isEmpty() ? null : roles.get(0);
    }

    // ---------------------------------------------------------------- moments

    private void registerMoments() {
        // a link for a moment: the page's title and icon, read from the page itself
        on(call -> linkInfo(call.str("url")), "/moment/geturlinfo");
        // every feed path lists the stored moments, newest first, paged by fromTime / num
        on(call -> momentPage(call, m -> true), "/moment/feedlist", "/moment/squarerecomoments",
                "/moment/recommendmoment", "/moment/cirrecomoments", "/moment/getmomentsbylabel", "/moment/squaretagmoments",
                "/moment/squarevideolist");
        // a user's moment home (MomentHomeScene): the user's card, the seed's moment settings ("momentConfigs") as
        // "config", and whether the caller may add votes to a moment (the user's "momentVoteWhite")
        on(call -> {
            JsonObject user = store.byId("users", "userId", call.target("friendUserId"));
            if (user == null) {
                throw new Failure(-1, "no such user");
            }
            JsonObject data = userView(user, call.userId());
            data.addProperty("desc", str(user, "introduction"));
            JsonObject config = store.first("momentConfigs", c -> true);
            data.add("config", config == null ? new JsonObject() : config.deepCopy());
            data.addProperty("isInMomentVoteWhite", call.user.has("momentVoteWhite") && call.user.get("momentVoteWhite").getAsBoolean());
            return data;
        }, "/moment/home");
        // a user's moments, and the home page's album (imagemomentlist, gameimagemomentlist): the friendUserId's own
        on(call -> {
            long author = call.target("friendUserId");
            // the square's Friends tab asks /moment/usermoments with friendUserId 0: the caller's friends' feed (and theirs)
            if (call.path.equals("/moment/usermoments") && call.num("friendUserId") == 0) {
                List<Long> friends = store.pairsOf("friends", call.userId());
                return momentPage(call, m -> StandInStore.num(m, "userId") == author
                        || friends.contains(StandInStore.num(m, "userId")));
            }
            return momentPage(call, m -> StandInStore.num(m, "userId") == author);
        }, "/moment/usermoments", "/moment/getlastmoment", "/moment/getlastfeed", "/moment/imagemomentlist",
                "/moment/gameimagemomentlist");
        on(call -> {
            JsonObject moment = moment(call.num("momentId"));
            return momentView(moment, call.userId());
        }, "/moment/detail", "/moment/moment2info");
        on(call -> {
            for (String id : call.str("momentIds").split("[^0-9]+")) {
                JsonObject moment = id.isEmpty() ? null : store.byId("moments", "momentId", Long.parseLong(id));
                if (moment != null) {
                    moment.addProperty("viewTotal", String.valueOf(StandInStore.num(moment, "viewTotal") + 1));
                }
            }
            return new JsonObject();
        }, "/moment/updatevideoviews");
        on(call -> {
            String text = call.str("text");
            if (text.isEmpty() && call.str("content").isEmpty()) {
                throw new Failure(-1, "a moment needs text or content");
            }
            JsonObject moment = new JsonObject();
            long momentId = store.newId();
            moment.addProperty("momentId", momentId);
            moment.addProperty("userId", call.userId());
            moment.addProperty("gameId", call.num("gameId"));
            moment.addProperty("roleId", call.num("roleId"));
            moment.addProperty("type", call.num("type"));
            moment.addProperty("text", text);
            moment.addProperty("content", listedContent(call.str("content")));
            moment.addProperty("links", call.str("links"));
            // the posted visibility code in the editor's words (SubmitMomentFragment, PublishVisibleConfigView,
            // parseSecretType): 1 公开, 2 好友可见, 3 仅当前<circle_name>可见; shown under the author's name
            String circleName = str(store.gameSetting(), "circle_name");
            moment.addProperty("secret", call.num("secret") == 2 ? "好友可见" : call.num("secret") == 3
                    ? "仅当前" + (circleName.isEmpty() ? "圈子" : circleName) + "可见" : "公开");
            moment.addProperty("labels", call.str("labels"));
            moment.addProperty("cleIds", call.str("cleIds"));
            // a question's labels: the ids picked (qaLabels) among its circles' Q&A labels, kept as the feed reads them
            List<String> picked = Arrays.asList(call.str("qaLabels").split("[^0-9]+"));
            JsonArray qaLabels = new JsonArray();
            for (JsonObject circle : store.find("circles", c -> inCircle(moment, StandInStore.num(c, "cleId")) && c.has("qaLabels"))) {
                for (JsonElement label : JsonParser.parseString(str(circle, "qaLabels")).getAsJsonArray()) {
                    if (picked.contains(str(label.getAsJsonObject(), "id"))) {
                        qaLabels.add(label);
                    }
                }
            }
            if (qaLabels.size() > 0) {
                moment.addProperty("qaLabels", qaLabels.toString());
            }
            // a vote (MomentPublishScene.setVoteInfo: voteOpts [{text, img}]), listed as VoteListInfoBean reads momentVoteInfo
            if (!call.str("voteOpts").isEmpty()) {
                JsonObject vote = new JsonObject();
                vote.addProperty("momentVoteId", String.valueOf(momentId));
                vote.addProperty("voteType", call.num("voteType"));
                vote.addProperty("maxVotedOptNum", call.num("maxVotedOptNum"));
                vote.addProperty("voteEndTime", call.num("voteEndTime"));
                JsonArray opts = new JsonArray();
                for (JsonElement posted : JsonParser.parseString(call.str("voteOpts")).getAsJsonArray()) {
                    JsonObject opt = new JsonObject();
                    opt.addProperty("voteOptId", String.valueOf(opts.size() + 1));
                    opt.addProperty("voteOptText", str(posted.getAsJsonObject(), "text"));
                    // a picture option's img is the uploaded picture ({p: its path in the upload store, s, l}); listed as
                    // VoteBean reads voteOptImage, with the picture's URL
                    JsonObject picture = StandInStore.parseObject(str(posted.getAsJsonObject(), "img"));
                    opt.addProperty("voteOptImage", picture == null || str(picture, "p").isEmpty() ? "" : listedPicture(picture).toString());
                    opt.addProperty("voteNum", 0);
                    opts.add(opt);
                }
                vote.add("voteOpts", opts);
                moment.addProperty("momentVoteInfo", vote.toString());
            }
            // a topic goes out as "#name#" in the text (the editor leaves it out of the links): a stored one is
            // linked; a name no topic has (the topic search's 创建新话题) makes that topic in the game posted to
            JsonObject topic = store.first("topics", t -> text.contains(str(t, "name")));
            java.util.regex.Matcher named = java.util.regex.Pattern.compile("#[^#]+#").matcher(text);
            if (topic == null && named.find()) {
                topic = new JsonObject();
                topic.addProperty("id", store.newId());
                topic.addProperty("gameId", call.num("gameId"));
                topic.addProperty("name", named.group());
                store.add("topics", topic);
            }
            if (topic != null) {
                moment.addProperty("topicId", StandInStore.num(topic, "id"));
            }
            moment.addProperty("title", call.str("title"));
            moment.addProperty("forwardId", call.num("forwardId"));
            moment.addProperty("time", System.currentTimeMillis() / 1000);
            moment.addProperty("likeTotal", 0);
            moment.addProperty("commentTotal", 0);
            moment.addProperty("forwardTotal", 0);
            store.add("moments", moment);
            JsonObject forwarded = call.num("forwardId") > 0 ? store.byId("moments", "momentId", call.num("forwardId")) : null;
            if (forwarded != null) {
                forwarded.addProperty("forwardTotal", StandInStore.num(forwarded, "forwardTotal") + 1);
            }
            return momentView(moment, call.userId());
        }, "/moment/add");
        // a vote on a moment's poll (MomentVoteScene: momentVoteId and votedOpts, the chosen voteOptIds as a JSON array),
        // one per user, kept as a ballot that momentView counts
        on(call -> {
            String voteId = call.str("momentVoteId");
            JsonObject moment = store.first("moments", m -> !voteId.isEmpty()
                    && voteId.equals(str(StandInStore.parseObject(str(m, "momentVoteInfo")), "momentVoteId")));
            if (moment == null) {
                throw new Failure(-1, "the vote does not exist");
            }
            JsonObject vote = StandInStore.parseObject(str(moment, "momentVoteInfo"));
            List<String> optIds = new ArrayList<>();
            vote.getAsJsonArray("voteOpts").forEach(opt -> optIds.add(str(opt.getAsJsonObject(), "voteOptId")));
            JsonArray chosen = new JsonArray();
            JsonElement posted = JsonParser.parseString(call.str("votedOpts").isEmpty() ? "[]" : call.str("votedOpts"));
            for (JsonElement id : posted.isJsonArray() ? posted.getAsJsonArray() : new JsonArray()) {
                if (!optIds.contains(id.getAsString())) {
                    throw new Failure(-1, "no such option in the vote");
                }
                chosen.add(id.getAsString());
            }
            if (chosen.size() == 0 || chosen.size() > Math.max(1, StandInStore.num(vote, "maxVotedOptNum"))) {
                throw new Failure(-1, "choose from one to maxVotedOptNum options");
            }
            if (StandInStore.num(vote, "voteEndTime") > 0 && StandInStore.num(vote, "voteEndTime") < System.currentTimeMillis() / 1000) {
                throw new Failure(-1, "the vote has ended");
            }
            if (ballot(voteId, call.userId()) != null) {
                throw new Failure(-1, "you have voted already");
            }
            JsonObject ballot = new JsonObject();
            ballot.addProperty("momentVoteId", voteId);
            ballot.addProperty("userId", call.userId());
            ballot.add("voteOptIds", chosen);
            store.add("momentVotes", ballot);
            return new JsonObject();
        }, "/moment/momentvote");
        on(call -> {
            List<Long> ids = new ArrayList<>();
            for (String id : (call.str("momentIds") + "," + call.str("momentId")).split("[^0-9]+")) {
                if (!id.isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
            for (long id : ids) {
                JsonObject moment = moment(id);
                if (StandInStore.num(moment, "userId") != call.userId()) {
                    throw new Failure(-1, "only the author can delete a moment");
                }
                store.remove("moments", e -> e == moment);
                store.remove("comments", e -> StandInStore.num(e.getAsJsonObject(), "momentId") == id);
            }
            return new JsonObject();
        }, "/moment/del", "/moment/delmoment");
        on(call -> {
            JsonObject moment = moment(call.num("momentId"));
            long momentId = call.num("momentId");
            boolean like = call.num("type") == 1;
            boolean had = store.hasPair("likes", call.userId(), momentId);
            if (like && !had) {
                store.addPair("likes", call.userId(), momentId);
            } else if (!like && had) {
                store.removePair("likes", call.userId(), momentId);
            }
            moment.addProperty("likeTotal", countPairs("likes", momentId));
            JsonObject data = new JsonObject();
            data.addProperty("likeTotal", String.valueOf(StandInStore.num(moment, "likeTotal")));
            return data;
        }, "/moment/like");
        on(call -> {
            long momentId = call.num("momentId");
            moment(momentId);
            JsonArray list = new JsonArray();
            for (JsonElement pair : store.list("likes")) {
                if (pair.getAsJsonArray().get(1).getAsLong() == momentId) {
                    JsonObject user = store.byId("users", "userId", pair.getAsJsonArray().get(0).getAsLong());
                    if (user != null) {
                        // the like list's rows are read as forward rows (initFromForwardJson): name, icon
                        JsonObject row = userView(user, call.userId());
                        row.addProperty("name", str(user, "nickname"));
                        row.addProperty("icon", str(user, "avatar"));
                        list.add(row);
                    }
                }
            }
            return listData(list, 0);
        }, "/moment/likelist");
        on(call -> {
            long momentId = call.num("momentId");
            List<JsonObject> found = store.find("moments", m -> StandInStore.num(m, "forwardId") == momentId);
            JsonArray list = new JsonArray();
            found.forEach(m -> list.add(momentView(m, call.userId())));
            return listData(list, 0);
        }, "/moment/forwardlist");
        on(call -> {
            long momentId = call.num("momentId");
            moment(momentId);
            long fromTime = call.num("fromTime");
            List<JsonObject> found = store.find("comments", c -> StandInStore.num(c, "momentId") == momentId
                    && StandInStore.num(c, "replyCommentId") == 0
                    && (fromTime <= 0 || StandInStore.num(c, "time") < fromTime));
            found.sort(Comparator.comparingLong(c -> -StandInStore.num(c, "time")));
            JsonArray list = new JsonArray();
            found.forEach(c -> list.add(commentView(c, call.userId())));
            JsonObject data = listData(list, 0);
            data.addProperty("lastId", found.isEmpty() ? 0 : StandInStore.num(found.get(found.size() - 1), "commentId"));
            data.addProperty("nextParam", "");
            return data;
        }, "/moment/commentlist");
        on(call -> {
            long commentId = call.num("commentId");
            JsonArray list = new JsonArray();
            store.find("comments", c -> StandInStore.num(c, "replyCommentId") == commentId)
                    .forEach(c -> list.add(commentView(c, call.userId())));
            JsonObject parent = store.byId("comments", "commentId", commentId);
            if (parent == null) {
                throw new Failure(-1, "the comment does not exist or was deleted");
            }
            JsonObject data = listData(list, 0);
            data.add("parentComment", commentView(parent, call.userId()));
            data.addProperty("nextParam", "");
            return data;
        }, "/moment/subcommentlist");
        on(call -> {
            long momentId = call.num("momentId");
            JsonObject moment = moment(momentId);
            String text = call.str("text");
            if (text.isEmpty() && call.str("images").isEmpty()) {
                throw new Failure(-1, "a comment needs text");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", store.newId());
            comment.addProperty("momentId", momentId);
            comment.addProperty("userId", call.userId());
            comment.addProperty("roleId", call.num("roleId"));
            comment.addProperty("replyCommentId", call.num("replyCommentId"));
            comment.addProperty("friendNickname", call.str("replyName"));
            comment.addProperty("text", text);
            comment.addProperty("links", call.str("links"));
            comment.addProperty("images", call.str("images"));
            comment.addProperty("time", System.currentTimeMillis() / 1000);
            comment.addProperty("likeTotal", 0);
            store.add("comments", comment);
            moment.addProperty("commentTotal", store.find("comments", c -> StandInStore.num(c, "momentId") == momentId).size());
            return commentView(comment, call.userId());
        }, "/moment/addcomment");
        on(call -> {
            long commentId = call.num("commentId");
            JsonObject comment = store.byId("comments", "commentId", commentId);
            if (comment == null) {
                throw new Failure(-1, "no such comment");
            }
            long momentId = StandInStore.num(comment, "momentId");
            JsonObject moment = store.byId("moments", "momentId", momentId);
            if (StandInStore.num(comment, "userId") != call.userId()
                    && (moment == null || StandInStore.num(moment, "userId") != call.userId())) {
                throw new Failure(-1, "only the author can delete a comment");
            }
            store.remove("comments", e -> StandInStore.num(e.getAsJsonObject(), "commentId") == commentId
                    || StandInStore.num(e.getAsJsonObject(), "replyCommentId") == commentId);
            if (moment != null) {
                moment.addProperty("commentTotal", store.find("comments", c -> StandInStore.num(c, "momentId") == momentId).size());
            }
            return new JsonObject();
        }, "/moment/delcomment");
        on(call -> {
            long commentId = call.num("commentId");
            JsonObject comment = store.byId("comments", "commentId", commentId);
            if (comment == null) {
                throw new Failure(-1, "no such comment");
            }
            if (call.num("type") == 1 || call.path.endsWith("incrcommentlike")) {
                store.addPair("commentLikes", call.userId(), commentId);
            } else {
                store.removePair("commentLikes", call.userId(), commentId);
            }
            comment.addProperty("likeTotal", countPairs("commentLikes", commentId));
            return new JsonObject();
        }, "/moment/likecomment", "/moment/incrcommentlike");
        // essence mark: set by the owner of a circle the moment is in
        on(call -> {
            JsonObject moment = moment(call.num("momentId"));
            boolean owner = false;
            for (JsonObject circle : store.find("circles", c -> StandInStore.num(c, "ownerId") == call.userId())) {
                owner |= inCircle(moment, StandInStore.num(circle, "cleId"));
            }
            if (!owner) {
                throw new Failure(-1, "only the circle's owner can mark essence");
            }
            moment.addProperty("markType", call.path.endsWith("/setessence") ? 1 : 0);
            return new JsonObject();
        }, "/moment/setessence", "/moment/unsetessence");
        on(call -> {
            JsonObject data = new JsonObject();
            data.addProperty("sign", "standin-sign-" + UUID.randomUUID());
            data.addProperty("expire", System.currentTimeMillis() / 1000 + 3600);
            // one signature per path of pathList ({"1": path, ...}), for the bucket the upload stand-in stores into
            data.addProperty("appId", "standin");
            data.addProperty("bucket", "moments");
            JsonObject signList = new JsonObject();
            JsonObject paths = StandInStore.parseObject(call.str("pathList"));
            for (String key : paths == null ? new JsonObject().keySet() : paths.keySet()) {
                JsonObject sign = new JsonObject();
                sign.addProperty("sign", "standin-sign-" + UUID.randomUUID());
                sign.addProperty("expired", System.currentTimeMillis() / 1000 + 3600);
                signList.add(key, sign);
            }
            data.add("signList", signList);
            return data;
        }, "/moment/sign", "/moment/videouploadsign");
        // message centre: others' likes (type 1) and comments (2, replies 3) on the caller's moments, newest first;
        // type 2 asks for comments only, fromTime pages back
        on(call -> {
            long fromTime = call.num("fromTime");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject comment : store.find("comments", c -> StandInStore.num(c, "userId") != call.userId())) {
                JsonObject moment = store.byId("moments", "momentId", StandInStore.num(comment, "momentId"));
                if (moment != null && StandInStore.num(moment, "userId") == call.userId()) {
                    JsonObject view = commentView(comment, call.userId());
                    view.addProperty("type", StandInStore.num(comment, "replyCommentId") > 0 ? 3 : 2);
                    view.addProperty("momentText", str(moment, "text"));
                    found.add(view);
                }
            }
            for (JsonElement pair : call.num("type") == 2 ? new JsonArray() : store.list("likes")) {
                JsonObject moment = store.byId("moments", "momentId", pair.getAsJsonArray().get(1).getAsLong());
                JsonObject user = store.byId("users", "userId", pair.getAsJsonArray().get(0).getAsLong());
                if (moment != null && user != null && StandInStore.num(moment, "userId") == call.userId()
                        && StandInStore.num(user, "userId") != call.userId()) {
                    JsonObject view = new JsonObject();
                    view.addProperty("type", 1);
                    view.addProperty("momentId", String.valueOf(StandInStore.num(moment, "momentId")));
                    view.addProperty("userId", String.valueOf(StandInStore.num(user, "userId")));
                    view.addProperty("name", str(user, "nickname"));
                    view.addProperty("avatar", str(user, "avatar"));
                    view.addProperty("momentText", str(moment, "text"));
                    view.addProperty("time", StandInStore.num(moment, "time"));
                    found.add(view);
                }
            }
            found.removeIf(m -> fromTime > 0 && StandInStore.num(m, "time") >= fromTime);
            found.sort(Comparator.comparingLong(m -> -StandInStore.num(m, "time")));
            JsonArray list = new JsonArray();
            // the row's time as it shows it (MessageSimpleTitleView shows timeDesc)
            found.forEach(m -> m.addProperty("timeDesc", timeDesc(StandInStore.num(m, "time"))));
            found.forEach(list::add);
            return listData(list, 0);
        }, "/moment/unreadmsglist");
    }

    private JsonObject moment(long momentId) {
        JsonObject moment = store.byId("moments", "momentId", momentId);
        if (moment == null) {
            throw new Failure(-1, "the moment does not exist or was deleted");
        }
        return moment;
    }

    private JsonObject momentPage(Call call, Predicate<JsonObject> filter) {
        return momentPage(call, filter, call.num("gameId"));
    }

    /**
     * The moments of that game (0: of any game) that pass the filter, a page of them. fromTime is the last listed
     * moment's time as momentView sends it (milliseconds), as the lists post it back; lastTime is in that unit too.
     */
    private JsonObject momentPage(Call call, Predicate<JsonObject> filter, long gameId) {
        // without a time (BaseMomentFeedAdapter sends 0 when it holds no cached copy of the last moment), the last
        // moment listed (fromId) gives it
        JsonObject last = call.num("fromTime") <= 0 && call.num("fromId") > 0 ? store.byId("moments", "momentId", call.num("fromId")) : null;
        long fromTime = last != null ? StandInStore.num(last, "time") * 1000 : call.num("fromTime");
        long num = call.num("num") > 0 ? call.num("num") : 20;
        List<JsonObject> found = store.find("moments", m -> filter.test(m)
                && (ofGame(gameId, StandInStore.num(m, "gameId")) || StandInStore.num(m, "gameId") == 0)
                && (fromTime <= 0 || StandInStore.num(m, "time") * 1000 < fromTime)
                && !store.hasPair("blacklist", call.userId(), StandInStore.num(m, "userId")));
        found.sort(Comparator.comparingLong(m -> -StandInStore.num(m, "time")));
        // pages go by fromTime (the last time shown) or, without one, by page number
        long skip = fromTime <= 0 && call.num("page") > 1 ? (call.num("page") - 1) * num : 0;
        JsonArray list = new JsonArray();
        long lastTime = 0;
        for (long i = skip; i < found.size() && i < skip + num; i++) {
            list.add(momentView(found.get((int) i), call.userId()));
            lastTime = StandInStore.num(found.get((int) i), "time") * 1000;
        }
        JsonObject data = listData(list, found.size() > skip + num ? 1 : 0);
        data.addProperty("lastTime", lastTime);
        data.addProperty("page", String.valueOf(Math.max(1, call.num("page")) + 1));
        return data;
    }

    /** A moment as FeedItem.initFromJson reads it, with the author's name and the viewer's like. */
    private JsonObject momentView(JsonObject moment, long viewerId) {
        JsonObject view = moment.deepCopy();
        long momentId = StandInStore.num(moment, "momentId");
        JsonObject author = store.byId("users", "userId", StandInStore.num(moment, "userId"));
        if (author != null) {
            view.addProperty("name", str(author, "nickname"));
            view.addProperty("icon", str(author, "avatar"));
            view.addProperty("sex", StandInStore.num(author, "sex"));
            view.addProperty("userLevel", str(author, "userLevel"));
        }
        view.addProperty("userId", String.valueOf(StandInStore.num(moment, "userId")));
        view.addProperty("momentId", String.valueOf(momentId));
        view.addProperty("isLike", store.hasPair("likes", viewerId, momentId) ? 1 : 0);
        view.addProperty("likeTotal", String.valueOf(countPairs("likes", momentId)));
        view.addProperty("commentTotal", String.valueOf(store.find("comments", c -> StandInStore.num(c, "momentId") == momentId).size()));
        view.addProperty("forwardTotal", String.valueOf(StandInStore.num(moment, "forwardTotal")));
        view.addProperty("timeDesc", timeDesc(StandInStore.num(moment, "time")));
        // the store keeps seconds; FeedItem.f_time is read as milliseconds (SingleMomentActivity's date, the album's
        // month headers, AlbumDetailActivity's tab) and posted back as that unit's paging key (fromTime)
        view.addProperty("time", StandInStore.num(moment, "time") * 1000);
        // the author's page a tap on the avatar opens: the viewer's own moments page (with its message centre) for their
        // own moments, the home page for others'
        view.addProperty("jumpType", StandInStore.num(moment, "userId") == viewerId ? 1 : 0);
        view.addProperty("canAdd", StandInStore.num(moment, "userId") == viewerId ? -1
                : store.hasPair("friends", viewerId, StandInStore.num(moment, "userId")) ? 0 : 1);
        JsonObject vote = StandInStore.parseObject(str(moment, "momentVoteInfo"));
        if (vote != null) {
            view.addProperty("momentVoteInfo", voteView(vote, viewerId).toString());
        }
        JsonObject topic = store.byId("topics", "id", StandInStore.num(moment, "topicId"));
        if (topic != null) {
            JsonArray topics = new JsonArray();
            topics.add(topicView(topic));
            view.addProperty("topic", topics.toString());
        }
        long forwardId = StandInStore.num(moment, "forwardId");
        JsonObject forwarded = forwardId > 0 ? store.byId("moments", "momentId", forwardId) : null;
        if (forwarded != null) {
            view.addProperty("oForwardMoment", momentView(forwarded, viewerId).toString());
        }
        return view;
    }

    /**
     * A moment's content as the lists read it: each uploaded picture the editor posts ({p: its path in the upload store,
     * s: "WIDTHxHEIGHT", l: its bytes}) as PhotoForm reads one (thumb, original and base its URL, baseSize, width,
     * height, raw the posted picture), and a 长文's cover ({title, cover, body}) as CoverElem reads it; other
     * content as posted.
     */
    private String listedContent(String content) {
        JsonElement posted;
        try {
            posted = JsonParser.parseString(content);
        } catch (RuntimeException e) {
            return content;
        }
        JsonObject cover = posted.isJsonObject() && posted.getAsJsonObject().get("cover") instanceof JsonObject
                ? posted.getAsJsonObject().getAsJsonObject("cover") : null;
        if (cover != null && !str(cover, "p").isEmpty()) {
            posted.getAsJsonObject().add("cover", listedPicture(cover));
            return posted.toString();
        }
        if (!posted.isJsonArray()) {
            return content;
        }
        JsonArray listed = new JsonArray();
        for (JsonElement element : posted.getAsJsonArray()) {
            JsonObject picture = element.isJsonObject() ? element.getAsJsonObject() : null;
            if (picture == null || str(picture, "p").isEmpty()) {
                listed.add(element);
                continue;
            }
            listed.add(listedPicture(picture));
        }
        return listed.toString();
    }

    /** An uploaded picture as posted ({p, s, l}) as the app reads one (PhotoForm, VoteBean's voteOptImage). */
    private JsonObject listedPicture(JsonObject picture) {
        String[] size = str(picture, "s").split("x");
        JsonObject image = new JsonObject();
        image.addProperty("thumb", uploadUrl(str(picture, "p")));
        image.addProperty("original", uploadUrl(str(picture, "p")));
        image.addProperty("base", uploadUrl(str(picture, "p")));
        image.addProperty("baseSize", StandInStore.num(picture, "l"));
        image.addProperty("width", size.length == 2 && size[0].matches("\\d+") ? Integer.parseInt(size[0]) : 0);
        image.addProperty("height", size.length == 2 && size[1].matches("\\d+") ? Integer.parseInt(size[1]) : 0);
        image.addProperty("raw", picture.toString());
        return image;
    }

    /** An uploaded file's URL: a path in the upload store (the COS stand-in's resource path) under UPLOAD_PATH here. */
    String uploadUrl(String path) {
        return path.startsWith("/") ? baseUrl + UPLOAD_PATH + path : path;
    }

    /** The bytes of an uploaded file (UPLOAD_PATH and its path in the upload store, -Dstandin.upload.dir), else null. */
    byte[] uploadedFile(String path) throws java.io.IOException {
        String dir = System.getProperty("standin.upload.dir");
        if (dir == null || !path.startsWith(UPLOAD_PATH + "/")) {
            return null;
        }
        java.io.File root = new java.io.File(dir).getCanonicalFile();
        java.io.File file = new java.io.File(root, path.substring(UPLOAD_PATH.length())).getCanonicalFile();
        return file.isFile() && file.getPath().startsWith(root.getPath() + java.io.File.separator)
                ? java.nio.file.Files.readAllBytes(file.toPath()) : null;
    }

    /** A poll as VoteListInfoBean.parse reads it: each option's ballots and whether the viewer chose it, the voters. */
    private JsonObject voteView(JsonObject vote, long viewerId) {
        String voteId = str(vote, "momentVoteId");
        List<JsonObject> ballots = store.find("momentVotes", b -> voteId.equals(str(b, "momentVoteId")));
        JsonObject mine = ballot(voteId, viewerId);
        for (JsonElement element : vote.getAsJsonArray("voteOpts")) {
            JsonObject opt = element.getAsJsonObject();
            JsonPrimitive id = new JsonPrimitive(str(opt, "voteOptId"));
            opt.addProperty("voteNum", ballots.stream().filter(b -> b.getAsJsonArray("voteOptIds").contains(id)).count());
            opt.addProperty("hasVoted", mine != null && mine.getAsJsonArray("voteOptIds").contains(id));
        }
        vote.addProperty("hasVoted", mine != null);
        vote.addProperty("votedUserNum", ballots.size());
        // its end (seconds): ended once past it (VoteListInfoBean reads isEnd 1), and the time the vote's header shows
        long end = StandInStore.num(vote, "voteEndTime");
        if (end > 0) {
            vote.addProperty("isEnd", end < System.currentTimeMillis() / 1000 ? 1 : 0);
            vote.addProperty("voteEndTimeStr", LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(end), java.time.ZoneId.systemDefault())
                    .format(java.time.format.DateTimeFormatter.ofPattern("MM-dd HH:mm")) + " 截止");
        }
        return vote;
    }

    private JsonObject ballot(String voteId, long userId) {
        return store.first("momentVotes", b -> voteId.equals(str(b, "momentVoteId")) && StandInStore.num(b, "userId") == userId);
    }

    private JsonObject commentView(JsonObject comment, long viewerId) {
        JsonObject view = comment.deepCopy();
        long commentId = StandInStore.num(comment, "commentId");
        JsonObject author = store.byId("users", "userId", StandInStore.num(comment, "userId"));
        JsonObject userInfo = new JsonObject();
        if (author != null) {
            userInfo = userView(author, viewerId);
            view.addProperty("name", str(author, "nickname"));
            view.addProperty("icon", str(author, "avatar"));
            view.addProperty("nickname", str(author, "nickname"));
            view.addProperty("avatar", str(author, "avatar"));
        }
        userInfo.addProperty("desc", "");
        view.add("userInfo", userInfo);
        view.addProperty("commentId", String.valueOf(commentId));
        view.addProperty("isLike", store.hasPair("commentLikes", viewerId, commentId) ? 1 : 0);
        view.addProperty("likeTotal", String.valueOf(countPairs("commentLikes", commentId)));
        view.addProperty("replyTotal", String.valueOf(store.find("comments", c -> StandInStore.num(c, "replyCommentId") == commentId).size()));
        view.addProperty("timeDesc", timeDesc(StandInStore.num(comment, "time")));
        return view;
    }

    /**
     * A time (seconds) as the app says one (DateUtil.formatRelative): 刚刚, N分钟前, N小时前 within a day, 昨天, 前天,
     * else its date and time, with the year when it is another year's.
     */
    static String timeDesc(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        LocalDateTime time = LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(seconds), java.time.ZoneId.systemDefault());
        long days = java.time.temporal.ChronoUnit.DAYS.between(time.toLocalDate(), LocalDate.now());
        if (ago >= 0 && ago < 86400) {
            return ago < 60 ? "刚刚" : ago < 3600 ? ago / 60 + "分钟前" : ago / 3600 + "小时前";
        }
        if (days == 1 || days == 2) {
            return days == 1 ? "昨天" : "前天";
        }
        return time.format(java.time.format.DateTimeFormatter.ofPattern(
                time.getYear() == LocalDate.now().getYear() ? "MM-dd HH:mm" : "yyyy-MM-dd"));
    }

    private int countPairs(String name, long second) {
        int count = 0;
        for (JsonElement pair : store.list(name)) {
            if (pair.isJsonArray() && pair.getAsJsonArray().get(1).getAsLong() == second) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- information (news)

    private void registerInfo() {
        on(call -> channelData(channelsOf(call, call.num("gameId"))), "/game/dnfjobchannelconfig");
        // the channel editor (ChannelSelectActivity): fixed ones can't be removed, picked ones in order, the rest by category
        on(call -> {
            long gameId = call.num("gameId");
            JsonArray picked = myChannels(call, gameId);
            JsonArray disable = new JsonArray();
            JsonArray select = new JsonArray();
            JsonArray remain = new JsonArray();
            store.find("channels", c -> StandInStore.num(c, "gameId") == gameId && StandInStore.num(c, "fixed") == 1)
                    .forEach(c -> disable.add(channelEntity(c)));
            for (JsonElement id : picked) {
                JsonObject channel = store.first("channels", c -> StandInStore.num(c, "gameId") == gameId
                        && StandInStore.num(c, "channelId") == id.getAsLong() && StandInStore.num(c, "fixed") != 1);
                if (channel != null) {
                    select.add(channelEntity(channel));
                }
            }
            store.find("channels", c -> StandInStore.num(c, "gameId") == gameId && StandInStore.num(c, "fixed") != 1
                    && !picked.contains(new JsonPrimitive(StandInStore.num(c, "channelId"))))
                    .forEach(c -> remain.add(channelEntity(c)));
            JsonArray cate = new JsonArray();
            store.find("channelCates", c -> StandInStore.num(c, "gameId") == gameId).forEach(c -> cate.add(c.deepCopy()));
            JsonObject data = new JsonObject();
            data.addProperty("limit", 1);
            data.add("disable", disable);
            data.add("select", select);
            data.add("remain", remain);
            data.add("cate", cate);
            return data;
        }, "/game/getchannels");
        on(call -> {
            long gameId = call.num("gameId");
            JsonArray ids = new JsonArray();
            for (String id : call.str("channelIds").split("[^0-9]+")) {
                if (!id.isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
            store.config(call.userId()).add("channels_" + gameId, ids);
            return new JsonObject();
        }, "/game/setchannels");
        on(call -> {
            long gameId = call.num("gameId");
            long channel = call.num("type");
            long page = Math.max(1, call.num("page"));
            List<JsonObject> found = store.find("articles", a -> ofGame(gameId, StandInStore.num(a, "gameId"))
                    && (channel <= 1 || StandInStore.num(a, "channelId") == channel));
            return articlePage(found, page, call.userId());
        }, "/game/listinfov2", "/game/getinfosfromtag");
        on(call -> {
            String keyword = call.str("keyword").isEmpty() ? call.str("key") : call.str("keyword");
            List<JsonObject> found = store.find("articles", a -> str(a, "sTitle").contains(keyword));
            return articlePage(found, Math.max(1, call.num("page")), call.userId());
        }, "/game/searchinfo");
        on(call -> {
            JsonObject article = article(call.num("iInfoId"));
            // an article opened is kept as the reader's latest read
            store.removePair("infoReads", call.userId(), call.num("iInfoId"));
            store.addPair("infoReads", call.userId(), call.num("iInfoId"));
            JsonObject data = articleView(article, call.userId());
            data.add("info", articleView(article, call.userId()));
            return data;
        }, "/game/detailinfov2");
        on(call -> {
            JsonObject article = article(call.num("iInfoId"));
            article.addProperty("views", StandInStore.num(article, "views") + 1);
            return new JsonObject();
        }, "/game/updateinfoview");
        // info comments as CommentListAdapter reads them (commentInfos / subCommentInfos, Comment.parseComment fields)
        on(call -> {
            long infoId = call.num("iInfoId");
            article(infoId);
            List<JsonObject> found = store.find("infoComments", c -> StandInStore.num(c, "iInfoId") == infoId
                    && StandInStore.num(c, "parentId") == 0);
            found.sort(Comparator.comparingLong(c -> -StandInStore.num(c, "time")));
            JsonArray list = new JsonArray();
            found.forEach(c -> list.add(infoCommentView(c, call.userId())));
            JsonObject data = new JsonObject();
            data.add("commentInfos", list);
            data.add("userCommentInfos", list.deepCopy());
            data.add("hotCommentInfos", new JsonArray());
            data.addProperty("totalCommentsNum", store.find("infoComments", c -> StandInStore.num(c, "iInfoId") == infoId).size());
            data.addProperty("hasMore", false);
            return data;
        }, "/game/infocomments", "/game/infohotcomments", "/game/infohotandmycomments");
        on(call -> {
            long parentId = call.num("commentId");
            JsonArray list = new JsonArray();
            store.find("infoComments", c -> StandInStore.num(c, "parentId") == parentId && parentId > 0)
                    .forEach(c -> list.add(infoCommentView(c, call.userId())));
            JsonObject data = new JsonObject();
            data.add("subCommentInfos", list);
            data.addProperty("hasMore", false);
            return data;
        }, "/game/infosubcomments");
        on(call -> {
            long infoId = call.num("iInfoId");
            JsonObject article = article(infoId);
            String message = call.str("message").isEmpty() ? call.str("content") : call.str("message");
            if (message.isEmpty()) {
                throw new Failure(-1, "a comment needs text");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", store.newId());
            comment.addProperty("iInfoId", infoId);
            comment.addProperty("parentId", call.num("commentId"));
            comment.addProperty("userId", call.userId());
            comment.addProperty("message", message);
            comment.addProperty("replyCommentId", call.num("replyCommentId"));
            comment.addProperty("friendNickname", call.str("replyName"));
            // Comment.parseComment reads an info comment's time in milliseconds
            comment.addProperty("time", System.currentTimeMillis());
            store.add("infoComments", comment);
            article.addProperty("comments", store.find("infoComments", c -> StandInStore.num(c, "iInfoId") == infoId).size());
            return infoCommentView(comment, call.userId());
        }, "/game/postinfocomment", "/game/postinfosubcomment", "/article/comment");
        on(call -> {
            long commentId = call.num("commentId");
            JsonObject comment = store.byId("infoComments", "commentId", commentId);
            if (comment == null || StandInStore.num(comment, "userId") != call.userId()) {
                throw new Failure(-1, "only the author can delete a comment");
            }
            store.remove("infoComments", e -> e == comment
                    || StandInStore.num(e.getAsJsonObject(), "parentId") == commentId);
            return new JsonPrimitive(true);
        }, "/user/delinfocomment");
        // like 1 likes the comment, 0 takes the like back; CommentListAdapter counts only a data of true as done
        on(call -> {
            long commentId = call.num("commentId");
            if (call.num("like") == 0) {
                store.removePair("infoCommentLikes", call.userId(), commentId);
            } else {
                store.addPair("infoCommentLikes", call.userId(), commentId);
            }
            return new JsonPrimitive(true);
        }, "/user/addcommentlike");
        on(call -> {
            JsonObject article = article(call.num("iInfoId"));
            long infoId = call.num("iInfoId");
            if (!"0".equals(call.str("like"))) {
                store.addPair("infoLikes", call.userId(), infoId);
            } else {
                store.removePair("infoLikes", call.userId(), infoId);
            }
            article.addProperty("likes", countPairs("infoLikes", infoId));
            return new JsonObject();
        }, "/user/addlike");
        on(call -> {
            article(call.num("iInfoId"));
            store.addPair("collections", call.userId(), call.num("iInfoId"));
            return new JsonObject();
        }, "/user/addcollection");
        on(call -> {
            store.removePair("collections", call.userId(), call.num("iInfoId"));
            return new JsonObject();
        }, "/user/delcollection");
        // whether the article is in my collection, as InformationMoreMenuHelper reads it (the data itself)
        on(call -> new JsonPrimitive(store.hasPair("collections", call.userId(), call.num("iInfoId"))), "/user/incollection");
        on(call -> {
            List<JsonObject> found = new ArrayList<>();
            for (long id : store.pairsOf("collections", call.userId())) {
                JsonObject article = store.byId("articles", "iInfoId", id);
                if (article != null) {
                    found.add(article);
                }
            }
            JsonObject data = articlePage(found, 1, call.userId());
            data.addProperty("lastIndex", found.size());
            return data;
        }, "/user/getcollections");
    }

    /** The info page's channels of a game: the fixed ones, then the ones the user picked (all of them until a pick is stored). */
    private JsonArray channelsOf(Call call, long gameId) {
        JsonArray all = new JsonArray();
        store.find("channels", c -> StandInStore.num(c, "gameId") == gameId && StandInStore.num(c, "fixed") == 1)
                .forEach(c -> all.add(c.deepCopy()));
        for (JsonElement id : myChannels(call, gameId)) {
            JsonObject channel = store.first("channels", c -> StandInStore.num(c, "gameId") == gameId
                    && StandInStore.num(c, "channelId") == id.getAsLong() && StandInStore.num(c, "fixed") != 1);
            if (channel != null) {
                all.add(channel.deepCopy());
            }
        }
        return all;
    }

    private static JsonObject channelData(JsonArray channels) {
        JsonObject data = new JsonObject();
        data.add("channels", channels);
        data.add("list", channels.deepCopy());
        return data;
    }

    private JsonArray myChannels(Call call, long gameId) {
        JsonObject config = store.config(call.userId());
        String key = "channels_" + gameId;
        if (config.has(key)) {
            return config.getAsJsonArray(key).deepCopy();
        }
        JsonArray ids = new JsonArray();
        store.find("channels", c -> StandInStore.num(c, "gameId") == gameId && StandInStore.num(c, "fixed") != 1)
                .forEach(c -> ids.add(StandInStore.num(c, "channelId")));
        return ids;
    }

    private static JsonObject channelEntity(JsonObject channel) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", StandInStore.num(channel, "channelId"));
        entity.addProperty("name", str(channel, "channelName"));
        entity.addProperty("cateId", StandInStore.num(channel, "cateId"));
        return entity;
    }

    private JsonObject article(long infoId) {
        JsonObject article = store.byId("articles", "iInfoId", infoId);
        if (article == null) {
            throw new Failure(-1, "the article does not exist");
        }
        return article;
    }

    private JsonObject articlePage(List<JsonObject> found, long page, long viewerId) {
        int size = 10;
        found.sort(Comparator.comparing((JsonObject a) -> str(a, "dtReleaseTime")).reversed());
        JsonArray list = new JsonArray();
        for (int i = (int) (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(articleView(found.get(i), viewerId));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("currPage", page);
        data.addProperty("totalPages", Math.max(1, (found.size() + size - 1) / size));
        return data;
    }

    private JsonObject articleView(JsonObject article, long viewerId) {
        JsonObject view = article.deepCopy();
        long infoId = StandInStore.num(article, "iInfoId");
        view.addProperty("iInfoId", String.valueOf(infoId));
        view.addProperty("like", store.hasPair("infoLikes", viewerId, infoId) ? 1 : 0);
        view.addProperty("collection", store.hasPair("collections", viewerId, infoId) ? 1 : 0);
        view.addProperty("comments", store.find("infoComments", c -> StandInStore.num(c, "iInfoId") == infoId).size());
        // its articles take comments (iCmtType 1) on the infoId comment backend (isNew 1), as the detail screen reads them
        view.addProperty("iCmtType", 1);
        view.addProperty("isNew", 1);
        return view;
    }

    private JsonObject infoCommentView(JsonObject comment, long viewerId) {
        JsonObject view = comment.deepCopy();
        long commentId = StandInStore.num(comment, "commentId");
        JsonObject author = store.byId("users", "userId", StandInStore.num(comment, "userId"));
        if (author != null) {
            view.addProperty("nickname", str(author, "nickname"));
            view.addProperty("avatar", str(author, "avatar"));
            view.addProperty("sex", StandInStore.num(author, "sex"));
            view.addProperty("userLevel", str(author, "userLevel"));
            // 1 while the author is signed in (holds a token until /user/logout), else 0 (离线), as Comment reads it
            view.addProperty("online", author.has("token") ? 1 : 0);
            JsonObject role = mainRole(StandInStore.num(author, "userId"), 0);
            if (role != null) {
                view.addProperty("roleId", StandInStore.num(role, "roleId"));
                view.addProperty("roleName", str(role, "roleName"));
                view.addProperty("level", str(role, "level"));
                view.addProperty("areaName", str(role, "areaName"));
                view.addProperty("serverName", str(role, "serverName"));
            }
        }
        view.addProperty("commentId", String.valueOf(commentId));
        view.addProperty("userId", String.valueOf(StandInStore.num(comment, "userId")));
        view.addProperty("parentId", StandInStore.num(comment, "parentId") == 0 ? "" : String.valueOf(StandInStore.num(comment, "parentId")));
        view.addProperty("likes", countPairs("infoCommentLikes", commentId));
        view.addProperty("like", store.hasPair("infoCommentLikes", viewerId, commentId) ? 1 : 0);
        JsonArray replies = new JsonArray();
        store.find("infoComments", c -> StandInStore.num(c, "parentId") == commentId)
                .forEach(c -> replies.add(infoCommentView(c, viewerId)));
        view.addProperty("subCommentInfos", replies.toString());
        return view;
    }

    // ---------------------------------------------------------------- chat

    private void registerChat() {
        on(call -> {
            long toUserId = call.num("toUserId");
            long groupId = call.num("groupId");
            long toRoleId = call.num("toRoleId");
            if (toUserId == 0 && groupId == 0 && toRoleId == 0) {
                throw new Failure(-1, "a message needs a receiver");
            }
            if (toUserId > 0 && store.hasPair("blacklist", toUserId, call.userId())) {
                throw new Failure(-1, "the receiver does not accept your messages");
            }
            long now = System.currentTimeMillis() / 1000;
            // a role kicked out of the group (and not back in it) writes there no more
            if (groupId > 0 && !store.hasPair("groupMembers", call.num("fromRoleId"), groupId)) {
                List<JsonObject> kicks = store.find("kicks", k -> StandInStore.num(k, "roleId") == call.num("fromRoleId")
                        && StandInStore.num(k, "groupId") == groupId);
                if (!kicks.isEmpty()) {
                    throw new Failure(KICKED_OUT, "you were removed from this group for 【" + kickReason(kicks.get(kicks.size() - 1)) + "】");
                }
            }
            if (groupId > 0 && !store.find("mutes", m -> StandInStore.num(m, "roleId") == call.num("fromRoleId")
                    && StandInStore.num(m, "groupId") == groupId && StandInStore.num(m, "until") > now).isEmpty()) {
                throw new Failure(-1, "you are muted in this group");
            }
            JsonObject message = new JsonObject();
            message.addProperty("messageId", store.newId());
            message.addProperty("fUserId", call.userId());
            message.addProperty("userId", call.userId());
            message.addProperty("fromRoleId", call.num("fromRoleId"));
            if (toUserId > 0) {
                message.addProperty("toUserId", toUserId);
                message.addProperty("c2c", 1);
            }
            if (toRoleId > 0) {
                message.addProperty("toRoleId", toRoleId);
                JsonObject role = store.byId("roles", "roleId", toRoleId);
                if (toUserId == 0 && role != null) {
                    message.addProperty("toUserId", StandInStore.num(role, "userId"));
                }
            }
            if (groupId > 0) {
                message.addProperty("groupId", groupId);
            }
            message.addProperty("gameId", call.num("cGameId"));
            message.addProperty("message", call.str("message"));
            message.addProperty("links", call.str("links"));
            message.addProperty("type", call.num("type"));
            message.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("messages", message);
            JsonObject data = messageView(message);
            data.remove("c2c");
            return data;
        }, "/game/sendmessage");
        on(call -> {
            JsonObject message = new JsonObject();
            message.addProperty("messageId", store.newId());
            message.addProperty("fUserId", call.userId());
            message.addProperty("accountId", call.num("accountId"));
            message.addProperty("message", call.str("message"));
            message.addProperty("links", call.str("links"));
            message.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("messages", message);
            return messageView(message);
        }, "/user/sendoffmessage");
        // messages waiting for the caller that it has not yet acknowledged
        on(call -> {
            JsonArray data = new JsonArray();
            for (JsonObject message : inbox(call.userId())) {
                if (!store.hasPair("received", call.userId(), StandInStore.num(message, "messageId"))) {
                    data.add(inboxView(message, call.userId()));
                }
            }
            return data;
        }, "/game/offlinemessage");
        on(call -> {
            for (String id : call.str("messageIds").split("[^0-9]+")) {
                if (!id.isEmpty()) {
                    store.addPair("received", call.userId(), Long.parseLong(id.trim()));
                }
            }
            return new JsonObject();
        }, "/game/receivedmessage");
        on(call -> {
            store.config(call.userId()).addProperty("lastRead_" + call.num("toUserId"), call.num("messageId"));
            return new JsonObject();
        }, "/game/setlastreadedmsg");
        on(call -> {
            long groupId = call.num("groupId");
            JsonArray list = new JsonArray();
            store.find("messages", m -> StandInStore.num(m, "groupId") == groupId && groupId > 0)
                    .forEach(m -> list.add(messageView(m)));
            JsonObject data = listData(list, 0);
            data.add("msgs", list.deepCopy());
            return data;
        }, "/game/groupmessage", "/game/offlinegroupmessage", "/game/groupunreadmessage");
        // the IM long poll: every stored message for the caller newer than the ids it has seen, and an official
        // account's message again until the app acknowledges it (/game/receivedmessage, OfficialMessageScene): the app
        // drops one from an account it has not loaded yet (MessageDispatcher) and reads it from a later poll
        on(call -> {
            long chatMsgId = call.num("chatMsgId");
            JsonArray msgs = new JsonArray();
            for (JsonObject message : inbox(call.userId())) {
                // an official account's message goes as one (OfficialMessageScene), the others as chat messages
                boolean official = message.has("accountId");
                long messageId = StandInStore.num(message, "messageId");
                if (messageId <= chatMsgId && (!official || store.hasPair("received", call.userId(), messageId))) {
                    continue;
                }
                JsonObject push = new JsonObject();
                push.addProperty("action", official ? "offMessage" : "chatMessage");
                push.addProperty("gameId", StandInStore.num(message, "gameId"));
                push.addProperty("notify", 1);
                JsonArray param = new JsonArray();
                param.add(official ? message.deepCopy() : inboxView(message, call.userId()));
                push.add("param", param);
                msgs.add(push.toString());
            }
            JsonObject data = new JsonObject();
            data.add("msgs", msgs);
            return data;
        }, "/im.ImSvr/GetImMsg");
    }

    private List<JsonObject> inbox(long userId) {
        List<Long> groups = groupsOfUser(userId);
        // a group's notice to one of the user's roles (a kick) reaches it out of the group too
        List<Long> roles = new ArrayList<>();
        store.find("roles", r -> StandInStore.num(r, "userId") == userId).forEach(r -> roles.add(StandInStore.num(r, "roleId")));
        List<JsonObject> found = store.find("messages", m -> (StandInStore.num(m, "toUserId") == userId
                || groups.contains(StandInStore.num(m, "groupId")) && StandInStore.num(m, "fUserId") != userId
                || StandInStore.num(m, "groupId") > 0 && roles.contains(StandInStore.num(m, "toRoleId")))
                && !store.hasPair("blacklist", userId, StandInStore.num(m, "fUserId")));
        found.sort(Comparator.comparingLong(m -> StandInStore.num(m, "messageId")));
        return found;
    }

    /** A message as it reaches one receiver: a group message is addressed to the receiver's role in that group. */
    private JsonObject inboxView(JsonObject message, long userId) {
        JsonObject view = messageView(message);
        long groupId = StandInStore.num(message, "groupId");
        if (groupId > 0 && StandInStore.num(message, "toRoleId") == 0) {
            for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == userId)) {
                if (store.hasPair("groupMembers", StandInStore.num(role, "roleId"), groupId)) {
                    view.addProperty("toRoleId", StandInStore.num(role, "roleId"));
                }
            }
        }
        return view;
    }

    private JsonObject messageView(JsonObject message) {
        JsonObject view = message.deepCopy();
        JsonObject sender = store.byId("users", "userId", StandInStore.num(message, "fUserId"));
        if (sender != null) {
            view.addProperty("nickname", str(sender, "nickname"));
            view.addProperty("avatar", str(sender, "avatar"));
            view.addProperty("fromRoleSex", StandInStore.num(sender, "sex"));
        }
        if (StandInStore.num(message, "toUserId") > 0 && !view.has("c2c")) {
            view.addProperty("c2c", 1);
        }
        view.addProperty("type", msgTypeName(StandInStore.num(message, "type")));
        JsonObject role = StandInStore.num(message, "type") == 4 ? store.byId("roles", "roleId", StandInStore.num(message, "fromRoleId")) : null;
        if (role != null) {
            // a red packet comes from the sender's role: the chat row and the grab dialog show its name, job, icon,
            // and the packet's own data (links[0][3]) its area and server
            view.addProperty("fromRoleName", str(role, "roleName"));
            view.addProperty("fromRoleIcon", str(role, "roleIcon"));
            view.addProperty("fromRoleDesc", str(role, "roleJob"));
            try {
                JsonArray links = JsonParser.parseString(str(message, "links")).getAsJsonArray();
                JsonArray link = links.get(0).getAsJsonArray();
                JsonObject extra = JsonParser.parseString(link.get(3).getAsString()).getAsJsonObject();
                extra.addProperty("areaName", str(role, "areaName"));
                extra.addProperty("serverName", str(role, "serverName"));
                link.set(3, new JsonPrimitive(extra.toString()));
                view.addProperty("links", links.toString());
            } catch (RuntimeException notAPacketLink) {
                // links without a packet's data go out as they are
            }
        }
        return view;
    }

    // ---------------------------------------------------------------- contacts

    /** The users who follow the user: those who hold the user as a friend (/user/addfriend). */
    private List<Long> followers(long userId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject user : store.find("users", u -> store.hasPair("friends", StandInStore.num(u, "userId"), userId))) {
            ids.add(StandInStore.num(user, "userId"));
        }
        return ids;
    }

    private void registerContacts() {
        on(call -> usersList(store.pairsOf("friends", call.target("friendUserId")), call.userId()), "/user/friends");
        on(call -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject message : inbox(call.userId())) {
                long from = StandInStore.num(message, "fUserId");
                if (from > 0 && !store.hasPair("friends", call.userId(), from) && !ids.contains(from)) {
                    ids.add(from);
                }
            }
            return usersList(ids, call.userId());
        }, "/user/strangers");
        on(call -> usersList(store.pairsOf("blacklist", call.userId()), call.userId()), "/user/blacklist");
        on(call -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject user : store.find("users", u -> true)) {
                long id = StandInStore.num(user, "userId");
                if (id != call.userId() && !store.hasPair("friends", call.userId(), id)) {
                    ids.add(id);
                }
            }
            return usersList(ids, call.userId());
        }, "/user/getrecousers", "/user/getfamoususer", "/user/getnearby", "/moment/usersbyrecoid",
                "/moment/squaretagusers");
        on(call -> usersList(followers(call.target("friendUserId")), call.userId()), "/user/getbefriends");
        // friends are kept both ways: adding names the other user a friend of the caller and back
        on(call -> {
            JsonObject last = null;
            for (String id : call.str("friendUserId").split("[^0-9]+")) {
                if (id.isEmpty()) {
                    continue;
                }
                long friendId = Long.parseLong(id.trim());
                JsonObject friend = store.byId("users", "userId", friendId);
                if (friend == null || friendId == call.userId()) {
                    throw new Failure(-1, "no such user");
                }
                if (store.hasPair("blacklist", friendId, call.userId())) {
                    throw new Failure(-1, "this user does not accept friend requests");
                }
                store.addPair("friends", call.userId(), friendId);
                store.addPair("friends", friendId, call.userId());
                // followed from the live room the request names: the room hears its anchor's new follower count
                JsonObject room = store.byId("groups", "groupId", call.num("groupId"));
                if (room != null && room.has("live") && StandInStore.num(room.getAsJsonObject("live"), "anchor") == friendId) {
                    JsonObject counts = new JsonObject();
                    counts.addProperty("followed", String.valueOf(followers(friendId).size()));
                    JsonObject message = new JsonObject();
                    message.addProperty("messageId", store.newId());
                    message.addProperty("groupId", StandInStore.num(room, "groupId"));
                    message.addProperty("gameId", StandInStore.num(room, "gameId"));
                    message.addProperty("type", LIVE_COUNT_MESSAGE_TYPE);
                    message.addProperty("data", counts.toString());
                    message.addProperty("time", System.currentTimeMillis() / 1000);
                    store.add("messages", message);
                }
                last = friend;
            }
            return last == null ? new JsonObject() : userView(last, call.userId());
        }, "/user/addfriend", "/game/sendproposefriend", "/game/sendresponsefriend");
        on(call -> {
            long friendId = call.num("friendUserId");
            store.removePair("friends", call.userId(), friendId);
            store.removePair("friends", friendId, call.userId());
            JsonObject friend = store.byId("users", "userId", friendId);
            return friend == null ? new JsonObject() : userView(friend, call.userId());
        }, "/user/delfriend", "/user/delbefriend", "/game/senddelfriend");
        on(call -> {
            long other = call.num("friendUserId");
            store.remove("messages", e -> {
                JsonObject m = e.getAsJsonObject();
                return StandInStore.num(m, "toUserId") == call.userId() && StandInStore.num(m, "fUserId") == other;
            });
            return new JsonObject();
        }, "/user/delstranger");
        on(call -> {
            long other = call.num("friendUserId");
            if (store.byId("users", "userId", other) == null) {
                throw new Failure(-1, "no such user");
            }
            store.addPair("blacklist", call.userId(), other);
            // the app keeps one relation per user (AppFriendShip: friend, stranger or blacklist): a blocked friend is one no more
            store.removePair("friends", call.userId(), other);
            store.removePair("friends", other, call.userId());
            return new JsonObject();
        }, "/user/addblacklist");
        on(call -> {
            store.removePair("blacklist", call.userId(), call.num("friendUserId"));
            return new JsonObject();
        }, "/user/delblacklist");
        on(call -> {
            JsonObject config = store.config(call.userId());
            if (!config.has("remarks")) {
                config.add("remarks", new JsonObject());
            }
            long friendUserId = call.num("friendUserId");
            long friendRoleId = call.num("friendRoleId");
            String key = friendUserId > 0 ? "user_" + friendUserId : "role_" + friendRoleId;
            config.getAsJsonObject("remarks").addProperty(key, call.str("remark"));
            return new JsonObject();
        }, "/user/addremarks");
        on(call -> {
            JsonObject userRemarks = new JsonObject();
            JsonObject roleRemarks = new JsonObject();
            JsonObject config = store.config(call.userId());
            if (config.has("remarks")) {
                for (Map.Entry<String, JsonElement> entry : config.getAsJsonObject("remarks").entrySet()) {
                    (entry.getKey().startsWith("user_") ? userRemarks : roleRemarks)
                            .add(entry.getKey().substring(5), entry.getValue());
                }
            }
            JsonObject data = new JsonObject();
            data.add("userRemarks", userRemarks);
            data.add("roleRemarks", roleRemarks);
            return data;
        }, "/user/getremarks");
    }

    private JsonObject usersList(List<Long> ids, long viewerId) {
        JsonArray list = new JsonArray();
        for (long id : ids) {
            JsonObject user = store.byId("users", "userId", id);
            if (user != null) {
                list.add(userView(user, viewerId));
            }
        }
        return listData(list, 0);
    }

    // ---------------------------------------------------------------- settings

    private void registerSettings() {
        // /user/setconfig names the setting as its own param (SetConfigScene); /user/getconfig returns them all
        on(call -> {
            JsonObject config = store.config(call.userId());
            call.params.forEach((k, v) -> {
                if (!isCommonParam(k)) {
                    config.add(k, number(v));
                }
            });
            return new JsonObject();
        }, "/user/setconfig", "/user/friendsetting", "/user/setfriend",
                "/play/dnfforbiddenremind", "/play/dnfallowsms",
                "/game/messagesetting", "/user/offaccsetting");
        on(call -> {
            store.config(call.userId()).addProperty("isAuth", call.num("status"));
            return new JsonObject();
        }, "/play/setlahighlightauth");
        // game data authorisation: {gameId: {account, friend}} as AuthorizationManager posts it
        on(call -> {
            JsonObject posted = StandInStore.parseObject(call.str("data"));
            if (posted == null) {
                throw new Failure(-1, "data is not a JSON object");
            }
            JsonObject auth = store.config(call.userId()).has("auth") ? store.config(call.userId()).getAsJsonObject("auth") : new JsonObject();
            posted.entrySet().forEach(e -> auth.add(e.getKey(), e.getValue()));
            store.config(call.userId()).add("auth", auth);
            return new JsonPrimitive(true);
        }, "/user/setauth");
        on(call -> {
            JsonObject auth = store.config(call.userId()).has("auth") ? store.config(call.userId()).getAsJsonObject("auth") : new JsonObject();
            JsonArray data = new JsonArray();
            for (String id : call.str("gameIds").split("[^0-9]+")) {
                if (id.isEmpty()) {
                    continue;
                }
                JsonObject game = store.byId("games", "id", Long.parseLong(id));
                JsonObject item = new JsonObject();
                item.addProperty("gameId", Long.parseLong(id));
                item.addProperty("gameName", str(game, "name"));
                // what each choice shares (GameAuthorization.fromJson: accountDesc, friendDesc), shown beside it
                item.addProperty("accountDesc", "Your " + str(game, "name") + " account: your roles' names, levels and servers on your profile");
                item.addProperty("friendDesc", "Your " + str(game, "name") + " friends: who you play with, to find them here");
                item.add("auth", auth.has(id) ? auth.get(id).deepCopy() : new JsonObject());
                data.add(item);
            }
            return data;
        }, "/user/getauth");
        on(call -> {
            JsonObject data = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : store.config(call.userId()).entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    data.add(entry.getKey(), entry.getValue());
                }
            }
            return data;
        }, "/user/getconfig", "/play/getlahighlightauth", "/game/getprivacystate");
    }

    // ---------------------------------------------------------------- circles

    private void registerCircles() {
        on(call -> {
            JsonObject data = circleList(store.pairsOf("circleMembers", call.userId()), call.userId());
            data.addProperty("guideUrl", "");
            data.addProperty("createUrl", "");
            return data;
        }, "/circle/mylist");
        // the ids of the game's circles the caller is in, as the editor keeps them (joined_circles: its 发表范围 rows)
        on(call -> {
            JsonArray data = new JsonArray();
            for (long id : store.pairsOf("circleMembers", call.userId())) {
                JsonObject circle = store.byId("circles", "cleId", id);
                if (circle != null && ofGame(call.num("gameId"), StandInStore.num(circle, "gameId"))) {
                    data.add(id);
                }
            }
            return data;
        }, "/circle/postcircles");
        on(call -> {
            long gameId = call.num("gameId");
            List<Long> ids = new ArrayList<>();
            store.find("circles", c -> ofGame(gameId, StandInStore.num(c, "gameId")))
                    .forEach(c -> ids.add(StandInStore.num(c, "cleId")));
            JsonObject data = circleList(ids, call.userId());
            return call.path.equals("/circle/getgamecircle") ? data.get("list") : data;
        }, "/circle/recolist", "/circle/getrecocirclelist", "/circle/getgamecircle");
        // the circle's page; a visit by anyone but its owner makes the caller its latest visitor (/circle/bevisit)
        on(call -> {
            JsonObject circle = circle(call.num("cleId"));
            if (StandInStore.num(circle, "ownerId") != call.userId()) {
                visit("circleVisits", "circleVisitTimes", "cleId", call.num("cleId"), call.userId());
            }
            return circleView(circle, call.userId());
        }, "/circle/detail");
        // the circle's settings page: the circle, its owner, whether the caller is in it
        on(call -> {
            JsonObject circle = circleView(circle(call.num("cleId")), call.userId());
            JsonObject owner = store.byId("users", "userId", StandInStore.num(circle, "ownerId"));
            JsonObject data = new JsonObject();
            data.add("cleInfo", circle);
            if (owner != null) {
                data.add("ownerInfo", userView(owner, call.userId()));
            }
            JsonArray admins = new JsonArray();
            for (JsonElement pair : store.list("circleAdmins")) {
                JsonObject admin = pair.getAsJsonArray().get(1).getAsLong() == call.num("cleId")
                        ? store.byId("users", "userId", pair.getAsJsonArray().get(0).getAsLong()) : null;
                if (admin != null) {
                    admins.add(userView(admin, call.userId()));
                }
            }
            data.add("adminInfos", admins);
            data.add("isIn", circle.get("isIn"));
            data.addProperty("shield", 0);
            // the circle's invitation link (its QR code and the invite share)
            data.addProperty("recoUrl", baseUrl + "/circle/reco?cleId=" + StandInStore.num(circle, "cleId"));
            return data;
        }, "/circle/setting");
        // a join (CircleMomentManager.joinCircle reads data.msg and data.data.isIn): the join way (verifyType) decides,
        // 0 anyone joins, 1 the admins approve first (not in yet), 2 nobody may join
        on(call -> {
            JsonObject circle = circle(call.num("cleId"));
            if (StandInStore.num(circle, "verifyType") == 2) {
                throw new Failure(-1, "the circle takes no new members");
            }
            if (StandInStore.num(circle, "verifyType") == 0) {
                store.addPair("circleMembers", call.userId(), call.num("cleId"));
            } else if (store.first("circleApplies", a -> StandInStore.num(a, "cleId") == call.num("cleId")
                    && StandInStore.num(a, "userId") == call.userId()) == null) {
                applied(circle, call);
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg", StandInStore.num(circle, "verifyType") == 0 ? "加入成功!" : "已申请，请等待管理员审批");
            data.add("data", circleView(circle, call.userId()));
            return data;
        }, "/circle/join");
        // the owner's answer to an application (CircleCheckChatItemView through ApproveScene): result 1 lets the applicant in
        on(call -> {
            JsonObject circle = circle(call.num("cleId"));
            if (StandInStore.num(circle, "ownerId") != call.userId()) {
                throw new Failure(-1, "only the circle's owner can approve");
            }
            JsonObject apply = store.first("circleApplies", a -> StandInStore.num(a, "applyId") == call.num("applyId")
                    && StandInStore.num(a, "cleId") == call.num("cleId"));
            if (apply == null) {
                throw new Failure(-1, "the application has been handled");
            }
            if (call.num("result") == 1) {
                store.addPair("circleMembers", StandInStore.num(apply, "userId"), call.num("cleId"));
            }
            store.remove("circleApplies", a -> a == apply);
            return new JsonObject();
        }, "/circle/approve");
        on(call -> {
            JsonObject circle = circle(call.num("cleId"));
            long who = call.target("friendUserId");
            if (who != call.userId() && StandInStore.num(circle, "ownerId") != call.userId()) {
                throw new Failure(-1, "only the circle's owner can remove a member");
            }
            store.removePair("circleMembers", who, call.num("cleId"));
            return new JsonObject();
        }, "/circle/leave");
        on(call -> {
            long cleId = call.num("cleId");
            circle(cleId);
            List<Long> ids = new ArrayList<>();
            for (JsonElement pair : store.list("circleMembers")) {
                if (pair.getAsJsonArray().get(1).getAsLong() == cleId) {
                    ids.add(pair.getAsJsonArray().get(0).getAsLong());
                }
            }
            // memberType 2: the circle's admins; 3: the members the owner may make admins (neither owner nor admin)
            long owner = StandInStore.num(circle(cleId), "ownerId");
            if (call.num("memberType") == 2) {
                ids.removeIf(id -> !store.hasPair("circleAdmins", id, cleId));
            } else if (call.num("memberType") == 3) {
                ids.removeIf(id -> id == owner || store.hasPair("circleAdmins", id, cleId));
            }
            return usersList(ids, call.userId());
        }, "/circle/users");
        // the owner makes members admins (flag 1) or takes it back (flag 0)
        on(call -> {
            long cleId = call.num("cleId");
            if (StandInStore.num(circle(cleId), "ownerId") != call.userId()) {
                throw new Failure(-1, "only the circle's owner sets its admins");
            }
            for (String id : call.str("friendUserIds").split("[^0-9]+")) {
                if (!id.isEmpty() && call.num("flag") == 1) {
                    store.addPair("circleAdmins", Long.parseLong(id), cleId);
                } else if (!id.isEmpty()) {
                    store.removePair("circleAdmins", Long.parseLong(id), cleId);
                }
            }
            return new JsonObject();
        }, "/circle/setadmin");
        on(call -> {
            long cleId = call.num("cleId");
            circle(cleId);
            // a label's list (CircleListActivity: labels, the label ids asked) holds only the moments with that label
            List<String> labels = Arrays.asList(call.str("labels").split("[^0-9]+"));
            // its moments whichever zone they were posted from (a gathering zone posts with its own gameId)
            return momentPage(call, m -> inCircle(m, cleId) && (call.str("labels").isEmpty() || hasLabel(m, labels)), 0);
        }, "/circle/momentlist");
        on(call -> {
            JsonObject circle = circle(call.num("cleId"));
            if (StandInStore.num(circle, "ownerId") != call.userId()) {
                throw new Failure(-1, "only the circle's owner can change it");
            }
            for (String field : new String[]{"name", "desc", "icon", "notice", "verifyType"}) {
                if (call.params.containsKey(field)) {
                    circle.addProperty(field, call.str(field));
                }
            }
            return circleView(circle, call.userId());
        }, "/circle/modify");
    }

    /**
     * Keeps the caller's application to a circle that the admins approve and tells its owner: a message of the circles'
     * official account (type circle) whose link carries the ticket CircleCheckChatItemView shows with 同意/拒绝.
     */
    private void applied(JsonObject circle, Call call) {
        JsonObject apply = new JsonObject();
        apply.addProperty("applyId", store.newId());
        apply.addProperty("cleId", StandInStore.num(circle, "cleId"));
        apply.addProperty("userId", call.userId());
        store.add("circleApplies", apply);
        JsonObject role = mainRole(call.userId(), StandInStore.num(circle, "gameId"));
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticketType", "applySend");
        ticket.addProperty("cleId", StandInStore.num(circle, "cleId"));
        ticket.addProperty("cleGamId", StandInStore.num(circle, "gameId"));
        ticket.addProperty("applyId", StandInStore.num(apply, "applyId"));
        ticket.addProperty("cleName", str(circle, "name"));
        ticket.addProperty("message", call.str("message"));
        ticket.addProperty("nickname", str(call.user, "nickname"));
        ticket.addProperty("roleName", role == null ? "" : str(role, "roleName"));
        ticket.addProperty("roleDesc", role == null ? "" : str(role, "areaName") + " " + str(role, "serverName"));
        ticket.addProperty("time", System.currentTimeMillis() / 1000);
        JsonObject content = new JsonObject();
        content.add("param", ticket);
        JsonArray link = new JsonArray();
        link.add(54);
        link.add(0);   // where the link sits in the message: at its start, with no text of its own
        link.add(0);
        link.add(content.toString());
        JsonArray links = new JsonArray();
        links.add(link);
        JsonObject account = store.first("officialAccounts", a -> "circle".equals(str(a, "messageType")));
        JsonObject message = new JsonObject();
        message.addProperty("messageId", store.newId());
        message.addProperty("accountId", StandInStore.num(account, "accountId"));
        message.addProperty("userId", StandInStore.num(circle, "ownerId"));
        message.addProperty("toUserId", StandInStore.num(circle, "ownerId"));
        message.addProperty("gameId", StandInStore.num(circle, "gameId"));
        message.addProperty("type", "circle");
        message.addProperty("messageType", "circle");
        message.addProperty("message", str(call.user, "nickname") + " applied to join " + str(circle, "name"));
        message.addProperty("links", links.toString());
        message.addProperty("time", StandInStore.num(ticket, "time"));
        store.add("messages", message);
    }

    private JsonObject circle(long cleId) {
        JsonObject circle = store.byId("circles", "cleId", cleId);
        if (circle == null) {
            throw new Failure(-1, "the circle does not exist");
        }
        return circle;
    }

    private static boolean inCircle(JsonObject moment, long cleId) {
        for (String id : str(moment, "cleIds").split("[^0-9]+")) {
            if (!id.isEmpty() && Long.parseLong(id) == cleId) {
                return true;
            }
        }
        return false;
    }

    /** Whether a moment carries one of these label ids (its "qaLabels": [{"id": 1, "name": "Lanes"}]). */
    private static boolean hasLabel(JsonObject moment, List<String> labelIds) {
        JsonElement labels = moment.has("qaLabels") ? JsonParser.parseString(str(moment, "qaLabels")) : null;
        if (labels == null || !labels.isJsonArray()) {
            return false;
        }
        for (JsonElement label : labels.getAsJsonArray()) {
            if (labelIds.contains(label.isJsonObject() ? str(label.getAsJsonObject(), "id") : label.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject circleList(List<Long> ids, long viewerId) {
        JsonArray list = new JsonArray();
        for (long id : ids) {
            JsonObject circle = store.byId("circles", "cleId", id);
            if (circle != null) {
                list.add(circleView(circle, viewerId));
            }
        }
        return listData(list, 0);
    }

    /** A circle as Circle.parse and the circle header read one, with its live member and moment counts. */
    private JsonObject circleView(JsonObject circle, long viewerId) {
        long cleId = StandInStore.num(circle, "cleId");
        JsonObject view = circle.deepCopy();
        view.addProperty("cleId", String.valueOf(cleId));
        view.addProperty("userNum", String.valueOf(countPairs("circleMembers", cleId)));
        view.addProperty("momentNum", String.valueOf(store.find("moments", m -> inCircle(m, cleId)).size()));
        // the header's 热度 (the store's activeNum), 排名 (by 热度 among the game's circles) and 访客 (its visitors);
        // its ID (showId) is the store's
        long active = StandInStore.num(circle, "activeNum");
        view.addProperty("activeNum", String.valueOf(active));
        view.addProperty("rankNum", String.valueOf(1 + store.find("circles", c -> StandInStore.num(c, "activeNum") > active
                && StandInStore.num(c, "gameId") == StandInStore.num(circle, "gameId")).size()));
        view.addProperty("visitNum", String.valueOf(store.pairsOf("circleVisits", cleId).size()));
        view.addProperty("rankUrl", baseUrl + CIRCLE_PAGE_PATH + "rank/" + cleId);
        view.addProperty("activeUrl", baseUrl + CIRCLE_PAGE_PATH + "active/" + cleId);
        view.addProperty("isIn", store.hasPair("circleMembers", viewerId, cleId) ? 1 : 0);
        view.addProperty("isAdmin", StandInStore.num(circle, "ownerId") == viewerId ? 1 : 0);
        view.addProperty("adminLevel", StandInStore.num(circle, "ownerId") == viewerId ? 1 : 0);
        return view;
    }

    // ---------------------------------------------------------------- profile, account safety, sign-in, search

    private void registerProfile() {
        // the visitors of friendUserId (the caller's when none), or a circle's (VisitHistoryFragment), latest first
        on(call -> {
            List<Long> ids = call.path.equals("/circle/bevisit") ? store.pairsOf("circleVisits", call.num("cleId"))
                    : store.pairsOf("visits", call.target("friendUserId"));
            Collections.reverse(ids);
            JsonObject data = usersList(ids, call.userId());
            for (JsonElement row : call.path.equals("/circle/bevisit") ? data.getAsJsonArray("list") : new JsonArray()) {
                JsonObject visit = store.first("circleVisitTimes",
                        v -> isVisit(v, "cleId", call.num("cleId"), StandInStore.num(row.getAsJsonObject(), "userId")));
                if (visit != null) {
                    row.getAsJsonObject().addProperty("time", StandInStore.num(visit, "time"));
                }
            }
            data.addProperty("lastIndex", 0);
            return data;
        }, "/user/getbevisits", "/circle/bevisit");
        on(call -> {
            call.user.addProperty("bgPic", call.str("image"));
            return new JsonObject();
        }, "/moment/setbgpic");
        // phone binding: the code "sent" by SMS is kept in the store and printed, as no SMS goes out
        on(call -> {
            String telNum = call.str("telNum").isEmpty() ? str(call.user, "telNum") : call.str("telNum");
            if (!telNum.matches("\\+?[0-9]{5,15}")) {
                throw new Failure(-1, "not a phone number");
            }
            String code = String.format("%06d", new Random().nextInt(1_000_000));
            call.user.addProperty("smsCode", code);
            call.user.addProperty("smsTel", telNum);
            System.out.println("[stand-in server] SMS code for " + telNum + ": " + code);
            return new JsonObject();
        }, "/user/telsendmessage", "/user/telsendcheck");
        on(call -> {
            checkSmsCode(call, call.str("telNum"));
            // a change replaces the bound number: it uses up one of the month's unbinds
            if (call.path.equals("/user/telexchange") && !str(call.user, "telNum").isEmpty()) {
                useUnbind(call.user);
            }
            call.user.addProperty("telNum", call.str("telNum"));
            return new JsonObject();
        }, "/user/telbind", "/user/telexchange");
        // the number the code went to: the posted one (a user with none bound types it), else the bound one
        on(call -> {
            checkSmsCode(call, call.str("telNum").isEmpty() ? str(call.user, "telNum") : call.str("telNum"));
            return new JsonObject();
        }, "/user/telauthcheck");
        // before an unbind or a change (TelCheckActivity): the number typed must be the bound one; the answer is how
        // many unbinds are left this month (data.unbindTimes)
        on(call -> {
            if (str(call.user, "telNum").isEmpty() || !call.str("telNum").equals(str(call.user, "telNum"))) {
                throw new Failure(-1, "this number is not the one bound");
            }
            JsonObject data = new JsonObject();
            data.addProperty("unbindTimes", unbindTimes(call.user));
            return data;
        }, "/user/telexchangecheck");
        on(call -> {
            if (!call.str("telNum").equals(str(call.user, "telNum"))) {
                throw new Failure(-1, "this number is not bound");
            }
            useUnbind(call.user);
            call.user.remove("telNum");
            return new JsonObject();
        }, "/user/telunbind");
        // the conditions for deleting an account (DeactiveAgreementActivity reads id, desc, rst):
        // the user owns no circle and no chat group
        on(call -> {
            long userId = call.userId();
            List<Long> roleIds = new ArrayList<>();
            for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == userId)) {
                roleIds.add(StandInStore.num(role, "roleId"));
            }
            JsonArray data = new JsonArray();
            data.add(condition("circle_owner", "Owns no circle",
                    store.find("circles", c -> StandInStore.num(c, "ownerId") == userId).isEmpty()));
            data.add(condition("group_owner", "Owns no chat group",
                    store.find("groups", g -> roleIds.contains(StandInStore.num(g, "owner"))).isEmpty()));
            return data;
        }, "/user/checkdeluserpre");
        on(call -> {
            call.user.addProperty("deleted", true);
            call.user.remove("token");
            call.user.remove("earlierTokens");
            return new JsonObject();
        }, "/user/deluser");
        // teen mode: state and password (sha1 from the app) kept per user
        on(call -> {
            JsonObject teen = teen(call.user);
            JsonObject data = teen.deepCopy();
            data.remove("password");
            data.addProperty("nowServer", System.currentTimeMillis() / 1000);
            return data;
        }, "/user/youthreadme");
        on(call -> {
            JsonObject teen = teen(call.user);
            teen.addProperty("open", true);
            teen.addProperty("mode", call.str("mode"));
            if (!call.str("password").isEmpty()) {
                teen.addProperty("password", call.str("password"));
            }
            return new JsonObject();
        }, "/user/youthmodeopen");
        on(call -> {
            teen(call.user).addProperty("open", false);
            return new JsonObject();
        }, "/user/youthmodeclose");
        on(call -> {
            checkTeenPassword(call.user, call.str("password"));
            return new JsonObject();
        }, "/user/youthmodecheckpassword");
        on(call -> {
            checkTeenPassword(call.user, call.str("oriPassword"));
            teen(call.user).addProperty("password", call.str("password"));
            return new JsonObject();
        }, "/user/youthmodeeditpassword");
        on(call -> {
            JsonObject teen = teen(call.user);
            teen.addProperty("usedSeconds", call.num("usedSeconds"));
            teen.addProperty("usedUpdateTime", System.currentTimeMillis() / 1000);
            return new JsonObject();
        }, "/user/youthmodereportused");
        on(call -> {
            JsonObject data = new JsonObject();
            data.addProperty("ret", 0);
            JsonObject cert = new JsonObject();
            cert.addProperty("isRealName", 1);
            cert.addProperty("adultType", call.user.has("adultType") ? StandInStore.num(call.user, "adultType") : 1);
            data.add("certInfo", cert);
            return data;
        }, "/user/hopeproxy");
        // daily sign-in per role: days kept as pairs [roleId, yyyymmdd]
        on(call -> signInBoard(call.num("roleId")), "/game/getsignin");
        on(call -> {
            LocalDate today = LocalDate.now();
            LocalDate day = call.num("year") > 0
                    ? LocalDate.of((int) call.num("year"), (int) call.num("month"), (int) call.num("day")) : today;
            if (day.isAfter(today) || day.isBefore(today.minusMonths(1).withDayOfMonth(1))) {
                throw new Failure(-1, "that day cannot be signed");
            }
            long roleId = call.num("roleId");
            long key = day.getYear() * 10000L + day.getMonthValue() * 100 + day.getDayOfMonth();
            if (store.hasPair("signins", roleId, key)) {
                throw new Failure(-1, "already signed in that day");
            }
            if (day.isBefore(today) && store.hasPair("makeUps", roleId, dayKey(today))) {   // one make-up a day
                throw new Failure(-1, "today's make-up is used: one a day");
            }
            if (day.isBefore(today)) {
                store.addPair("makeUps", roleId, dayKey(today));
            }
            store.addPair("signins", roleId, key);
            return signInBoard(roleId);
        }, "/game/signin");
        // feedback and reports are kept for whoever reads the store
        on(call -> {
            JsonObject report = new JsonObject();
            report.addProperty("id", store.newId());
            report.addProperty("path", call.path);
            report.addProperty("userId", call.userId());
            call.params.forEach((k, v) -> {
                if (!isCommonParam(k)) {
                    report.addProperty(k, v);
                }
            });
            report.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("reports", report);
            return new JsonObject();
        }, "/game/addfeedback2", "/report/report", "/game/appealkickoutuser", "/circle/appealcirclekickoutuser",
                "/report/uploadclientlog", "/user/sharecallback");
        // search over the stored users, articles and moments
        // hot words are the most searched keywords, in rank order; SearchActivity shows them two a row (word, sub-word)
        on(call -> {
            List<JsonObject> found = store.find("searches", k -> true);
            found.sort(Comparator.comparingLong(k -> -StandInStore.num(k, "count")));
            JsonArray data = new JsonArray();
            for (int i = 0; i < found.size() && i < 10; i++) {
                data.add(str(found.get(i), "keyword"));
            }
            return data;
        }, "/search/gethotwords");
        on(call -> {
            String keyword = call.str("keyword").toLowerCase();
            // a search is counted once; the by-type pages of its tabs are the same search
            if (!keyword.isEmpty() && !call.path.equals("/search/getresultbytype")) {
                JsonObject counted = store.first("searches", k -> keyword.equals(str(k, "keyword")));
                if (counted == null) {
                    counted = new JsonObject();
                    counted.addProperty("keyword", keyword);
                    store.add("searches", counted);
                }
                counted.addProperty("count", StandInStore.num(counted, "count") + 1);
            }
            // result blocks as SearchActivity / ChildSearchFragment read them: {layout, list}; a news item carries
            // its article as a JSON string in "param", a stranger is a role
            JsonArray strangers = new JsonArray();
            JsonArray news = new JsonArray();
            JsonArray moments = new JsonArray();
            if (!keyword.isEmpty()) {
                store.find("roles", r -> str(r, "roleName").toLowerCase().contains(keyword)
                        || str(store.byId("users", "userId", StandInStore.num(r, "userId")), "nickname").toLowerCase().contains(keyword))
                        .forEach(r -> {
                            JsonObject view = userView(store.byId("users", "userId", StandInStore.num(r, "userId")), call.userId());
                            r.entrySet().forEach(e -> view.add(e.getKey(), e.getValue().deepCopy()));
                            view.addProperty("userId", StandInStore.num(r, "userId"));
                            strangers.add(view);
                        });
                store.find("articles", a -> str(a, "sTitle").toLowerCase().contains(keyword))
                        .forEach(a -> {
                            JsonObject item = new JsonObject();
                            item.addProperty("param", articleView(a, call.userId()).toString());
                            news.add(item);
                        });
                store.find("moments", m -> str(m, "text").toLowerCase().contains(keyword))
                        .forEach(m -> moments.add(momentView(m, call.userId())));
            }
            JsonArray items = new JsonArray();
            JsonArray tabs = new JsonArray();
            tabs.add(searchBlock("all", "All", null));
            String[][] names = {{"stranger", "Players"}, {"news", "News"}, {"moment", "Moments"}};
            JsonArray[] lists = {strangers, news, moments};
            for (int i = 0; i < names.length; i++) {
                JsonObject block = searchBlock(names[i][0], names[i][1], lists[i]);
                block.add("highlight", new JsonArray());
                block.getAsJsonArray("highlight").add(keyword);
                if (call.path.equals("/search/getresultbytype")) {
                    if (names[i][0].equals(call.str("type"))) {
                        // one page holds every match: later pages are empty
                        return call.num("page") > 1 ? searchBlock(names[i][0], names[i][1], new JsonArray()) : block;
                    }
                } else if (lists[i].size() > 0) {
                    items.add(block);
                    tabs.add(searchBlock(names[i][0], names[i][1], null));
                }
            }
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            data.add("items", items);
            return data;
        }, "/search/getresults", "/search/getresultsv2", "/search/getresultbytype");
        // the search page's types (QuickSearchFooterView): one cell each, a tap searches that type (ChildSearchActivity, desc its hint)
        on(call -> {
            JsonArray types = new JsonArray();
            String[][] names = {{"stranger", "Players"}, {"news", "News"}, {"moment", "Moments"}};
            for (String[] name : names) {
                JsonObject type = new JsonObject();
                type.addProperty("name", name[1]);
                type.addProperty("type", name[0]);
                type.addProperty("layout", name[0]);
                type.addProperty("icon", "http://127.0.0.1/search/" + name[0] + ".png");
                type.addProperty("desc", "Search " + name[1].toLowerCase());
                types.add(type);
            }
            return types;
        }, "/search/gettypes");
        // comments others left on the caller's moments
        on(call -> {
            List<JsonObject> found = store.find("comments", c -> {
                JsonObject moment = store.byId("moments", "momentId", StandInStore.num(c, "momentId"));
                return moment != null && StandInStore.num(moment, "userId") == call.userId()
                        && StandInStore.num(c, "userId") != call.userId();
            });
            found.sort(Comparator.comparingLong(c -> -StandInStore.num(c, "time")));
            JsonArray list = new JsonArray();
            for (JsonObject comment : found) {
                JsonObject view = commentView(comment, call.userId());
                view.add("moment", momentView(moment(StandInStore.num(comment, "momentId")), call.userId()));
                list.add(view);
            }
            return listData(list, 0);
        }, "/user/receivecomments");
    }

    /** A search tab ({name, type}) or, with a list, a result block ({layout, name, list}). */
    private static JsonObject searchBlock(String layout, String title, JsonArray list) {
        JsonObject block = new JsonObject();
        if (list == null) {
            block.addProperty("name", layout);
            block.addProperty("type", title);
        } else {
            block.addProperty("layout", layout);
            block.addProperty("name", title);
            block.add("list", list);
        }
        return block;
    }

    /** How many more times the user may unbind or change the bound number this month. */
    private static long unbindTimes(JsonObject user) {
        String month = LocalDate.now().toString().substring(0, 7);
        return TEL_UNBINDS_A_MONTH - (month.equals(str(user, "telUnbindMonth")) ? StandInStore.num(user, "telUnbinds") : 0);
    }

    /** Counts one unbind of this month, or refuses when none is left. */
    private static void useUnbind(JsonObject user) {
        long left = unbindTimes(user);
        if (left <= 0) {
            throw new Failure(-1, "no unbinds left this month");
        }
        user.addProperty("telUnbindMonth", LocalDate.now().toString().substring(0, 7));
        user.addProperty("telUnbinds", TEL_UNBINDS_A_MONTH - left + 1);
    }

    private void checkSmsCode(Call call, String telNum) {
        String code = call.str("message").isEmpty() ? call.str("code") : call.str("message");
        if (code.isEmpty() || !code.equals(str(call.user, "smsCode")) || !telNum.equals(str(call.user, "smsTel"))) {
            throw new Failure(-1, "wrong verification code");
        }
        call.user.remove("smsCode");
    }

    private static JsonObject linkInfo(String url) {
        String html;
        try {
            java.net.URLConnection connection = new java.net.URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (java.io.InputStream in = connection.getInputStream()) {
                html = new String(in.readNBytes(256 * 1024), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException | IllegalArgumentException e) {
            throw new Failure(-1, "cannot read that link");
        }
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
        java.util.regex.Matcher icon = java.util.regex.Pattern.compile(
                "(?is)<(?:meta[^>]+property=\"og:image\"[^>]+content|link[^>]+rel=\"[^\"]*icon[^\"]*\"[^>]+href)=\"([^\"]+)\"").matcher(html);
        JsonObject data = new JsonObject();
        data.addProperty("title", title.find() ? title.group(1).trim() : url);
        data.addProperty("icon", icon.find() ? java.net.URI.create(url).resolve(icon.group(1)).toString() : "");
        data.addProperty("url", url);
        return data;
    }

    private static JsonObject condition(String id, String desc, boolean met) {
        JsonObject condition = new JsonObject();
        condition.addProperty("id", id);
        condition.addProperty("desc", desc);
        condition.addProperty("rst", met);
        return condition;
    }

    private static JsonObject teen(JsonObject user) {
        if (!user.has("teenMode")) {
            JsonObject teen = new JsonObject();
            teen.addProperty("open", false);
            teen.addProperty("lockMinute", 40);
            teen.addProperty("usedSeconds", 0);
            user.add("teenMode", teen);
        }
        return user.getAsJsonObject("teenMode");
    }

    private static void checkTeenPassword(JsonObject user, String password) {
        if (password.isEmpty() || !password.equals(str(teen(user), "password"))) {
            throw new Failure(-1, "wrong password");
        }
    }

    /**
     * The board SignInActivity reads: signed days, this month and last, and the days that can still be made up, those
     * its grid shows before today (last month from today's day number, or its last day, and this month before today).
     */
    private JsonObject signInBoard(long roleId) {
        LocalDate today = LocalDate.now();
        LocalDate lastMonth = today.minusMonths(1);
        JsonObject data = new JsonObject();
        data.addProperty("today", today.toString());
        data.add("currMonthSignin", new JsonArray());
        data.add("currMonthCanSignin", new JsonArray());
        data.add("lastMonthSignin", new JsonArray());
        data.add("lastMonthCanSignin", new JsonArray());
        for (LocalDate month : new LocalDate[]{today, lastMonth}) {
            String prefix = month == today ? "currMonth" : "lastMonth";
            int days = month == today ? today.getDayOfMonth() : lastMonth.lengthOfMonth();
            for (int day = 1; day <= days; day++) {
                long key = month.getYear() * 10000L + month.getMonthValue() * 100 + day;
                if (store.hasPair("signins", roleId, key)) {
                    data.getAsJsonArray(prefix + "Signin").add(day);
                } else if (month == today ? day < days : day >= Math.min(today.getDayOfMonth(), days)) {
                    data.getAsJsonArray(prefix + "CanSignin").add(day);
                }
            }
        }
        data.addProperty("monthRemain", data.getAsJsonArray("currMonthCanSignin").size());
        data.addProperty("todayRemain", store.hasPair("makeUps", roleId, dayKey(today)) ? 0 : 1);   // make-ups left today
        return data;
    }

    // ---------------------------------------------------------------- chat groups (kept per role)

    private void registerGroups() {
        // /game/chatgroups: every group the role is in (ChatGroupsScene keeps the halls and rooms for the 聊天室 page);
        // /game/groups: its own groups alone, no hall, room or live room (types above 20000), and with groupType
        // (GroupListScene's team mode) those of that type
        on(call -> {
            boolean own = call.path.equals("/game/groups");
            long asked = call.num("groupType");
            JsonArray list = new JsonArray();
            for (long groupId : store.pairsOf("groupMembers", call.num("roleId"))) {
                JsonObject group = store.byId("groups", "groupId", groupId);
                long type = group == null ? 0 : StandInStore.num(group, "type");
                if (group != null && (!own || type < 20000 && (asked == 0 || type == asked))) {
                    list.add(groupView(group, call.userId()));
                }
            }
            return own ? list : listData(list, 0);
        }, "/game/chatgroups", "/game/groups");
        on(call -> {
            JsonObject group = group(call.num("groupId"));
            JsonObject data = new JsonObject();
            data.add("info", groupView(group, call.userId()));
            data.add("members", groupMembers(StandInStore.num(group, "groupId")));
            return data;
        }, "/game/groupinfo");
        on(call -> groupMembers(StandInStore.num(group(call.num("groupId")), "groupId")), "/game/groupmembers");
        // the notice with who set it and when (AnnounceBoardActivity); its owner may edit it
        on(call -> {
            JsonObject group = group(call.num("groupId"));
            JsonObject data = new JsonObject();
            data.addProperty("notice", str(group, "notice"));
            data.addProperty("noticeTime", StandInStore.num(group, "noticeTime"));
            JsonObject setter = store.byId("users", "userId", StandInStore.num(group, "noticeBy"));
            data.addProperty("managerName", setter == null ? "" : str(setter, "nickname"));
            data.addProperty("isManager", owns(group, call.userId()));
            return data;
        }, "/game/getgroupnotice");
        on(call -> {
            JsonObject group = ownedGroup(call);
            group.addProperty("notice", call.str("notice"));
            group.addProperty("noticeTime", System.currentTimeMillis());   // milliseconds, as the board formats it
            group.addProperty("noticeBy", call.userId());
            return new JsonObject();
        }, "/game/setgroupnotice");
        on(call -> {
            ownedGroup(call).addProperty("groupName", call.str("groupName"));
            return new JsonObject();
        }, "/game/updateselfgroup");
        on(call -> {
            JsonObject group = ownedGroup(call);
            long groupId = StandInStore.num(group, "groupId");
            store.remove("groups", e -> e == group);
            store.remove("groupMembers", e -> e.getAsJsonArray().get(1).getAsLong() == groupId);
            return new JsonObject();
        }, "/game/delselfgroup");
        on(call -> {
            ownedGroup(call).addProperty("saved", call.num("save"));
            return new JsonObject();
        }, "/game/saveselfgroup");
        // a self-built group: a personal group the caller owns, with the caller's role and the listed roles in it
        on(call -> {
            long roleId = call.num("roleId");
            if (store.first("roles", r -> StandInStore.num(r, "roleId") == roleId && StandInStore.num(r, "userId") == call.userId()) == null) {
                throw new Failure(-1, "not your role");
            }
            JsonObject group = new JsonObject();
            long groupId = store.newId();
            group.addProperty("groupId", groupId);
            group.addProperty("gameId", call.num("gameId"));
            group.addProperty("groupName", str(store.byId("roles", "roleId", roleId), "roleName") + "'s group");
            group.addProperty("owner", call.userId());
            group.addProperty("type", PERSONAL_GROUP_TYPE);
            group.addProperty("notice", "");
            store.add("groups", group);
            store.addPair("groupMembers", roleId, groupId);
            for (String id : call.str("roleIds").split("[^0-9]+")) {
                if (!id.isEmpty() && store.byId("roles", "roleId", Long.parseLong(id)) != null) {
                    store.addPair("groupMembers", Long.parseLong(id), groupId);
                }
            }
            return groupView(group, call.userId());
        }, "/game/buildselfgroup");
        on(call -> {
            JsonObject group = ownedGroup(call);
            // a message's sender kicked with the reasons picked (KickOutUserScene), or a team's member (KickOutBtGroupScene)
            long roleId = call.path.equals("/game/kickoutuser") ? call.num("beKickRoleId") : call.num("kickRoleId");
            if (store.removePair("groupMembers", roleId, StandInStore.num(group, "groupId")) == 0) {
                throw new Failure(-1, "not a member of the group");
            }
            JsonObject kick = new JsonObject();
            kick.addProperty("roleId", roleId);
            kick.addProperty("groupId", StandInStore.num(group, "groupId"));
            kick.addProperty("by", call.userId());
            kick.addProperty("reasonType", call.str("reasonType"));
            kick.addProperty("reason", call.str("reason"));
            kick.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("kicks", kick);
            if (call.path.equals("/game/kickoutuser")) {
                // the group is told, the kicked role too (a kickOutUser notice, ChatMessageScene type 33: the reason in 【】)
                JsonObject notice = new JsonObject();
                notice.addProperty("messageId", store.newId());
                notice.addProperty("groupId", StandInStore.num(group, "groupId"));
                notice.addProperty("gameId", StandInStore.num(group, "gameId"));
                notice.addProperty("toRoleId", roleId);
                notice.addProperty("message", str(store.byId("roles", "roleId", roleId), "roleName") + "因【" + kickReason(kick) + "】被移出群聊");
                notice.addProperty("links", "[]");
                notice.addProperty("type", KICK_OUT_MESSAGE_TYPE);
                notice.addProperty("time", StandInStore.num(kick, "time"));
                store.add("messages", notice);
            }
            return new JsonObject();
        }, "/game/kickoutuser", "/game/kickoutbtgroup");
        // what a group's manager may pick when kicking (type 2) or muting (type 1) a role, and how often it was kicked
        on(call -> {
            JsonObject data = store.list("punishOptions").get(0).getAsJsonObject().deepCopy();
            long roleId = call.num("roleId");
            data.addProperty("kc", store.find("kicks", k -> StandInStore.num(k, "roleId") == roleId).size());
            long today = System.currentTimeMillis() / 1000 / 86400 * 86400;
            data.addProperty("tfc", store.find("mutes", m -> StandInStore.num(m, "roleId") == roleId
                    && StandInStore.num(m, "time") >= today).size());
            return data;
        }, "/game/getforbiddensetting");
        // a group's manager mutes a message's sender there for the minutes picked
        on(call -> {
            JsonObject group = ownedGroup(call);
            JsonObject mute = new JsonObject();
            mute.addProperty("roleId", call.num("fbRoleId"));
            mute.addProperty("groupId", StandInStore.num(group, "groupId"));
            mute.addProperty("by", call.userId());
            mute.addProperty("reasonType", call.str("reasonType"));
            mute.addProperty("time", System.currentTimeMillis() / 1000);
            mute.addProperty("until", System.currentTimeMillis() / 1000 + call.num("minutes") * 60);
            store.add("mutes", mute);
            return new JsonObject();
        }, "/game/forbiddengrouptalk");
        on(call -> {
            JsonObject group = group(call.num("groupId"));
            JsonArray data = new JsonArray();
            for (JsonElement host : group.has("hosts") ? group.getAsJsonArray("hosts") : new JsonArray()) {
                JsonObject role = store.byId("roles", "roleId", host.getAsLong());
                if (role != null) {
                    data.add(role.deepCopy());
                }
            }
            return data;
        }, "/game/grouphosts");
        on(call -> {
            JsonObject group = ownedGroup(call);
            if (!group.has("hosts")) {
                group.add("hosts", new JsonArray());
            }
            JsonPrimitive roleId = new JsonPrimitive(call.num("setRoleId"));
            group.getAsJsonArray("hosts").remove(roleId);
            if (call.num("hostType") > 0) {
                group.getAsJsonArray("hosts").add(roleId);
            }
            return new JsonObject();
        }, "/game/setgrouphost");
    }

    private JsonObject group(long groupId) {
        JsonObject group = store.byId("groups", "groupId", groupId);
        if (group == null) {
            throw new Failure(-1, "the group does not exist");
        }
        return group;
    }

    private static final int PERSONAL_GROUP_TYPE = 1000;

    /** The group named by the request, when the caller owns it. */
    /** A kick's reason as the kicked role is told it: the label of the reason picked, else the words typed. */
    private String kickReason(JsonObject kick) {
        for (JsonElement option : store.list("punishOptions").get(0).getAsJsonObject().getAsJsonArray("reasonTypes")) {
            if (option.getAsJsonArray().get(0).getAsString().equals(str(kick, "reasonType"))) {
                return option.getAsJsonArray().get(1).getAsString();
            }
        }
        return str(kick, "reason");
    }

    private JsonObject ownedGroup(Call call) {
        JsonObject group = group(call.num("groupId"));
        if (!owns(group, call.userId())) {
            throw new Failure(-1, "only the group's owner can do that");
        }
        return group;
    }

    /**
     * Whether the user owns the group: a personal group (type 1000, RoleFriendShip.NORMAL_GROUP_TYPE) names its owner
     * user, as ChatSettingActivity reads it; any other names the owner role, which must be the user's.
     */
    private boolean owns(JsonObject group, long userId) {
        if (StandInStore.num(group, "type") == PERSONAL_GROUP_TYPE) {
            return StandInStore.num(group, "owner") == userId;
        }
        JsonObject owner = store.byId("roles", "roleId", StandInStore.num(group, "owner"));
        return owner != null && StandInStore.num(owner, "userId") == userId;
    }

    private JsonObject groupView(JsonObject group, long viewerId) {
        long groupId = StandInStore.num(group, "groupId");
        JsonObject view = group.deepCopy();
        view.addProperty("groupId", String.valueOf(groupId));
        view.addProperty("memberNum", countPairs("groupMembers", groupId));
        // the viewer's rank in the group (Contact.f_belongToAdmin): 2 for its owner, who may mute and kick (ChatMessageMenu)
        view.addProperty("isAdmin", owns(group, viewerId) ? 2 : 0);
        // the chat group list names the type "groupType" (ChatGroupsScene), the group's own info "type" (Contact)
        view.addProperty("groupType", StandInStore.num(group, "type"));
        // the viewer's own name and its role in the group, which its own messages there carry (Contact.parseGroupContact)
        for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == viewerId
                && store.pairsOf("groupMembers", StandInStore.num(r, "roleId")).contains(groupId))) {
            view.addProperty("nickname", str(store.byId("users", "userId", viewerId), "nickname"));
            view.addProperty("roleName", str(role, "roleName"));
            view.addProperty("roleIcon", str(role, "roleIcon"));
            break;
        }
        return view;
    }

    private JsonArray groupMembers(long groupId) {
        JsonArray members = new JsonArray();
        for (JsonElement pair : store.list("groupMembers")) {
            if (pair.getAsJsonArray().get(1).getAsLong() == groupId) {
                JsonObject role = store.byId("roles", "roleId", pair.getAsJsonArray().get(0).getAsLong());
                if (role != null) {
                    // with its player's name and picture, which the member grids show (Contact.parseContact)
                    JsonObject member = role.deepCopy();
                    JsonObject user = store.byId("users", "userId", StandInStore.num(role, "userId"));
                    member.addProperty("nickname", user == null ? "" : str(user, "nickname"));
                    member.addProperty("avatar", user == null ? "" : str(user, "avatar"));
                    members.add(member);
                }
            }
        }
        return members;
    }

    /** Groups any role of the user belongs to. */
    private List<Long> groupsOfUser(long userId) {
        List<Long> groups = new ArrayList<>();
        for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == userId)) {
            groups.addAll(store.pairsOf("groupMembers", StandInStore.num(role, "roleId")));
        }
        return groups;
    }

    // ---------------------------------------------------------------- paid red packets: orders stay unpaid

    /**
     * Orders are recorded, but payment goes through the Midas stand-in, which answers unpaid, so
     * no order here is ever paid: sending a red packet for one is refused and delivery stays false.
     */
    private void registerPayments() {
        on(call -> {
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "order" + store.newId());
            order.addProperty("userId", call.userId());
            order.addProperty("money", decimal(call, "money"));
            order.addProperty("number", call.num("number"));
            order.addProperty("paid", false);
            for (String field : new String[]{"roleId", "gameId", "receiverType", "receiver", "currency", "currencyType"}) {
                order.addProperty(field, call.num(field));
            }
            order.addProperty("message", call.str("message"));
            order.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("orders", order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", str(order, "orderId"));
            data.addProperty("urlParams", "");
            return data;
        }, "/game/createmoneyorder");
        on(call -> {
            JsonObject order = order(call);
            JsonObject data = new JsonObject();
            data.addProperty("needSend", order.get("paid").getAsBoolean());
            data.addProperty("delivered", order.get("paid").getAsBoolean());
            data.addProperty("count", 3);
            data.addProperty("interval", 5);
            return data;
        }, "/game/checkmoney", "/game/checkdelivered");
        on(call -> {
            if (!order(call).get("paid").getAsBoolean()) {
                throw new Failure(-1, "the order is not paid");
            }
            return new JsonObject();
        }, "/game/sendmoney");
        // live-room points: recharging goes through Midas (unpaid), so the balance stays as stored and paid gifts need it
        on(call -> {
            JsonObject data = new JsonObject();
            data.addProperty("balance", StandInStore.num(call.user, "liveBalance"));
            return data;
        }, "/live/balance");
        on(call -> {
            JsonObject gift = store.byId("gifts", "giftId", call.num("giftId"));
            if (gift == null) {
                throw new Failure(-1, "no such gift");
            }
            long cost = StandInStore.num(gift, "price") * Math.max(1, call.num("number"));
            long balance = StandInStore.num(call.user, "liveBalance");
            if (cost > balance) {
                throw new Failure(-1, "not enough points, please recharge");
            }
            call.user.addProperty("liveBalance", balance - cost);
            JsonObject data = new JsonObject();
            data.addProperty("balance", balance - cost);
            return data;
        }, "/live/sendgift");
        // the caller's red-packet records: type 2 lists the red-packet orders it made (unpaid ones were never sent), type 1 what it grabbed
        on(call -> {
            JsonArray list = new JsonArray();
            if (call.num("type") == 2) {
                store.find("orders", o -> isPacket(o) && StandInStore.num(o, "userId") == call.userId()).forEach(o -> list.add(moneyRecord(o)));
            } else if (call.num("type") == 1) {
                for (JsonObject grab : store.find("moneyGrabs", g -> StandInStore.num(g, "userId") == call.userId())) {
                    JsonObject packet = packet(str(grab, "moneyId"));
                    list.add(grabView(grab, packet, packet));   // read as PkgReceiverInfo: the sender, and the share taken
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("lastIndex", 0);
            return data;
        }, "/game/getmymoneylist");
        on(call -> {
            List<JsonObject> sent = store.find("orders", o -> isPacket(o) && StandInStore.num(o, "userId") == call.userId() && o.get("paid").getAsBoolean());
            JsonObject data = new JsonObject();
            data.addProperty("sendNum", sent.size());
            data.addProperty("sendAmount", sent.stream().mapToLong(o -> StandInStore.num(o, "money")).sum());
            List<JsonObject> grabbed = store.find("moneyGrabs", g -> StandInStore.num(g, "userId") == call.userId());
            data.addProperty("receiveNum", grabbed.size());
            data.addProperty("receiveAmount", grabbed.stream().mapToLong(g -> StandInStore.num(g, "packet")).sum());
            return data;
        }, "/game/getmymoneyinfo");
    }

    private JsonObject moneyRecord(JsonObject order) {
        JsonObject record = new JsonObject();
        record.addProperty("moneyId", str(order, "orderId"));
        record.addProperty("roleId", StandInStore.num(order, "roleId"));
        record.addProperty("number", StandInStore.num(order, "number"));
        record.addProperty("leftNum", StandInStore.num(order, "number"));
        record.addProperty("currency", StandInStore.num(order, "money"));
        record.addProperty("time", StandInStore.num(order, "time"));
        record.addProperty("sendTime", order.get("paid").getAsBoolean() ? StandInStore.num(order, "time") : 0);
        return record;
    }

    private JsonObject order(Call call) {
        String orderId = call.str("orderId");
        JsonObject order = store.first("orders", o -> orderId.equals(str(o, "orderId")));
        if (order == null) {
            throw new Failure(-1, "no such order");
        }
        return order;
    }

    // ---------------------------------------------------------------- moment topics and info columns

    private void registerTopicsAndColumns() {
        on(call -> {
            long topicId = call.num("topicId");
            JsonObject data = momentPage(call, m -> StandInStore.num(m, "topicId") == topicId);
            // the topic page's first call (sortType 100) also takes its header and tabs from here
            data.add("topicInfo", topicView(topic(topicId)));
            data.add("tags", store.list("topicTags").deepCopy());
            return data;
        }, "/moment/topicmomentlist");
        on(call -> {
            long gameId = call.num("gameId");
            String keyword = call.str("keyword").isEmpty() ? call.str("topic") : call.str("keyword");
            List<JsonObject> found = store.find("topics", t -> ofGame(gameId, StandInStore.num(t, "gameId"))
                    && str(t, "name").contains(keyword));
            found.sort(Comparator.comparingInt(t -> -store.find("moments", m -> StandInStore.num(m, "topicId") == StandInStore.num(t, "id")).size()));
            if (call.path.equals("/moment/getalltopiclistbylabel")) {
                found.removeIf(t -> StandInStore.num(t, "labelId") != call.num("labelId"));
            }
            JsonArray list = new JsonArray();
            found.forEach(t -> list.add(topicView(t)));
            if (call.path.equals("/moment/searchtopic")) {
                // the search's rows name topics bare (TopicSearchAdapter wraps them in #)
                list.forEach(t -> t.getAsJsonObject().addProperty("name", str(t.getAsJsonObject(), "name").replace("#", "")));
            }
            JsonObject data = listData(list, 0);
            data.add("topicInfo", list);   // the all-topics page's label tabs read the list under this name
            return data;
        }, "/moment/hottopiclist", "/moment/searchtopic", "/moment/topiclistbytime", "/moment/getalltopiclistbylabel");
        on(call -> {
            JsonArray labels = new JsonArray();
            store.find("topicLabels", l -> ofGame(call.num("gameId"), StandInStore.num(l, "gameId")))
                    .forEach(labels::add);
            JsonObject data = new JsonObject();
            data.add("labelInfoList", labels);
            return data;
        }, "/moment/getalltopiclabellist");
        on(call -> {
            JsonArray list = new JsonArray();
            for (JsonObject topic : store.find("topics", t -> true)) {
                if (!store.find("moments", m -> StandInStore.num(m, "topicId") == StandInStore.num(topic, "id")
                        && StandInStore.num(m, "userId") == call.target("friendUserId")).isEmpty()) {
                    list.add(topicView(topic));
                }
            }
            return listData(list, 0);
        }, "/moment/usertopiclist");
        on(call -> {
            String name = call.str("topic").replace("#", "");
            JsonObject topic = store.first("topics", t -> str(t, "name").replace("#", "").equals(name));
            if (topic == null) {
                throw new Failure(-1, "no such topic");
            }
            return topicView(topic);
        }, "/moment/checktopic");
        on(call -> {
            long gameId = call.num("gameId");
            JsonArray list = new JsonArray();
            store.find("columns", c -> ofGame(gameId, StandInStore.num(c, "gameId")))
                    .forEach(c -> list.add(columnView(c, call.userId())));
            return listData(list, 0);
        }, "/game/recoinfocolumnlist");
        on(call -> {
            JsonArray list = new JsonArray();
            for (long columnId : store.pairsOf("columnSubs", call.target("friendUserId"))) {
                JsonObject column = store.byId("columns", "columnId", columnId);
                if (column != null) {
                    list.add(columnView(column, call.userId()));
                }
            }
            return listData(list, 0);
        }, "/game/subinfocolumnlist", "/game/getuserinfocolumns");
        on(call -> {
            long columnId = call.num("columnId");
            column(columnId);
            if (call.num("type") == 1) {
                store.addPair("columnSubs", call.userId(), columnId);
            } else {
                store.removePair("columnSubs", call.userId(), columnId);
            }
            return columnView(column(columnId), call.userId());
        }, "/game/subinfocolumn");
        on(call -> {
            JsonObject column = column(call.num("columnId"));
            JsonObject data = columnView(column, call.userId());
            List<JsonObject> found = store.find("articles", a -> StandInStore.num(a, "columnId") == StandInStore.num(column, "columnId"));
            data.add("list", articlePage(found, 1, call.userId()).get("list"));
            return data;
        }, "/game/infocolumndetail");
        on(call -> {
            long columnId = call.num("columnId");
            column(columnId);
            return articlePage(store.find("articles", a -> StandInStore.num(a, "columnId") == columnId),
                    Math.max(1, call.num("page")), call.userId());
        }, "/game/listinfoofcolumn");
    }

    private JsonObject topic(long topicId) {
        JsonObject topic = store.byId("topics", "id", topicId);
        if (topic == null) {
            throw new Failure(-1, "no such topic");
        }
        return topic;
    }

    private JsonObject topicView(JsonObject topic) {
        JsonObject view = topic.deepCopy();
        long id = StandInStore.num(topic, "id");
        view.addProperty("id", String.valueOf(id));
        List<JsonObject> moments = store.find("moments", m -> StandInStore.num(m, "topicId") == id);
        view.addProperty("hotScore", String.valueOf(moments.size()));
        // the topic page's header: the players who posted in it (TopicMomentFragment reads allUserNum)
        view.addProperty("allUserNum", String.valueOf(moments.stream().mapToLong(m -> StandInStore.num(m, "userId")).distinct().count()));
        return view;
    }

    private JsonObject column(long columnId) {
        JsonObject column = store.byId("columns", "columnId", columnId);
        if (column == null) {
            throw new Failure(-1, "no such column");
        }
        return column;
    }

    private JsonObject columnView(JsonObject column, long viewerId) {
        long columnId = StandInStore.num(column, "columnId");
        JsonObject view = column.deepCopy();
        view.addProperty("columnId", String.valueOf(columnId));
        view.addProperty("isSub", store.hasPair("columnSubs", viewerId, columnId) ? 1 : 0);
        view.addProperty("subTotal", String.valueOf(countPairs("columnSubs", columnId)));
        return view;
    }

    // ---------------------------------------------------------------- esports matches: schedules, details, team votes

    private void registerMatches() {
        on(call -> {
            long gameId = call.num("gameId");
            long from = call.num("lastTime");
            boolean history = call.num("history") == 1;
            List<String> leagues = Arrays.asList(call.str("eIds").split("[^0-9]+"));   // a league's schedule names its leagues
            List<JsonObject> found = store.find("matches", m -> ofGame(gameId, StandInStore.num(m, "gameId"))
                    && (call.str("eIds").isEmpty() || leagues.contains(String.valueOf(StandInStore.num(m, "eId"))))
                    && (from <= 0 || (history ? StandInStore.num(m, "stime") < from : StandInStore.num(m, "stime") > from)));
            return matchList(found, call.userId());
        }, "/game/getschedulelist", "/game/getreceventschedule");
        // the all-year events list (GameLeagueActivity's LeagueListAdapter): a page of ten leagues, LeagueItem's fields
        on(call -> {
            long gameId = call.num("gameId");
            long page = Math.max(1, call.num("page"));
            List<JsonObject> found = store.find("leagues", l -> ofGame(gameId, StandInStore.num(l, "gameId")));
            JsonArray list = new JsonArray();
            for (long i = (page - 1) * 10; i < found.size() && i < page * 10; i++) {
                list.add(found.get((int) i).deepCopy());
            }
            JsonObject data = listData(list, found.size() > page * 10 ? 1 : 0);
            data.addProperty("pageCount", (found.size() + 9) / 10);
            return data;
        }, "/game/getgameeventlist");
        on(call -> {
            long start = call.num("startTime");
            long end = call.num("endTime") > 0 ? call.num("endTime") : Long.MAX_VALUE;
            return matchList(store.find("matches", m -> StandInStore.num(m, "stime") >= start && StandInStore.num(m, "stime") <= end
                    && (call.num("gameId") == 0 || StandInStore.num(m, "gameId") == call.num("gameId"))), call.userId());
        }, "/game/getschedulecalendarlist");
        // a league's standings (LeagueScoreNavFragment's ScoreNav tabs): one group per match "group" (else the league's
        // title), each team's wins, losses and score (games won) over the league's finished matches, ranked by wins then score
        on(call -> {
            long eId = call.num("eId");
            JsonObject league = store.byId("leagues", "eId", eId);
            Map<String, Map<Long, JsonObject>> groups = new java.util.LinkedHashMap<>();
            for (JsonObject m : store.find("matches", m -> StandInStore.num(m, "eId") == eId && StandInStore.num(m, "status") == 2)) {
                String group = m.has("group") ? str(m, "group") : league == null ? "" : str(league, "title");
                Map<Long, JsonObject> teams = groups.computeIfAbsent(group, g -> new java.util.LinkedHashMap<>());
                for (String side : new String[]{"a", "b"}) {
                    String other = side.equals("a") ? "b" : "a";
                    JsonObject team = teams.computeIfAbsent(StandInStore.num(m, side + "id"), id -> new JsonObject());
                    team.addProperty("name", str(m, "name" + side));
                    team.addProperty("logoUrl", str(m, "logo" + side));
                    boolean won = StandInStore.num(m, "score" + side) > StandInStore.num(m, "score" + other);
                    team.addProperty("win", StandInStore.num(team, "win") + (won ? 1 : 0));
                    team.addProperty("fail", StandInStore.num(team, "fail") + (won ? 0 : 1));
                    team.addProperty("score", StandInStore.num(team, "score") + StandInStore.num(m, "score" + side));
                }
            }
            JsonArray list = new JsonArray();
            groups.forEach((name, teams) -> {
                List<JsonObject> ranked = new ArrayList<>(teams.values());
                ranked.sort(Comparator.comparingLong((JsonObject t) -> -StandInStore.num(t, "win")).thenComparingLong(t -> -StandInStore.num(t, "score")));
                JsonArray plist = new JsonArray();
                for (int i = 0; i < ranked.size(); i++) {
                    ranked.get(i).addProperty("rank", i + 1);
                    for (String[] column : new String[][]{{"value1", "win"}, {"value2", "fail"}, {"value3", "score"}, {"leftIconUrl", "logoUrl"}}) {
                        ranked.get(i).add(column[0], ranked.get(i).get(column[1]));   // the same under the table's names (LeagueScoreFragment)
                    }
                    plist.add(ranked.get(i));
                }
                JsonObject group = new JsonObject();
                group.addProperty("gname", name);
                group.add("plist", plist);
                list.add(group);
            });
            return listData(list, 0);
        }, "/game/getpointinfolist");
        // a league's results (LeagueCompeteFragment's CompeteItem rows): its finished matches, latest first, ten a page,
        // each its two teams, scores and winner and the match's links (a link's url, title, icon, iInfoId)
        on(call -> {
            long eId = call.num("eId");
            long page = Math.max(1, call.num("page"));
            List<JsonObject> found = store.find("matches", m -> StandInStore.num(m, "eId") == eId && StandInStore.num(m, "status") == 2);
            found.sort(Comparator.comparingLong(m -> -StandInStore.num(m, "stime")));
            JsonArray list = new JsonArray();
            for (long i = (page - 1) * 10; i < found.size() && i < page * 10; i++) {
                JsonObject m = found.get((int) i);
                JsonObject item = new JsonObject();
                item.addProperty("id", StandInStore.num(m, "mId"));
                item.addProperty("title", str(m, "title"));
                item.addProperty("subtitle", (str(m, "date") + " " + str(m, "time")).trim());
                item.addProperty("leftScore", StandInStore.num(m, "scorea"));
                item.addProperty("rightScore", StandInStore.num(m, "scoreb"));
                item.addProperty("leftLogo", str(m, "logoa"));
                item.addProperty("rightLogo", str(m, "logob"));
                item.addProperty("leftName", str(m, "namea"));
                item.addProperty("rightName", str(m, "nameb"));
                item.addProperty("leftWin", StandInStore.num(m, "scorea") > StandInStore.num(m, "scoreb"));
                item.addProperty("links", m.has("links") ? m.get("links").toString() : "[]");
                list.add(item);
            }
            JsonObject data = listData(list, found.size() > page * 10 ? 1 : 0);
            data.addProperty("pageCount", (found.size() + 9) / 10);
            return data;
        }, "/game/geteliminationinfolist");
        // ScheduleCourseDetailActivity reads the match under "info", its tabs (MenuTagsUpdater) under "tags"
        on(call -> {
            JsonObject data = new JsonObject();
            JsonObject match = match(call.num("mId"));
            data.add("info", matchView(match, call.userId()));
            data.add("tags", match.has("tags") ? match.get("tags").deepCopy() : new JsonArray());
            return data;
        }, "/game/getscheduledetail");
        // team votes: ScheduleLikeStatusScene reads each side's count and the caller's team,
        // ScheduleLikeScene(2) votes for actionTeamId; a second vote in a match answers -31015 as the app expects
        on(call -> {
            JsonObject match = match(call.num("mId"));
            long mId = StandInStore.num(match, "mId");
            JsonObject mine = store.first("matchVotes", v -> StandInStore.num(v, "mId") == mId
                    && StandInStore.num(v, "userId") == call.userId());
            JsonObject data = new JsonObject();
            data.addProperty("aTeamLike", store.find("matchVotes", v -> StandInStore.num(v, "mId") == mId
                    && StandInStore.num(v, "teamId") == StandInStore.num(match, "aid")).size());
            data.addProperty("bTeamLike", store.find("matchVotes", v -> StandInStore.num(v, "mId") == mId
                    && StandInStore.num(v, "teamId") == StandInStore.num(match, "bid")).size());
            data.addProperty("likedTeam", mine == null ? 0 : StandInStore.num(mine, "teamId"));
            data.addProperty("likedTeamid", mine == null ? 0 : StandInStore.num(mine, "teamId"));
            return data;
        }, "/game/getschedulelike");
        on(call -> {
            JsonObject match = match(call.num("mId"));
            long mId = StandInStore.num(match, "mId");
            long teamId = call.num("actionTeamId");
            if (call.num("type") == 1) {
                if (teamId != StandInStore.num(match, "aid") && teamId != StandInStore.num(match, "bid")) {
                    throw new Failure(-1, "no such team in this match");
                }
                if (store.first("matchVotes", v -> StandInStore.num(v, "mId") == mId
                        && StandInStore.num(v, "userId") == call.userId()) != null) {
                    throw new Failure(-31015, "already voted in this match");
                }
                JsonObject vote = new JsonObject();
                vote.addProperty("mId", mId);
                vote.addProperty("userId", call.userId());
                vote.addProperty("teamId", teamId);
                store.add("matchVotes", vote);
            }
            return matchView(match, call.userId());
        }, "/game/schedulelike");
    }

    private JsonObject match(long mId) {
        JsonObject match = store.byId("matches", "mId", mId);
        if (match == null) {
            throw new Failure(-1, "no such match");
        }
        return match;
    }

    private JsonObject matchList(List<JsonObject> found, long viewerId) {
        found.sort(Comparator.comparingLong(m -> StandInStore.num(m, "stime")));
        JsonArray list = new JsonArray();
        found.forEach(m -> list.add(matchView(m, viewerId)));
        return listData(list, 0);
    }

    private JsonObject matchView(JsonObject match, long viewerId) {
        JsonObject view = match.deepCopy();
        // ChartItem's leagueStamp (the weekday of a schedule row) is "timestamp" in milliseconds
        view.addProperty("timestamp", StandInStore.num(match, "stime") * 1000);
        view.addProperty("isSubscribe", store.hasPair("matchSubs", viewerId, StandInStore.num(match, "mId")) ? 1 : 0);
        return view;
    }

    // ---------------------------------------------------------------- H5 mall orders (the pay host): orders stay unpaid

    /** The pay host's create-order path (CreateOrderScene); its reply is {res, msg, data}, not the usual envelope. */
    static final String PAY_ORDER_PATH = "/app/appPay/ajax/createOrder";

    /**
     * Records an order for the caller's role and goods and hands back its id; payment goes through the Midas
     * stand-in, which answers unpaid, so the order stays unpaid and /game/checkdelivered says not delivered.
     */
    JsonObject createPayOrder(Map<String, String> params) {
        synchronized (store) {
            JsonObject reply = new JsonObject();
            JsonObject user = userByToken(params.get("userId"), params.get("token"));
            if (user == null) {
                reply.addProperty("res", LOGIN_STATE_LOST);
                reply.addProperty("msg", "login state lost, please sign in again");
                return reply;
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "order" + store.newId());
            order.addProperty("userId", StandInStore.num(user, "userId"));
            for (String field : new String[]{"goodsId", "goodsnum", "goodstype", "gameId", "uniqueRoleId", "areaId", "serverId"}) {
                order.addProperty(field, params.get(field) == null ? "" : params.get(field));
            }
            order.addProperty("paid", false);
            store.add("orders", order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", str(order, "orderId"));
            data.addProperty("urlParams", "");
            reply.addProperty("res", 0);
            reply.addProperty("msg", "");
            reply.add("data", data);
            return reply;
        }
    }

    // ---------------------------------------------------------------- netbars: the stored ones near the caller, nearest first

    private void registerNetbars() {
        on(call -> {
            double lat = Double.parseDouble(call.str("latitude").isEmpty() ? "0" : call.str("latitude"));
            double lng = Double.parseDouble(call.str("longitude").isEmpty() ? "0" : call.str("longitude"));
            // "nearby": within 20 km of the asked point
            List<JsonObject> found = store.find("netbars", b -> (call.num("gameId") == 0 || StandInStore.num(b, "gameId") == 0
                    || StandInStore.num(b, "gameId") == call.num("gameId")) && metres(lat, lng, b) <= 20000);
            found.sort(Comparator.comparingDouble(b -> metres(lat, lng, b)));
            boolean paged = call.path.equals("/circle/getinternetbars");
            int from = paged ? (int) Math.max(0, call.num("page")) * 10 : 0;
            int to = paged ? Math.min(found.size(), from + 10) : found.size();
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) {
                JsonObject view = found.get(i).deepCopy();
                double m = metres(lat, lng, found.get(i));
                view.addProperty("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
                if (!view.has("tags")) {
                    view.add("tags", new JsonArray());
                }
                list.add(view);
            }
            return listData(list, to < found.size() ? 1 : 0);
        }, "/circle/getinternetbars", "/circle/getnetbarlbs");
        // one netbar's detail page (NetbarDetail.fromJson): the stored bar under the names the page reads
        on(call -> {
            JsonObject bar = store.first("netbars", b -> StandInStore.num(b, "id") == call.num("barId"));
            if (bar == null) {
                throw new Failure(-1, "no netbar " + call.str("barId"));
            }
            JsonObject view = bar.deepCopy();
            view.addProperty("barId", StandInStore.num(bar, "id"));
            view.addProperty("thumb", str(bar, "photo"));
            return view;
        }, "/circle/getdetailbybarid");
    }

    private static double metres(double lat, double lng, JsonObject bar) {
        double lat2 = bar.get("latitude").getAsDouble();
        double lng2 = bar.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- speed recharge widget coupons (SpeedCouponRepository)

    private void registerSpeedCoupons() {
        // the caller's coupons still to claim, or those claimed (the user's), with the recharge and mall links;
        // the repository reads both under the reply's "data"
        on(call -> {
            boolean owned = call.path.equals("/play/getspeedmusercoupons");
            JsonArray list = new JsonArray();
            store.find("speedCoupons", c -> StandInStore.num(c, "userId") == call.userId()
                    && c.get("owned").getAsBoolean() == owned).forEach(c -> list.add(c.deepCopy()));
            JsonObject data = listData(list, 0);
            JsonObject urls = store.first("speedActionUrls", u -> true);
            if (urls != null) {
                data.add("actionUrls", urls.deepCopy());
            }
            return data;
        }, "/play/getspeedmavailablecouponlist", "/play/getspeedmusercoupons");
    }

    // ---------------------------------------------------------------- toolbox / discover buttons of a game's tab

    private void registerButtons() {
        // the buttons of the asked category under one parent (a tab's button id), in their stored order: a record
        // without a category is a tab's or the home's function (category 1), the home pop-up ads (6) are those seeded so
        on(call -> {
            JsonArray data = new JsonArray();
            store.find("gameButtons", b -> StandInStore.num(b, "gameId") == call.num("gameId")
                    && StandInStore.num(b, "parentId") == call.num("parentId")
                    && (b.has("category") ? StandInStore.num(b, "category") : 1) == call.num("category")).forEach(b -> data.add(b.deepCopy()));
            return data;
        }, "/game/buttons");
    }

    // ---------------------------------------------------------------- partner game promotions, keyed by scene

    private void registerPromotions() {
        // {sceneId: [promotion, ...]} for the asked scene, or for every scene when none is asked
        on(call -> {
            JsonObject data = new JsonObject();
            store.find("promotions", p -> call.str("sceneId").isEmpty() || call.str("sceneId").equals(str(p, "sceneId")))
                    .forEach(p -> {
                        if (!data.has(str(p, "sceneId"))) {
                            data.add(str(p, "sceneId"), new JsonArray());
                        }
                        JsonObject view = p.deepCopy();
                        view.addProperty("currentTime", System.currentTimeMillis() / 1000);
                        JsonObject config = view.getAsJsonObject("config");
                        if (str(config, "andDown").startsWith("/")) {   // a package this server hands out
                            config.addProperty("andDown", baseUrl + str(config, "andDown"));
                        }
                        data.getAsJsonArray(str(p, "sceneId")).add(view);
                    });
            return data;
        }, "/game/promotionlist");
    }

    /**
     * The package file of the promotion or release whose download path this is (null when none): a zip naming the
     * package and version, which the download kit (or the update's download) fetches as it would an APK. A splash ad's picture path
     * (gameSetting's loadingAD icon) gets a plain one-colour picture, which SplashHelper downloads for the next start.
     */
    byte[] packageFile(String path) {
        synchronized (store) {
            JsonArray ads = store.gameSetting().has("loadingAD") ? store.gameSetting().getAsJsonArray("loadingAD") : new JsonArray();
            for (JsonElement ad : ads) {
                if (path.equals(str(ad.getAsJsonObject(), "icon"))) {
                    java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(320, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D pen = picture.createGraphics();
                    pen.setColor(new java.awt.Color(0x00897B));
                    pen.fillRect(0, 0, 320, 480);
                    pen.dispose();
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    try {
                        javax.imageio.ImageIO.write(picture, "png", bytes);
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                    return bytes.toByteArray();
                }
            }
            JsonObject release = store.first("releases", r -> path.equals(str(r, "apkURL")));
            if (release != null) {
                return packageZip(str(release, "package"), str(release, "clientVersion"), StandInStore.num(release, "versionCode"));
            }
            JsonObject promotion = store.first("promotions", p -> path.equals(str(p.getAsJsonObject("config"), "andDown")));
            if (promotion == null) {
                return null;
            }
            JsonObject config = promotion.getAsJsonObject("config");
            return packageZip(str(config, "andPkg"), str(config, "andVersion"), StandInStore.num(config, "versionCode"));
        }
    }

    /** A zip naming a package and its version; its entry has a set time, so the same package has the same MD5. */
    private static byte[] packageZip(String pkg, String versionName, long versionCode) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("META-INF/PACKAGE");
            entry.setTimeLocal(java.time.LocalDateTime.of(2026, 1, 1, 0, 0));
            zip.putNextEntry(entry);
            zip.write(("package=" + pkg + "\nversionName=" + versionName
                    + "\nversionCode=" + versionCode + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- game account roles, zone alerts, app rating

    private void registerRolesZonesRating() {
        // roles on one area/server of a game account (the caller's uin when none is named; every area for
        // /game/loadroles, RoleLoadScene): the bound ones as stored, the seed's "accountRoles" not yet bound with add 0 (AddRoleActivity)
        on(call -> {
            String uin = call.str("uin").isEmpty() ? str(call.user, "uin") : call.str("uin");
            Predicate<JsonObject> here = r -> uin.equals(str(r, "uin")) && StandInStore.num(r, "gameId") == call.num("gameId")
                    && (call.num("areaId") <= 0 || StandInStore.num(r, "areaId") == call.num("areaId"))
                    && (call.num("serverId") <= 0 || StandInStore.num(r, "serverId") == call.num("serverId"));
            JsonArray data = new JsonArray();
            store.find("roles", r -> StandInStore.num(r, "userId") == call.userId() && here.test(r)).forEach(r -> data.add(r.deepCopy()));
            for (JsonObject role : store.find("accountRoles", here)) {
                if (store.byId("roles", "roleId", StandInStore.num(role, "roleId")) == null) {
                    JsonObject view = role.deepCopy();
                    view.addProperty("add", 0);
                    data.add(view);
                }
            }
            return data;
        }, "/game/arearoles", "/game/loadroles");
        // maintenance alerts of a game: the switch kept per game, and the servers the caller's roles live on
        on(call -> {
            long gameId = call.num("gameId");
            JsonObject push = optPush(call.userId());
            JsonArray servers = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == call.userId()
                    && StandInStore.num(r, "gameId") == gameId && StandInStore.num(r, "add") == 1)) {
                if (!seen.add(StandInStore.num(role, "areaId") + "/" + StandInStore.num(role, "serverId"))) {
                    continue;
                }
                JsonObject area = store.first("areas", a -> StandInStore.num(a, "gameId") == gameId
                        && StandInStore.num(a, "areaId") == StandInStore.num(role, "areaId"));
                JsonObject server = new JsonObject();
                server.addProperty("areaId", StandInStore.num(role, "areaId"));
                server.addProperty("areaName", str(role, "areaName"));
                server.addProperty("areaStatus", area == null ? 1 : StandInStore.num(area, "areaStatus"));
                server.addProperty("serverId", StandInStore.num(role, "serverId"));
                server.addProperty("serverName", str(role, "serverName"));
                JsonObject info = area == null || !area.has("servers") ? null : first(area.getAsJsonArray("servers"),
                        s -> StandInStore.num(s, "serverId") == StandInStore.num(role, "serverId"));
                server.addProperty("serverStatus", info == null ? 1 : StandInStore.num(info, "serverStatus"));
                servers.add(server);
            }
            JsonObject data = new JsonObject();
            data.addProperty("optPush", push.has(String.valueOf(gameId)) && push.get(String.valueOf(gameId)).getAsBoolean());
            data.addProperty("showStatus", 1);
            data.add("servers", servers);
            return data;
        }, "/user/optpush");
        on(call -> {
            optPush(call.userId()).addProperty(String.valueOf(call.num("gameId")), "on".equals(call.str("optPush")));
            return new JsonObject();
        }, "/user/updateoptpushstate");
        // what the user chose in the rating prompt (JumpMarketUtil.RatingAction), kept for whoever reads the store
        on(call -> {
            JsonObject rating = new JsonObject();
            rating.addProperty("userId", call.userId());
            rating.addProperty("action", call.num("action"));
            rating.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("ratings", rating);
            return new JsonObject();
        }, "/app/rating");
    }

    private JsonObject optPush(long userId) {
        JsonObject config = store.config(userId);
        if (!config.has("optPush") || !config.get("optPush").isJsonObject()) {
            config.add("optPush", new JsonObject());
        }
        return config.getAsJsonObject("optPush");
    }

    private static JsonObject first(JsonArray list, Predicate<JsonObject> filter) {
        for (JsonElement element : list) {
            if (element.isJsonObject() && filter.test(element.getAsJsonObject())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- screens

    private void registerScreens() {
        // the gift page of one of the caller's roles (SignInForGiftActivity): the days' gifts of the week
        // around today (type 2, with the week's series gifts), or of the seven days before (dir 0) or
        // after (dir 1) a date; a day's gift is received (1), missed (2), today's to receive (3) or ahead (0)
        on(call -> {
            long roleId = call.num("roleId");
            long gameId = StandInStore.num(callersRole(call, roleId), "gameId");
            LocalDate today = LocalDate.now();
            boolean full = call.num("type") == 2;
            LocalDate from = full ? today.minusDays(3) : call.num("dir") == 0
                    ? LocalDate.parse(call.str("date")).minusDays(7) : LocalDate.parse(call.str("date")).plusDays(1);
            JsonObject daily = store.first("signInGifts", g -> StandInStore.num(g, "gameId") == gameId
                    && StandInStore.num(g, "days") == 0);
            JsonArray week = new JsonArray();
            for (LocalDate day = from; daily != null && day.isBefore(from.plusDays(7)); day = day.plusDays(1)) {
                if (!day.isBefore(today.minusMonths(1).withDayOfMonth(1)) && !day.isAfter(today.plusDays(3))) {
                    week.add(signInGift(daily, day, store.hasPair("signins", roleId, dayKey(day)) ? 1
                            : day.equals(today) ? 3 : day.isBefore(today) ? 2 : 0));
                }
            }
            JsonObject data = new JsonObject();
            data.add("week", week);
            if (full) {
                // a series gift of n days is there to receive once n days of this week (from Monday) are signed
                LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
                long signed = signedDays(roleId, monday, today);
                JsonArray series = new JsonArray();
                for (JsonObject gift : store.find("signInGifts", g -> StandInStore.num(g, "gameId") == gameId
                        && StandInStore.num(g, "days") > 0)) {
                    LocalDate day = monday.plusDays(StandInStore.num(gift, "days") - 1);
                    series.add(signInGift(gift, day, store.hasPair("signInSeries", roleId, dayKey(day)) ? 1
                            : signed >= StandInStore.num(gift, "days") ? 3 : 0));
                }
                data.add("series", series);
                data.addProperty("rule", str(daily, "rule"));
            }
            return data;
        }, "/game/getsigninstatus");
        // receiving a gift: today's day gift (type 0) signs the role in for today; a series gift (type 1,
        // named by its date) is kept once its days are signed
        on(call -> {
            long roleId = call.num("roleId");
            callersRole(call, roleId);
            LocalDate today = LocalDate.now();
            LocalDate day = LocalDate.parse(call.str("date"));
            if (call.num("type") == 0) {
                if (!day.equals(today) || store.hasPair("signins", roleId, dayKey(day))) {
                    throw new Failure(-1, "that day's gift cannot be received");
                }
                store.addPair("signins", roleId, dayKey(day));
                return new JsonObject();
            }
            LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            long days = day.toEpochDay() - monday.toEpochDay() + 1;
            long signed = signedDays(roleId, monday, today);
            if (days < 1 || signed < days || store.hasPair("signInSeries", roleId, dayKey(day))) {
                throw new Failure(-1, "that series gift cannot be received");
            }
            store.addPair("signInSeries", roleId, dayKey(day));
            return new JsonObject();
        }, "/game/gamesignin");
        // the info page's channels; a gather game's (CFIPInfoFragment) are one per gathered game, that game's own under it.
        // A zone's own news button (JumpRouter 10002, its InfoActivity asks for the zone's current game) names the zone
        // by its buttonId: its page has the zone's channels as the user picked them for that zone (/game/setchannels)
        on(call -> {
            JsonObject zoneButton = store.first("gameButtons", b -> StandInStore.num(b, "buttonId") == call.num("buttonId")
                    && StandInStore.num(b, "type") == 10002);
            if (zoneButton != null) {
                return channelData(channelsOf(call, StandInStore.num(zoneButton, "gameId")));
            }
            JsonObject game = store.byId("games", "id", call.num("gameId"));
            if (game == null || StandInStore.num(game, "isGather") != 1) {
                return channelData(channelsOf(call, call.num("gameId")));
            }
            JsonArray channels = new JsonArray();
            for (JsonElement id : gatheredIds(game)) {
                JsonObject channel = new JsonObject();
                channel.addProperty("gameId", id.getAsLong());
                channel.addProperty("channelId", id.getAsLong());
                channel.addProperty("channelName", str(store.byId("games", "id", id.getAsLong()), "name"));
                channel.addProperty("type", "text");
                channel.add("subChannels", channelsOf(call, id.getAsLong()));
                channels.add(channel);
            }
            return channelData(channels);
        }, "/game/newsconfig");
        // the info page's search box hints: the most searched keywords
        on(call -> {
            List<JsonObject> found = store.find("searches", k -> true);
            found.sort(Comparator.comparingLong(k -> -StandInStore.num(k, "count")));
            JsonArray words = new JsonArray();
            found.stream().limit(5).forEach(k -> words.add(str(k, "keyword")));
            JsonObject data = new JsonObject();
            data.add("words", words);
            data.addProperty("interval", 2000);
            return data;
        }, "/search/getboxcontent");
    }

    private JsonObject callersRole(Call call, long roleId) {
        JsonObject role = store.first("roles", r -> StandInStore.num(r, "roleId") == roleId
                && StandInStore.num(r, "userId") == call.userId());
        if (role == null) {
            throw new Failure(-1, "no such role of yours");
        }
        return role;
    }

    /** How many days from one day to another (both counted) the role is signed in on. */
    private long signedDays(long roleId, LocalDate from, LocalDate to) {
        return from.datesUntil(to.plusDays(1)).filter(d -> store.hasPair("signins", roleId, dayKey(d))).count();
    }

    private static long dayKey(LocalDate day) {
        return day.getYear() * 10000L + day.getMonthValue() * 100 + day.getDayOfMonth();
    }

    private static JsonObject signInGift(JsonObject gift, LocalDate day, int state) {
        JsonObject view = new JsonObject();
        view.addProperty("date", day.toString());
        view.addProperty("state", state);
        view.addProperty("name", str(gift, "name"));
        view.addProperty("icon", str(gift, "icon"));
        view.addProperty("content", str(gift, "content"));
        return view;
    }

    // ---------------------------------------------------------------- chat receive

    /** The name a received message's "type" carries (ChatModel.applyMsgTypeByName) for the stored type code. */
    private static String msgTypeName(long type) {
        if (type == KICK_OUT_MESSAGE_TYPE) {
            return "kickOutUser";
        }
        if (type == LIVE_COUNT_MESSAGE_TYPE) {
            return "popularity";
        }
        String[] names = {"text", "pic", "link", "chatTip", "money", "moneyTip"};
        return type >= 0 && type < names.length ? names[(int) type] : String.valueOf(type);
    }

    // ---------------------------------------------------------------- live room

    private void registerLiveRoom() {
        // the preset recharge amounts of a game's live rooms (paying them goes through Midas, which answers unpaid)
        on(call -> {
            JsonArray list = new JsonArray();
            store.find("chargeOptions", o -> StandInStore.num(o, "gameId") == call.num("gameId"))
                    .forEach(o -> list.add(o.deepCopy()));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        }, "/live/chargeconfig");
        // the caller's roles of a game, each naming the groups it is in, with those groups (ChatRolesScene stores them)
        on(call -> {
            JsonArray roles = new JsonArray();
            JsonArray groups = new JsonArray();
            List<Long> listed = new ArrayList<>();
            for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == call.userId()
                    && StandInStore.num(r, "gameId") == call.num("gameId"))) {   // the scene stores them as that game's
                JsonArray groupIds = new JsonArray();
                for (long groupId : store.pairsOf("groupMembers", StandInStore.num(role, "roleId"))) {
                    JsonObject group = store.byId("groups", "groupId", groupId);
                    if (group == null) {
                        continue;
                    }
                    groupIds.add(String.valueOf(groupId));
                    if (!listed.contains(groupId)) {
                        listed.add(groupId);
                        JsonObject entry = new JsonObject();
                        entry.add("info", groupView(group, call.userId()));
                        groups.add(entry);
                    }
                }
                JsonObject view = role.deepCopy();
                view.addProperty("groupIds", groupIds.toString());
                roles.add(view);
            }
            JsonObject data = new JsonObject();
            data.add("roles", roles);
            data.add("groups", groups);
            return data;
        }, "/game/chatroles");
        // the gift panel: the caller's points, the points per yuan and the Midas ids recharging uses, the gifts and the
        // count choices
        on(call -> {
            JsonArray list = new JsonArray();
            for (JsonElement gift : store.list("gifts")) {
                JsonObject view = gift.getAsJsonObject().deepCopy();
                view.addProperty("id", StandInStore.num(view, "giftId"));
                if (StandInStore.num(view, "price") <= 0) {
                    view.addProperty("remain", freeGiftsLeft(call.userId(), view));
                }
                list.add(view);
            }
            JsonObject data = new JsonObject();
            data.addProperty("balance", StandInStore.num(call.user, "liveBalance"));
            data.addProperty("rate", 100);
            data.addProperty("midasAppid", "1450000001");
            data.addProperty("pf", "standin");
            data.add("list", list);
            data.add("giftCount", store.list("giftCounts"));
            return data;
        }, "/live/giftconfig");
        // a free gift to the room's anchor, recorded in the store
        on(call -> {
            JsonObject gift = store.byId("gifts", "giftId", call.num("giftId"));
            if (gift == null || StandInStore.num(gift, "price") > 0) {
                throw new Failure(-1, "no such free gift");
            }
            long left = freeGiftsLeft(call.userId(), gift) - Math.max(1, call.num("number"));
            if (left < 0) {
                throw new Failure(-1, "no free gifts left today");
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("messageId", store.newId());
            sent.addProperty("userId", call.userId());
            for (String field : new String[]{"giftId", "number", "groupId", "anchor", "roleId"}) {
                sent.addProperty(field, call.num(field));
            }
            sent.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("sentGifts", sent);
            JsonObject data = new JsonObject();
            data.addProperty("messageId", StandInStore.num(sent, "messageId"));
            data.addProperty("time", StandInStore.num(sent, "time"));
            data.addProperty("remain", left);
            return data;
        }, "/live/sendfreegift");
        // entering a live room: the caller's role must be in the group; its live info tells whether the caller is the anchor
        // (the user whose id the room's live info names); a viewer is kept with the time it first came in
        on(call -> {
            JsonObject group = group(call.num("groupId"));
            long groupId = StandInStore.num(group, "groupId");
            JsonObject role = store.byId("roles", "roleId", Long.parseLong("0" + call.str("roleIds").replaceAll("[^0-9].*", "")));
            if (role == null || StandInStore.num(role, "userId") != call.userId()
                    || !store.pairsOf("groupMembers", StandInStore.num(role, "roleId")).contains(groupId)) {
                throw new Failure(-1, "not a member of the group");
            }
            JsonObject data = groupView(group, call.userId());
            data.remove("live");
            if (group.has("live")) {
                JsonObject live = group.getAsJsonObject("live").deepCopy();
                live.addProperty("isAnchor", StandInStore.num(live, "anchor") == call.userId());
                live.addProperty("followed", String.valueOf(followers(StandInStore.num(live, "anchor")).size()));
                data.add("liveInfo", live);
                if (StandInStore.num(live, "anchor") != call.userId() && store.first("liveViewers",
                        v -> StandInStore.num(v, "groupId") == groupId && StandInStore.num(v, "userId") == call.userId()) == null) {
                    JsonObject viewer = new JsonObject();
                    viewer.addProperty("groupId", groupId);
                    viewer.addProperty("userId", call.userId());
                    viewer.addProperty("roleId", StandInStore.num(role, "roleId"));
                    viewer.addProperty("since", System.currentTimeMillis() / 1000);
                    store.add("liveViewers", viewer);
                }
            }
            return data;
        }, "/game/setgrouponline");
        // a live room's fan ranking (FanRankAdapter), one page: type 1 who sent its anchor gifts, by the gifts sent;
        // type 2 its viewers, by the minutes since they came in
        on(call -> {
            long groupId = call.num("groupId");
            boolean watch = call.num("type") == 2;
            Map<Long, long[]> ranked = new HashMap<>();   // user id -> {score, role id}
            if (call.num("page") <= 1) {
                long now = System.currentTimeMillis() / 1000;
                for (JsonObject row : store.find(watch ? "liveViewers" : "sentGifts", r -> StandInStore.num(r, "groupId") == groupId)) {
                    long[] entry = ranked.computeIfAbsent(StandInStore.num(row, "userId"), u -> new long[]{0, StandInStore.num(row, "roleId")});
                    entry[0] += watch ? (now - StandInStore.num(row, "since")) / 60 : Math.max(1, StandInStore.num(row, "number"));
                }
            }
            JsonArray list = new JsonArray();
            ranked.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0])).forEach(e -> {
                JsonObject user = store.byId("users", "userId", e.getKey());
                JsonObject role = store.byId("roles", "roleId", e.getValue()[1]);
                JsonObject fan = new JsonObject();
                fan.addProperty("userId", String.valueOf(e.getKey()));
                fan.addProperty("nickname", str(user, "nickname"));
                fan.addProperty("avatar", str(user, "avatar"));
                fan.addProperty("sex", StandInStore.num(user, "sex"));
                fan.addProperty("roleText", role == null ? "" : str(role, "roleName") + " " + str(role, "areaName"));
                JsonArray score = new JsonArray();
                score.add(watch ? "观看 " : "礼物 ");
                score.add(String.valueOf(e.getValue()[0]));
                score.add(watch ? " 分钟" : " 个");
                fan.add("score", score);
                list.add(fan);
            });
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("pageCount", 1);
            return data;
        }, "/live/toplist");
    }

    /** How many of a free gift the user may still send today (its daily number less those sent since midnight UTC). */
    private long freeGiftsLeft(long userId, JsonObject gift) {
        long today = System.currentTimeMillis() / 1000 / 86400 * 86400;
        long sent = 0;
        for (JsonObject s : store.find("sentGifts", g -> StandInStore.num(g, "userId") == userId
                && StandInStore.num(g, "giftId") == StandInStore.num(gift, "giftId") && StandInStore.num(g, "time") >= today)) {
            sent += Math.max(1, StandInStore.num(s, "number"));
        }
        return Math.max(0, StandInStore.num(gift, "freePerDay") - sent);
    }

    // ---------------------------------------------------------------- media

    private void registerMedia() {
        // the immersive list pages through the video moments (types 3, 13, 15) from a cursor moment: type 0 gives
        // the older ones after it, type 1 the newer ones before it; each page is newest first, as the list shows them
        on(call -> {
            long gameId = call.num("gameId");
            long cursor = call.num("fromTime");
            long cursorId = call.num("momentId");
            boolean newer = call.num("type") == 1;
            long limit = call.num("limit") > 0 ? call.num("limit") : 10;
            List<JsonObject> found = store.find("moments", m -> {
                long type = StandInStore.num(m, "type");
                long time = StandInStore.num(m, "time") * 1000;   // the cursor is a listed moment's time, in milliseconds
                return (type == 3 || type == 13 || type == 15) && StandInStore.num(m, "momentId") != cursorId
                        && ofGame(gameId, StandInStore.num(m, "gameId"))
                        && (cursor <= 0 ? !newer : newer ? time > cursor : time < cursor)
                        && !store.hasPair("blacklist", call.userId(), StandInStore.num(m, "userId"));
            });
            found.sort(Comparator.comparingLong(m -> newer ? StandInStore.num(m, "time") : -StandInStore.num(m, "time")));
            int count = (int) Math.min(limit, found.size());
            JsonArray list = new JsonArray();
            for (int i = 0; i < count; i++) {
                list.add(momentView(found.get(newer ? count - 1 - i : i), call.userId()));
            }
            return listData(list, found.size() > limit ? 1 : 0);
        }, "/moment/squarevideolist");
    }

    // ---------------------------------------------------------------- red packets: config, grabbing, detail

    /**
     * A red packet is a paid red-packet order (its moneyId is the orderId); "orders" also holds the pay host's mall
     * orders, which have no packet count. Each grab is kept in "moneyGrabs": a role grabs a packet once, and gets an
     * even share of what is left (the last share takes the rest).
     */
    private void registerRedPackets() {
        on(call -> {
            JsonObject config = store.first("moneyConfigs", c -> StandInStore.num(c, "gameId") == call.num("gameId"));
            if (config == null) {
                throw new Failure(-1, "red packets are not open for this game");
            }
            return config.deepCopy();
        }, "/game/getmoneyconfig");
        on(call -> {
            JsonObject packet = packet(call.str("moneyId"));
            long roleId = call.num("roleId");
            List<JsonObject> grabs = grabsOf(packet);
            JsonObject mine = grabs.stream().filter(g -> StandInStore.num(g, "roleId") == roleId).findFirst().orElse(null);
            JsonObject data = new JsonObject();
            long number = StandInStore.num(packet, "number");
            if (mine != null) {
                data.addProperty("get", 1);
                data.addProperty("packet", StandInStore.num(mine, "packet"));
            } else if (grabs.size() >= number) {
                data.addProperty("get", 0);
            } else {
                long left = StandInStore.num(packet, "currency") - grabs.stream().mapToLong(g -> StandInStore.num(g, "packet")).sum();
                long share = left / (number - grabs.size());
                JsonObject grab = new JsonObject();
                grab.addProperty("moneyId", str(packet, "orderId"));
                grab.addProperty("roleId", roleId);
                grab.addProperty("userId", call.userId());
                grab.addProperty("packet", grabs.size() + 1 == number ? left : share);
                grab.addProperty("time", System.currentTimeMillis() / 1000);
                store.add("moneyGrabs", grab);
                data.addProperty("get", 2);
                data.addProperty("packet", StandInStore.num(grab, "packet"));
                data.addProperty("messageId", store.newId());
            }
            return data;
        }, "/game/grabmoney");
        on(call -> {
            JsonObject packet = packet(call.str("moneyId"));
            List<JsonObject> grabs = grabsOf(packet);
            long grabbed = grabs.stream().mapToLong(g -> StandInStore.num(g, "packet")).sum();
            JsonObject info = new JsonObject();
            for (String field : new String[]{"orderId", "message", "number", "currency", "receiverType", "receiver"}) {
                info.add(field, packet.get(field));
            }
            info.add("sendTime", packet.get("time"));
            info.addProperty("moneyId", str(packet, "orderId"));
            info.addProperty("leftNum", StandInStore.num(packet, "number") - grabs.size());
            info.addProperty("leftCurrency", StandInStore.num(packet, "currency") - grabbed);
            info.addProperty("senderUserId", StandInStore.num(packet, "userId"));
            info.addProperty("isExpire", false);
            JsonObject data = new JsonObject();
            data.add("info", info);
            JsonObject sender = store.byId("roles", "roleId", StandInStore.num(packet, "roleId"));
            data.add("senderInfo", sender == null ? new JsonObject() : sender.deepCopy());
            return data;
        }, "/game/getmoneyinfo");
        on(call -> {
            JsonObject packet = packet(call.str("moneyId"));
            JsonArray list = new JsonArray();
            for (JsonObject grab : grabsOf(packet)) {
                list.add(grabView(grab, packet, grab));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("lastIndex", 0);
            return data;
        }, "/game/getmoneyreceiverlist");
        // 捡红包: each of the caller's roles in the game with what it grabbed and has not yet exchanged into the game
        on(call -> {
            JsonArray list = new JsonArray();
            long total = 0;
            for (JsonObject role : store.find("roles", r -> StandInStore.num(r, "userId") == call.userId()
                    && ofGame(call.num("gameId"), StandInStore.num(r, "gameId")))) {
                JsonObject row = role.deepCopy();
                long remain = remainOf(StandInStore.num(role, "roleId"));
                row.addProperty("remain", remain);
                row.addProperty("nickname", str(call.user, "nickname"));
                row.addProperty("avatar", str(call.user, "avatar"));
                total += remain;
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("maxExchange", String.valueOf(total));
            return data;
        }, "/game/getrolemoney");
        on(call -> {
            long roleId = call.num("roleId");
            JsonObject role = store.byId("roles", "roleId", roleId);
            long remain = remainOf(roleId);
            if (role == null || StandInStore.num(role, "userId") != call.userId() || remain <= 0) {
                throw new Failure(-1, "nothing left to take for this role");
            }
            JsonObject exchange = new JsonObject();
            exchange.addProperty("orderId", "exchange" + store.newId());
            exchange.addProperty("roleId", roleId);
            exchange.addProperty("userId", call.userId());
            exchange.addProperty("gameId", StandInStore.num(role, "gameId"));
            exchange.addProperty("exchange", remain);
            exchange.addProperty("status", 1);
            exchange.addProperty("time", System.currentTimeMillis() / 1000);
            store.add("moneyExchanges", exchange);
            return new JsonObject();
        }, "/game/exchangemoney");
        on(call -> {
            JsonArray list = new JsonArray();
            for (JsonObject exchange : store.find("moneyExchanges", e -> StandInStore.num(e, "userId") == call.userId()
                    && ofGame(call.num("gameId"), StandInStore.num(e, "gameId")))) {
                JsonObject role = store.byId("roles", "roleId", StandInStore.num(exchange, "roleId"));
                JsonObject row = role == null ? new JsonObject() : role.deepCopy();
                for (String field : new String[]{"orderId", "exchange", "status", "time"}) {
                    row.add(field, exchange.get(field));
                }
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("lastIndex", 0);
            return data;
        }, "/game/getexchangelist");
    }

    /** What a role grabbed from red packets less what it exchanged into the game. */
    private long remainOf(long roleId) {
        return store.find("moneyGrabs", g -> StandInStore.num(g, "roleId") == roleId).stream().mapToLong(g -> StandInStore.num(g, "packet")).sum()
                - store.find("moneyExchanges", e -> StandInStore.num(e, "roleId") == roleId).stream().mapToLong(e -> StandInStore.num(e, "exchange")).sum();
    }

    /** A grab as PkgReceiverInfo reads it: the role and user that the person (the grab's taker or the packet's sender) names, the share and its time. */
    private JsonObject grabView(JsonObject grab, JsonObject packet, JsonObject person) {
        JsonObject view = store.byId("roles", "roleId", StandInStore.num(person, "roleId"));
        view = view == null ? new JsonObject() : view.deepCopy();
        view.add("packet", grab.get("packet"));
        view.add("time", grab.get("time"));
        JsonObject user = store.byId("users", "userId", StandInStore.num(person, "userId"));
        view.addProperty("nickname", str(user, "nickname"));
        view.addProperty("avatar", str(user, "avatar"));
        view.add("moneyId", grab.get("moneyId"));
        view.add("receiverType", packet.get("receiverType"));
        return view;
    }

    private List<JsonObject> grabsOf(JsonObject packet) {
        return store.find("moneyGrabs", g -> str(packet, "orderId").equals(str(g, "moneyId")));
    }

    private static boolean isPacket(JsonObject order) {
        return order.has("number");
    }

    private JsonObject packet(String moneyId) {
        JsonObject packet = store.first("orders", o -> isPacket(o) && moneyId.equals(str(o, "orderId")) && o.get("paid").getAsBoolean());
        if (packet == null) {
            throw new Failure(-1, "there is no red packet with this id");
        }
        return packet;
    }

    private static double decimal(Call call, String name) {
        try {
            return Double.parseDouble(call.str(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- information columns: the user's read and liked articles

    private void registerInfoColumns() {
        // the history tabs (tagId 1 liked, 2 read), latest first, as InfoHistoryManager reads them
        on(call -> {
            List<Long> ids = store.pairsOf(call.num("tagId") == 1 ? "infoLikes" : "infoReads", call.userId());
            Collections.reverse(ids);
            JsonArray list = new JsonArray();
            for (long id : ids) {
                JsonObject article = store.byId("articles", "iInfoId", id);
                if (article != null) {
                    JsonObject content = new JsonObject();
                    content.add("info", articleView(article, call.userId()));
                    JsonObject entry = new JsonObject();
                    entry.addProperty("contentType", 2);
                    entry.add("content", content);
                    list.add(entry);
                }
            }
            JsonObject data = listData(list, 0);
            data.addProperty("nextCtx", "");
            return data;
        }, "/user/getuserhistory");
    }

    // ---------------------------------------------------------------- sign-in

    private void registerSignIn() {
        // auto sign-in (AutoSignInRequest) of the caller's role: signs it in for today and answers the
        // month's signed days with the game's daily rewards and the gifts reached on that day (type 0);
        // without a role of the caller it answers the gifts a bound role would get (type 1)
        on(call -> {
            JsonObject role = store.first("roles", r -> StandInStore.num(r, "roleId") == call.num("roleId")
                    && StandInStore.num(r, "userId") == call.userId());
            JsonObject config = role == null ? store.first("autoSignIns", c -> true)
                    : store.first("autoSignIns", c -> StandInStore.num(c, "gameId") == StandInStore.num(role, "gameId"));
            JsonObject data = new JsonObject();
            if (config == null) {
                data.addProperty("type", 2);
                data.addProperty("siginDesc", "auto sign-in is not on for this game");
                return data;
            }
            LocalDate today = LocalDate.now();
            long signed = 0;
            if (role != null) {
                long roleId = StandInStore.num(role, "roleId");
                if (!store.hasPair("signins", roleId, dayKey(today))) {
                    store.addPair("signins", roleId, dayKey(today));
                }
                signed = signedDays(roleId, today.withDayOfMonth(1), today);
            }
            JsonArray gifts = new JsonArray();
            for (JsonElement gift : config.getAsJsonArray("gifts")) {
                if (role == null || StandInStore.num(gift.getAsJsonObject(), "days") == signed) {
                    gifts.add(gift.deepCopy());
                }
            }
            data.addProperty("type", role == null ? 1 : 0);
            data.addProperty("bonusDay", signed);
            for (String reward : new String[]{"fireval", "cfCoin", "exp"}) {
                data.addProperty(reward, role == null ? 0 : StandInStore.num(config, reward));
            }
            data.add("bonusGifts", gifts);
            data.add("jump", config.get("jump").deepCopy());
            return data;
        }, "/play/cfipautosigin");
    }

    // ---------------------------------------------------------------- home page role cards (RoleCardAdapter / RoleCardInfo)

    private void registerRoleCards() {
        // one page of the user's role cards, as the home page's roles tab reads them (data.roleList)
        on(call -> {
            JsonArray cards = new JsonArray();
            for (JsonElement element : rolesOf(call.target("friendUserId"), call.num("gameId"))) {
                JsonObject role = element.getAsJsonObject();
                JsonObject card = new JsonObject();
                card.addProperty("gameId", StandInStore.num(role, "gameId"));
                card.addProperty("roleId", StandInStore.num(role, "roleId"));
                card.addProperty("roleName", str(role, "roleName"));
                card.addProperty("icon", str(role, "roleIcon"));
                card.add("roleText", sideTexts(role));
                // the card's data lines (RoleCardInfo: gameData[i].k, gameData[i].v.v), the ones /game/rolecard sends
                JsonArray gameData = new JsonArray();
                for (JsonElement line : cardLines(role)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("k", line.getAsJsonArray().get(0).getAsString());
                    JsonObject value = new JsonObject();
                    value.add("v", line.getAsJsonArray().get(1));
                    entry.add("v", value);
                    gameData.add(entry);
                }
                card.add("gameData", gameData);
                // a tap on the card opens the role's page (RoleCardBaseAdapter.openJumpInfo: a JumpRouter web page)
                JsonObject jump = new JsonObject();
                jump.addProperty("type", 10003);
                jump.addProperty("uri", rolePageUrl(role));
                card.addProperty("jumpInfo", jump.toString());
                cards.add(card);
            }
            JsonObject data = new JsonObject();
            data.add("roleList", cards);
            data.addProperty("currPage", 1);
            data.addProperty("totalPages", 1);
            return data;
        }, "/game/rolecardlist");
        // the make-team screen's server tabs (MakeTeamActivity: data.tabs, each name, link, tabId) for the game asked
        on(call -> {
            JsonArray tabs = new JsonArray();
            for (JsonObject tab : store.find("teamUpTabs", t -> ofGame(call.num("gameId"), StandInStore.num(t, "gameId")))) {
                JsonObject entry = tab.deepCopy();
                entry.remove("gameId");
                tabs.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return data;
        }, "/play/getteamupconfig");
    }

    /** The address of a role's page on this server (rolePage answers it). */
    private String rolePageUrl(JsonObject role) {
        return baseUrl + ROLE_PAGE_PATH + StandInStore.num(role, "roleId") + "?gameId=" + StandInStore.num(role, "gameId");
    }

    /** A role's page (GET ROLE_PAGE_PATH + roleId): its name, server, job, level and battles as HTML; null for any other path. */
    byte[] rolePage(String path) {
        if (!path.startsWith(ROLE_PAGE_PATH) || !path.substring(ROLE_PAGE_PATH.length()).matches("[0-9]{1,18}")) {
            return null;
        }
        long roleId = Long.parseLong(path.substring(ROLE_PAGE_PATH.length()));
        synchronized (store) {
            JsonObject role = store.byId("roles", "roleId", roleId);
            if (role == null) {
                return null;
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(html(str(role, "roleName"))).append("</title></head><body><h1>").append(html(str(role, "roleName")))
                    .append("</h1><p>").append(html(str(role, "areaName") + " · " + str(role, "serverName"))).append("</p><ul>")
                    .append("<li>Job: ").append(html(str(role, "roleJob"))).append("</li>")
                    .append("<li>Level: ").append(html(str(role, "level"))).append("</li>")
                    .append("<li>Battles: ").append(store.find("battles", b -> StandInStore.num(b, "roleId") == roleId).size()).append("</li>")
                    .append("</ul></body></html>");
            return html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A circle's 排名 page (CIRCLE_PAGE_PATH + "rank/" + cleId: its game's circles by 热度) or its 热度 page ("active/" + cleId:
     *  its 热度 and counts) as HTML; null for any other path. */
    byte[] circlePage(String path) {
        java.util.regex.Matcher page = java.util.regex.Pattern.compile("(rank|active)/([0-9]{1,18})")
                .matcher(path.startsWith(CIRCLE_PAGE_PATH) ? path.substring(CIRCLE_PAGE_PATH.length()) : "");
        synchronized (store) {
            JsonObject circle = page.matches() ? store.byId("circles", "cleId", Long.parseLong(page.group(2))) : null;
            if (circle == null) {
                return null;
            }
            boolean rank = page.group(1).equals("rank");
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(html(str(circle, "name"))).append(rank ? " 排名" : " 热度").append("</title></head><body><h1>")
                    .append(html(str(circle, "name"))).append(rank ? " 排名" : " 热度").append("</h1>").append(rank ? "<ol>" : "<ul>");
            if (rank) {
                List<JsonObject> circles = store.find("circles", c -> StandInStore.num(c, "gameId") == StandInStore.num(circle, "gameId"));
                circles.sort((a, b) -> Long.compare(StandInStore.num(b, "activeNum"), StandInStore.num(a, "activeNum")));
                for (JsonObject c : circles) {
                    html.append("<li>").append(html(str(c, "name"))).append(" · 热度 ").append(StandInStore.num(c, "activeNum")).append("</li>");
                }
            } else {
                JsonObject view = circleView(circle, 0);
                for (String[] count : new String[][]{{"热度", "activeNum"}, {"排名", "rankNum"}, {"成员", "userNum"}, {"动态", "momentNum"}, {"访客", "visitNum"}}) {
                    html.append("<li>").append(count[0]).append(": ").append(str(view, count[1])).append("</li>");
                }
            }
            return html.append(rank ? "</ol>" : "</ul>").append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * The user becomes the latest visitor of a page (a user's, a circle's: the visitor pairs), and the visit's time
     * (今日访问, the circle visitor list's time) the latest visit's.
     */
    private void visit(String visitors, String times, String key, long id, long userId) {
        store.removePair(visitors, id, userId);
        store.addPair(visitors, id, userId);
        store.remove(times, v -> isVisit(v, key, id, userId));
        JsonObject visit = new JsonObject();
        visit.addProperty(key, id);
        visit.addProperty("userId", userId);
        visit.addProperty("time", System.currentTimeMillis() / 1000);
        store.add(times, visit);
    }

    private static boolean isVisit(JsonElement visit, String key, long id, long userId) {
        return StandInStore.num(visit.getAsJsonObject(), key) == id && StandInStore.num(visit.getAsJsonObject(), "userId") == userId;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject listData(JsonArray list, int hasMore) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasMore", hasMore);
        return data;
    }

    private static JsonElement number(String value) {
        try {
            return new JsonPrimitive(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(value);
        }
    }

    private static byte[] qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 256, 256);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                    java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new Failure(-1, "QR code not drawn: " + e.getMessage());
        }
    }

    private static JsonArray avatars(JsonObject user) {
        if (!user.has("avatars") || !user.get("avatars").isJsonArray()) {
            JsonArray list = new JsonArray();
            if (!str(user, "avatar").isEmpty()) {
                list.add(str(user, "avatar"));
            }
            user.add("avatars", list);
        }
        return user.getAsJsonArray("avatars");
    }

    /** Whether an item of the given game is in the asked game's lists: all games' for 0, a gathering game's games' too. */
    private boolean ofGame(long gameId, long itemGameId) {
        if (gameId == 0 || itemGameId == gameId) {
            return true;
        }
        JsonObject game = store.byId("games", "id", gameId);
        return game != null && game.has("gatherGameIds") && gatheredIds(game).contains(new JsonPrimitive(itemGameId));
    }

    /** The games a gathering game gathers (its "gatherGameIds", a JSON array in a string, as the game setting sends it). */
    private static JsonArray gatheredIds(JsonObject game) {
        return JsonParser.parseString(str(game, "gatherGameIds")).getAsJsonArray();
    }

    private static JsonArray ids(JsonObject user, String field) {
        if (user == null) {
            return new JsonArray();
        }
        if (!user.has(field) || !user.get(field).isJsonArray()) {
            user.add(field, new JsonArray());
        }
        return user.getAsJsonArray(field);
    }

    static String str(JsonObject o, String field) {
        if (o == null) {
            return "";
        }
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
