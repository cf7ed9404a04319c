/*
 * Shows comments as a sectioned list: an optional block of top comments under one header row, then
 * the regular comments under a second header. getCount, getItem and getItemViewType all derive the
 * same position map from the two list sizes, and getView switches on that type to either bind a
 * comment row or inflate a header. Tapping the like area updates the row at once and sends a like
 * request, keeping the comment and its view in currentComment and currentView. The request
 * callback later either confirms the like in local storage or reverts the row. Like handling runs
 * under lock because the click listener and the callback share those fields.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.comment.DrawableIds;
import com.tencent.gamehelper.biz.comment.LayoutIds;
import com.tencent.gamehelper.biz.comment.StringIds;
import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.entity.CommentProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.modulebasecommon.CommonViewIds;
import com.tencent.gamehelper.netscene.ArticleCommentUpScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.request.RequestCallback;
import com.tencent.gamehelper.statistics.StatisticsReporter;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.CommentDbHelper;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

    public interface CommentListener {
    }

    /**
     * Caches a comment row's child views so recycled rows skip repeated lookups; stored as the
     * row's plain tag by createHolder.
     */
    static class ViewHolder2 {
        TextView time;
        ComAvatarViewGroup avatar;
        TextView goodCount;
        ComNickNameGroup nickName;
        TextView content;
        ImageView goodIcon;
        LinearLayout goodLayout;
        TextView replyContent;
        View replyLayout;
        TextView replyName;
    }

    private Context context;

    /**
     * The list given to the constructor is used as is, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    private List comments;

    /**
     * Replaced wholesale by setTopComments; clearTopComments empties it in place.
     */
    private List topComments;

    /**
     * Only the most recent like is tracked: a second tap before the first callback arrives
     * overwrites this and currentView, and the callback then acts on the comment tapped last.
     */
    private Comment currentComment;

    /**
     * Set as a side effect of getItemViewType and read when binding the comments header; getView
     * calls getItemViewType first, so the value matches the current lists.
     */
    private boolean hasTopComments = false;

    /**
     * Shared monitor for the click listener and the like callback, which both read and write
     * currentComment, currentView and targetId.
     */
    private Object lock = new Object();

    /**
     * scene and entrance only feed statistics reports, with scene offset by 34 on a confirmed like
     * and by 35 on a failed one.
     */
    private int scene;

    private int entrance;

    /**
     * Article id of the comment liked last, used for the local like record and statistics.
     */
    private String targetId;

    private Activity activity;

    public CommentAdapter(Context context, List<Comment> commentList, int scene, int entrance,
                          CommentAdapter.CommentListener listener, Activity activity) {
        super();
        this.context = context;
        this.activity = activity;
        comments = commentList;
        this.scene = scene;
        this.entrance = entrance;
        topComments = new ArrayList();
        // Used after a confirmed like to record the comment id locally.
        infoManager = CommentDbHelper.getInstance();
    }

    private CommentDbHelper infoManager;

    /**
     * Set on the reply name when f_reviewedId is 0 or less; it only shows a toast instead of
     * opening a profile.
     */
    private View.OnClickListener unboundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonViewIds.avatar || id == ViewIds.replyContent || id == CommonViewIds.nickName || id == ViewIds.replyName) {
                TGTToast.showToast("Ta还没绑定角色，看不了详情哈", Toast.LENGTH_SHORT);
            }
        }
    };

    private View.OnClickListener goodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            synchronized (lock) {
                int id = v.getId();
                if (id == ViewIds.goodLayout) {
                    Comment comment = (Comment) v.getTag(ViewIds.commentKey);
                    // A comment already marked as liked ignores further taps, so one row cannot
                    // send a second like.
                    if (!comment.f_isGood) {
                        String articleId = comment.f_targetId;
                        String commentId = comment.f_commentId;
                        targetId = articleId;
                        currentComment = comment;
                        currentComment.f_isGood = true;
                        // goodLayoutKey holds the like layout itself (set in getView), so the icon
                        // and count are found under it.
                        currentView = (View) v.getTag(ViewIds.goodLayoutKey);
                        currentView.findViewById(ViewIds.goodIcon).setBackgroundResource(DrawableIds.iconPraised);
                        TextView goodCount = (TextView) currentView.findViewById(ViewIds.goodCount);
                        try {
                            // The count is read back from the TextView; text that is not a number
                            // is replaced by "1".
                            int integer = Integer.valueOf(goodCount.getText().toString());
                            goodCount.setText("" + (integer + 1));
                        } catch (NumberFormatException e) {
                            goodCount.setText("1");
                            e.printStackTrace();
                        }
                        // The result arrives in goodCallback, which also needs targetId and
                        // currentComment set above.
                        ArticleCommentUpScene scene = new ArticleCommentUpScene(100, goodCallback, articleId, commentId, 0);
                        EventDispatcher.getInstance().sendWithoutCookie(scene);
                        StatisticsReporter.reportMomentEvent("22615", null);
                    }
                } else if (id == CommonViewIds.avatar || id == ViewIds.replyContent || id == CommonViewIds.nickName || id == ViewIds.replyName) {
                    // Within this adapter only the reply name is tagged with replyCommentKey, so
                    // for the other ids the tag is null and nothing happens.
                    Object tag = v.getTag(ViewIds.replyCommentKey);

                    if (tag != null && activity != null) {
                        UserProfile profile = CommentProfileConverter.fromComment((Comment) v.getTag(ViewIds.replyCommentKey));
                        ComAvatarViewGroup.jumpTo(activity, profile);
                    }
                }
            }
        }
    };

    private View currentView;

    private RequestCallback goodCallback = new RequestCallback() {
        @Override
        public void onResult(int type, int errCode, String message) {
            synchronized (lock) {
                // onResult undoes the optimistic like: the flag is cleared, the plain icon
                // restored and the count lowered by one, e.g. 6 shown after the tap goes back to
                // 5.
                currentComment.f_isGood = false;
                currentView.findViewById(ViewIds.goodIcon).setBackgroundResource(DrawableIds.iconPraise);
                TextView goodCount = (TextView) currentView.findViewById(ViewIds.goodCount);
                try {
                    int integer = Integer.valueOf(goodCount.getText().toString());
                    goodCount.setText("" + (integer - 1));
                } catch (NumberFormatException e) {
                    goodCount.setText("1");
                    e.printStackTrace();
                }
                // Any other error code shows a general failure toast and is also reported to
                // statistics.
                if (errCode == 12) {// 点赞太频繁
                    TGTToast.showToast(AppContextHolder.getContext(), "不能频繁点赞哦，休息一下吧", Toast.LENGTH_SHORT);
                } else {
                    TGTToast.showToast(AppContextHolder.getContext(), "点赞失败了，请稍后再试吧", Toast.LENGTH_SHORT);
                    StatisticsReporter.reportCommentReturnEvent(targetId, currentComment.f_commentId, errCode, message, scene + 35, entrance);
                }
            }
        }

        @Override
        public void onEvent(int type, Object data, Object option) {
            JSONObject jsonObject = (JSONObject) data;
            handleGoodResponse(type, jsonObject, option);
        }

        // Confirms the like: the comment id from the response is stored locally with the current
        // uin, and the server's up count replaces f_goodAmount, with 0 shown as 1 to include this
        // like. The comment is saved to InfoCommentStorage even when the response has no data
        // object.
        public void handleGoodResponse(int type, JSONObject jsonObject, Object option) {
            synchronized (lock) {
                currentComment.f_isGood = true;
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    String commentId = dataObject.optString("commentid");
                    String uin = AccountManager.getUin();
                    infoManager.insertComment(targetId, commentId, true, uin);
                    int up = dataObject.optInt("up");
                    int cmtUp = up == 0 ? 1 : up;
                    currentComment.f_goodAmount = cmtUp;
                }
                InfoCommentStorage.getInstance().update(currentComment);
                StatisticsReporter.reportCommentEvent(targetId, currentComment.f_commentId, scene + 34, entrance);
            }
        }
    };

    /**
     * Looks up every child once and stores the holder as the view's tag so getView can reuse it.
     */
    private ViewHolder2 createHolder(View view) {
        ViewHolder2 viewHolder = new ViewHolder2();
        viewHolder.avatar = (ComAvatarViewGroup) view.findViewById(ViewIds.avatarView);
        viewHolder.nickName = (ComNickNameGroup) view.findViewById(ViewIds.nickNameView);
        viewHolder.content = (TextView) view.findViewById(ViewIds.contentView);
        viewHolder.goodCount = (TextView) view.findViewById(ViewIds.goodCount);
        viewHolder.goodIcon = (ImageView) view.findViewById(ViewIds.goodIcon);
        viewHolder.goodLayout = (LinearLayout) view.findViewById(ViewIds.goodLayout);
        viewHolder.time = (TextView) view.findViewById(ViewIds.timeView);
        viewHolder.replyContent = (TextView) view.findViewById(ViewIds.replyContent);
        viewHolder.replyLayout = view.findViewById(ViewIds.replyLayout);
        viewHolder.replyName = (TextView) view.findViewById(ViewIds.replyName);
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public int getCount() {
        // each non-empty list adds one section header row
        int topCount = 0;
        int commentCount = 0;
        if (comments.size() != 0) {
            commentCount = comments.size() + 1;
        }
        if (topComments.size() != 0) {
            topCount = topComments.size() + 1;
        }
        String classStr = "" + String.valueOf(this.getClass());
        Logger2.infoWithTag(classStr, "total count " + (commentCount + topCount));
        return commentCount + topCount;
    }

    @Override
    public Object getItem(int i) {
        // position 0 and the position after the top comments are section headers
        int topCount = topComments.size();
        int commentCount = comments.size();
        if (topCount > 0 && i > 0) {
            if (i <= topCount) {
                return topComments.get(i - 1);
            } else if (i > topCount && commentCount > 0) {
                return comments.get(i - topCount - 2);
            }
        } else if (topCount == 0 && commentCount > 0 && i > 0) {
            return comments.get(i - 1);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 0 is a comment row, 1 the top header, 2 the comments header. With 2 top comments,
        // position 0 gives 1 and position 3 gives 2; -1 comes only when both lists are empty and
        // getCount is 0.
        if (topComments.size() > 0) {
            hasTopComments = true;
            if (position == 0) {
                return 1;
            } else if (position == topComments.size() + 1) {
                return 2;
            } else {
                return 0;
            }
        } else {
            hasTopComments = false;
            if (comments.size() > 0 && position == 0) {
                return 2;
            } else if (comments.size() > 0) {
                return 0;
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the types 0 to 3 handled by the switch in getView.
        return 4;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // Only a RelativeLayout is reused as a comment row, since header rows can be
                // recycled into this slot too.
                if (view == null || !(view instanceof RelativeLayout)) {
                    view = LayoutInflater.from(context).inflate(LayoutIds.layoutComment, viewGroup, false);
                    viewHolder = createHolder(view);
                } else {
                    viewHolder = (ViewHolder2) view.getTag();
                }
                // A recycled RelativeLayout may still lack a holder, so one is built on demand.
                if (viewHolder == null) {
                    viewHolder = createHolder(view);
                }

                Comment comment = (Comment) getItem(position);
                SimpleDateFormat serverDataFormat = new SimpleDateFormat("yyyy-MM-dd");
                String serverDataString = serverDataFormat.format(comment.f_commentTime);
                viewHolder.time.setText(serverDataString);
                viewHolder.content.setText(comment.f_content);
                // The reply block shows only when both the reviewed name and content are
                // non-empty.
                if (TextUtils.isEmpty(comment.f_reviewedContent) || TextUtils.isEmpty(comment.f_reviewedName)) {
                    viewHolder.replyLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.replyLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(comment.f_reviewedName) || TextUtils.isEmpty(comment.f_reviewedContent)) {
                        break;
                    }
                    // A reviewed user with a positive id gets the profile-opening listener.
                    View.OnClickListener listener = comment.f_reviewedId > 0 ? goodClickListener : unboundClickListener;

                    viewHolder.replyName.setText("\" " + comment.f_reviewedName + "：");
                    viewHolder.replyName.setTag(ViewIds.replyCommentKey, comment);
                    viewHolder.replyName.setOnClickListener(listener);

                    // The reply text is built from three spans at 13dp: a grey opening quote, the
                    // name in a fully transparent colour, then the grey content with the closing
                    // quote.
                    TextParser textParser = new TextParser();
                    int textSize = (int) DensityUtils.dpToPxFloat(context, 13);
                    textParser.append("\" ", textSize, Color.parseColor("#a9a9a9"), null);
                    textParser.append("" + comment.f_reviewedName + "：", textSize, Color.parseColor("#00000000"), null);
                    textParser.append(comment.f_reviewedContent + "\"", textSize, Color.parseColor("#a9a9a9"), null);
                    textParser.parse(viewHolder.replyContent);
                }
                UserProfile profile = CommentProfileConverter.fromComment(comment);
                viewHolder.nickName.updateView(activity, profile);
                viewHolder.avatar.updateView(activity, profile);

                // A liked comment with a stored amount of 0 still shows 1.
                viewHolder.goodCount.setText("" + comment.f_goodAmount);
                if (comment.f_isGood) {
                    viewHolder.goodIcon.setBackgroundResource(DrawableIds.iconPraised);
                    if (comment.f_goodAmount == 0) {
                        viewHolder.goodCount.setText("1");
                    }
                } else {
                    viewHolder.goodIcon.setBackgroundResource(DrawableIds.iconPraise);
                }
                // Both tags are read back by goodClickListener when the like area is tapped.
                viewHolder.goodLayout.setTag(ViewIds.commentKey, comment);
                viewHolder.goodLayout.setTag(ViewIds.goodLayoutKey, viewHolder.goodLayout);
                viewHolder.goodLayout.setOnClickListener(goodClickListener);
                if ((topComments.size() > 0 && position == 0) || position == topComments.size()) {
                    view.findViewById(ViewIds.divider).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(ViewIds.divider).setVisibility(View.VISIBLE);
                }
                view.setTag(ViewIds.itemKey, comment);
                break;
            case 1:
                // Header rows are inflated fresh on every call and never reuse the recycled view.
                view = LayoutInflater.from(context).inflate(LayoutIds.layoutFooter, null);
                TextView textView = (TextView) view.findViewById(ViewIds.footerText);
                textView.setText(context.getString(StringIds.titleTop));
                Drawable drawableTop = context.getResources().getDrawable(DrawableIds.iconTopTitle);
                textView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
                view.setOnClickListener(null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(LayoutIds.layoutFooter, null);
                TextView textView1 = (TextView) view.findViewById(ViewIds.footerText);
                textView1.setText(context.getString(StringIds.titleBottom));
                Drawable drawableBottom = context.getResources().getDrawable(DrawableIds.iconBottomTitle);
                textView1.setCompoundDrawablesWithIntrinsicBounds(drawableBottom, null, null, null);
                // The divider above the comments header shows only when a top section sits above
                // it.
                if (hasTopComments) {
                    view.findViewById(ViewIds.footerDivider).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(ViewIds.footerDivider).setVisibility(View.GONE);
                }
                view.setOnClickListener(null);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(LayoutIds.layoutFooter, null);
                TextView textView2 = (TextView) view.findViewById(ViewIds.footerText);
                textView2.setText(context.getString(StringIds.titleTop));
                Drawable drawableTopAlt = context.getResources().getDrawable(DrawableIds.iconTopTitleAlt);
                textView2.setCompoundDrawablesWithIntrinsicBounds(drawableTopAlt, null, null, null);
                view.setOnClickListener(null);
                break;
            default:
                break;
        }
        return view;
    }

    public void setTopComments(List topComments) {
        // Replacing the list refreshes the view at once.
        this.topComments = topComments;
        notifyDataSetChanged();
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void clearTopComments() {
        // Does not notify; the caller must refresh the list afterwards.
        topComments.clear();
    }

}
