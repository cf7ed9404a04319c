/*
 * Base for the moment view shown on a home page: it inflates the subclass layout into itself, lets
 * the subclass bind its children and receives selected moments through onMomentSelected, which
 * does nothing here. create and matchesType encode the same choice, MyMomentView only on the
 * user's own page when isMyGame is false and SmobaMomentView otherwise, so a caller can test
 * whether an existing view still fits. updateCounts and updateStatus forward the entity's ids to
 * the presenter, so setPresenter and setEntity must be called before them.
 */
package com.tencent.gamehelper.ui.personhomepage.view.momentview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.moment.model.TextLinkInfo;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;

public abstract class BaseMomentView extends FrameLayout implements HomePageBaseFragment.MomentSelectListener{

    protected Context context;
    protected HomePagePresenter presenter;
    protected int type;
    protected HomePageInfo entity;

    public BaseMomentView(Context context, ViewGroup parent, int type) {
        super(context);
        this.context = context;
        this.type = type;
        int layoutId =getLayoutId();
        // Inflated against parent for its layout params but not attached there; it is added to
        // this view instead, then bound.
        View inflate = LayoutInflater.from(context).inflate(layoutId, parent, false);
        addView(inflate);
        bindViews(inflate);
    }

    /**
     * momentScene is passed to the new view as its type.
     */
    public static BaseMomentView create(Context context, ViewGroup parent, long loginUserId, long userId, int momentScene, boolean isMyGame) {
        if (loginUserId == userId) {
            if (!isMyGame) {
                return new MyMomentView(context, parent, momentScene);
            } else {
                return new SmobaMomentView(context, parent, momentScene);
            }
        } else {
            return new SmobaMomentView(context, parent, momentScene);
        }
    }

    /**
     * Mirrors the branches of create; a null view never matches.
     */
    public static boolean matchesType(BaseMomentView momentView, long loginUserId, long userId, boolean isMyGame){
        if (momentView==null){
            return  false;
        }
        if (loginUserId == userId) {
            if (isMyGame) {
                if (momentView instanceof SmobaMomentView){
                    return true;
                }
            } else {
                if (momentView instanceof MyMomentView){
                    return  true;
                }
            }
        } else {
            if (momentView instanceof SmobaMomentView){
                return true;
            }
        }
        return false;
    }

    public void setEntity(HomePageInfo entity){
        this.entity=entity;
    }

    public int getType() {
        return type;
    }

    /**
     * Overridden to return true by MyMomentView.
     */
    public boolean isSelfView(){
        return false;
    }

    public void updateCounts(){
        presenter.loadRoleList(entity.curGameId, entity.momentScene);
    }

    public void updateStatus() {
        presenter.loadGameTab(entity.curGameId, entity.userId, entity.momentScene);
    }

    @Override
    public void onMomentSelected(TextLinkInfo info) {

    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Skips leading characters whose code is at or below a space, e.g. "\n hi" becomes "hi";
     * returns source itself when nothing is skipped and an empty sequence when everything is.
     */
    protected CharSequence trimLeading(CharSequence source) {
        int start = 0;
        int end = source.length();
        int last = end - 1;
        while (start <= last && source.charAt(start) <= ' ') start += 1;
        if (start == 0) {
            return source;
        } else {
            return source.subSequence(start, end);
        }
    }

     public abstract void bindViews(View view);

     public abstract int getLayoutId();


}
