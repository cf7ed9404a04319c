/*
 * Shows a sign-in calendar for the selected game role, covering the previous month from today's
 * day number through the current week, and lets the user make up missed days. onCreate first fills
 * the grid from the device clock with every day marked not yet reached, then loadRoleSignIn
 * requests the role's record. roleInfoCallback parses the reply into the two per-month day lists,
 * and buildDayList lays them out Sunday-first into calendarItems for the adapter. Tapping a
 * make-up cell opens a confirm dialog that sends a sign-in request. signInCallback then updates
 * the tapped cell and the remaining counts locally without reloading.
 */
package com.tencent.gamehelper.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetSignInScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SignInScene;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.ui.signin.adapter.SignInStatusAdapter;
import com.tencent.gamehelper.ui.signin.itface.RoleCallback;
import com.tencent.gamehelper.ui.signin.vo.SignInRecord;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 */
public class SignInActivity extends BaseActivity implements RoleCallback {
    /**
     * Role picker popup; its selected role feeds loadRoleSignIn, and picking a role calls back
     * into onRoleSelected.
     */
    private SignInRolePopup presenter;
    /**
     * Role whose record is shown; requestRetroactiveSignIn reads its f_roleId, so it must be
     * non-null once make-up cells exist.
     */
    private Role role;

    private RelativeLayout contentLayout;
    private TextView tipText;
    private TextView monthText;
    private View roleHeader;
    private GridView calendarGrid;
    private TextView signInButton;
    private ImageView ruleButton;

    /**
     * Current date with a 1-based month; onCreate sets it from the device clock and a successful
     * load overwrites it with the reply's "today".
     */
    private int year;
    private int month;
    private int today;
    /**
     * Day count of the current month; the tail padding in buildDayList compares against it.
     */
    private int daysInMonth;
    private TextParser tipParser;
    /**
     * Per-month status records, with day d at index d-1; fillDays rebuilds them, and buildDayList
     * puts the same objects into calendarItems.
     */
    private List lastMonthDays = new ArrayList();
    private List currMonthDays = new ArrayList();
    /**
     * Grid cells in display order, seven per row starting on Sunday; each record's code is the day
     * number and its count is the 1-based month.
     */
    private List calendarItems = new ArrayList();
    private SignInStatusAdapter signInAdapter;
    /**
     * First previous-month day shown, which is today's day number capped at that month's length.
     */
    private int startDay;
    /**
     * 1-based number of the month before the current one, used in the "lastMonth月-month月" label
     * and on padding cells.
     */
    private int lastMonth;
    private int todayRemain;
    private int monthRemain;
    /**
     * Number of cells marked "retroactive" across both month lists; showCalendar counts it and
     * each successful make-up lowers it by one.
     */
    private int retroactiveCount;
    /**
     * Grid position of the cell whose make-up was last confirmed; signInCallback updates this
     * cell, so it must not change between the confirm and the reply.
     */
    private int selectedPosition;
    /**
     * Grid position of the last tapped cell; showRetroactiveDialog captures it for its confirm.
     */
    private int tappedPosition;
    /**
     * Set by fillDays when the current month's signed list contains today; buildDayList reads it
     * for today's cell.
     */
    private boolean signedToday = false;
    private ProgressBar progressBar;
    private TextView errorText;
    /**
     * Both dialogs are built once in onCreate without being shown, so the non-null checks in
     * itemClickListener pass on the first tap.
     */
    private CustomDialogFragment retroactiveDialog;
    private CustomDialogFragment failDialog;
    /**
     * Intent extras for the stats timer; the timer is stopped in onDestroy only when eventId is
     * non-zero.
     */
    private int eventId;
    private int modId;

