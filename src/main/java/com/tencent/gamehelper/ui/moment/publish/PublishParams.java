/*
 * Shared settings handed to each publish form: the hosting fragment and activity, the content, the
 * type, the moment id, the listeners and the article limits.
 */
package com.tencent.gamehelper.ui.moment.publish;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.ui.moment.SubmitMomentBaseFragment;
import com.tencent.gamehelper.ui.moment.publish.form.FormFunction;

public class PublishParams {

    //fragment
    public SubmitMomentBaseFragment fragment;
    //activity
    public FragmentActivity activity;
    public String content;
    public int type;
    //文章id
    public long momentId;
    public MomentPublishListener publishListener;
    //发布时文章限制
    public ArticleLimits articleLimits;

    /**
     * FormFunction copies this listener when setPublishParams is called, so it must be set before
     * the params reach a form.
     */
    public FormFunction.FormActionListener formListener;

}
