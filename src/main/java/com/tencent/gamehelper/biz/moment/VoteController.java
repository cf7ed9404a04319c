/*
 * Keeps a vote's state in one shared Pair, with a VoteListInfoBean header as first and the
 * VoteBean rows as second, and changes both in place as the user picks options. Two static helpers
 * prepare the data: addVoteFooter adds helper rows, and buildVoteDisplay makes a fresh copy for
 * display. The constructor runs refreshItems to set row visibility and percents. selectOption then
 * toggles rows, and submitVote sends the checked ids and, on success, marks the pair as voted.
 */
package com.tencent.gamehelper.biz.moment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteListInfoBean;
import com.tencent.gamehelper.netscene.MomentVoteScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷或投票
 */
public class VoteController {
    //初始化数据时需要保持原始数据的引用；初始化后需要修改该pair的内部数据
    public Pair voteInfo;

    /**
     * 为选项列表补充类型为10、2或3的辅助项，并在头部插入类型为0的项
     * @param numToShow 列表数量超过该值时追加类型为2的项，否则追加类型为3的项
     * @param needPublish 为true时只在头部插入类型为0的项
     */
    public static void addVoteFooter(boolean isHasVote,List itemList, int numToShow, boolean needPublish) {
        // When needPublish is true, no padding or footer is added, only the head row below.
        if (!needPublish) {
            // An odd, non-empty list gets a type 10 row so the count becomes even; for example, 3
            // options become 4 rows. An empty list gets no padding.
            if (!itemList.isEmpty() && itemList.size() % 2 == 1) {
                itemList.add(new VoteBean.VoteBeanBuilder().setType(10).createVoteBean());
            }
            // The size here includes the padding row. With numToShow 2, three options pad to 4
            // rows and 4 > 2 picks type 2, while two options stay at 2 rows and pick type 3.
            if (itemList.size() > numToShow) {
                itemList.add(new VoteBean.VoteBeanBuilder().setType(2)
                        .createVoteBean());
            } else {
                itemList.add(new VoteBean.VoteBeanBuilder().setType(3)
                        .createVoteBean());
            }
        }
        //在列表头部添加类型为0的item
        itemList.add(0, new VoteBean.VoteBeanBuilder().setType(0).createVoteBean());
    }

    /**
     * 根据data和选项列表构建新的用于显示的Pair；会修改入参选项的type
     */
    public static Pair<VoteListInfoBean, List<VoteBean>> buildVoteDisplay(Context context, VoteListInfoBean data,
                                            List<VoteBean> voteBeanList,
                                                                          boolean removeExtra) {
        // Copies every header field from data except mMaxShowNum, which becomes 100 in a
        // SingleMomentActivity and 2 otherwise. The result never shares its header object with
        // data.
        VoteListInfoBean dataBean = new VoteListInfoBean.VoteListInfoBeanBuilder()
                .setIsHasVoteOrEnd(data.mIsHasVoteOrEnd)
                .setMaxSelectNum(data.mMaxSelectNum)
                .setMaxShowNum(context instanceof SingleMomentActivity? 100 : 2)
                .setHasSelectedNumBeforeVote(data.mHasSelectedNumBeforeVote)
                .setIsNeedAnim(data.mIsNeedAnim)
                .setMomentVoteId(data.mMomentVoteId)
                .setVoteItemNum(data.mVoteItemNum)
                .setVoteUserNum(data.mVoteUserNum)
                .setVoteNum(data.mVoteNum)
                .setFeedId(data.mFeedId)
                .setVoteDataJson(data.mVoteDataJson)
                .setIsHasFormat(data.isHasFormat)
                .setVoteEndTime(data.voteEndTime)
                .setVoteEndTimeStr(data.voteEndTimeStr)
                .setVoteModeType(data.voteModeType)
                .createVoteListInfoBean();

        // Rows are rebuilt through the builder, so the returned list holds new objects. The type
        // changes below, however, are first written to the caller's own items.
        List<VoteBean> beanList=new ArrayList<>();
        for (VoteBean item : voteBeanList) {
            if (item == null) {
                continue;
            }
            // Outside SingleMomentActivity, when there are more than two options, a type 3 row is
            // dropped if removeExtra is set and is otherwise turned into type 2. For example,
            // mVoteItemNum 3 with removeExtra false yields type 2.
            if ((item.type == 3) && data.mVoteItemNum > 2 && !(context instanceof SingleMomentActivity)) {
                if (removeExtra) {
                    continue;
                }
                item.type = 2;
            }
            // Inside SingleMomentActivity, a type 2 row becomes type 3. The branch above excludes
            // that context, so no row is changed by both.
            if ((item.type == 2) && (context instanceof SingleMomentActivity)) {
                item.type = 3;
            }
            beanList.add(new VoteBean.VoteBeanBuilder()
                    .setType(item.type)
                    .setTitle(item.title)
                    .setIsCheckedOnBeforeVote(item.isCheckedOnBeforeVote)
                    .setIsCheckedOnAfterVote(item.isCheckedOnAfterVote)
                    .setIsShow(item.isShow)
                    .setCurrentItemVoteNum(item.currentItemVoteNum)
                    .setVoteOptId(item.voteOptId)
                    .setPercent(item.percent)
                    .setVoteModel(item.voteModel)
                    .setVoteOptImage(item.thumbnail, item.original, item.rawData)
                    .createVoteBean());
        }

        return new Pair<>(dataBean, beanList);
    }

