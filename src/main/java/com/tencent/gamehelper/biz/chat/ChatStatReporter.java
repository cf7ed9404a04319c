/*
 * Builds and sends chat analytics events, one public method per event or event family. Most
 * methods start from GameStat.getCommonProperties with a type id (501, 505, 510, 620 or a
 * caller-given modId), then add event keys: the call time formatted with dateFormat, account
 * fields from AccountManager, and the current game from AccountMgr. They then send the bag with
 * GameStat.sendEventWithProps under an event id. Chatroom and message events instead start from an
 * empty Properties and go through GameStat.reportEventWithProperties with type "402". Every call
 * builds a fresh Properties, and only reportMessageAsync and reportOfficialButton leave the
 * caller's thread, via ThreadPool.
 */
package com.tencent.gamehelper.biz.chat;

import android.text.format.DateFormat;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChatStatReporter {

    /**
     * Pattern for eventStartTime: four-digit year, month, day, then a 24-hour clock because of
     * "HH" rather than "hh". android.text.format.DateFormat renders it in the device's default
     * time zone, and the zone is not written into the text.
     */
    private static String dateFormat = "yyyy-MM-dd HH:mm:ss";

    private static Map cache = new HashMap();

    /**
     * Sends event 21810 under type id 505 with the call time, the current user id and token, and
     * the given gameId and roleId. Every reportRoleEvent218xx method repeats this exact sequence
     * and differs only in the event id string, so a new key has to be added to each copy.
     */
    public static void reportRoleEvent21810(int gameId, long roleId){
        Properties params = newStatProperties("505");
        // The timestamp is taken when this method runs, so a report made late carries the report
        // time rather than the time of the action. DateFormat.format returns a CharSequence, which
        // is stored as it is rather than as a String.
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        // Properties extends Hashtable, so if AccountManager returns a null user id or token, put
        // throws NullPointerException and the event is not sent.
        params.put("token", getToken());
        // The ints are autoboxed, so gameId is stored as an Integer and roleId as a Long, not as
        // Strings.
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21810", params);
    }

    /**
     * Same payload and type id as reportRoleEvent21810, sent as event 21813.
     */
    public static void reportRoleEvent21813(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21813", params);
    }

    public static void reportRoleEvent21824(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21824", params);
    }

    /**
     * Same role payload, sent as event 21825.
     */
    public static void reportRoleEvent21825(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21825", params);
    }

    public static void reportRoleEvent21808(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21808", params);
    }

    /**
     * Same role payload under type 505, sent as event 21802.
     */
    public static void reportRoleEvent21802(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21802", params);
    }

    public static void reportRoleEvent21806(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21806", params);
    }

    public static void reportRoleEvent21809(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21809", params);
    }

    /**
     * Same role payload, sent as event 21800.
     */
    public static void reportRoleEvent21800(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21800", params);
    }

    /**
     * Reads the current game from AccountMgr at call time. If none is set, the event still goes
     * out, with gameId 0.
     */
    public static void reportCurrentGameEvent21435(){
        Properties params = newStatProperties("501");
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Stored as a boxed Integer, whereas reportChatReceived and reportChatSent store gameId as
        // a String. Code reading these bags therefore sees different value types for the same key.
        params.put("gameId", game != null ? game.f_gameId : 0);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21435", params);
    }

    /**
     * Sends only the common properties for type id 501, with no event-specific keys.
     */
    public static void reportEvent23219(){
        Properties params = newStatProperties("501");
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "23219", params);
    }

    /**
     * The caller picks both the event id and the type id, and each int becomes its decimal string,
     * so modId 505 gives "505". The role id and name are not arguments: they come from the MMKV
     * keys KEY_CHAT_RECEIVED_ROLE_ID and KEY_CHAT_RECEIVED_ROLE_NAME, so the report reflects
     * whatever was last stored there.
     */
    public static void reportChatReceived(int errorCode, String message, int eventId, int modId){
        Properties params = GameStat.getCommonProperties(modId+"");
        params.put("roleId", MmkvPrefs.getDefault().getLong("KEY_CHAT_RECEIVED_ROLE_ID"));
        params.put("roleName", MmkvPrefs.getDefault().getString("KEY_CHAT_RECEIVED_ROLE_NAME"));
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Concatenating with "" makes gameId a String, for example "0" when no game is current.
        params.put("gameId", "" + (game == null ? 0 : game.f_gameId));
        params.put("nickname", getNickName());
        // errorCode is boxed to an Integer. message is put as given, so a null message would make
        // Hashtable.put throw NullPointerException before anything is sent.
        params.put("returnCode", errorCode);
        params.put("returnMsg", message);
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        GameStat.sendEventWithProps(AppContextHolder.getContext(), (eventId)+"", params);
    }

    /**
     * Sends the same game, role and nickname fields as reportChatReceived, without returnCode or
     * returnMsg. The role is read from the same KEY_CHAT_RECEIVED_* entries.
     */
    public static void reportChatSent(int eventId, int modId){
        Properties params = GameStat.getCommonProperties(modId+"");
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", "" + (game == null ? 0 : game.f_gameId));
        params.put("roleId", MmkvPrefs.getDefault().getLong("KEY_CHAT_RECEIVED_ROLE_ID"));
        params.put("roleName", MmkvPrefs.getDefault().getString("KEY_CHAT_RECEIVED_ROLE_NAME"));
        params.put("nickname", getNickName());
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        GameStat.sendEventWithProps(AppContextHolder.getContext(), (eventId)+"", params);
    }

    /**
     * Sends only the type 501 common properties, as event 23201.
     */
    public static void reportEvent23201(){
        Properties params = newStatProperties("501");
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "23201", params);
    }

    /**
     * Thin wrapper over GameStat.getCommonProperties. reportRoleEvent21426, reportChatReceived and
     * reportChatSent call GameStat directly instead, with the same effect.
     */
    private static Properties newStatProperties(String typeId){
        Properties properties = GameStat.getCommonProperties(typeId);
        return properties;
    }

    /**
     * The account getters read AccountManager on every call and cache nothing, so a report made
     * after an account switch carries the new account's values.
     */
    private static String getToken(){
        return AccountManager.getToken();
    }

    private static String getUserId(){
        return AccountManager.getUserId();
    }

    private static String getNickName(){
        return AccountManager.getNickName();
    }

    /**
     * The group id is stored as a boxed Long under "groupId", sent as event 23211 with type id
     * 501.
     */
    public static void reportGroupEvent23211(long groupId){
        Properties params = newStatProperties("501");
        params.put("groupId", groupId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "23211", params);
    }

    /**
     * Starts from an empty Properties rather than the common properties, and reports under type
     * "402" with the caller's event name. A null msgInfo still sends an event, just with no keys.
     */
    private static void reportMessage(MsgInfo msgInfo, String eventName) {
        Properties properties = new Properties();
        if (msgInfo != null) {
            // Appending "" turns a null content into the text "null" and keeps the value a String,
            // so Hashtable.put never sees a null value.
            properties.put("message", msgInfo.f_content + "");
            properties.put("messageType", msgInfo.f_type + "");
        }

        GameStat.reportEventWithProperties("402", eventName, properties);
    }

    /**
     * Takes the arguments in the opposite order from reportMessage and runs it on ThreadPool.
     * msgInfo is captured by reference, so its fields are read when the task runs, and changes
     * made after this call but before the task can show up in the report.
     */
    public static void reportMessageAsync(String eventName, MsgInfo msgInfo){
        ThreadPool.execute(() -> reportMessage(msgInfo, eventName));
    }

    /**
     * Builds and sends on a ThreadPool worker, so the caller returns at once. The parameters are
     * captured by the anonymous Runnable. evendId is used as the event id as given, with type id
     * 510.
     */
    public static void reportOfficialButton(String evendId, int officialId, int buttonId, int gameId, String officialName){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Properties params = GameStat.getCommonProperties("510");
                params.put("officialId", officialId);
                params.put("buttonId", buttonId);
                params.put("gameId", gameId);
                // The official account's name is stored under the key "messageType".
                params.put("messageType", officialName);
                GameStat.sendEventWithProps(AppContextHolder.getContext(), evendId, params);
            }
        });
    }

    /**
     * Same shape as reportCurrentGameEvent21435, sent as event 21434, with gameId 0 when no game
     * is current.
     */
    public static void reportCurrentGameEvent21434(){
        Properties params = newStatProperties("501");
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", game != null ? game.f_gameId : 0);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21434", params);
    }

    /**
     * Same role payload under type 505, sent as event 21812.
     */
    public static void reportRoleEvent21812(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21812", params);
    }

    public static void reportAction(int action) {
        Properties params = new Properties();
        params.put("action", action);
        params.put("userId", getUserId());
        params.put("token", getToken());
    }

    public static void reportException(String errorInfo) {
        Properties params = new Properties();
        params.put("exception", errorInfo);
        params.put("userId", getUserId());
        params.put("token", getToken());
    }

    /**
     * Forwards evtid and wxval to StatsReporter.startTimerByModId. reportCounterSingle with the
     * same evtid forwards to the matching stopTimerByModId.
     */
    public static void reportCounter(int evtid, int wxval)
    {
        StatsReporter.startTimerByModId(evtid, wxval);
    }

    /**
     * Sends the common properties for type id 620 as event 23601, with no extra keys.
     */
    public static void reportEvent23601(){
        Properties params = newStatProperties("620");
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "23601", params);
    }

    public static void reportCounterSingle(int evtid)
    {
        StatsReporter.stopTimerByModId(evtid);
    }

    /**
     * Sends under type id 501 rather than 505, with eventStartTime, the account fields and gameId
     * as the only added keys.
     */
    public static void reportRoleEvent21427(int gameId, long roleId){
        Properties params = newStatProperties("501");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21427", params);
    }

    /**
     * Same role payload, sent as event 21803.
     */
    public static void reportRoleEvent21803(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21803", params);
    }

    public static void reportRoleEvent21820(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21820", params);
    }

    public static void reportRoleEvent21805(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21805", params);
    }

    public static void reportRoleEvent21815(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21815", params);
    }

    /**
     * Same role payload, sent as event 21826.
     */
    public static void reportRoleEvent21826(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21826", params);
    }

    public static void reportRoleEvent21829(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21829", params);
    }

    /**
     * Same role payload, sent as event 21819.
     */
    public static void reportRoleEvent21819(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21819", params);
    }

    public static void reportRoleEvent21823(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21823", params);
    }

    /**
     * Uses the empty-bag path with type "402". tabGameId is read from
     * AccountMgr.getCurrentSubGameId at call time, and title + "" turns a null title into "null"
     * so put does not throw.
     */
    public static void reportChatroomEvent91021(long id, String title) {
        Properties properties = new Properties();
        properties.put("tabGameId", AccountMgr.getInstance().getCurrentSubGameId());
        properties.put("chatroomID", id);
        properties.put("name", title + "");
        GameStat.reportEventWithProperties("402", "91021", properties);
    }

    public static void reportGroupEvent23206(long groupId){
        Properties params = newStatProperties("501");
        params.put("groupId", groupId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "23206", params);
    }

    /**
     * The keys do not follow the argument names: gameId goes under "name", posId under "fame" and
     * actId under "planname". Changing the keys changes what the receiving side gets for event
     * 91023.
     */
    public static void reportChatroomEvent91023(long id, String gameId, String posId, String actId) {
        Properties properties = new Properties();
        properties.put("chatroomID", id);
        properties.put("name", gameId + "");
        properties.put("fame", posId + "");
        properties.put("planname", actId + "");
        GameStat.reportEventWithProperties("402", "91023", properties);
    }

    /**
     * title goes under "name", url under "fame", and createTime under "buff" as a boxed Long.
     */
    public static void reportChatroomEvent91022(long id, String title, String url, long createTime) {
        Properties properties = new Properties();
        properties.put("chatroomID", id);
        properties.put("name", title + "");
        properties.put("fame", url + "");
        properties.put("buff", createTime);
        GameStat.reportEventWithProperties("402", "91022", properties);
    }

    public static void reportGroupEvent23205(long groupId){
        Properties params = newStatProperties("501");
        params.put("groupId", groupId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "23205", params);
    }

    public static void reportChatroomEvent91019(long id, String title) {
        Properties properties = new Properties();
        properties.put("tabGameId", AccountMgr.getInstance().getCurrentSubGameId());
        properties.put("chatroomID", id);
        properties.put("name", title + "");
        GameStat.reportEventWithProperties("402", "91019", properties);
    }

    /**
     * Same keys as event 91019, plus the scene int under "type" as a boxed Integer.
     */
    public static void reportChatroomEvent91020(long id, String title, int scene) {
        Properties properties = new Properties();
        properties.put("tabGameId", AccountMgr.getInstance().getCurrentSubGameId());
        properties.put("chatroomID", id);
        properties.put("name", title + "");
        properties.put("type", scene);
        GameStat.reportEventWithProperties("402", "91020", properties);
    }

    /**
     * Calls GameStat.getCommonProperties directly with type id 501 and adds the timestamp, account
     * fields and gameId, with no role id key.
     */
    public static void reportRoleEvent21426(int gameId){
        Properties params = GameStat.getCommonProperties("501");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21426", params);
    }

    /**
     * Same role payload, sent as event 21801.
     */
    public static void reportRoleEvent21801(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21801", params);
    }

    public static void reportRoleEvent21822(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21822", params);
    }

    public static void reportRoleEvent21821(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21821", params);
    }

    /**
     * Same role payload, sent as event 21816.
     */
    public static void reportRoleEvent21816(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21816", params);
    }

    public static void reportRoleEvent21804(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21804", params);
    }

    public static void reportRoleEvent21814(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21814", params);
    }

    /**
     * Same role payload, sent as event 21807.
     */
    public static void reportRoleEvent21807(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21807", params);
    }

    public static void reportRoleEvent21827(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21827", params);
    }

    /**
     * Same role payload under type 505, sent as event 21828.
     */
    public static void reportRoleEvent21828(int gameId, long roleId){
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "21828", params);
    }

    /**
     * The events below have no numeric id in the callers; each is sent under a name of its action
     * with the type 501 common properties.
     */
    private static void reportNamedEvent(String eventName, String key, long value) {
        Properties params = newStatProperties("501");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        if (key != null) {
            params.put(key, value);
        }
        GameStat.sendEventWithProps(AppContextHolder.getContext(), eventName, params);
    }

    public static void reportSearchEntryClick() {
        reportNamedEvent("chat_search_entry_click", null, 0);
    }

    public static void reportDiceSent() {
        reportNamedEvent("chat_dice_sent", null, 0);
    }

    public static void reportShareLocation(long roleId) {
        reportNamedEvent("chat_share_location", "roleId", roleId);
    }

    public static void reportHallClick(long hallId) {
        reportNamedEvent("chat_hall_click", "chatroomID", hallId);
    }

    public static void reportHallViewToggle(long hallId) {
        reportNamedEvent("chat_hall_view_toggle", "chatroomID", hallId);
    }

    public static void reportChangeRoleClick() {
        reportNamedEvent("chat_change_role_click", null, 0);
    }

    /**
     * Same role payload under type 505 as the reportRoleEvent218xx family, for opening a packet
     * someone else sent.
     */
    public static void reportRoleEvent(int gameId, long roleId) {
        Properties params = newStatProperties("505");
        params.put("eventStartTime", DateFormat.format(dateFormat, System.currentTimeMillis()));
        params.put("userId", getUserId());
        params.put("token", getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "chat_open_packet", params);
    }
}
