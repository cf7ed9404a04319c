/*
 * Kicks or mutes a member through a dialog, either for a group chat message (modes 1 and 2, using
 * msgInfo) or inside a circle (modes 3 and 4, using groupId, circleId, sessionId and timestamp).
 * All setters must run before the dialog is shown, since onCreateView reads the fields once to
 * build the preview, the reason grid and either the reason text box or the duration grid. Option
 * rows send taps to onClick, which fills selectedReasons and selectedDuration; submit checks them,
 * sends the matching net scene through SceneCenter, and its callback closes the progress dialog
 * and the fragment.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.KickOutUserScene;
import com.tencent.gamehelper.netscene.ForbidGroupTalkScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.ForbidCircleMomentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.LeaveCircleScene;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatMangeDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Spinner shown while a request runs; it is created and cancelled only inside UI-thread
     * runnables posted by showProgress and dismissProgress.
     */
    private TGTProgressDialog progressDialog;

    /**
     * Used to post progress work to the UI thread; when null, showProgress and dismissProgress do
     * nothing.
     */
    private Activity hostActivity;

    /**
     * Used to build the progress dialog and the toasts shown after a mute request.
     */
    private Context hostContext;

    private Bitmap screenshot;

    private long groupId;

    private long circleId;

    private long timestamp;

    private long sessionId;

    /**
     * Cap for the preview area, 80dp converted to pixels, computed in setScreenshot.
     */
    private int maxPreviewHeight;

    /**
     * Height given to the preview scroll view; 0, meaning no screenshot was set, leaves the
     * layout's own height.
     */
    private int previewHeight;

    private CharSequence titleText = "";

    private CharSequence messageText = "";

    private CharSequence tipText = "";

    //1、3.踢人  2、4.禁言
    private int mode = 1;

    /**
     * Currently selected duration option view, kept so that choosing another one can deselect it.
     */
    private View selectedView;

    /**
     * Reason choices, each a String[] of the value sent with the request and the label shown; this
     * grid appears in every mode.
     */
    private List options = new ArrayList();

    /**
     * Duration choices in the same String[] form; only modes 2 and 4 show them.
     */
    private List secondOptions = new ArrayList();

    /**
     * Assigned only in modes 1 and 3, which are also the only modes whose submit reads it.
     */
    private EditText reasonEditText;

    private MsgInfo msgInfo;

    private Role role;

    private RoleFriendShip friendShip = null;

    /**
     * Value of the chosen duration option, or empty when none is chosen; mute submissions require
     * it to be non-empty.
     */
    private String selectedDuration = "";

    /**
     * Values of the chosen reason options in tap order, later joined with commas.
     */
    private List selectedReasons = new ArrayList();

    /**
     * 设置host活动
     *
     * @param activity
     */
    public void setHostContext(Activity activity, Context context){
        // Both are kept because the progress dialog and toasts take the context, while posting to
        // the UI thread takes the activity.
        this.hostActivity = activity;
        this.hostContext = context;
    }

    public void setGroupId(long groupId){
        this.groupId = groupId;
    }

    public void setCircleId(long circleId){
        this.circleId = circleId;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setSessionId(long sessionId){
        this.sessionId = sessionId;
    }

    /**
     * 设置截屏内容
     *
     * @param bitmap
     */
    public void setScreenshot(Bitmap bitmap, Context context){
        this.screenshot = bitmap;
        // The preview is capped at 80dp: if that comes to 240px, a 500px-tall bitmap previews at
        // 240px and a 150px one at its full 150px.
        maxPreviewHeight = DensityUtils.dpToPx(context,70 + 10);
        if(bitmap.getHeight() > maxPreviewHeight){
            previewHeight = maxPreviewHeight;
        }else{
            previewHeight = bitmap.getHeight();
        }
    }

    /**
     * Renders the view into a new bitmap and hands it to setScreenshot; the mode must already be
     * set, because modes 3 and 4 use a 6dp offset instead of 72dp.
     */
    public void captureView(View view){
        Context context = view.getContext();

        int statusBarHeight = DensityUtils.dpToPx(context,72);

        if (mode == 3 || mode == 4) {
            statusBarHeight = DensityUtils.dpToPx(context, 6);
        }

        // The bitmap width is the device status bar height minus that offset plus 20 pixels, and
        // its height matches the view's; the view's background, when present, is painted before
        // the view itself.
        Bitmap bitmap = Bitmap.createBitmap(DeviceInfoUtils.getStatusBarHeight(AppContextHolder.getContext()) - statusBarHeight + 20, view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        }else{
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        setScreenshot(bitmap,context);
        screenshot = bitmap;
    }

    /**
     * 窗口模式，1、3踢人，2、4禁言
     *
     * @param mode
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * 设置提示文字
     */
    public void setTipText(CharSequence text){
        this.tipText = text;
    }

    public void setMsgInfo(MsgInfo msgInfo){
        this.msgInfo = msgInfo;
    }

    /**
     * 设置提示信息
     */
    public void setMessageText(CharSequence messageText){
        this.messageText = messageText;
    }

    /**
     * 设置理由选项
     *
     * @param options
     */
    public void setOptions(List options){
        this.options = options;
    }

    /**
     * 设置 时间选项
     *
     * @param options
     */
    public void setSecondOptions(List options){
        this.secondOptions = options;
    }

    public void setRole(Role role){
        this.role = role;
    }

    public void setFriendShip(RoleFriendShip friendShip){
        this.friendShip = friendShip;
    }

    /**
     * 设置标题
     */
    public void setTitleText(CharSequence title){
        this.titleText = title;
    }

    /**
     * Handles three kinds of taps: option labels, whose tags carry the grid type and the option's
     * String[]; the confirm button, which submits; and cancel, which only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == ChatResourceIds.optionText){
            Object typeObj = v.getTag(ChatResourceIds.optionTypeTag);
            Object selectObj = v.getTag(ChatResourceIds.optionDataTag);
            // Both tags are written by OptionAdapter.getView; a view missing either one is
            // ignored.
            if(typeObj instanceof Integer && selectObj instanceof String[]){
                int type = (Integer) typeObj;
                String[] selectList = (String[]) selectObj;
                toggleOption(v,type,selectList);
            }
        }else if(v.getId() == ChatResourceIds.confirmButton){
            submit();
        }else if(v.getId() == ChatResourceIds.cancelButton){
            dismiss();
            //点击取消
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is made titleless with a transparent background, so only the inflated layout
        // is drawn.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(ResourceIdsLarge.chatManageDialog,container,false);
        TextView textView = rootView.findViewById(ChatResourceIds.dialogTitle);
        textView.setText(titleText);
        ScrollView scrollView = rootView.findViewById(ChatResourceIds.previewScroll);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        if(previewHeight > 0){
            params.height = previewHeight;
            scrollView.setLayoutParams(params);
        }
        ImageView imageView = rootView.findViewById(ChatResourceIds.previewImage);
        if(screenshot != null){
            imageView.setImageBitmap(screenshot);
        }
        textView = rootView.findViewById(ChatResourceIds.dialogMessage);
        textView.setText(messageText);
        textView = rootView.findViewById(ChatResourceIds.dialogTip);
        textView.setText(tipText);
        OptionAdapter optionAdapter = new OptionAdapter(options,0);

        GridView gridView = rootView.findViewById(ChatResourceIds.reasonGrid);
        float textHeight = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.optionItemHeight);
        // More than three reasons reserve two rows plus one spacing, otherwise one row: with a
        // 40px item height and 8px spacing, five reasons give 88px and three give 40px.
        if(options.size()>3){
            float padding = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.optionItemSpacing);
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = (int) (padding + (textHeight * 2));
            gridView.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = (int) textHeight;
            gridView.setLayoutParams(layoutParams);
        }

        // The reason grid always uses type 0, so reasons are multi-select in every mode.
        gridView.setAdapter(optionAdapter);
        rootView.findViewById(ChatResourceIds.confirmButton).setOnClickListener(this);
        rootView.findViewById(ChatResourceIds.cancelButton).setOnClickListener(this);
        // Runs after inflation and picks the reason box or the duration grid according to mode.
        initOptionViews(rootView);
        return rootView;
    }

    /**
     * Type 0 toggles a reason in and out of selectedReasons; type 1 is single-choice, so picking a
     * duration deselects the previous view, and tapping the chosen one again clears the duration.
     */
    private void toggleOption(View view,int type,String[] selectList){
        //多选
        if(type == 0){
            if(view.isSelected()){
                view.setSelected(false);
                // Removes only the first equal entry, matching the single add made when this view
                // was selected.
                selectedReasons.remove(selectList[0]);
            }else{
                view.setSelected(true);
                selectedReasons.add(selectList[0]);
            }
        }else if(type == 1){
            if(view.isSelected()){
                view.setSelected(false);
                selectedView = null;
                selectedDuration = "";
            }else{
                view.setSelected(true);
                selectedDuration = selectList[0];
                if(selectedView != null){
                    selectedView.setSelected(false);
                }
                selectedView = view;
            }
        }
    }

    /**
     * Cancels the spinner on the UI thread; Activity.runOnUiThread runs the action at once when
     * the caller is already on that thread, as happens when showProgress calls this.
     */
    private void dismissProgress() {
        if (hostActivity == null) {
            return;
        }
        hostActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initOptionViews(View rootView){
        View optionView = rootView.findViewById(ChatResourceIds.durationOptionLayout);
        View reasonView = rootView.findViewById(ChatResourceIds.reasonInputLayout);

        // Modes 1 and 3 show the free-text reason box and hide durations; modes 2 and 4 do the
        // reverse when duration options exist; any other mode leaves both views as the layout
        // defines them.
        switch (mode){
            case 1:{
                optionView.setVisibility(View.GONE);
                reasonView.setVisibility(View.VISIBLE);
                reasonEditText = rootView.findViewById(ChatResourceIds.reasonEditText);
                break;
            }
            case 2:{
                    if(secondOptions != null){
                        reasonView.setVisibility(View.GONE);
                        optionView.setVisibility(View.VISIBLE);
                        OptionAdapter optionAdapter = new OptionAdapter(secondOptions,1);
                        GridView gridView = rootView.findViewById(ChatResourceIds.durationGrid);
                        float textHeight = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.optionItemHeight);
                        // Same one-or-two-row height rule as the reason grid; the adapter gets
                        // type 1, so duration selection is single-choice.
                        if(secondOptions.size()>3){
                            float padding = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.optionItemSpacing);
                            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                            layoutParams.height = (int) (padding + (textHeight * 2));
                            gridView.setLayoutParams(layoutParams);
                        }else{
                            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                            layoutParams.height = (int) textHeight;
                            gridView.setLayoutParams(layoutParams);
                        }
                        gridView.setAdapter(optionAdapter);
                    }
                break;
            }
            case 3:{
                optionView.setVisibility(View.GONE);
                reasonView.setVisibility(View.VISIBLE);
                reasonEditText = rootView.findViewById(ChatResourceIds.reasonEditText);
                break;
            }
            case 4:{
                // Same handling as mode 2; no break is needed because this is the last case.
                if(secondOptions != null){
                    reasonView.setVisibility(View.GONE);
                    optionView.setVisibility(View.VISIBLE);
                    OptionAdapter optionAdapter = new OptionAdapter(secondOptions,1);
                    GridView gridView = rootView.findViewById(ChatResourceIds.durationGrid);
                    float textHeight = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.optionItemHeight);
                    if(secondOptions.size()>3){
                        float padding = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.optionItemSpacing);
                        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                        layoutParams.height = (int) (padding + (textHeight * 2));
                        gridView.setLayoutParams(layoutParams);
                    }else{
                        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                        layoutParams.height = (int) textHeight;
                        gridView.setLayoutParams(layoutParams);
                    }
                    gridView.setAdapter(optionAdapter);
                }
            }
        }
    }

    private void submit(){
        // Checks the selections for the current mode, then sends one request and shows the
        // spinner; a failed check shows a toast and leaves the dialog open.
        switch (mode){
            case 1:
            case 3:
                // Kicking needs at least one reason and a trimmed explanation of 5 or more
                // characters; for example "  ab c " trims to "ab c", length 4, and is rejected.
                if(selectedReasons.size() <= 0){
                    TGTToast.showToast("踢人原因没有选择",Toast.LENGTH_SHORT);
                }else{
                    String explanation = reasonEditText.getText().toString().trim();
                    if(explanation.length() < 5){
                        TGTToast.showToast("详细原因不得低于5个字",Toast.LENGTH_SHORT);
                    }else{
                        // 群聊踢人需要消息信息
                        if(msgInfo != null || mode != 1){
                            // Mode 1 without a message does nothing at all, while mode 3 needs no
                            // message. Reasons a then b join as "a,b", with no trailing comma.
                            StringBuilder builder = new StringBuilder();
                            for(int i=0;i<selectedReasons.size();i++){
                                builder.append((String) selectedReasons.get(i));
                                if(i != selectedReasons.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            BaseNetScene netScene;
                            // Circle kicks send LeaveCircleScene with the circle ids; group kicks
                            // take the sender, server and group ids and the content from msgInfo.
                            if(mode == 3){
                                netScene = new LeaveCircleScene(groupId,sessionId,false,timestamp,builder.toString(),explanation);
                            }else{
                                netScene = new KickOutUserScene(msgInfo.f_fromRoleId, msgInfo.f_fromUserId,msgInfo.f_svrId,msgInfo.f_groupId,
                                        builder.toString(), explanation,msgInfo.f_content,msgInfo.f_emojiLinks);
                            }

                            // Kicks share netSceneCallback, which also refreshes circle data after
                            // a mode 3 success.
                            netScene.setCallback(netSceneCallback);
                            SceneCenter.getInstance().sendWithPriority(netScene);
                            showProgress("正在操作...");
                        }
                    }
                }
                break;
            case 2:
            case 4:{
                    // Mode 2 needs the message and does nothing without it. Reasons are checked
                    // before the duration, so only the first missing choice is reported.
                    if(msgInfo != null || mode == 4){
                        if(selectedReasons.size() <= 0){
                            TGTToast.showToast("禁言原因没有选择",Toast.LENGTH_SHORT);
                        }else if(TextUtils.isEmpty(selectedDuration)){
                            TGTToast.showToast("禁言时间没有选择",Toast.LENGTH_SHORT);
                        } else {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < selectedReasons.size(); i++) {
                                builder.append((String) selectedReasons.get(i));
                                if (i != selectedReasons.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            // The acting role id comes from role, else from friendShip, else stays
                            // 0; only the group mute request uses it.
                            long roleId = 0;
                            if (role != null) {
                                roleId = role.f_roleId;
                            } else if (friendShip != null) {
                                roleId = friendShip.f_belongToRoleId;
                            }

                            BaseNetScene baseNetScene;
                            if(mode == 4){
                                baseNetScene = new ForbidCircleMomentScene(groupId,
                                        circleId, sessionId,builder.toString(), selectedDuration, timestamp);
                            }else{
                                baseNetScene = new ForbidGroupTalkScene(roleId, msgInfo.f_groupId,msgInfo.f_fromRoleId,msgInfo.f_fromUserId,
                                        builder.toString(), selectedDuration, msgInfo.f_content, msgInfo.f_emojiLinks);
                            }

                            // Mutes use their own callback, which toasts through hostContext and
                            // posts no refresh event, even in mode 4.
                            baseNetScene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                                    dismissProgress();
                                    dismiss();
                                    if (errType == 0 && errCode == 0) {
                                        TGTToast.showToast(hostContext, hostContext.getString(ResourceIdsSecondary.operationSuccess), Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    TGTToast.showToast(hostContext, errMsg, Toast.LENGTH_SHORT);
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(baseNetScene);
                            showProgress("正在操作...");
                        }
                    }
            }break;
            // Any mode other than 1 to 4 just closes the dialog.
            default:
                dismiss();
                break;
        }
    }

    /**
     * Requires both host fields; inside the UI runnable the old spinner is cancelled synchronously
     * before the new one is shown, so only one spinner is tracked at a time.
     */
    private void showProgress(final String message){
        if(hostActivity == null || hostContext == null){
            return;
        }
        hostActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    dismissProgress();
                    progressDialog = TGTProgressDialog.show(hostContext, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created together with the fragment but reads mode only when the result arrives; on success
     * (both error values 0) it closes everything and, for mode 3, posts a circle data change
     * event, otherwise it toasts the server message.
     */
    private SceneResultListener netSceneCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
            dismissProgress();
            dismiss();
            if (errType == 0 && errCode == 0) {
                //刷新一下列表
                if (mode == 3) {
                    EventCenter.getInstance().postEventWithoutData(EventId.ON_STG_CIRCLE_DATA_CHANGE);
                }
                TGTToast.showToast("操作成功");
                return;
            }
            TGTToast.showToast(errMsg);
        }
    };

    /**
     * Feeds both grids; each item must be a String[] whose index 0 is the value and index 1 the
     * label, and optionMode becomes the type tag that toggleOption reads.
     */
    private class OptionAdapter extends BaseAdapter{

        private int optionMode = 0;

        private List items;

        public OptionAdapter(List items, int optionMode){
            this.items = items;
            this.optionMode = optionMode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the label, tags and listener are rewritten on every bind;
            // items that are not String[] leave the row unchanged.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.chatManageOptionItem,parent,false);
            }
            Object item = getItem(position);
            if(item instanceof String[]) {
                String[] strings = (String[]) item;

                TextView textView = (TextView) ViewCacheUtils.findViewCached(convertView,ChatResourceIds.optionText);
                textView.setText(strings[1]);
                textView.setTag(ChatResourceIds.optionTypeTag,optionMode);
                textView.setTag(ChatResourceIds.optionDataTag,strings);
                textView.setOnClickListener(ChatMangeDialogFragment.this);
            }
            return convertView;
        }
    }
}