    /**
     * 该函数要么没有side-effect, 要么只对入参voteInfo有side-effect
     */
    public VoteController(Pair<VoteListInfoBean, List<VoteBean>> voteInfo) {
        // The pair is kept by reference, so every change this controller makes is seen by any
        // other holder of the same Pair, such as the FeedItem it came from.
        this.voteInfo = voteInfo;
        if (this.voteInfo == null) {
            return;
        }
        refreshItems();
    }

    public static int calcPercent(long votedNum, long totalNum) {
        // Returns votedNum as a whole-number percent of totalNum, or 0 when totalNum is 0. For
        // example, 1 of 3 is 33.33 and rounds to 33, and 2 of 3 is 66.67 and rounds to 67, so the
        // shares need not sum to 100.
        return Math.round(totalNum == 0 ? 0 : (votedNum * 100.0f / totalNum));
    }

    public static long endTimeOf(VoteListInfoBean data) {
        // A null bean reads as end time 0, which isVoteClosed treats as having no end time.
        return data != null ? data.voteEndTime : 0;
    }

    /**
     * 该函数没有side-effect
     */
    public static boolean isVoteClosed(VoteListInfoBean data) {
        long endTime = endTimeOf(data);
        String endMoment = data != null ? data.voteEndTimeStr : "";
        boolean isEnd = data != null ?data.mIsHasVoteOrEnd : false;
        // The checks run in a fixed order: the stored flag wins first, then a non-positive end
        // time means open, then an end-time string equal to "false" in any case means closed, and
        // then an end time of 100 or less means open.
        if (isEnd) {
            return true;
        } else if (endTime <= 0) {
            return false;
        } else if (!TextUtils.isEmpty(endMoment) && endMoment.equalsIgnoreCase("false")) {
            return true;
        } else if (endTime <= 100) {
            return false;
        } else {
            // Only at this point is endTime compared with the clock. It is multiplied by 1000 and
            // compared against milliseconds, so it is read as seconds. For example, endTime 2000
            // becomes 2,000,000 ms, which has already passed, so the vote counts as closed.
            return (endTime * 1000 - Calendar.getInstance().getTimeInMillis()) <= 0;
        }
    }

    /**
     * 多选模式下切换选项的选中状态
     */
    private void toggleMultiSelect(VoteBean clicked) {
        if (clicked == null) {
            return;
        }
        // Rows are matched by identity, not equals, so the clicked object must be one of the rows
        // in this controller's own list.
        for (VoteBean chk : (List<VoteBean>) getVoteItems()) {
            if (chk != clicked) {
                continue;
            }
            // Unchecking removes one from the row's count and from the header's mVoteNum, which
            // counts checked picks rather than voters, and it also lowers the selected count.
            if (chk.isCheckedOnBeforeVote) {
                getVoteInfoBean().mVoteNum--;
                --chk.currentItemVoteNum;
                chk.isCheckedOnBeforeVote = false;
                updateSelectedCount(false);
            } else {
                // A new pick is refused once the selected count reaches the maximum. With a
                // maximum of 3 and three rows checked, a fourth click only shows the toast and
                // changes nothing.
                if (getHasSelectedNumBeforeVote() >= getMaxSelectNum()) {
                    String toast = String.format(Locale.CHINA, "最多只能选%d项哦", getMaxSelectNum());
                    TGTToast.showToast(toast, 0);
                    continue;
                }
                getVoteInfoBean().mVoteNum++;
                chk.currentItemVoteNum++;
                chk.isCheckedOnBeforeVote = true;
                updateSelectedCount(true);
            }
        }
        // Because the total just changed, the percent is recomputed for every row, helper rows
        // included.
        for (VoteBean item : (List<VoteBean>) getVoteItems()) {
            item.percent = calcPercent(item.currentItemVoteNum, getVoteInfoBean().mVoteNum);
        }
    }

