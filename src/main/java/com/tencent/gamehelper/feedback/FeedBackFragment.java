/*
 * Runs the feedback form on top of FeedBackBaseFragment's views and dialogs. The hosting activity
 * calls showFeedbackTypeDialog after creation. In CF-type gather games that dialog asks the user
 * to pick game or app feedback before typing, and initViews keeps the text box unfocusable until
 * the choice is made. onSubmit checks the input, shows a status dialog that can't be cancelled,
 * and hands the text, game id, type and image path to FeedbackReporter with two callbacks. Both
 * callbacks post back to the UI: success clears the form and closes the page after a short pause,
 * while failure leaves the page open with an error status.
 */
package com.tencent.gamehelper.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.common.util.SoftInputUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.dialog.OnItemClickListener;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.settings.ColorIds;
import com.tencent.gamehelper.settings.DrawableIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.utils.ResourceAccess;

import kotlin.Unit;

/**
 * 吐槽反馈
 */

public class FeedBackFragment extends FeedBackBaseFragment {

    /**
     * Value sent as the feedback type. It stays 0 when no type dialog is shown;
     * showFeedbackTypeDialog presets 2, and the menu choice then sets 1 or 2.
     */
    private int feedbackType = 0; // 1:游戏反馈 2:App反馈

    public String getHintText(int gameId) {
        return "建议、吐槽通通都要n(*≧▽≦*)n (200字内)";
    }

    /**
     * Returns true when it handled the back press by hiding a visible panel and resetting the
     * toggle icon. FeedbackActivity.onBackPressed only falls back to normal back handling when
     * this returns false.
     */
    public boolean closeReplyPanel() {
        if (panelView.getVisibility() == View.VISIBLE) {
            panelView.setVisibility(View.GONE);
            iconView.setImageResource(DrawableIds.panelClosedIcon);
            return true;
        }
        return false;
    }

