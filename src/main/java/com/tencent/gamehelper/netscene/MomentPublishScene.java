/*
 * Builds and posts a moment-publish request to /moment/add, then acts on the server's reply. Every
 * constructor funnels into the widest one, which fills one shared request map. The fluent setters
 * and addRequestParams add or overwrite keys in that same map. onNetEnd later reads gameId,
 * userId, roleId, exchangeId and cleIds back out of the map, so its behaviour depends on what the
 * constructor and setters left there. On success it queues a detail fetch for the new moment and
 * shows a toast, and two error codes get their own handling.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.model.VoteItemInfoBean;
import com.tencent.gamehelper.router.KickoutRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.model.MomentJsonList;
import com.tencent.gamehelper.ui.moment.model.SaleItem;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.maketeam.MakeTeamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentPublishScene extends BaseNetScene {
   /**
    * Passed on as publishSource of the follow-up detail scene and never put into the request map.
    */
   public String groupCode;
   /**
    * Single store for every request field. Values keep their boxed Java types (Integer, Long,
    * String, JSONArray), which onNetEnd relies on when it casts gameId back to Integer and roleId
    * back to Long.
    */
   private HashMap requestParams = new HashMap();
   private String text;
   /**
    * Kept outside the map so it can be copied onto the detail scene after a successful publish.
    */
   private int forwardId;
   /**
    * Starts as the constructor's type and is replaced by 10 or 11 when setVoteInfo accepts a vote.
    * The -31065 branch reads it to choose its message.
    */
   private int momentType;

   /**
    * Narrowest form: gameIds becomes an empty string, and syncFriendFeed and from stay null, so
    * those two keys are left out of the request.
    */
   public MomentPublishScene(
           String userId,
           int gameId,
           long roleId,
           int secret,
           int type,
           String text,
           String content,
           String links,
           int forwardId,
           long[] cleIds,
           ArrayList<Long> atUserList,
           String lotteryId,
           String labels) {
      this(userId, gameId, "", roleId, secret, type, text, content,
              links, forwardId, cleIds, atUserList, null,
              null, lotteryId, labels);
   }

   /**
    * Leaves cfucMapId and momentId null, which keeps their keys out of the map.
    */
   public MomentPublishScene(
           String userId,
           int gameId,
           String gameIds,
           long roleId,
           int secret,
           int type,
           String text,
           String content,
           String links,
           int forwardId,
           long[] cleIds,
           ArrayList<Long> atUserList,
           Integer syncFriendFeed,
           Integer from,
           String lotteryId,
           String labels) {
      this(userId, gameId, gameIds, roleId, secret, type, text, content,
              links, forwardId, cleIds, atUserList, syncFriendFeed, from, lotteryId,
              labels, null, null);
   }

   /**
    * Passes null for title, qaLabelIds and xyGoodsId. A null title and xyGoodsId are skipped,
    * while null qaLabelIds still sends qaLabels as an empty array.
    */
   public MomentPublishScene(
           String userId,
           int gameId,
           String gameIds,
           long roleId,
           int secret,
           int type,
           String text,
           String content,
           String links,
           int forwardId,
           long[] cleIds,
           ArrayList<Long> atUserList,
           Integer syncFriendFeed,
           Integer from,
           String lotteryId,
           String labels,
           String cfucMapId,
           String momentId) {
      this(userId, gameId, gameIds, roleId, secret, type, text, content,
              links, forwardId, cleIds, atUserList, syncFriendFeed, from, lotteryId,
              labels, cfucMapId, momentId, null, null, null);
   }

   /**
    * Same as the previous form but carries xyGoodsId; title and qaLabelIds stay null.
    */
   public MomentPublishScene(
           String userId,
           int gameId,
           String gameIds,
           long roleId,
           int secret,
           int type,
           String text,
           String content,
           String links,
           int forwardId,
           long[] cleIds,
           ArrayList<Long> atUserList,
           Integer syncFriendFeed,
           Integer from,
           String lotteryId,
           String labels,
           String cfucMapId,
           String momentId,
           String xyGoodsId) {
      this(userId, gameId, gameIds, roleId, secret, type, text, content,
              links, forwardId, cleIds, atUserList, syncFriendFeed, from, lotteryId,
              labels, cfucMapId, momentId, null, null, xyGoodsId);
   }

   /**
    * Every other constructor ends here. The core keys are always written, even when null; optional
    * ones are written only when non-null or non-empty. cleIds must not be null because its length
    * is read directly, while qaLabelIds may be null.
    */
   public MomentPublishScene(
           String userId,
           int gameId,
           String gameIds,
           long roleId,
           int secret,
           int type,
           String text,
           String content,
           String links,
           int forwardId,
           long[] cleIds,
           ArrayList<Long> atUserList,
           Integer syncFriendFeed,
           Integer from,
           String lotteryId,
           String labels,
           String cfucMapId,
           String momentId,
           String title,
           long[] qaLabelIds,
           String xyGoodsId) {
      this.requestParams.put("userId", userId);
      this.requestParams.put("gameId", gameId);
      this.requestParams.put("gameIds", gameIds);
      this.requestParams.put("roleId", roleId);
      this.requestParams.put("secret", secret);
      this.momentType = type;
      this.requestParams.put("type", type);
      this.text = text;
      this.requestParams.put("text", text);
      this.requestParams.put("content", content);
      this.requestParams.put("links", links);
      this.requestParams.put("forwardId", forwardId);
      // The boxed Integer lets callers omit syncFriendFeed and from entirely instead of sending 0.
      if (syncFriendFeed != null) {
         this.requestParams.put("syncFriendFeed", syncFriendFeed);
      }

      if (from != null) {
         this.requestParams.put("from", from);
      }

      if (!TextUtils.isEmpty(lotteryId)) {
         this.requestParams.put("lotteryId", lotteryId);
      }

      if (!TextUtils.isEmpty(xyGoodsId)) {
         this.requestParams.put("xyGoodsId", xyGoodsId);
      }

      // cleIds is sent as JSON text: {5, 7} becomes "[5,7]" and an empty array becomes "[]".
      JSONArray cleIdArray = new JSONArray();
      long[] cleIdValues = cleIds;
      int cleIdCount = cleIds.length;

      for (int index = 0; index < cleIdCount; ++index) {
         long id = cleIdValues[index];
         cleIdArray.put(id);
      }

      // Joins the mentioned user ids with commas, e.g. [12, 34] gives "12,34". A null or empty
      // list leaves atUserList out of the request.
      String mString = "";
      if (atUserList != null && atUserList.size() > 0) {
         mString = mString + atUserList.get(0);

         for (int i = 1; i < atUserList.size(); ++i) {
            mString = mString + "," + atUserList.get(i);
         }

         this.requestParams.put("atUserList", mString);
      }

      this.requestParams.put("cleIds", cleIdArray.toString());
      // labels is always present, with null turned into an empty string.
      this.requestParams.put("labels", labels != null ? labels : "");
      this.forwardId = forwardId;
      if (!TextUtils.isEmpty(cfucMapId)) {
         this.requestParams.put("CFUCCMapId", cfucMapId);
      }

      if (!TextUtils.isEmpty(momentId)) {
         this.requestParams.put("momentId", momentId);
      }

      if (!TextUtils.isEmpty(title)) {
         this.requestParams.put("title", title);
      }

      // qaLabels is always sent; null or empty qaLabelIds gives "[]".
      JSONArray qaLabelArray = new JSONArray();
      if (qaLabelIds != null) {
         long[] qaLabelValues = qaLabelIds;
         int qaLabelCount = qaLabelIds.length;

         for (int index = 0; index < qaLabelCount; ++index) {
            long id = qaLabelValues[index];
            qaLabelArray.put(id);
         }
      }

      this.requestParams.put("qaLabels", qaLabelArray.toString());
   }

   /**
    * Posts the success toast to the UI thread so it can be shown from whatever thread delivers
    * onNetEnd.
    */
   private void showPublishToast() {
      ThreadPool.runOnUiThread(
              new Runnable() {
                 @Override
                 public void run() {
                    TGTToast.showToast("发布成功");
                 }
              });
   }

   @Override
   protected Map getRequestParams() {
      return this.requestParams;
   }

   @Override
   public String getSceneCmd() {
      return "/moment/add";
   }

   /**
    * Fluent setter. Ids of zero or below are ignored, so any earlier cCurrentGameId value stays.
    */
   public MomentPublishScene withCurrentGameId(int currentGameId) {
      if (currentGameId <= 0) {
         return this;
      } else {
         this.requestParams.put("cCurrentGameId", currentGameId);
         return this;
      }
   }

   /**
    * Only a positive item id is written. onNetEnd uses the presence of exchangeId to decide
    * whether to report the exchange event.
    */
   public void setExchangeId(SaleItem saleItem) {
      if (saleItem != null && saleItem.getId() > 0L) {
         this.requestParams.put("exchangeId", saleItem.getId());
      }
   }

   /**
    * Merges caller entries over the existing ones, so any key can be replaced, including gameId,
    * roleId and userId, which onNetEnd casts back. A null or empty map changes nothing.
    */
   public MomentPublishScene addRequestParams(Map map) {
      if (map != null && !map.isEmpty() && this.requestParams != null) {
         this.requestParams.putAll(map);
      }

      return this;
   }

   @Override
   protected int onNetEnd(int sceneType, int errCode, String errMsg, JSONObject json) {
      if (sceneType == 0 && errCode == 0) {
         try {
            // getJSONObject throws when data is missing. The catch then skips the detail fetch,
            // but the exchange report and success toast below still run.
            JSONObject data = json.getJSONObject("data");
            long momentId = StringUtil.getJsonLongOrZero(data, "momentId");
            // A zero or absent momentId returns early, so there is no detail fetch, no exchange
            // report and no toast.
            if (momentId == 0L) {
               return 0;
            }

            // These casts match what the constructor boxed: int gameId as Integer and long roleId
            // as Long.
            int gameId = (Integer)this.requestParams.get("gameId");
            long userId = StringUtil.parseLongSafe((String) this.requestParams.get("userId"));
            long roleId = (Long)this.requestParams.get("roleId");
            // Fetches the freshly published moment with priority, carrying over the publish source
            // and forward id.
            MomentDetailScene momentDetailScene = new MomentDetailScene(gameId, userId, roleId, momentId, true, true, true);
            momentDetailScene.publishSource = this.groupCode;
            momentDetailScene.forwardId = this.forwardId;
            SceneCenter.getInstance().sendWithPriority(momentDetailScene);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         // The event carries the exchange item id as a string property, e.g. id 42 gives itemId
         // "42".
         if (this.requestParams.containsKey("exchangeId")) {
            Properties properties = new Properties();
            properties.put("itemId", String.valueOf(this.requestParams.get("exchangeId")));
            GameStat.reportEventWithProperties("403", "92052", properties);
         }

         this.showPublishToast();
      } else if (errCode == -31065) {
         ThreadPool.runOnUiThread(
                 new Runnable() {
                    @Override
                    public void run() {
                       if (MomentPublishScene.this.momentType == 8) {
                          if (TextUtils.isEmpty(errMsg)) {
                             TGTToast.showToast("含组队码内容请前往组队互助活动区内发送");
                          }
                       } else {
                          TeamCodeUtil.showTeamCodeTips(
                                  ActivityTracker.getInstance(AppContextHolder.getContext())
                                          .getTopActivity(),
                                  MomentPublishScene.this.text,
                                  errMsg);
                       }
                    }
                 });
      } else if (errCode == -34039) {
         // Builds the kick-out message with the configured circle name inserted twice, using the
         // fallback name when the setting is unset.
         String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
         String defaultMessage =
                 String.format(
                         "您已被管理员踢出%s多次，无法使用%s动态相关功能，如对此次结果不满意请申诉！",
                         new Object[] {circleName, circleName});
         JSONObject kickJsonObject;
         String reason;
         String userMessage;
         // A non-empty kickOutMsg from the server wins. Without a data object, both reason and
         // message fall back to defaults.
         if (json != null && (kickJsonObject = json.optJSONObject("data")) != null) {
            reason = kickJsonObject.optString("kickOutReason", "不当言论");
            userMessage = kickJsonObject.optString("kickOutMsg");
            if (TextUtils.isEmpty(userMessage)) {
               userMessage = defaultMessage;
            }
         } else {
            reason = "不当言论";
            userMessage = defaultMessage;
         }

         // The first circle id of the publish request identifies where the kick-out applies
         Object cleIds = this.requestParams.get("cleIds");
         long messageId = 0L;
         if (cleIds instanceof String) {
            try {
               String cleIdsString = (String)cleIds;
               JSONArray jsonArray = new JSONArray(cleIdsString);
               // optLong(0) yields 0 for "[]" or a non-numeric first entry, and a parse failure
               // also leaves 0.
               messageId = jsonArray.optLong(0);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Without a positive circle id, the kick-out detail is not opened.
         if (messageId < 1L) {
            return 0;
         }

         KickoutRouter.openKickoutDetail(
                 AppContextHolder.getContext(), reason, userMessage, String.valueOf(messageId), "1");
      }

      return 0;
   }

   /**
    * Written only when the list serialises to non-empty text; toJsonString is called once to check
    * and again to store.
    */
   public void setHighLightIds(MomentJsonList mHighLightIds) {
      if (mHighLightIds != null && !TextUtils.isEmpty(mHighLightIds.toJsonString())) {
         this.requestParams.put("highLightIds", mHighLightIds.toJsonString());
      }
   }

   /**
    * actId is added only when the team info carries a non-empty id.
    */
   public void setActId(MakeTeamInfo mActInfo) {
      if (mActInfo != null && !TextUtils.isEmpty(mActInfo.getActId())) {
         this.requestParams.put("actId", mActInfo.getActId());
      }
   }

   /**
    * Unlike withCurrentGameId, only exactly 0 is skipped, so a negative id is still written.
    */
   public void setCurrentGameId(int mCurrentGameId) {
      if (mCurrentGameId != 0) {
         this.requestParams.put("cCurrentGameId", mCurrentGameId);
      }
   }

   /**
    * Adds vote fields only when at least two usable options remain; otherwise the map and
    * momentType stay as they were. Always returns this.
    */
   public MomentPublishScene setVoteInfo(UserSetVoteInfoBean bean) {
      if (bean != null && this.requestParams != null) {
         List<VoteItemInfoBean> mVoteItemList = bean.mVoteItemList;
         if (mVoteItemList != null && mVoteItemList.size() != 0) {
            JSONArray jVoteItemArray = new JSONArray();

            for (int i = 0; i < mVoteItemList.size(); ++i) {
               VoteItemInfoBean info = (VoteItemInfoBean) mVoteItemList.get(i);
               // Options with null info or empty text are dropped, and a missing picture becomes
               // an empty img string.
               if (info != null && !TextUtils.isEmpty(info.voteItem)) {
                  JSONObject jb = new JSONObject();

                  try {
                     jb.put("text", info.voteItem);
                     String picUrl = info.voteItemNetPic;
                     if (TextUtils.isEmpty(picUrl)) {
                        picUrl = "";
                     }

                     jb.put("img", picUrl);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }

                  jVoteItemArray.put(jb);
               }
            }

            // Example: three options of which one is blank leave two, which is enough for a vote;
            // a single option is not.
            if (jVoteItemArray.length() > 1) {
               this.requestParams.put("maxVotedOptNum", bean.mMaxSelectNum);
               this.requestParams.put("voteType", bean.mVoteModel);
               // voteOpts is stored as a JSONArray object, unlike cleIds and qaLabels, which are
               // stored as strings.
               this.requestParams.put("voteOpts", jVoteItemArray);
               // Vote model 2 maps to type 11 and any other model to type 10. The new type
               // overwrites both the type key and momentType.
               this.momentType = bean.mVoteModel == 2 ? 11 : 10;
               this.requestParams.put("type", this.momentType);
               // The end time goes from milliseconds to seconds by integer division, e.g. 90500
               // becomes 90.
               this.requestParams.put("voteEndTime", bean.mVoteEndTime / 1000L);
               this.requestParams.put("voteVersion", "v1");
            }

            return this;
         } else {
            return this;
         }
      } else {
         return this;
      }
   }
}
