/*
 * List row for one comment message, made of a title part and a content part found among its
 * children. bindPresenter must run first: it looks the parts up, passes the presenter on and makes
 * the whole row clickable. bindMessage then fills both parts, and a tap opens
 * InformationCommentActivity for the message's info item.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.information.InformationCommentActivity;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMsgItemView extends LinearLayout implements View.OnClickListener {

    private CommentMsgTitleView titleView;
    private CommentMsgContentView contentView;
    private Context context;
    private CommentMsg message;
    private CommentConfig presenter;

    public CommentMsgItemView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentMsgItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Before bindPresenter, titleView is null and the context is dropped. The title part uses this
     * context to open profiles.
     */
    public void setTitleContext(Context context){
        if(titleView != null)
            titleView.setHostContext(context);
    }

    public void bindPresenter(CommentConfig listener) {
        this.presenter = listener;
        // Throws if the layout lacks either id, since setPresenter is called on both results right
        // away.
        contentView = findViewById(IdRes.commentMsgContent);
        titleView = findViewById(IdRes.commentMsgTitle);
        contentView.setPresenter(listener);
        titleView.setPresenter(listener);
        CommentMsgItemView.this.setOnClickListener(this);
    }

    /**
     * Needs bindPresenter first; otherwise both parts are null.
     */
    public void bindMessage(CommentMsg commentMessage) {
        message = commentMessage;
        this.message = commentMessage;
        titleView.bindMessage(commentMessage);
        contentView.bindMessage(commentMessage);
    }

    @Override
    public void onClick(View v) {
        if (message != null) {
            try {
                // Title, author, release time and info id travel as one JSON string under
                // KEY_HOMEPAGEFUNCTION_PARAM. Separate extras carry the info id, a new-comment
                // flag of 1, the game id and fromNewCommentList.
                JSONObject params = new JSONObject();
                params.put("title", this.message.f_title);
                params.put("author", this.message.f_author);
                params.put("releaseTime", this.message.f_releaseTime);
                params.put("iInfoId", this.message.f_iInfoId);

                Intent intent = new Intent(context, InformationCommentActivity.class);
                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", params.toString());
                intent.putExtra("KEY_INFORMATION_INFO_ID", message.f_iInfoId);
                intent.putExtra("KEY_COMMENT_NEW",  1);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // With no current game, the game id sent is 0.
                int gameId = currentGameInfo != null ? currentGameInfo.f_gameId : 0;
                intent.putExtra("gameId", gameId);
                intent.putExtra("fromNewCommentList", true);
                context.startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