    /**
     * 1.游戏反馈 2.APP反馈
     */
    protected void showFeedbackTypeDialog() {
        FragmentActivity activity = getActivity();
        if (GameManager.isCFTypeGatherGame() && activity != null) {
            // Hides the keyboard so it doesn't sit over the bottom sheet.
            SoftInputUtil.setSoftInputVisible(contentEdit, false);
            feedbackType = 2;
            OnItemClickListener itemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(View view, MenuItem item) {
                    // Each item carries its type as subtitle text. "1" gives game feedback (1);
                    // "2", or any text that parses to 0 or another number, gives app feedback (2).
                    int parseIntOrZero = StringUtil.parseIntOrZero(item.getSubtitle());
                    if (parseIntOrZero == 1) {
                        feedbackType = 1;
                    } else {
                        feedbackType = 2;
                    }
                    // Restores the focusability that initViews removed, so the box can take input
                    // once a type is chosen.
                    contentEdit.setFocusable(true);
                    contentEdit.setFocusableInTouchMode(true);
                    SoftInputUtil.toggleSoftInput(FeedBackFragment.this.getActivity(), true);
                }
            };
            new CommonBottomDialog(activity)
                    .addItem(new MenuItem("游戏反馈", String.valueOf(1), itemClickListener))
                    .addItem(new MenuItem("App反馈", String.valueOf(2), itemClickListener))
                    .setCancelListener((dialog) -> {
                        // Cancelling the sheet without a choice closes the whole feedback page.
                        onTypeDialogDismissed(dialog);
                    })
                    .show();
        }
    }

    @Override
    public void onSubmit() {
        StatsReporter.reportSubmitClick();
        // Nothing is shown or sent when checkInput rejects the text.
        if (!checkInput()) {
            return;
        }
        String content = contentEdit.getText().toString();
        showSubmittingDialog();
        // When the boolean resource is set, the current game id is appended after a blank line,
        // and the game name too when account info has one, e.g. text, blank line, then [当前选中专区
        // cGameId:5, GameName:X].
        if (ResourceAccess.getBooleanOr(getActivity(), ColorIds.appendGameInfo, false)) {
            StringBuilder sb = new StringBuilder();
            sb.append(content);
            sb.append("\n\n");
            sb.append("[当前选中专区 cGameId:").append(GameRegistry.getCurrentGameId());
            if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                sb.append(", GameName:").append(AccountMgr.getInstance().getCurrentGameInfo().f_gameName);
            }
            sb.append("]");
            content = sb.toString();
        }
        // The callbacks are method references that return Unit; they only schedule UI work and
        // never touch views directly.
        FeedbackReporter.submitFeedbackAsync(content, gameId, feedbackType, imagePath, this::onSubmitSuccess, this::onSubmitFailure);
    }

    @Override
    public void onExtraClick() {
        panelView.setVisibility(View.GONE);
        iconView.setImageResource(DrawableIds.panelClosedIcon);
    }

    /**
     * Runs 1.5 s after success: it dismisses the status dialog, then calls closePage, which also
     * finishes the host activity.
     */
    private void dismissAndExit() {
        loadingDialog.dismiss();
        closePage();
    }

    /**
     * Returns null in place of Unit; the view changes run later through postToUi.
     */
    private Unit onSubmitSuccess(Unit unit) {
        postToUi(this::showSuccessDialog);
        return null;
    }

    @Override
    protected void closePage() {
        // After the base class close logic runs, the activity is finished; a detached fragment has
        // no activity and skips that step.
        super.closePage();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void showSubmitError(ErrorInfo error) {
        showErrorMessage(error.getMsg());
    }

    private Unit onSubmitFailure(ErrorInfo error) {
        postToUi(() -> {
            showSubmitError(error);
        });
        return null;
    }

    /**
     * Used as the type sheet's cancel listener. Focus is restored to the text box, but closePage
     * then finishes the activity anyway.
     */
    private void onTypeDialogDismissed(DialogInterface dialogInterface) {
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        closePage();
    }

    private void showErrorMessage(String msg) {
        // Makes the status dialog dismissible again, since showSubmittingDialog locked it. The
        // page stays open, so the user can submit again.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        statusText.setText(getResources().getString(StringIds.submitFailed));
        statusIcon.setImageResource(DrawableIds.submitFailedIcon);
        StatsReporter.reportSubmitFailed(msg);
    }

    private void showSuccessDialog() {
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        statusText.setText(getResources().getString(StringIds.submitSuccess));
        statusIcon.setImageResource(DrawableIds.submitSuccessIcon);
        // Clears the attached photo and the text, so the form is empty during the pause before
        // dismissAndExit.
        photoDeleteView.setVisibility(View.GONE);
        photoView.setImageResource(DrawableIds.addPhotoIcon);
        photoView.setEnabled(true);
        contentEdit.setText("");
        imagePath = null;

        StatsReporter.reportSubmitSuccess();
        postToUiDelayed(this::dismissAndExit, 1500L);
    }

    private void showSubmittingDialog() {
        statusText.setText(getResources().getString(StringIds.submitting));
        statusIcon.setImageResource(DrawableIds.submittingIcon);
        // The dialog can't be cancelled while the request is in flight; only the success or
        // failure path unlocks it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void initViews(View viewGroup) {
        contentEdit.setHint(getHintText(gameId));

        View replyView = viewGroup.findViewById(ViewIds.replyButton);
        replyView.setOnClickListener(clickListener);

        View extraView = viewGroup.findViewById(ViewIds.extraButton);
        extraView.setOnClickListener(clickListener);
        // The extra button is wired to the click listener but starts hidden.
        extraView.setVisibility(View.GONE);

        StatsReporter.reportPageShow();

        StatsReporter.startStayTimer();

        // In CF-type gather games the text box starts unfocusable, so no keyboard opens before the
        // type dialog; the dialog's item click turns focus back on.
        if (GameManager.isCFTypeGatherGame()) {
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
            contentEdit.clearFocus();
        }
    }

}