    /**
     * 单选模式下切换选项的选中状态
     */
    private void toggleSingleSelect(VoteBean clicked) {
        if (clicked == null) {
            return;
        }
        // The other rows are cleared of their picks. For example, if A is checked with 5 of a
        // total of 10 and the user clicks B with 3, A drops to 4 and the total to 9, then B rises
        // to 4 and the total returns to 10. Clicking the already-checked row clears it, leaving
        // none checked.
        for (VoteBean chk : (List<VoteBean>) getVoteItems()) {
            if (chk == clicked) {
                if (chk.isCheckedOnBeforeVote) {
                    getVoteInfoBean().mVoteNum--;
                    --chk.currentItemVoteNum;
                } else {
                    getVoteInfoBean().mVoteNum++;
                    chk.currentItemVoteNum++;
                }
                // Unlike the multi-select path, this never calls updateSelectedCount, so
                // mHasSelectedNumBeforeVote is left as it was.
                chk.isCheckedOnBeforeVote = !chk.isCheckedOnBeforeVote;
            } else {
                if (chk.isCheckedOnBeforeVote) {
                    getVoteInfoBean().mVoteNum--;
                    --chk.currentItemVoteNum;
                }
                chk.isCheckedOnBeforeVote = false;
            }
        }
        for (VoteBean item : (List<VoteBean>) getVoteItems()) {
            item.percent = calcPercent(item.currentItemVoteNum, getVoteInfoBean().mVoteNum);
        }
    }

    /**
     * 只能处理 voteInfo.first 中的东西
     */
    public void updateSelectedCount(boolean check) {
        if (getVoteInfoBean() == null) {
            return;
        }
        if (check) {
            getVoteInfoBean().mHasSelectedNumBeforeVote++;
        } else {
            // The count never goes below zero; a decrement at 0 keeps it at 0.
            if (getVoteInfoBean().mHasSelectedNumBeforeVote > 0) {
                getVoteInfoBean().mHasSelectedNumBeforeVote--;
            } else {
                getVoteInfoBean().mHasSelectedNumBeforeVote = 0;
            }
        }
    }

    /**
     * 只能处理 voteInfo.first, voteInfo.second 中的东西
     */
    public void refreshItems() {
        if (getVoteItems() == null || getVoteItems().size() == 0) {
            return;
        }
        int voteNumCount = 0;
        for (int i = 0; i < getVoteItems().size(); i++) {
            VoteBean itemBean = (VoteBean) getVoteItems().get(i);
            // Only type 1 rows are counted; the head, padding and footer rows keep their isShow
            // and percent unchanged.
            if (itemBean == null || itemBean.type != 1) {
                continue;
            }
            voteNumCount++;
            // The first getMaxShowNum() type 1 rows are shown and the rest hidden. With a limit of
            // 2 and three options, the third row gets isShow false.
            if (voteNumCount > getMaxShowNum()) {
                itemBean.isShow = false;
            } else {
                itemBean.isShow = true;
            }
            itemBean.percent = calcPercent(itemBean.currentItemVoteNum, getVoteInfoBean().mVoteNum);
        }
        if (getVoteInfoBean() != null) {
            // mVoteItemNum is overwritten with the number of type 1 rows found here, and this is
            // the value that buildVoteDisplay's greater-than-two test reads.
            getVoteInfoBean().mVoteItemNum = voteNumCount;
        }
    }

    /**
     * 该函数没有side-effect，只能处理 voteInfo.first 中的东西
     */
    public int getMaxSelectNum() {
        // With no header, the maximum is 1, which sends selectOption down the single-select path.
        return getVoteInfoBean() != null ? getVoteInfoBean().mMaxSelectNum : 1;
    }

    /**
     * 该函数没有side-effect
     */
    public int getMaxShowNum() {
        return getVoteInfoBean() != null ? getVoteInfoBean().mMaxShowNum : 3;
    }

    /**
     * 该函数没有side-effect
     */
    public int getHasSelectedNumBeforeVote() {
        if (getVoteInfoBean() == null) {
            return 0;
        }
        return getVoteInfoBean().mHasSelectedNumBeforeVote;
    }

    /**
     * 该函数没有side-effect
     */
    public long getVoteUserNum() {
        return (getVoteInfoBean() != null ? getVoteInfoBean().mVoteUserNum : 0);
    }

