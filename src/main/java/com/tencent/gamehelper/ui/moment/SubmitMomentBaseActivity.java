/*
 * Launches the moment-publishing screen (SubmitMomentActivity) in several modes, and as a base
 * activity works out which mode an incoming intent asks for. Each static start helper packs its
 * own set of extras. Shared images, links and external content use a "publishData" JSON string
 * plus "PUBLISH_MODE". Plain, topic and question posts use "SUBMIT_TYPE" with extra info, and
 * forwarding a feed uses "feedOriginJson". Before a question can be posted, the code checks that
 * an answer circle exists and that the user has joined it, and offers a join dialog if not. On
 * creation, parseIntent fills submitType and hasFeed for subclasses to read.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitMomentBaseActivity extends BaseActivity {
    /**
     * Read from the "SUBMIT_TYPE" extra in parseIntent, then overridden to 2 or 1 when a forwarded
     * feed is QA type or has f_type 8; it is 0 when no extra is present.
     */
    protected int submitType = 0;
    /**
     * Set to 1 only when a "feedOriginJson" extra parses into a feed item; otherwise it stays 0.
     */
    protected int hasFeed = 0;

    /**
     * Returns true only when every check passes: the first configured circle id is at least 1, the
     * circle is found, the user has joined it, and CircleAnswerManager does not divert to an
     * answer step. A missing id shows a toast, not joined shows the join dialog, and a null circle
     * lookup returns false silently.
     */
    public static boolean canSubmitAnswer(final Activity activity) {
        long[] ids = SubmitQAMomentFragment.getCircleIds();
        if (ids[0] < 1) {
            TGTToast.showToast("当前游戏下未配置答题圈子！");
            return false;
        }

        final RecommentCircle circle = CircleMomentManager.getInstance(activity).getCircleByid(ids[0]);
        if (circle==null) {
            return false;
        }
        if (circle.isIn < 1) {
            showJoinCircleDialog(activity, circle.cirId, circle.gameid);
            return false;
        }
        // A true result from needAnserAndgo means the manager has taken over, so no submit happens
        // from here.
        if (CircleAnswerManager.getInstance(activity).needAnserAndgo(activity, circle)) {
            return false;
        }
        return true;
    }

    /**
     * Packs the title as "text" and the images as a JSON array under "images", then starts the
     * publish screen in mode 0.
     */
    public static void startShareImages(Context context,String title,ArrayList imageList, int requestCode){
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for(int i=0;i<imageList.size();++i){
                array.put(imageList.get(i));
            }
            data.put("text", title);
            data.put("images", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When this returns true, nothing is started.
        if (TeamCodeUtil.isTeamCodeAllowed(context)) {
            return;
        }
        Intent intent = new Intent(context, SubmitMomentActivity.class);
        intent.putExtra("publishData", data.toString());
        intent.putExtra("PUBLISH_MODE", 0);
        // Only an Activity can receive a result; from any other context the screen is started
        // plainly and requestCode is not used.
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Fills an intent supplied by the caller without starting anything. Every extra except
     * "momentButton" is copied into the publishData JSON, and a fixed set of keys is also copied
     * as separate intent extras, each read with its expected type. Example: extras {topic:"t",
     * activityInfo:""} give JSON with both keys, an intent extra "topic" and PUBLISH_MODE 1; a
     * non-empty activityInfo changes the mode to 5.
     */
    public static void putPublishExtras(Intent intent, String title, String image, Bundle extras) {
        JSONObject data = new JSONObject();
        int publish_mode = 1;
        try {
            // Null extras skip the copy loop, leaving only the icon, summary, title and button
            // fields.
            if (extras != null && extras.keySet() != null) {
                for (String key : extras.keySet()) {
                    if (!"momentButton".equals(key)) {
                        data.put(key, extras.get(key));
                    }
                    if ("topic".equals(key)) {
                        intent.putExtra(key, extras.getString(key));
                    }
                    if ("highLightIds".equals(key)) {
                        intent.putExtra(key, extras.getString(key));
                    }
                    if ("activityInfo".equals(key)) {
                        String activityInfo = extras.getString(key);
                        if (!TextUtils.isEmpty(activityInfo)) {
                            intent.putExtra(key, activityInfo);
                            publish_mode = 5;
                        }
                    }
                    if ("circle_id".equals(key)) {
                        intent.putExtra(key, extras.getLong(key));
                    }
                    if ("circle_name".equals(key)) {
                        intent.putExtra(key, extras.getString(key));
                    }
                    if ("IS_FORCE_SHOW_CIRCLE".equals(key)) {
                        intent.putExtra(key, extras.getBoolean(key));
                    }
                    if ("noCircle".equals(key)) {
                        intent.putExtra(key, extras.getInt(key));
                    }
                    if ("shareFromType".equals(key)) {
                        intent.putExtra(key, extras.getString(key));
                    }
                }
            }
            String momentButton = "";
            // momentButton stays an empty string when extras is null; otherwise it takes what
            // getString returns, which is null when the key is absent.
            if (extras != null) momentButton = extras.getString("momentButton");
            data.put("icon", image);
            // The same title fills both "summary" and "title".
            data.put("summary", title);
            data.put("title", title);
            data.put("button", momentButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("publishData", data.toString());
        intent.putExtra("PUBLISH_MODE", publish_mode);
    }

    /**
     * Starts a plain submit into a given circle. FLAG_ACTIVITY_NEW_TASK lets the call work from a
     * non-activity context.
     */
    public static void startSubmitMoment(Context context, Long cirId, int submitType, HashMap extraInfo, int gameId, String content, boolean enableEmojiOnly) {
        Intent intent = new Intent(context, SubmitMomentActivity.class);
        intent.putExtra("circle_id", cirId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SUBMIT_EXTRA_INFO", extraInfo);
        intent.putExtra("SUBMIT_TYPE", submitType);
        // gameId and content are added only when they are set (a positive id, non-empty text), so
        // the receiver sees them as absent otherwise.
        if (gameId>0) {
            intent.putExtra("gameId", gameId);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        intent.putExtra("enableEmojiOnly", enableEmojiOnly);
        context.startActivity(intent);
    }

    /**
     * Delegates with an empty "from", which in turn passes an empty "links" value to
     * startShareLinkInternal.
     */
    public static void startShareLink(final Activity activity, String url, String author, String content, long forwardId, String tag,final CircleLabel circles, int requestCode) {
        startShareLinkWithFrom(activity, url, author, content, forwardId, tag, circles, requestCode, "");
    }

    public static void startShareLinkWithFrom(final Activity activity, String url, String author, String content, long forwardId, String tag,final CircleLabel circles, int requestCode, String from) {
        startShareLinkInternal(activity, url, author, content, "", forwardId, tag, circles, requestCode, from);
    }

    /**
     * Builds the link JSON (url, author, content, links, forwardId, and tag under "circleIds") and
     * starts the publish screen in mode 3 for a result.
     */
    public static void startShareLinkInternal(final Activity activity, String url, String author, String content, String links, long forwardId, String tag,final CircleLabel circles, int requestCode, String from) {
        JSONObject data = new JSONObject();
        try{
            data.put("url",url);
            data.put("author",author);
            data.put("content",content);
            data.put("links",links);
            data.put("forwardId",forwardId);
            data.put("circleIds",tag);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        if (TeamCodeUtil.isTeamCodeAllowed(activity)) {
            return;
        }
        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        intent.putExtra("publishData", data.toString());
        intent.putExtra("publishcirclelabel", circles);
        // "fromPage" is left out when from is empty, as it is for startShareLink.
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("fromPage", from);
        }
        intent.putExtra("PUBLISH_MODE", 3);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the same extras as startSubmitWithExtra plus a "topic" extra; both build their base
     * intent with createSubmitIntent.
     */
    public static void startTopicSubmit(Context context, String topic, int submitType, HashMap extraInfo, int gameId, String content, boolean enableEmojiOnly) {
        Intent intent = createSubmitIntent(context, submitType);
        intent.putExtra("topic", topic);
        intent.putExtra("SUBMIT_EXTRA_INFO", extraInfo);
        if (gameId>0) {
            intent.putExtra("gameId", gameId);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        intent.putExtra("enableEmojiOnly", enableEmojiOnly);
        context.startActivity(intent);
    }

    public static void startSubmitWithExtra(Context context, int submitType, HashMap extraInfo, int gameId, String content, boolean enableEmojiOnly) {
        Intent intent = createSubmitIntent(context, submitType);
        intent.putExtra("SUBMIT_EXTRA_INFO", extraInfo);
        if (gameId>0) {
            intent.putExtra("gameId", gameId);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        intent.putExtra("enableEmojiOnly", enableEmojiOnly);
        context.startActivity(intent);
    }

    /**
     * Forwards a feed by passing its JSON as "feedOriginJson", which parseIntent later turns back
     * into a FeedItem.
     */
    public static void startForwardFeed(Activity activity, FeedItem feedItem) {
        if (activity==null || feedItem==null) {
            return;
        }
        // objectToJson is called only when no JSON is cached, and its result is stored on the
        // item, so later forwards reuse it.
        if (feedItem.originJson==null) {
            feedItem.originJson = feedItem.objectToJson();
        }
        // If the item still has no JSON, nothing is started.
        if (feedItem.originJson==null) {
            return;
        }

        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        intent.putExtra("feedOriginJson", feedItem.originJson.toString());
        activity.startActivity(intent);
    }

    /**
     * Asks the user to join the answer circle. The positive button sends a join request for the
     * current user, and any button dismisses the dialog.
     */
    private static void showJoinCircleDialog(final Activity activity, final long cirId, final long gameId) {
        CommonDialogFactory.createMessageDialog(activity, "提示","提问需要先加入问答圈,是否加入？", "加入", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CircleMomentManager.getInstance(activity).joinCircle(activity, gameId,cirId, AccountManager.getUserIdAsLong(), new CircleMomentManager.OnRequestJoinCircleListener() {
                        @Override
                        public void onFaialed(int requestCode, String message) {
                            TGTToast.showToast((TextUtils.isEmpty(message)?"加入失败":message), 0);
                            TLog.i("BaseActivity","join Circle failed requestCode:" + requestCode + ",resultMsg :" + message +",cirId="+cirId );
                        }
                        @Override
                        public void onSucess(RecommentCircle circle, String msg) {
                            // The success toast uses the circle display name stored under
                            // "CIRCLE_SHOWN_NAME", falling back to the built-in default.
                            String cirName = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
                            TGTToast.showToast("已成功加入" + cirName);
                        }
                    });
                    // The stat event is reported right after the request is sent, before its
                    // outcome is known.
                    Properties prop = new Properties();
                    prop.put("cleId", cirId);
                    GameStat.reportEventWithProperties("403", "92044", prop);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs the same checks as canSubmitAnswer, but for an explicit circle id, and opens the
     * question editor (SUBMIT_TYPE 2) when all pass. A null activity or a true team-code result
     * returns with no feedback; a missing id or an unknown circle shows a toast.
     */
    public static void startQASubmit(Activity activity, long cirId) {
        if (activity==null || TeamCodeUtil.isTeamCodeAllowed(activity)) {
            return;
        }
        if (cirId < 1) {
            TGTToast.showToast("当前游戏下未配置答题圈子！");
            return;
        }
        RecommentCircle circle = CircleMomentManager.getInstance(activity).getCircleByid(cirId);
        if (circle == null) {
            TGTToast.showToast("当前游戏下未配置答题圈子！");
            return;
        }
        if (circle.isIn < 1) {
            showJoinCircleDialog(activity, circle.cirId, circle.gameid);
            return;
        } else if (!CircleAnswerManager.getInstance(activity).needAnserAndgo(activity,cirId)) {
            Intent intent = new Intent(activity, SubmitMomentActivity.class);
            intent.putExtra("SUBMIT_TYPE", 2);
            activity.startActivity(intent);
        }

    }

    /**
     * Shared base for topic and extra-info submits: the NEW_TASK flag plus the submit type.
     */
    private static Intent createSubmitIntent(Context context, int submitType) {
        Intent intent = new Intent(context, SubmitMomentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SUBMIT_TYPE", submitType);
        return intent;
    }

    /**
     * initSubmitType must run first so that a forwarded feed can override the type it reads.
     * Example: SUBMIT_TYPE 0 with a QA feed ends as submitType 2 and hasFeed 1; a feed with f_type
     * 8 ends as 1; any other feed keeps the extra's value.
     */
    protected void parseIntent() {
        initSubmitType();
        Intent intent = getIntent();
        String feedOriginJson = intent.getStringExtra("feedOriginJson");
        if(!TextUtils.isEmpty(feedOriginJson)){
            FeedItem feedItem = FeedItem.initFromJson(feedOriginJson);
            // When initFromJson returns null, submitType and hasFeed keep their current values.
            if (feedItem != null) {
                hasFeed = 1;
                if (feedItem.isQAType()) {
                    submitType = 2;
                } else if (feedItem.f_type == 8) {
                    submitType = 1;
                }
            }
        }
    }

    /**
     * Resets to 0 before reading, so a missing intent or extra gives 0.
     */
    private void initSubmitType() {
        submitType = 0;
        Intent intent = getIntent();
        if(intent != null){
            submitType = intent.getIntExtra("SUBMIT_TYPE", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass sees submitType and hasFeed as soon as its own
        // onCreate continues past the super call.
        parseIntent();
    }
}
