/*
 * Gates entry into a circle behind an answer quiz: needAnserAndgo checks a circle's cached join
 * state and either opens the quiz web page for a result, shows a not-ready dialog, or lets the
 * caller go on. The circle ids and the show-detail flag live in instance fields of the shared
 * singleton, so the event handlers registered in the constructor can act on them later. A quiz
 * result event marks the circle answered and joins it. A web view close event may open the circle
 * page, then clears all pending state. The quiz URL is built from a base URL held in memory and
 * persisted in MmkvPrefs.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleAnswerWebCallBack;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.router.PageRouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public class CircleAnswerManager {

    private Context mContext;
    private final EventHandleHelper eventHandleHelper;

    /**
     * Id of the circle whose quiz page was opened; the result handler acts only while it is
     * positive, and it is cleared on success, on a close event or at the start of each check.
     */
    private long circleid = 0;
    /**
     * Whether the close handler should open the circle page; only the three-argument overload sets
     * it true, and the Circle and long overloads clear it.
     */
    private boolean showCircleDetail = false;
    /**
     * Circle to join and possibly open; unlike circleid it is not cleared at the start of each
     * check, only by the close handler.
     */
    private long circleDetailId = 0;

    /**
     * A null circle returns false, with the pending quiz id and show-detail flag already cleared.
     */
    public boolean needAnserAndgo(Context context, Circle circle) {
        circleid = 0;
        showCircleDetail = false;
        if (circle != null) {
            return needAnserAndgo(context, circle.f_circleId);
        }
        return false;
    }

    /**
     * Looks the id up in CircleMomentManager's cache, obtained with the stored context rather than
     * the argument, and passes the result, possibly null, to the RecommentCircle overload.
     */
    public boolean needAnserAndgo(Context context, long circleId) {
        circleid = 0;
        showCircleDetail = false;
        return needAnserAndgo(context,
                CircleMomentManager.getInstance(mContext).getCircleByid(circleId));
    }

    /**
     * Records the id to open after a successful quiz, then runs the same check; circleDetailId
     * keeps this value even when no quiz page is opened.
     */
    public boolean needAnserAndgo(Context context, long circleDetailId, boolean showCircleDetail) {
        circleid = 0;
        this.showCircleDetail = showCircleDetail;
        this.circleDetailId = circleDetailId;
        return needAnserAndgo(context, CircleMomentManager.getInstance(mContext).getCircleByid(circleDetailId));
    }

    /**
     * Returns true when the caller must not go on: the user is not a member (isIn <= 0) and
     * needanswer is 1 (quiz) or 2 (quiz not ready). For example isIn 0, needanswer 1 and an empty
     * answer URL still return true but open nothing and leave circleid at 0, so a later result
     * event is ignored.
     */
    public boolean needAnserAndgo(Context context, RecommentCircle circle) {
        circleid = 0;
        if (circle != null && circle.isIn <= 0) {
            if (circle.needanswer == 1) {
                String url = circle.getAnswerurl();
                if (!TextUtils.isEmpty(url)) {
                    // Both ids are set only when a page is actually opened, so the handlers act on
                    // this circle.
                    circleid = circle.cirId;
                    circleDetailId = circle.cirId;
                    PageRouter.openUrlForResult(context, url, null, CIRCLE_ANSWER_WEB_END);
                }
                return true;
            } else if (circle.needanswer == 2) {
                // Tells the user the quiz is not ready yet, naming circles by the configured
                // display name or its default.
                CommonDialogFactory.createMessageDialog(context, null, String.format("当前%s题库完善中，请稍候再试",
                        MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子")), "确定",
                        null, null);
                return true;
            }
        }
        return false;
    }

    public static final int CIRCLE_ANSWER_WEB_END = 101;

    private static volatile CircleAnswerManager instance = null;

    public CircleAnswerManager(Context mContext) {
        this.mContext = mContext;
        eventHandleHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_WEBVIEW_CLOSE_JS).registerEventClasses(CircleAnswerWebCallBack.class)
                .addEventHandler(new Function1() {
                    @Override
                    public Unit invoke(Object arg) {
                        // Result handler: answerResult is read from the JSON payload; a parse
                        // failure or a missing key leaves result false, so nothing changes and
                        // circleid stays set until a close event.
                        if (arg instanceof CircleAnswerWebCallBack) {
                            CircleAnswerWebCallBack circleAnswerWebCallBack = (CircleAnswerWebCallBack) arg;
                            if (circleid > 0 && circleAnswerWebCallBack.resultString != null) {
                                String resultString = circleAnswerWebCallBack.resultString;
                                if (!TextUtils.isEmpty(resultString)) {
                                    boolean result = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultString);
                                        String answerResult = jsonObject.optString("answerResult");
                                        result = NumberUtils.parseBoolean(answerResult);
                                    } catch (Exception e) {
                                    }
                                    if (result) {
                                        areadyCircleAnswer(circleid);
                                        RecommentCircle circle = CircleMomentManager.getInstance(mContext).getCircleByid(circleDetailId);
                                        if (circle != null) {
                                            CircleMomentManager.getInstance(mContext).joinCircle(mContext, circle.gameid, circle.cirId, AccountManager.getUserIdAsLong(), showCircleDetail, null);
                                        }
                                        // Clearing circleid turns repeated result events for the
                                        // same quiz into no-ops.
                                        circleid = 0;
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }).addEventIdHandler(new Function2<EventId, Object, Unit>() {
                    @Override
                    public Unit invoke(EventId eventId, Object close) {
                        if (eventId == EventId.ON_WEBVIEW_CLOSE_JS) {
                            // Close handler: the payload string is parsed as a boolean, and
                            // whatever its value, all pending state is reset so the next check
                            // starts fresh.
                            if (circleDetailId > 0 && close instanceof String) {
                                boolean b = NumberUtils.parseBoolean((String) close);
                                if (b && CircleMomentManager.getInstance(mContext).getCircleByid(circleDetailId) != null && showCircleDetail) {
                                    CircleRouter.openCircle(mContext, circleDetailId);
                                }
                                showCircleDetail = false;
                                circleid = 0;
                                circleDetailId = 0;
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Double-checked lazy singleton; the context passed on the first call is the one kept, and
     * later contexts are ignored.
     */
    public static CircleAnswerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CircleAnswerManager.class) {
                if (instance == null) {
                    instance = new CircleAnswerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets needanswer to 0 on the cached circle and writes it back through both
     * CircleMomentManager update calls, so later checks for this circle return false; an id
     * missing from the cache does nothing.
     */
    public void areadyCircleAnswer(long cirId) {
        RecommentCircle circle = CircleMomentManager.getInstance(mContext).getCircleByid(cirId);
        if (circle != null) {
            circle.needanswer = 0;
            CircleMomentManager.getInstance(mContext).updateRecCircleCache(circle);
            CircleMomentManager.getInstance(mContext).updateReccircleInfo(circle);
        }
    }

    private static final String CIRCLE_ANSWER_BASE_URL = "CIRCLE_ANSWER_BASE_URL";

    private String mAnswerBaseUrl = "";

    /**
     * Loads the base URL lazily from MmkvPrefs and returns an empty string when none is stored.
     * With cirId 12 and user id 34 the result is the base followed by ?cleId=12&userId=34&gameId=
     * and the current sub game id.
     */
    public String getAnswerUrl(long cirId) {
        if (TextUtils.isEmpty(mAnswerBaseUrl)) {
            mAnswerBaseUrl = MmkvPrefs.getDefault().getStringOrDefault(CIRCLE_ANSWER_BASE_URL, "");
        }
        if (TextUtils.isEmpty(mAnswerBaseUrl)) {
            return "";
        }
        return String.format("%s?cleId=%s&userId=%s&gameId=%s", mAnswerBaseUrl, cirId, AccountManager.getUserIdAsLong(), AccountMgr.getInstance().getCurrentSubGameId());
    }

    /**
     * Empty input is ignored, so a stored base URL is never cleared; otherwise both the in-memory
     * copy and the persisted value are updated, the latter synchronously.
     */
    public void saveAnswerBaseUrl(String mAnswerBaseUrl) {
        if (!TextUtils.isEmpty(mAnswerBaseUrl)) {
            this.mAnswerBaseUrl = mAnswerBaseUrl;
            MmkvPrefs.getDefault().putStringSync(CIRCLE_ANSWER_BASE_URL, mAnswerBaseUrl);
        }
    }
}