    /**
     * 该函数没有side-effect
     */
    public List getVoteItems() {
        // Returns the live list held in the pair, so edits made through it change the shared
        // state.
        return (List) voteInfo.second;
    }

    /**
     * 该函数没有side-effect
     */
    public long getVoteEndTime() {
        return endTimeOf(getVoteInfoBean());
    }

    /**
     * 该函数没有side-effect
     */
    public String getVoteEndTimeStr() {
        return getVoteInfoBean() != null ? getVoteInfoBean().voteEndTimeStr : "";
    }

    /**
     * 该函数没有side-effect
     */
    public int getVoteItemNum() {
        if (getVoteInfoBean() == null) {
            return 0;
        }
        return getVoteInfoBean().mVoteItemNum;
    }

    /**
     * 该函数没有side-effect
     */
    public VoteListInfoBean getVoteInfoBean() {
        return (VoteListInfoBean) voteInfo.first;
    }

    /**
     * 该函数没有side-effect
     */
    public boolean getIsHasVoteOrEnd() {
        return getVoteInfoBean() != null ? getVoteInfoBean().mIsHasVoteOrEnd : false;
    }

    /**
     * 该函数没有side-effect
     */
    public boolean getIsNeedAnim() {
        return getVoteInfoBean() != null ? getVoteInfoBean().mIsNeedAnim : false;
    }

    /**
     * 该函数没有side-effect, 只能处理 voteInfo.first 中的东西
     */
    public boolean isCurrentVoteClosed() {
        return isVoteClosed(getVoteInfoBean());
    }

    /**
     * 最多可选一项时按单选处理，否则按多选处理
     */
    public void selectOption(VoteBean option) {
        if (option == null) {
            return;
        }
        // A maximum of 1 or less, including 0 or a negative value, picks single select; 2 or more
        // picks multi select.
        if (getMaxSelectNum() <= 1) {
            toggleSingleSelect(option);
        } else {
            toggleMultiSelect(option);
        }
    }

    /**
     * 提交已选中的选项，请求成功后更新投票状态并执行callback
     */
    public boolean submitVote(Context context, Runnable callback) {
        // Only the stored flag is checked here; the end time is not consulted.
        if (getIsHasVoteOrEnd()) {
            return false;
        }
        final JSONArray voteOptIds = new JSONArray();
        // Collects the checked option ids in list order; the request carries them as JSON array
        // text.
        for (VoteBean itemBean : (List<VoteBean>) getVoteItems()) {
            if (itemBean.isCheckedOnBeforeVote) {
                voteOptIds.put(itemBean.voteOptId);
            }
        }
        // With nothing checked, the user is asked to pick at least one and no request is sent.
        if (voteOptIds.length() == 0) {
            TGTToast.showToast(context, "至少选择一项哦");
            return false;
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress("");
        }
        BaseNetScene scene = new MomentVoteScene(getVoteInfoBean().mMomentVoteId, voteOptIds.toString());
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, JSONObject data, Object userData) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is finishing or destroyed, the result is dropped: the
                        // progress indicator stays up, no state changes and the callback does not
                        // run.
                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing()
                                    || ((Activity) context).isDestroyed()) {
                                return;
                            }
                        }
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgress();
                        }
                        // Success requires both codes to be 0. On success, the before-vote picks
                        // become the after-vote picks, the voted flag is set, the voter count
                        // rises by one and the callback runs.
                        if (errCode == 0 && errSubCode == 0) {
                            for (VoteBean item : (List<VoteBean>) getVoteItems()) {
                                item.isCheckedOnAfterVote = item.isCheckedOnBeforeVote;
                            }
                            // voteOptIds is non-empty by this point, so this always sets the flag
                            // to true.
                            setIsHasVoteOrEnd2(voteOptIds.length() > 0);
                            getVoteInfoBean().mVoteUserNum++;
                            if (callback != null) {
                                callback.run();
                            }
                        } else {
                            // Appending an empty string turns a null errMsg into the text "null".
                            TGTToast.showToast(context, errMsg + "");
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
        // true means the request was sent, not that the vote succeeded.
        return true;
    }

    /**
     * 只对voteInfo.first有side-effect
     */
    public void setIsHasVoteOrEnd2(boolean value) {
        if (getVoteInfoBean() == null) {
            return;
        }
        getVoteInfoBean().mIsHasVoteOrEnd = value;
    }

    /**
     * 只对voteInfo.first有side-effect
     */
    public void setIsNeedAnim2(boolean value) {
        if (getVoteInfoBean() == null) {
            return;
        }
        getVoteInfoBean().mIsNeedAnim = value;
    }
}
