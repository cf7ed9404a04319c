/*
 * Keeps the current user's circle data in three local tables, each behind an EntityDao:
 * recommended circles, all circles (table "allcircletab"), and per-circle read timestamps. Lookups
 * by id go through an in-memory map that fills lazily from the all-circles table and then from the
 * recommended table; every bulk save reloads that map so lookups see the new rows. Network calls
 * go out through SceneCenter. Fetching recommendations carries the saved read counts onto the
 * fresh rows before rewriting the recommended table. Joining a circle sets the isIn and joinstatus
 * flags in both tables, shows a toast, or opens a kick-out page.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.components.db.EntityDao;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleTime;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleJoinScene;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.router.KickoutRouter;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//最新朋友圈管理
public class CircleMomentManager {
    /**
     * Callback for joinCircle: onSucess receives the circle built from the reply (id, game id and,
     * on a direct join, isIn 1), and onFaialed receives the server retcode and message; both run
     * inside a task posted to ThreadPool.
     */
    public interface OnRequestJoinCircleListener {
        void onSucess(RecommentCircle circle, final String message);

        void onFaialed(int retcode, final String message);
    }

    static final String TAG = "CircleMomentManager";
    /**
     * MmkvPrefs key for the flag that records whether recommended circles have been shown;
     * isRecCircleIsshow reads it with a default of false.
     */
    private static final String REC_CIRCLE_SHOW="REC_CIRCLE_SHOW";

    private Context mContext;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CircleMomentManager instance;
    /**
     * Recommended circles, stored in the default table for RecommentCircle.
     */
    private EntityDao mCacheManager=null;
    /**
     * Same entity type as mCacheManager but in its own "allcircletab" table, so the full circle
     * list and the recommended list are stored separately.
     */
    private EntityDao mAllCacheManager=null;
    /**
     * Read timestamps per circle, keyed by cirId.
     */
    private EntityDao mTimeCacheManager=null;

    /**
     * Circle id to RecommentCircle. Callers get these shared objects back, so changing one (as
     * readCircle does) changes the map entry too. Only a refresh in loadCircleTocache clears the
     * map.
     */
    private  HashMap<Long,RecommentCircle> allcircles=new HashMap<>(0);
    /**
     * The user's joined circles keyed by f_circleId, filled from CircleManager on a miss in
     * getMyCircleByid.
     */
    private  HashMap<Long, Circle> mycircles=new HashMap<>(0);
    /**
     * The DAOs use the application context, but the given context is kept in mContext, which the
     * kick-out page in joinCircle opens with.
     */
    public CircleMomentManager(Context context) {
        mCacheManager = new EntityDao(context.getApplicationContext(), RecommentCircle.class);
        mAllCacheManager = new EntityDao(context.getApplicationContext(), RecommentCircle.class, "allcircletab");
        mTimeCacheManager = new EntityDao(context.getApplicationContext(), CircleTime.class);
        mContext=context;
    }



    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static CircleMomentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CircleMomentManager.class) {
                if (instance == null) {
                    instance = new CircleMomentManager(context);
                }
            }
        }
        return instance;
    }

    //从数据库加载圈子缓存
    private void loadCircleTocache(boolean refresh) {
        if (refresh){
            // Clearing first drops objects from rows that were deleted or replaced; without a
            // refresh the reload below only adds or overwrites entries.
            allcircles.clear();
        }
          // The lookup result is thrown away. The call is there for its side effect: id 0 is
          // normally not in the map, so the miss reloads both tables into allcircles.
          getCircleByid(0);
    }




    //获取全部圈子(缓存)
    public List<RecommentCircle> getAllCircleCache() {
        if (mAllCacheManager != null) {
          return   mAllCacheManager.queryAll();
        }
        return null;
    }

    //保存圈子
    public void saveAllCircleCache(List<RecommentCircle> circles) {
        if (mAllCacheManager != null) {
            mAllCacheManager.saveAll(circles);
            loadCircleTocache(true);
        }
    }

    //保存全部圈子(更新需要先删除原来数据)
    public void saveAndDelAllCircleCache(List<RecommentCircle> circles, boolean isUpdate) {
        if (mAllCacheManager != null) {
            if (isUpdate) {
              List<RecommentCircle>oldcircle=  getAllCircleCache();
                if (oldcircle != null && oldcircle.size() > 0 && circles != null && circles.size() > 0) {
                    for (RecommentCircle circle : oldcircle) {
                        if (circle != null) {
                            for (RecommentCircle item : circles) {
                                if (item != null && item.cirId == circle.cirId) {
                                    // readtime is purely local and would be lost without this
                                    // copy.
                                    item.readtime = circle.readtime;
                                    // A latest moment counts only if its content is non-empty and
                                    // momentid > 0. The incoming value wins if valid, then the old
                                    // one; otherwise both fields are reset to "" and 0.
                                    if (TextUtils.isEmpty(item.latestMomentContent) || item.momentid <= 0) {
                                        if (TextUtils.isEmpty(circle.latestMomentContent) || circle.momentid <= 0) {
                                            item.latestMomentContent = "";
                                            item.momentid = 0;
                                        } else {
                                            item.latestMomentContent = circle.latestMomentContent;
                                            item.momentid = circle.momentid;
                                        }

                                    }
                                    item.readLastMomentNum = circle.readLastMomentNum;
                                    // Unread count is recomputed from the server total:
                                    // oriMomentnum 15 with 12 already read gives newMomentNum 3.
                                    item.newMomentNum = item.oriMomentnum - circle.readLastMomentNum;
                                }


                            }
                        }
                    }
                }
                mAllCacheManager.close();
            }
            // the old rows go and the given circles are saved in their place
            mAllCacheManager.deleteAll(getAllCircleCache());
            // Saving the incoming list is the final table content; a null or empty list leaves the
            // table empty.
            mAllCacheManager.saveAll(circles);
            // The id map is cleared only when isUpdate is true; otherwise stale entries for
            // deleted circles stay in it.
            loadCircleTocache(isUpdate);
        }
    }

    /**
     * A miss reloads the all-circles table into the map, then the recommended table if the id is
     * still missing. Because put overwrites, a recommended row can replace an all-circles entry
     * with the same id. Returns null if neither table has the id, and every such miss queries the
     * tables again.
     */
    public RecommentCircle getCircleByid(long id) {
        if (allcircles.containsKey(id)){
            return  allcircles.get(id);
        }else {
            List<RecommentCircle> list=getAllCircleCache();
            if (list!=null&&!list.isEmpty()){
                for (RecommentCircle circle:list){
                    if (circle==null){
                        continue;
                    }
                    allcircles.put(circle.cirId,circle);
                }
            }
            if (!allcircles.containsKey(id)){
                List<RecommentCircle> cachedCircles=getRecCircleCache();
                if (cachedCircles!=null&&!cachedCircles.isEmpty()){
                    for (RecommentCircle circle:cachedCircles){
                        if (circle==null){
                            continue;
                        }
                        allcircles.put(circle.cirId,circle);
                    }
                }
            }
            if (allcircles.containsKey(id)){
                return allcircles.get(id);
            }else {
                return  null;
            }
        }
    }

    public Circle getMyCircleByid(long ciecleid) {
        return  getMyCircleByid(ciecleid, false);
    }
    /**
     * refresh clears the map only on a miss, so an id already cached is returned even when refresh
     * is true. Joined circles come from CircleManager for the logged-in user id with second
     * argument 0.
     */
    public Circle getMyCircleByid(long ciecleid, boolean refresh){
        if (mycircles.containsKey(ciecleid)){
            return  mycircles.get(ciecleid);
        }else {
            if (refresh){
                mycircles.clear();
            }

            List<Circle> list=   CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
            if (list!=null&&!list.isEmpty()){
                for (Circle circle:list){
                    if (circle==null){
                        continue;
                    }
                    mycircles.put(circle.f_circleId,circle);
                }
            }
            if (mycircles.containsKey(ciecleid)){
                return  mycircles.get(ciecleid);
            }else {
                return  null;
            }

        }
    }

    /**
     * Same rows as getAllCircleCache, ordered by the circlereadtime column.
     */
    public List<RecommentCircle> getAllCircleBytime(){
        if (mAllCacheManager!=null){
            SqlQuery query= SqlQuery.create();
            query.orderBy("circlereadtime",true);
            return   mAllCacheManager.query(query);
        }
        return  null;
    }

    //获取推荐圈子
    public List<RecommentCircle> getRecCircleCache() {
        if (mCacheManager != null) {
            return mCacheManager.queryAll();
        }
        return null;
    }

    //保存圈子时间信息
    @Deprecated
    public void saveCircleTime(List<Circle> circles) {
        // Writes one time row per non-null circle: an existing row is kept as is, and a circle
        // with no row gets a new one with timestamp 0. Rows for circles not in the list are left
        // untouched.
        if (circles != null && circles.size() > 0 && mTimeCacheManager != null) {
            List<CircleTime> times = new ArrayList<>(0);
            HashMap<Long, CircleTime> timesmap = getCircletimeMap();
            for (Circle circle : circles) {
                if (circle==null){
                    continue;
                }
                CircleTime time = timesmap.get(circle.f_circleId);
                if (time != null) {
                    times.add(time);
                } else {
                    times.add(new CircleTime(circle.f_circleId, 0));
                }
            }
            mTimeCacheManager.saveAll(times);
        }
    }

    //获取圈子时间信息表
    public HashMap<Long, CircleTime> getCircletimeMap() {
        // Never returns null; when the table is empty or nothing can be read, the caller gets an
        // empty map.
        HashMap<Long, CircleTime> times = new HashMap<>(0);
        if (mTimeCacheManager != null) {
            List<CircleTime> list = mTimeCacheManager.queryAll();
            if (list != null && list.size() > 0) {
                for (CircleTime circleTime : list) {
                    if (circleTime == null) {
                        continue;
                    }
                    times.put(circleTime.cirId, circleTime);
                }
            }
        }
        return times;
    }

    //获取推荐圈子(根据id)
    public RecommentCircle getRecCircleCacheByid(long cirid) {
        // Returns only the first row matching cirId, or null.
        if (mCacheManager != null) {
            SqlQuery query = SqlQuery.create();
            query.where(SqlCondition.create().append("cirId", "=", cirid));
            List<RecommentCircle> list = mCacheManager.query(query);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    //保存所有推荐圈子
    public void saveDetailCache(ArrayList<RecommentCircle> circles) {
        // Saving into the recommended table also rebuilds the id map, because getCircleByid falls
        // back to this table.
        if (mCacheManager != null) {
            mCacheManager.saveAll(circles);
            loadCircleTocache(true);
        }
    }

    //更新推荐圈子
    public void updateRecCircleCache(RecommentCircle circle) {
        if (mCacheManager != null) {
            // Unlike saveDetailCache, this does not reload the id map, so a cached object for this
            // id is not replaced.
            mCacheManager.save(circle);
        }
    }


    //保存圈子时间信息
    public void saveCiecleTimeByitem(CircleTime time) {
        if (mTimeCacheManager != null) {
            mTimeCacheManager.save(time);
        }
    }

    //获取圈子时间信息(根据id)
    public CircleTime getCiecleTimeByid(long cirid) {
        if (mTimeCacheManager != null) {
            SqlQuery query = SqlQuery.create();
            query.where(SqlCondition.create().append("cirId", "=", cirid));
            List<CircleTime> list = mTimeCacheManager.query(query);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    //获取全部圈子时间信息
    public List<CircleTime> getAllCircleTimes() {
        if (mTimeCacheManager != null) {
            return mTimeCacheManager.queryAll();
        }
        return null;
    }


    @Deprecated
    public void addReadinfo(int userid, long cirid, int startfrom, final ProtocolRequestListener listener) {
        MapParamNetScene.Builder sceneBuilder = new MapParamNetScene.Builder();
        sceneBuilder.setCmd("/book/addReadInfo")
                .putParam("userId", userid)
                .putParam("bookId", cirid);
        sceneBuilder.setProtocolRequestListener(listener);
        SceneCenter.getInstance().sendWithPriority(sceneBuilder.build());
    }


    public interface OnRequestRecommendListener {
        void onSuccess(ArrayList<RecommentCircle> list);

        void onFailed(int retCode, String retDesc);
    }

    /**
     * 获取推荐圈子
     *
     * @param userid
     * @param gameid
     * @param dstType
     */
    public void getRecCircles(long userid, long gameid, int dstType, final OnRequestRecommendListener listener) {
        MapParamNetScene.Builder sceneBuilder = new MapParamNetScene.Builder();
        sceneBuilder.setCmd("/circle/getrecocirclelist")
                .putParam("userId", userid)
                .putParam("gameId", gameid)
                .putParam("dstType", dstType);
        sceneBuilder.setProtocolRequestListener(new ProtocolRequestListener() {
            @Override
            public void onRequestFailed(String scenename, ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {
                if (listener != null) {
                    // The second argument is the scene name, not a server message.
                    listener.onFailed(protocolResponse.getResultCode(), scenename);
                }
            }

            @Override
            public void onRequestSucessed(String scenename, ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {
                ArrayList<RecommentCircle> result = new ArrayList<>(0);
                if (protocolResponse != null && protocolResponse.getBusiResponse() != null && protocolResponse.getBusiResponse() instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) protocolResponse.getBusiResponse();
                    if (jsonArray != null && jsonArray.length() > 0) {

                        try {
                            // Read once before the loop, so every parsed circle is matched against
                            // the recommended rows as they were before this response.
                            List<RecommentCircle>  cirlist=getRecCircleCache();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject object = jsonArray.getJSONObject(index);
                                if (object == null) {
                                    continue;
                                }
                                RecommentCircle circle = RecommentCircle.parse(object);
                                    if (circle!=null&&cirlist!=null&&cirlist.size()>0){
                                        for (RecommentCircle circle1:cirlist){
                                            if (circle1==null){
                                                continue;
                                            }
                                            if (circle1.cirId==circle.cirId){
                                                circle.readLastMomentNum=circle1.readLastMomentNum;
                                                // Example: server total oriMomentnum 20 and a cached
                                                // readLastMomentNum 18 give newMomentNum 2. Circles
                                                // with no cached match keep whatever parse produced.
                                                circle.newMomentNum=circle.oriMomentnum-circle.readLastMomentNum;
                                                break;
                                            }
                                        }
                                    }

                                if (circle != null && circle.cirId > 0) {
                                    result.add(circle);
                                }
                            }
                        } catch (Exception e) {
                            TLog.e(TAG, "parse circle error", e);
                        }
                    }
                }
                // Runs even when the response held no array, so an empty result still reaches
                // saveDetailCache and refreshes the map.
                saveDetailCache(result);

                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(sceneBuilder.build());
    }




    /**
     * 未进群的圈子
     */
    public List<RecommentCircle> getAllUnJoinCircleCache() {
        return getAllUnJoinCircleCache(false);
    }

    /**
     * 未进群的推荐圈子
     */
    public List<RecommentCircle> getAllRecUnJoinCircleCache() {
        // Reads the recommended table ordered by oriMomentnum and drops circles whose join is
        // pending (join is false).
        return getAllUnJoinCircleCache(true, false, mCacheManager);
    }

    /**
     * 未进群的圈子
     */
    public List<RecommentCircle> getAllUnJoinCircleCache(boolean moment){
       return  getAllUnJoinCircleCache(moment,false,null);
    }


    /**
     * 未进群的圈子
     *
     * @param moment true 按oriMomentnum排序  false 不排序
     */
    public List<RecommentCircle> getAllUnJoinCircleCache(boolean moment, boolean join, EntityDao dao) {
        List<RecommentCircle> result = new ArrayList<>(0);
        EntityDao cmd = mAllCacheManager;
        if (dao != null) {
            cmd = dao;
        }
        if (cmd != null) {
            List<RecommentCircle> allcircles = null;
            if (moment) {
                SqlQuery query = SqlQuery.create();
                query.orderBy("oriMomentnum",true);
                allcircles = cmd.query(query);
            } else {
                allcircles = cmd.queryAll();
            }
            if (allcircles != null && allcircles.size() > 0) {
                List<Circle> mcircles = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
                // The label lets the inner loop skip straight to the next candidate once it finds
                // the circle among the user's joined circles.
                list_c:
                for (RecommentCircle circle : allcircles) {
                    if (circle != null && circle.isIn != 1 && (join || circle.joinstatus != 2)) {
                        if (mcircles != null && mcircles.size() > 0) {
                            for (Circle mcircle : mcircles) {
                                if (mcircle != null && mcircle.f_circleId == circle.cirId) {
                                    continue list_c;
                                }
                            }
                        }
                        result.add(circle);
                    }
                }
            }
        }
        return result;
    }


    /**
     * 加入圈子更新缓存
     *
     * @param cirid
     */
    public void joinCircleUpdateData(long cirid) {
        // Ids of 0 or below are ignored; the bare circle carries only the id, which is all the
        // match below uses.
        if (cirid > 0) {
            RecommentCircle circle = new RecommentCircle();
            circle.cirId = cirid;
            joinCircleUpdateData(circle, false);
        }
    }

    /**
     * 加入圈子更新缓存
     *
     * @param tag
     */
    private RecommentCircle joinCircleUpdateData(RecommentCircle tag) {
        return joinCircleUpdateData(tag, false);
    }

    /**
     * 加入圈子更新缓存
     *
     * @param tag
     */
    private RecommentCircle joinCircleUpdateData(RecommentCircle tag, boolean quit) {
        // With quit false, every all-circles row with the same cirId gets isIn 1 and joinstatus 1,
        // and the last match is returned. With quit true no row changes. Either way the whole list
        // is saved back, which reloads the id map.
        RecommentCircle result = null;
        if (tag != null) {

            List<RecommentCircle> mallCircles = getAllCircleCache();
            if (mallCircles != null && !mallCircles.isEmpty()) {
                for (RecommentCircle circle : mallCircles) {
                    if (circle != null && circle.cirId == tag.cirId && !quit) {
                        circle.isIn = 1;
                        circle.joinstatus = 1;
                        result = circle;
                    }
                }
                saveAllCircleCache(mallCircles);
            }

        }
        return result;
    }

    /**
     * 推荐圈子是否显示
     */
    public boolean isRecCircleIsshow(){
        return  MmkvPrefs.getDefault().getBooleanOrDefault(REC_CIRCLE_SHOW, false);
    }

    //设置显示推荐圈子
    public void showRecCircle(){
        // Written synchronously, so isRecCircleIsshow sees true right after this returns.
        MmkvPrefs.getDefault().putBooleanSync(REC_CIRCLE_SHOW,true);
    }

    /**
     * 退出圈子更新缓存
     *
     * @param cirid
     */
    public void quitCircleUpdateData(long cirid) {
        if (cirid > 0) {
            RecommentCircle circle = new RecommentCircle();
            circle.cirId = cirid;
            // Passing quit true means only the re-save and map reload in joinCircleUpdateData
            // happen; no flag is changed.
            joinCircleUpdateData(circle, true);
        }
    }

    public void updateReccircleInfo(RecommentCircle circle) {
        if (circle != null && mAllCacheManager != null) {
            mAllCacheManager.save(circle);
        }
    }

    //更新阅读时间
    public void updateCircleTime(long cirid) {
        // A missing time row is created, and both paths end with timestamp set to now.
        CircleTime cirTime = getCiecleTimeByid(cirid);
        if (cirTime == null) {
            cirTime = new CircleTime(cirid, System.currentTimeMillis());
        }
        cirTime.timestamp = System.currentTimeMillis();
        saveCiecleTimeByitem(cirTime);

        // The circle comes from the id map and may have been loaded from the recommended table,
        // but it is saved into the all-circles table.
        RecommentCircle recCir = getCircleByid(cirid);
        if (recCir != null) {
            recCir.newMomentNum = 0;
            recCir.readLastMomentNum = recCir.oriMomentnum;
            if (mAllCacheManager != null)
                mAllCacheManager.save(recCir);
        }
        // The same read reset is applied to the user's joined circle; the whole list is then
        // written back through CircleStorage.
        List<Circle> mcircles = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
        if (mcircles != null && mcircles.size() > 0) {
            for (Circle circle : mcircles) {
                if (circle != null && circle.f_circleId == cirid) {
                    circle.f_newMomentNum = 0;
                    circle.f_lastredMomentNum = circle.f_oriMomentNum;
                    break;
                }
            }
        }
        CircleStorage.getInstance().addOrUpdateList(mcircles);
    }

    //更新阅读时间
    public void readCircle(long cirid) {
        // Nothing is saved and no event is posted when the id is not found in either table.
        RecommentCircle circle=getCircleByid(cirid);
        if (circle != null) {
            circle.readtime = System.currentTimeMillis();
            circle.readLastMomentNum=circle.oriMomentnum;
            circle.newMomentNum = 0;
            if (mAllCacheManager != null) {
                mAllCacheManager.save(circle);
            }
            EventCenter.getInstance().postEventWithoutData(EventId.ON_CIRCLE_READ);
        }
    }


    public void joinCircle(final Context context, final long gameid, final long cirid, final long userid, final OnRequestJoinCircleListener listener) {
        joinCircle(context, gameid, cirid, userid, false, listener);
    }

    /**
     * 加入圈子接口
     *
     * @param gameid                  游戏ID
     * @param cirid                   圈子ID
     * @param userid                  加圈者ID
     * @param disabledAnswerAndUpdate 不走答题流程
     */
    public void joinCircle(final Context context,final long gameid,final long cirid, final long userid, boolean disabledAnswerAndUpdate,  final OnRequestJoinCircleListener listener) {
        // When the answer flow takes over the join, no request is sent and the listener is not
        // called.
        if(CircleAnswerManager.getInstance(context).needAnserAndgo(context, cirid, disabledAnswerAndUpdate)){
           return;
        }
        AppContact contact = AppContactManager.getInstance().getAppContact(userid);
        String prefix = "大家好，我是";
        // The greeting sent with the request uses the contact's nickname for userid, or the
        // account nickname if there is no contact or it has no nickname.
        String name = contact == null || TextUtils.isEmpty(contact.f_nickname) ? AccountManager.getNickName() : contact.f_nickname;
        prefix += name;
        BaseNetScene scene = new CircleJoinScene(gameid,cirid, String.valueOf(userid), prefix);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int netcode, int retcode, final String retmsg, final JSONObject jsonObject, Object object) {
                // Success needs both a network code and a server code of 0.
                if (netcode == 0 && retcode == 0) {
                    final RecommentCircle cacheCircle = new RecommentCircle();
                    cacheCircle.gameids.add(gameid);
                    cacheCircle.cirId = cirid;
                    String toast = "加入成功!";
                    // The reply nests data twice: data.msg overrides the success toast and
                    // data.data.isIn tells whether the join took effect at once.
                    JSONObject infoobject = jsonObject.optJSONObject("data");
                    if (infoobject != null) {
                        toast = infoobject.optString("msg", "加入成功!");
                        JSONObject mobject = infoobject.optJSONObject("data");
                        if (mobject != null) {
                            int isin = mobject.optInt("isIn", 0);
                            if (isin == 1) {
                                cacheCircle.isIn = isin;
                                // Marks the all-circles rows right away, before the listener runs.
                                joinCircleUpdateData(cacheCircle);
                            }
                        }
                    }

                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // The listener gets the bare cacheCircle, not the stored row.
                                listener.onSucess(cacheCircle, retmsg);
                            }
                        }
                    });
                    // Asks the server for the user's circle list again so the joined-circle data
                    // follows the change.
                    SceneCenter.getInstance().sendWithPriority(new MyCircleListScene());
                    RecommentCircle result = null;
                    // Direct join: the recommended row, if any, is marked joined and saved. result
                    // then prefers the all-circles row returned by joinCircleUpdateData.
                    if (cacheCircle.isIn == 1) {
                        result = getRecCircleCacheByid(cacheCircle.cirId);
                        if (result != null) {
                            result.joinstatus = 1;
                            result.isIn = 1;
                            updateRecCircleCache(result);
                        }

                        RecommentCircle tag = joinCircleUpdateData(cacheCircle);
                        if (tag != null) {
                            result = tag;
                        }

                        TGTToast.showToast(toast);
                    } else {
                        // Pending approval: the toast uses the display name stored under
                        // CIRCLE_SHOWN_NAME, defaulting to "圈子".
                        TGTToast.showToast(String.format("申请加入%s成功，请等待管理员审批",MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME","圈子")),0);
                        result = getCircleByid(cacheCircle.cirId);
                        if (result != null) {
                            // This changes only the shared map object; the all-circles table row
                            // is not saved here.
                            result.isIn = 0;
                            result.joinstatus = 2;
                        }

                        // Marks the recommended row as pending (joinstatus 2) and saves that
                        // table. Its row is used only when the map had no entry.
                        RecommentCircle tag = confirmRecCircle(cacheCircle);
                        if (result == null) {
                            result = tag;
                        }
                    }
                    if(listener==null) {
                        // The event is posted only when there is no listener, and result may be
                        // null if neither table had the circle.
                        EventCenter.getInstance().postEventWithData(EventId.ON_JOIN_CIRCLE_HAPPEN, result);
                    }
                } else if(retcode==-34039){
                    final String string = String.format("您已被管理员踢出%s多次，" +
                            "无法使用%s动态相关功能，如对此次结果不满意请申诉！",
                            MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME","圈子"), MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME","圈子"));
                    JSONObject dataObject = jsonObject == null ? null : jsonObject.optJSONObject("data");
                    if(null != dataObject){
                        String reason = dataObject.optString("kickOutReason", "不当言论");
                        String msg = dataObject.optString("kickOutMsg");
                        // An empty kickOutMsg falls back to the built-in message; the reason
                        // defaults to "不当言论".
                        KickoutRouter.openKickoutDetail(mContext, reason, TextUtils.isEmpty(msg) ? string : msg, String.valueOf(cirid), "1");
                    } else {
                        KickoutRouter.openKickoutDetail(mContext, "不当言论", string, String.valueOf(cirid), "1");

                    }

                } else {

                    final String msg = retmsg;
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            // Without a listener the server message is toasted, unless it is
                            // empty.
                            if (listener != null) {
                                listener.onFaialed(retcode, msg);
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    TGTToast.showToast(msg,0);
                                }
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Marks the recommended row with the same cirId as pending (joinstatus 2). It then saves the
     * whole recommended list back, which rebuilds the id map, and returns the matched row or null.
     */
    private RecommentCircle confirmRecCircle(RecommentCircle tag) {
        List<RecommentCircle> mallCircles = getRecCircleCache();
        RecommentCircle result = null;

        if (tag != null) {
            for (RecommentCircle circle : mallCircles) {
                if (circle != null && circle.cirId == tag.cirId) {
                    circle.joinstatus = 2;
                    result = circle;
                    break;
                }
            }
            ArrayList<RecommentCircle> circles = new ArrayList<>();
            circles.addAll(mallCircles);
            saveDetailCache(circles);
        }
        return result;
    }
}