    /**
     * Handles the sign-in record reply: it parses the dates, counters and four day arrays,
     * rebuilds both month lists, then shows the calendar or the error state on the UI thread.
     */
    private SceneResultListener roleInfoCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, final JSONObject retObj, Object extra) {
            // On failure the content stays hidden, and the error text and the reload button are
            // shown so the user can retry.
            if (flag != 0 || errCode != 0 || retObj == null) {
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        signInButton.setVisibility(View.VISIBLE);
                        errorText.setText(errMsg);
                        updateRoleInfo();
                    }
                });
                return;
            }
            // The lists are cleared before parsing, so the size check below sees only what this
            // reply filled.
            currMonthDays.clear();
            lastMonthDays.clear();
            signedToday = false;
            JSONArray currMonthSignin = null;
            JSONArray currMonthCanSignin = null;
            JSONArray lastMonthSignin = null;
            JSONArray lastMonthCanSignin = null;
            try {
                JSONObject dataObj = retObj.getJSONObject("data");
                String todayStr = dataObj.getString("today");
                Calendar todayCalendar = Calendar.getInstance();
                // clear() drops the time of day, so parse() sets a date at midnight.
                todayCalendar.clear();
                DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    todayCalendar.setTime(dateFormatter.parse(todayStr));
                    year = todayCalendar.get(Calendar.YEAR);
                    month = todayCalendar.get(Calendar.MONTH);
                    // Calendar.MONTH is 0-based and the rest of this class uses 1-based months.
                    ++month;
                    today = todayCalendar.get(Calendar.DAY_OF_MONTH);
                    daysInMonth = todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    // If the date cannot be parsed, year, month, today and daysInMonth keep their
                    // earlier values, from onCreate or a previous load.
                    e.printStackTrace();
                }
                currMonthSignin = dataObj.getJSONArray("currMonthSignin");
                currMonthCanSignin = dataObj.getJSONArray("currMonthCanSignin");
                lastMonthSignin = dataObj.getJSONArray("lastMonthSignin");
                lastMonthCanSignin = dataObj.getJSONArray("lastMonthCanSignin");
                // A JSONException stops parsing at the failing key: later arrays stay null and the
                // counters keep their old values. fillDays treats a null array as having no
                // entries.
                monthRemain = dataObj.getInt("monthRemain");
                todayRemain = dataObj.getInt("todayRemain");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fillDays(daysInMonth, currMonthSignin, currMonthCanSignin, "curMonth");

            Calendar lastMonthCalendar = Calendar.getInstance();
            lastMonthCalendar.clear();
            int daysInLastMonth;
            // Calendar.MONTH is 0-based. January steps back to index 11 of the previous year.
            // Otherwise month - 2 is the previous month, e.g. month 3 gives index 1, February.
            if (month == 1) {
                lastMonthCalendar.set(Calendar.YEAR, year - 1);
                lastMonthCalendar.set(Calendar.MONTH, 11);
                daysInLastMonth = lastMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                lastMonthCalendar.set(Calendar.YEAR, year);
                lastMonthCalendar.set(Calendar.MONTH, month - 2);
                daysInLastMonth = lastMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // Any tag other than "curMonth" makes fillDays write to lastMonthDays.
            fillDays(daysInLastMonth, lastMonthSignin, lastMonthCanSignin, "");
            // Both lists are filled up to their month length whenever fillDays runs, so the error
            // branch is taken only if a day count came out as zero.
            if (currMonthDays.size() != 0 && lastMonthDays.size() != 0) {
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        showCalendar();
                    }
                });
            } else {
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        signInButton.setVisibility(View.VISIBLE);
                        errorText.setText(errMsg);
                        updateRoleInfo();
                    }
                });
            }
        }
    };

    /**
     * Handles the reply to a make-up request. On failure it shows the fail dialog with the server
     * message. On success it updates the tapped cell and the counters locally instead of
     * reloading.
     */
    private SceneResultListener signInCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject retObj, Object extra) {
            if (flag != 0 || errCode != 0) {
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        showFailDialog(errMsg, true);
                    }
                });
                return;
            }
            // All three counters drop by one for each success. For example, 3 days to make up, 1
            // chance today and 2 this month become 2, 0 and 1.
            --retroactiveCount;
            --todayRemain;
            --monthRemain;
            // The record in calendarItems is the same object held in the month list, so setting
            // its title also updates that month's list.
            SignInRecord signInRecord = (SignInRecord) calendarItems.get(selectedPosition);
            signInRecord.setTitle("have_sign_in");
            calendarItems.set(selectedPosition, signInRecord);
            SignInActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    signInAdapter.setItems(calendarItems);
                    updateRemainTip();
                }
            });
        }
    };

    /**
     * Shared by the rule button and the reload button; the reload button reloads the record for
     * the popup's current role.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if(viewId == IdRes.ruleButton){
                showSignInRule();
                return;
            }
            if(viewId == IdRes.reloadButton){
                Role selectedRole = presenter.getSelectedRole();
                onRoleSelected(selectedRole);
            }
        }
    };

    private boolean unusedFlag = false;


    /**
     * Handles grid taps. "retroactive" cells open the make-up confirm, but only while neither
     * dialog is on screen, the network is up and monthly chances remain. Today's unsigned cell
     * opens the today-sign-in dialog.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Saved before any check so the make-up confirm knows which cell to mark when the
            // request succeeds.
            tappedPosition = position;
            SignInRecord signInRecord = (SignInRecord) calendarItems.get(position);
            String signInStatus = signInRecord.getTitle();
            if (signInStatus.equals("retroactive") && retroactiveDialog != null && failDialog != null && !retroactiveDialog.isVisible() && !failDialog.isVisible()) {
                if (NetworkHelper.isNetworkAvailable(SignInActivity.this)) {
                    if (monthRemain <= 0) {
                        showFailDialog("本月补签次数已用完。", true);
                    } else {
                        int day = signInRecord.getCode();
                        // The cell's count holds its 1-based month, set by buildDayList.
                        int month = signInRecord.getCount();
                        int year;
                        // a month after the current one belongs to the previous year
                        if (month > SignInActivity.this.month) {
                            year = SignInActivity.this.year - 1;
                        } else {
                            year = SignInActivity.this.year;
                        }
                        showRetroactiveDialog(year, month, day, true);
                    }
                } else {
                    showFailDialog("请您检查网络后重新补签。", true);
                }
            }
            // Only today's cell can have this status, because buildDayList assigns it to today's
            // record alone.
            if (signInStatus.equals("have_not_sign_in")) {
                showTodaySignedDialog();
            }

        }
    };

    /**
     * Stores the role and starts an async load. The content is hidden behind the progress bar
     * until roleInfoCallback decides what to show. A null role only shows a toast and leaves the
     * views as they are.
     */
    private void loadRoleSignIn(Role role) {
        this.role = role;
        if (this.role != null) {
            contentLayout.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            signInButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            BaseNetScene board = new GetSignInScene(this.role.f_roleId);
            board.setCallback(roleInfoCallback);
            SceneCenter.getInstance().sendWithPriority(board);
        } else {
            ToastUtil.makeText(this, "请先绑定角色", 0).show();
        }
    }

    /**
     * Rebuilds one month list in three passes: every day 1..days starts as "have_not_arrive",
     * signed days become "have_sign_in", then make-up days become "retroactive". A day in both
     * arrays therefore ends as "retroactive". Each day value must lie in 1..days, because set(iDay
     * - 1) throws for any other index, and only JSONException is caught.
     */
    private void fillDays(int days, JSONArray signedDays, JSONArray retroactiveDays, String curMonth) {
        int i, iDay;
        // Appends without clearing, so the caller must clear the target list first, as
        // roleInfoCallback does.
        for (i = 1; i <= days; ++i) {
            SignInRecord signInRecord = new SignInRecord();
            signInRecord.setCode(i);
            signInRecord.setTitle("have_not_arrive");
            if (curMonth.equals("curMonth")) {
                currMonthDays.add(signInRecord);
            } else {
                lastMonthDays.add(signInRecord);
            }
        }
        if (signedDays != null) {
            for (i = 0; i < signedDays.length(); ++i) {
                SignInRecord signInRecord = new SignInRecord();
                try {
                    iDay = signedDays.getInt(i);
                    // Only a current-month entry equal to today sets the flag; roleInfoCallback
                    // clears it before each parse.
                    if (curMonth.equals("curMonth") && iDay == today) {
                        signedToday = true;
                    }
                    signInRecord.setCode(iDay);
                    signInRecord.setTitle("have_sign_in");
                    if (curMonth.equals("curMonth")) {
                        currMonthDays.set(iDay - 1, signInRecord);
                    } else {
                        lastMonthDays.set(iDay - 1, signInRecord);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (retroactiveDays != null) {
            for (i = 0; i < retroactiveDays.length(); ++i) {
                SignInRecord signInRecord = new SignInRecord();
                try {
                    iDay = retroactiveDays.getInt(i);
                    signInRecord.setCode(iDay);
                    signInRecord.setTitle("retroactive");
                    if (curMonth.equals("curMonth")) {
                        currMonthDays.set(iDay - 1, signInRecord);
                    } else {
                        lastMonthDays.set(iDay - 1, signInRecord);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows the content and rebuilds the grid. It then counts the "retroactive" days over both
     * full month lists, including days outside the visible range, and refreshes the tip, the month
     * label and the adapter. buildDayList runs first because it sets lastMonth, which the label
     * uses.
     */
    private void showCalendar() {
        contentLayout.setVisibility(View.VISIBLE);
        buildDayList();
        updateRoleInfo();
        retroactiveCount = 0;

        int i;
        SignInRecord signInRecord;
        for (i = 0; i < currMonthDays.size(); ++i) {
            signInRecord = (SignInRecord) currMonthDays.get(i);
            if ("retroactive".equals(signInRecord.getTitle())) {
                ++retroactiveCount;
            }
        }

        if (lastMonthDays.size() != 0) {
            for (i = 0; i < lastMonthDays.size(); ++i) {
                signInRecord = (SignInRecord) lastMonthDays.get(i);
                if ("retroactive".equals(signInRecord.getTitle())) {
                    ++retroactiveCount;
                }
            }
        }
        updateRemainTip();
        monthText.setText(lastMonth + "月-" + month + "月");
        signInAdapter.setItems(calendarItems);
    }

    /**
     * Returns Calendar.DAY_OF_WEEK for a 1-based month: 1 for Sunday up to 7 for Saturday.
     * buildDayList uses it as the 1-based column of a Sunday-first row.
     */
    private int getWeekDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Replaces retroactiveDialog with a new one whose confirm sends the request for the captured
     * date. With isRetroactive false it only builds the dialog, which onCreate relies on.
     */
    private void showRetroactiveDialog(final int year, final int month, final int day, boolean isRetroactive) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(ResLayouts.dialogRetroactiveConfirm, null);
        TextView textView = (TextView) layout.findViewById(IdRes.dialogText);
        textView.setText("您将对" + month + "月" + day + "日进行补签，每天可补签一次。");
        final int position = tappedPosition;
        retroactiveDialog = new CustomDialogFragment();
        retroactiveDialog.setExtraView(layout);
        retroactiveDialog.setTitleText("确认补签");
        retroactiveDialog.setConfirmText("确认补签");
        retroactiveDialog.setConfirmTextColor(ResStrings.confirmText);
        retroactiveDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                requestRetroactiveSignIn(year, month, day);
            }
        });
        if (isRetroactive) {
            retroactiveDialog.show(this.getSupportFragmentManager(), "retroactive_dialog");
        }
    }

    /**
     * Replaces failDialog with a new one showing err; it is shown only when isFail is true.
     */
    private void showFailDialog(String err, boolean isFail) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(ResLayouts.dialogRetroactiveFailed, null);
        TextView textView = (TextView) layout.findViewById(IdRes.dialogText);
        textView.setText(err);
        failDialog = new CustomDialogFragment();
        failDialog.setTitleText("补签失败");
        failDialog.setExtraView(layout);
        failDialog.setConfirmTextColor(ResStrings.confirmText);
        failDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
        if (isFail) {
            failDialog.show(this.getSupportFragmentManager(), "retroactive_failed");
        }
    }

    /**
     * Fills the role header with the role's name and icon, or with a fallback text and the default
     * icon when no role is set.
     */
    private void updateRoleInfo() {
        TextView roleName = (TextView) roleHeader.findViewById(IdRes.roleName);
        CircleImageView roleIcon = (CircleImageView) roleHeader.findViewById(IdRes.roleIcon);
        if (this.role != null) {
            roleName.setText(role.f_roleName);
            ImageLoader.displayImage(role.f_roleIcon, roleIcon);
        } else {
            roleName.setText("未绑定角色");
            roleIcon.setImageResource(ResDrawables.defaultRoleIcon);
        }
    }


    private void showSignInRule() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(ResLayouts.dialogSignInRule, null);
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleText("签到领奖");
        dialog.setExtraView(layout);
        dialog.setConfirmTextColor(ResStrings.confirmText);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(this.getSupportFragmentManager(), "sign_in");
    }

    private void showTodaySignedDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(ResLayouts.dialogTodaySignIn, null);
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setExtraView(layout);
        dialog.setConfirmTextColor(ResStrings.confirmText);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(this.getSupportFragmentManager(), "today_sign_in");
    }

    /**
     * Rebuilds the tip text from styled runs. Labels are 14dp and the three counters
     * retroactiveCount, todayRemain and monthRemain are 18dp in the highlight color. Sizes pass
     * through dpToPx, so TextParser receives pixels. It must be called again after any counter
     * changes.
     */
    private void updateRemainTip() {
        tipParser = new TextParser();
        tipParser.append("还有", dpToPx(this, 14.0f), getResources().getColor(ResStrings.tipNormal), 0);
        tipParser.append(" ", dpToPx(this, 18.0f), getResources().getColor(ResStrings.countText), getResources().getColor(ResStrings.highlight));
        tipParser.append("" + retroactiveCount, dpToPx(this, 18.0f), getResources().getColor(ResStrings.countText), getResources().getColor(ResStrings.highlight));
        tipParser.append(" ", dpToPx(this, 18.0f), getResources().getColor(ResStrings.countText), getResources().getColor(ResStrings.highlight));
        tipParser.append("天需要补签，今天有 ", dpToPx(this, 14.0f), getResources().getColor(ResStrings.tipNormal), 0);
        tipParser.append("" + todayRemain, dpToPx(this, 18.0f), getResources().getColor(ResStrings.highlight), 0);
        tipParser.append(" 次补签机会，当月剩余补签 ", dpToPx(this, 14.0f), getResources().getColor(ResStrings.tipNormal), 0);
        tipParser.append("" + monthRemain, dpToPx(this, 18.0f), getResources().getColor(ResStrings.highlight), 0);
        tipParser.append(" 次。", dpToPx(this, 18.0f), getResources().getColor(ResStrings.tipNormal), 0);
        tipParser.parse(this.tipText);
    }


    /**
     * Takes a 1-based month. clear() leaves the day at 1, so the actual maximum is that month's
     * length; for example month 2 gives 28 or 29 depending on the year.
     */
    private int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Scales by screen density and rounds half up by adding 0.5 before truncating. For example,
     * 14dp at density 2.625 gives 36.75 + 0.5, which becomes 37.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5F);
    }

    /**
     * Shows the progress bar, which signInCallback hides on both success and failure.
     */
    private void requestRetroactiveSignIn(int year, int month, int day) {
        progressBar.setVisibility(View.VISIBLE);
        BaseNetScene signInScene = new SignInScene(role.f_roleId, year, month, day);
        signInScene.setCallback(signInCallback);
        SceneCenter.getInstance().sendWithPriority(signInScene);
    }

    /**
     * Lays out the grid in Sunday-first rows. It starts with padding that puts startDay of the
     * previous month in its weekday column. Then come that month from startDay to its end, the
     * current month up to yesterday, and a new record for today. It ends with padding to the
     * Saturday of today's week.
     */
    private void buildDayList() {
        calendarItems.clear();
        int iDay;

        // In January the previous month is December of the previous year, so this year feeds the
        // weekday lookup.
        int year = this.year;
        int daysInMonth;
        if (month == 1) {
            year = this.year - 1;
            lastMonth = 12;
            daysInMonth = getMonthDays(this.year - 1, 12);
        } else {
            lastMonth = month - 1;
            daysInMonth = getMonthDays(this.year, this.month - 1);
        }

        // Caps the start for short months. For example, if today is 31 and the previous month has
        // 30 days, startDay is 30.
        if (today > daysInMonth) {
            startDay = daysInMonth;
        } else {
            startDay = today;
        }

        int weekDay = getWeekDay(year, lastMonth, startDay);
        SignInRecord signInRecord;
        int i;
        // weekDay - 1 padding cells must come before startDay. If startDay is too small to supply
        // them, the earliest come from the month before. For example, startDay 2 on a Thursday
        // (weekDay 5) needs 4 cells: the last 3 days of that earlier month, then day 1.
        if (startDay < weekDay) {
            int daysInLastMonth;
            int lastmonth;
            // Picks the month two back: 12 of the previous year in February, 11 of the previous
            // year in January, otherwise month - 2.
            if (this.month == 2) {
                lastmonth = 12;
                daysInLastMonth = getMonthDays(this.year - 1, 12);
            } else if (this.month == 1) {
                lastmonth = 11;
                daysInLastMonth = getMonthDays(this.year - 1, 11);
            } else {
                lastmonth = month - 2;
                daysInLastMonth = getMonthDays(this.year, month - 2);
            }

            for (iDay = daysInLastMonth - (weekDay - startDay) + 1; iDay <= daysInLastMonth; ++iDay) {
                signInRecord = new SignInRecord();
                signInRecord.setCode(iDay);
                signInRecord.setCount(lastmonth);
                signInRecord.setTitle("have_not_arrive");
                calendarItems.add(signInRecord);
            }

            for (i = 1; i < startDay; ++i) {
                signInRecord = new SignInRecord();
                signInRecord.setCode(i);
                signInRecord.setCount(lastMonth);
                signInRecord.setTitle("have_not_arrive");
                calendarItems.add(signInRecord);
            }
        } else {
            // Enough days to supply the padding. For example, startDay 10 on a Tuesday (weekDay 3)
            // adds days 8 and 9, so day 10 sits in the third column.
            for (i = startDay - weekDay + 1; i < startDay; ++i) {
                signInRecord = new SignInRecord();
                signInRecord.setCode(i);
                signInRecord.setCount(lastMonth);
                signInRecord.setTitle("have_not_arrive");
                calendarItems.add(signInRecord);
            }
        }

        // The records here come from lastMonthDays and keep their statuses. daysInMonth is the
        // local previous-month length, which shadows the field.
        for (i = startDay; i <= daysInMonth; ++i) {
            signInRecord = (SignInRecord) lastMonthDays.get(i - 1);
            signInRecord.setCount(lastMonth);
            calendarItems.add(signInRecord);
        }

        for (iDay = 1; iDay < today; ++iDay) {
            signInRecord = (SignInRecord) currMonthDays.get(iDay - 1);
            signInRecord.setCount(month);
            calendarItems.add(signInRecord);
        }

        // Today's cell is always a new record whose status comes from signedToday, not the record
        // in currMonthDays.
        signInRecord = new SignInRecord();
        signInRecord.setCode(today);
        signInRecord.setCount(month);
        if (signedToday) {
            signInRecord.setTitle("have_sign_in");
        } else {
            signInRecord.setTitle("have_not_sign_in");
        }

        calendarItems.add(signInRecord);
        weekDay = getWeekDay(this.year, this.month, today);
        // Pads to Saturday. If the week runs past the month end, it adds the rest of this month,
        // then the first days of the next month. For example, today 29 on a Wednesday (weekDay 4)
        // in a 30-day month adds day 30, then 7 - 4 - 1 = 2 days of the next month.
        if (today + (7 - weekDay) > this.daysInMonth) {
            for (i = today + 1; i <= this.daysInMonth; ++i) {
                SignInRecord signInRecord1 = new SignInRecord();
                signInRecord1.setCode(i);
                signInRecord1.setCount(month);
                signInRecord1.setTitle("have_not_arrive");
                calendarItems.add(signInRecord1);
            }

            iDay = 7 - weekDay - (this.daysInMonth - today);

            for (i = 1; i <= iDay; ++i) {
                signInRecord = new SignInRecord();
                signInRecord.setCode(i);
                // Cells past the month end carry month + 1.
                signInRecord.setCount(month + 1);
                signInRecord.setTitle("have_not_arrive");
                calendarItems.add(signInRecord);
            }
        } else {
            for (i = today + 1; i <= today + (7 - weekDay); ++i) {
                signInRecord = new SignInRecord();
                signInRecord.setCode(i);
                signInRecord.setCount(month);
                signInRecord.setTitle("have_not_arrive");
                calendarItems.add(signInRecord);
            }
        }
    }

    @Override
    public void onRoleSelected(final Role role) {
        this.loadRoleSignIn(role);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(ResLayouts.activitySignIn);
        this.showRetroactiveDialog(1000, 1000, 1000, false);
        this.showFailDialog("1000", false);
        this.setTitle("签到补签");
        this.contentLayout = this.findViewById(IdRes.contentLayout);
        this.progressBar = this.findViewById(IdRes.progressBar);
        this.errorText = this.findViewById(IdRes.errorText);
        this.signInButton = this.findViewById(IdRes.reloadButton);
        this.signInButton.setOnClickListener(this.clickListener);
        this.roleHeader = this.findViewById(IdRes.roleHeader);
        this.roleHeader.setVisibility(View.VISIBLE);
        this.roleHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the role picker anchored at the header.
                presenter.showAt(v);
            }
        });
        this.presenter = new SignInRolePopup(this, this);
        this.presenter.setListener(this);
        this.presenter.init();
        this.tipText = this.findViewById(IdRes.tipText);
        this.ruleButton = this.findViewById(IdRes.ruleButton);
        this.ruleButton.setOnClickListener(this.clickListener);
        this.monthText = this.findViewById(IdRes.monthText);
        Calendar currentDate = Calendar.getInstance();
        year = currentDate.get(Calendar.YEAR);
        month = currentDate.get(Calendar.MONTH);
        ++month;
        today = currentDate.get(Calendar.DAY_OF_MONTH);
        daysInMonth = getMonthDays(year, month);

        int i;
        SignInRecord signInRecord;
        for (i = 1; i <= daysInMonth; ++i) {
            signInRecord = new SignInRecord();
            signInRecord.setCode(i);
            signInRecord.setTitle("have_not_arrive");
            currMonthDays.add(signInRecord);
        }

        int daysInLastMonth;
        // January's previous month is December of the previous year.
        if (month == 1) {
            lastMonth = 12;
            daysInLastMonth = getMonthDays(year-1, 12);
        } else {
            lastMonth = month - 1;
            daysInLastMonth = getMonthDays(year, month-1);
        }

        for (i = 1; i <= daysInLastMonth; ++i) {
            signInRecord = new SignInRecord();
            signInRecord.setCode(i);
            signInRecord.setTitle("have_not_arrive");
            lastMonthDays.add(signInRecord);
        }

        // Set before buildDayList runs; showCalendar sets it again after a load.
        monthText.setText(lastMonth + "月-" + month + "月");
        buildDayList();
        calendarGrid = findViewById(IdRes.calendarGrid);
        this.signInAdapter = new SignInStatusAdapter(this, calendarItems);
        calendarGrid.setAdapter(this.signInAdapter);
        this.calendarGrid.setOnItemClickListener(this.itemClickListener);
        role = presenter.getSelectedRole();
        loadRoleSignIn(role);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0; the timer is started whatever the value.
            eventId = intent.getIntExtra("eventId", 0);
            modId = intent.getIntExtra("modId", 0);
            StatsReporter.startTimerByModId(eventId, modId);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the popup's events before the activity is torn down.
        presenter.unregisterEvents();
        if (eventId != 0) {
            StatsReporter.stopTimerByModId(eventId);
        }
        super.onDestroy();
    }

    @Override
    public void showProgress(String msg) {
        super.showProgress(msg);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }
}
