/*
 * Shows and edits the logged-in user's profile: nickname, sex, signature and user id from the
 * locally stored contact, a grid of avatar images, and a list of roles for the current game. Taps
 * on the text rows open EditActivity with all three profile values. Tapping the grid's add cell or
 * a role icon opens a photo picker, and the cropped image goes to UserAvatarUpload or
 * RoleAvatarUpload. The upload target depends on which callback is set on the single shared
 * imageCropper, so clickHeadOrRole and roleId are saved across recreation to rebuild that
 * callback. Contact and role storage events trigger refreshRoles, which redraws every section.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.ClipboardUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.imagescene.BaseImageUpload;
import com.tencent.gamehelper.imagescene.RoleAvatarUpload;
import com.tencent.gamehelper.imagescene.UploadCallback;
import com.tencent.gamehelper.imagescene.UserAvatarUpload;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback2;
import com.tencent.gamehelper.ui.personhomepage.editor.EditActivity;
import com.tencent.gamehelper.ui.personhomepage.view.HeadIconGridView;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public class PrivateInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written in onSaveInstanceState and read in onRestoreInstanceState and handleCropResult. It
     * starts as an empty bundle, so a crop result before any recreation finds no stored path.
     */
    private Bundle savedState = new Bundle();

    /**
     * refreshRoles replaces this list wholesale with the roles for the current game id.
     * roleAdapter reads the field directly, so the list must be reassigned before
     * notifyDataSetChanged.
     */
    private List<Role> roles = new ArrayList();
    private ImageConfig avatarOptions = null;
    private Account account;

    /**
     * 头像图片拾取并裁剪类
     */
    private ClipImageCallback imageCropper;

    /**
     * headCropCallback is created lazily once and reused. roleCropCallback is rebuilt on every
     * call because it captures the role id.
     */
    private ClipImageCallback2 headCropCallback;
    private ClipImageCallback2 roleCropCallback;
    /**
     * True when the last picker was opened from the avatar grid, false when it came from a role
     * icon. It is saved with the state so onRestoreInstanceState can reattach the matching crop
     * callback.
     */
    private boolean clickHeadOrRole;

    //头像
    private HeadIconGridView headIconGridView;
    // 昵称
    private String nickname;
    // 签名
    private String signature;
    // 性别
    private int sex;
    // 点击对应的roleId
    private String roleId;

    private ListView listView;

    /**
     * One listener serves every grid cell: the add cell starts a new avatar pick, and any other
     * cell opens the avatar pager at that cell's position.
     */
    private View.OnClickListener headClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (headIconGridView.isAddItem(v)) {
                GameStat.reportEventInverted("23313", "3");

                // When TeamCodeUtil.isTeamCodeAllowed returns true, the add action stops here,
                // after the stat has already been reported.
                if (TeamCodeUtil.isTeamCodeAllowed(PrivateInfoActivity.this))
                    return;

                // With 10 items in the grid the picker still opens; with 11 it shows the limit
                // toast instead.
                if (headIconGridView.getItemCount() <= 10) {
                    clickHeadOrRole = true;
                    // The callback must be set before the picker opens, because imageCropper is
                    // shared with role cropping and keeps whichever callback was set last.
                    imageCropper.setCallback(getHeadCropCallback());
                    OptionDialogHelper.showPhotoPicker(PrivateInfoActivity.this, imageCropper);
                } else {
                    showToast("头像数量已达上限！");
                }
            } else {
                //点击头像列表
                int index = headIconGridView.getItemPosition(v);
                openHeadPager(index);
            }
        }
    };

    /**
     * Uploads the cropped image as a user avatar and refreshes the grid on success. It reports a
     * success or error event chosen by the crop type; types other than 10001 and 10002 report
     * nothing.
     */
    private ClipImageCallback2 getHeadCropCallback() {
        if (headCropCallback == null) {
            headCropCallback = new ClipImageCallback2() {

                @Override
                public void onCropResult(final int type, String path) {
                    BaseImageUpload imageUpload = new UserAvatarUpload(PrivateInfoActivity.this, path);
                    imageUpload.setCallback(new UploadCallback() {
                        @Override public void onSuccess() {
                            headIconGridView.refreshData();
                            if (type == 10001) {
                                StatsReporter.reportEvent21511();
                            } else if (type == 10002) {
                                StatsReporter.reportEvent21508();
                            }
                        }

                        @Override
                        public void onResult(JSONObject result) {

                        }

                        @Override
                        public void onError() {
                            if (type == 10001) {
                                StatsReporter.reportEvent21512();
                            } else if (type == 10002) {
                                StatsReporter.reportEvent21509();
                            }
                        }
                    });
                    imageUpload.upload();
                }
            };
        }
        return headCropCallback;
    }

    /**
     * Builds a new callback on every call. It uploads the crop as the avatar of the given role
     * and, on success, sends a RoleCardScene for that role with priority.
     */
    private ClipImageCallback2 getRoleCropCallback(String roleId) {
        roleCropCallback = new ClipImageCallback2() {

            @Override
            public void onCropResult(int type, String path) {
                BaseImageUpload imageUpload = new RoleAvatarUpload(PrivateInfoActivity.this, path, roleId);
                imageUpload.setCallback(new UploadCallback() {
                    @Override public void onSuccess() {
                        // When GameManager.isDNFIP is true the current sub-game id is used,
                        // otherwise the current game id; refreshRoles picks the id the same way.
                        int iGameId = GameManager.isDNFIP() ? AccountMgr.getInstance().getCurrentSubGameId() : GameManager.getCGameId();
                        RoleCardScene scene = new RoleCardScene(iGameId, StringUtil.parseLongSafe(roleId), 3);
                        EventDispatcher.getInstance().sendWithPriority(scene);
                    }

                    @Override
                    public void onResult(JSONObject result) {

                    }

                    @Override
                    public void onError() {

                    }
                });
                imageUpload.upload();
            }
        };
        return roleCropCallback;
    }

    /**
     * Does nothing without an account; otherwise it sends a GetUserInfo request for the user id
     * with priority. Contact add, modify and delete events are handled by onEvent, which refreshes
     * the page.
     */
    private void requestAppContact() {
        if ( account == null ) {
            return;
        }
        GetUserInfo scene = new GetUserInfo(StringUtil.parseLongSafe(account.getUserId()));
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * 拾取并裁剪图片的结果回调，先从保存的状态中恢复图片文件名（旋转屏幕的情况）
     */
    private void handleCropResult(ClipImageCallback clipImageCallback, Bundle state, int requestCode, int resultCode, Intent data) {
        if (clipImageCallback == null) {
            return;
        }

        // The key read here is the one onSaveInstanceState writes, so a result delivered after
        // recreation still gets the file name chosen before it.
        clipImageCallback.setFileName(state.getString("KEY_CROP_IMAGE_RESULT_PATH"));
        clipImageCallback.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any contact or role storage change rebuilds the whole page via refreshRoles, whatever the
     * payload, and other ids are ignored. It returns null to fit the Function2 signature.
     */
    private Unit onEvent(EventId id, Object data) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_DEL:
            case ON_STG_ROLE_MOD:
                refreshRoles();
                break;
        }
        return null;
    }

    private void registerEvents() {
        // Registers this activity as owner for the six storage events that onEvent handles. The
        // Function2 adapter casts the first argument to EventId and passes the second through as
        // data.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD,
                        EventId.ON_STG_APPCONTACT_DEL, EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL)
                .addEventIdHandler(new Function2() {
                    @Override public Object invoke(Object o, Object o2) {
                        return onEvent((EventId) o, o2);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.activity_private_info);
        setTitle("资料编辑");

        registerEvents();

        // init
        findViewById(IdRes.private_info_name_view).setOnClickListener(this);
        findViewById(IdRes.private_info_signature_view).setOnClickListener(this);
        findViewById(IdRes.private_info_sex_layout).setOnClickListener(this);
        findViewById(IdRes.private_info_user_id_view).setOnClickListener(this);
        listView = (ListView) findViewById(IdRes.private_info_privacy);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(roleAdapter);

        // When GameManager.isCFIP is true, the title bar gets a white background.
        if (GameManager.isCFIP()) {
            findViewById(IdRes.wathet_blue_title_bar).setBackgroundColor(0xffffffff);
        }

        findViewById(IdRes.iv_privacy).setOnClickListener(this);

        // There are three layouts. Outside gather games, the sex row, user id row and both contact
        // sections are hidden. In a gather game where isDNFIP is true, only the privacy icon is
        // hidden. In other gather games, both the role list and the privacy icon are hidden.
        if (!GameManager.isGatherGame()) {
            findViewById(IdRes.private_info_sex_layout).setVisibility(View.GONE);
            findViewById(IdRes.private_info_user_id_view).setVisibility(View.GONE);
            findViewById(IdRes.contact_private1).setVisibility(View.GONE);
            findViewById(IdRes.contact_private2).setVisibility(View.GONE);
        } else if (GameManager.isDNFIP()){
            findViewById(IdRes.iv_privacy).setVisibility(View.GONE);
        } else{
            listView.setVisibility(View.GONE);
            findViewById(IdRes.iv_privacy).setVisibility(View.GONE);
        }

        // account must be set before the grid setup and refreshRoles below, since both read its
        // user id.
        account = AccountManager.getLoginAccountOrEmpty();

        headIconGridView = (HeadIconGridView) findViewById(IdRes.header_gridview);
        headIconGridView.setup(account.getUserId(), this, headClickListener);
        // Created here in onCreate, so it already exists when onRestoreInstanceState later
        // reattaches a callback.
        imageCropper = new ClipImageCallback(this);
        imageCropper.setCropMode(2);
        // refreshRoles uses headIconGridView and account, so it must run after both are assigned.
        refreshRoles();
        requestAppContact();

        final ScrollView scrollView = (ScrollView) findViewById(IdRes.private_info_scrollview);
        ViewTreeObserver vto_scroolview = scrollView.getViewTreeObserver();
        // The listener is never removed, so the scroll view jumps back to the top after every
        // layout pass, not only the first.
        vto_scroolview.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });

        // When the dnf_flag resource is true, the sex row is hidden even if the branches above
        // left it visible.
        boolean mDnfFlag = ResourceAccess.getBoolean(this, ResColors.dnf_flag);

        if (mDnfFlag) {
            findViewById(IdRes.private_info_sex_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Restores which picker was last opened and reattaches the matching crop callback, so a result
     * delivered after recreation is uploaded to the right target. When clickHeadOrRole is false,
     * roleId is read back from the bundle and a new role callback is built for it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle("PrivateInfoActivity");
            if (savedState != null) {
                clickHeadOrRole = savedState.getBoolean("mClickHeadOrRole");
                ClipImageCallback2 imageCropCallback = null;
                if (clickHeadOrRole) {
                    imageCropCallback = getHeadCropCallback();
                } else {
                    roleId = savedState.getString("mClickRoleId");
                    imageCropCallback = getRoleCropCallback(roleId);
                }

                if (imageCropper != null) {
                    imageCropper.setCallback(imageCropCallback);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageCropper != null) {
            savedState.putString("KEY_CROP_IMAGE_RESULT_PATH", imageCropper.getFileName());
        }
        savedState.putBoolean("mClickHeadOrRole", clickHeadOrRole);
        savedState.putString("mClickRoleId", roleId);
        outState.putBundle("PrivateInfoActivity", savedState);
    }

    /**
     * Copies the user id of the stored contact rather than the account's id, then shows a toast.
     * If no contact is stored for the user, nothing happens.
     */
    private void copyUserId(){
        AppContact select = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(account.getUserId()));
        if (select != null) {
            ClipboardUtil.copyToClipboard(this, String.valueOf(select.f_userId));
            Toast.makeText(this, ResourceIdsI.iui_userid_copy_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the four text rows from the stored contact of the logged-in user and caches nickname,
     * sex and signature for the editor intents. Without a stored contact, the views and fields
     * keep their previous values.
     */
    private void refreshContactInfo() {
        AppContact select = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(account.getUserId()));
        if ( select != null ) {
            TextView mNameView = (TextView) findViewById(IdRes.private_info_name_tv);
            TextView mSexView = (TextView) findViewById(IdRes.private_info_sex_tv);
            TextView mSignatureView = (TextView) findViewById(IdRes.private_info_signature_tv);
            TextView mUserIdView = (TextView) findViewById(IdRes.private_info_user_id_tv);

            // An empty stored nickname falls back to AccountManager.getNickName.
            if (TextUtils.isEmpty(select.f_nickname))
                nickname = AccountManager.getNickName();
            else
                nickname = select.f_nickname;
            mNameView.setText(nickname);

            sex = select.f_sex;
            String nickSex = "";
            // A value of 1 shows male, 2 shows female, and any other value shows unknown; the raw
            // value is kept in sex for EditActivity.
            switch (select.f_sex) {
                case 1:
                    nickSex = getResources().getString(ResourceIdsI.iui_sex_male);
                    break;
                case 2:
                    nickSex = getResources().getString(ResourceIdsI.iui_sex_female);
                    break;
                default:
                    nickSex = getResources().getString(ResourceIdsI.iui_sex_unknown);
                    break;
            }
            mSexView.setText(nickSex);

            signature = select.f_signature;
            // A signature that is empty or the literal text null is shown, and passed to the
            // editor, as an empty string.
            if (TextUtils.isEmpty(signature) || signature.equals("null")) {
                signature = "";
            }
            mSignatureView.setText(signature);

            mUserIdView.setText("" + select.f_userId);
        }
    }

    /**
     * Opens the page only when TeamCodeUtil.isTeamCodeAllowed returns false, matching the early
     * returns in the click handlers.
     */
    public static void start(Context context) {
        if(!TeamCodeUtil.isTeamCodeAllowed(context)) {
            context.startActivity(new Intent(context, PrivateInfoActivity.class));
        }
    }

    private void openEditNickname() {
        // The three edit launchers differ only in title and type: 1 for nickname, 2 for signature,
        // 3 for sex. Each one passes all three current values along with the user id.
        Intent editIntent = new Intent(this, EditActivity.class);
        editIntent.putExtra("userId", account.getUserId());
        editIntent.putExtra("title", getResources().getString(ResourceIdsI.iui_edit_nickname));
        editIntent.putExtra("type", 1);
        editIntent.putExtra("nickname", nickname);
        editIntent.putExtra("sex", sex);
        editIntent.putExtra("signature", signature);
        startActivity(editIntent);
    }

    private void openEditSignature() {
        Intent editIntent = new Intent(this, EditActivity.class);
        editIntent.putExtra("userId", account.getUserId());
        editIntent.putExtra("title", getResources().getString(ResourceIdsI.iui_edit_signature));
        editIntent.putExtra("type", 2);
        editIntent.putExtra("nickname", nickname);
        editIntent.putExtra("sex", sex);
        editIntent.putExtra("signature", signature);
        startActivity(editIntent);
    }

    private void openEditSex() {
        Intent editIntent = new Intent(this, EditActivity.class);
        editIntent.putExtra("userId", account.getUserId());
        editIntent.putExtra("title", getResources().getString(ResourceIdsI.iui_edit_sex));
        editIntent.putExtra("type", 3);
        editIntent.putExtra("nickname", nickname);
        editIntent.putExtra("sex", sex);
        editIntent.putExtra("signature", signature);
        startActivity(editIntent);
    }

    /**
     * The user id, as a string, is passed to the pager together with the index of the tapped cell.
     */
    private void openHeadPager(int index) {
        String picUrl = account.getUserId() +"";
        HeadPagerActivity.launchHead(this, picUrl, index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results reach the cropper, and each one is passed on whatever its request
        // code.
        if (resultCode == RESULT_OK) {
            handleCropResult(imageCropper, savedState, requestCode, resultCode, data);
        }
    }

    /**
     * Any row opens AccountManageActivity2. When isDNFIP is true it is launched with the current
     * sub-game id; otherwise it is started with a plain intent.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (GameManager.isDNFIP()) {
                AccountManageActivity2.launch(PrivateInfoActivity.this, AccountMgr.getInstance().getCurrentSubGameId());
            } else {
                Intent intent = new Intent(PrivateInfoActivity.this, AccountManageActivity2.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Binds roles to rows. Each row's icon carries its Role under ROLE_VALUE_TAG, which onClick
     * reads when the role icon id is clicked.
     */
    private BaseAdapter roleAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled; ViewCacheUtils.findViewCached looks up the
            // child views on the recycled row.
            if ( convertView == null ) {
                convertView = LayoutInflater.from(PrivateInfoActivity.this).inflate(ResourceIdsH.iui_private_info_find_role_item, null);
            }

            Role curRole = (Role) getItem(position);

            TextView mUserName = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.private_info_find_role_item_tv);
            ImageView mIconFlag = (ImageView) ViewCacheUtils.findViewCached(convertView, IdRes.private_info_find_role_item_icon);
            ImageView mUserIcon = (ImageView) ViewCacheUtils.findViewCached(convertView, IdRes.private_info_find_role_icon);
            mUserName.setText(curRole.f_roleName);
            mUserIcon.setTag(IdRes.ROLE_VALUE_TAG, curRole);
            // Only the main role shows the flag. The flag is also hidden explicitly, so a recycled
            // row does not keep the previous role's flag.
            if (curRole.f_isMainRole == true) {
                mIconFlag.setVisibility(View.VISIBLE);
            } else {
                mIconFlag.setVisibility(View.GONE);
            }

            ImageLoader.displayImage(curRole.f_roleIcon, mUserIcon, avatarOptions);
            return convertView;
        }
    };

    /**
     * Reloads everything in order: contact text, avatars, then the role list for the current game.
     * The adapter is notified only after the list has been replaced.
     */
    private void refreshRoles() {
        refreshContactInfo();
        headIconGridView.reloadAvatars();
        int iGameId = GameManager.isDNFIP() ? AccountMgr.getInstance().getCurrentSubGameId() : GameManager.getCGameId();
        roles = RoleManager.getInstance().getRolesByGameId(iGameId);
        roleAdapter.notifyDataSetChanged();
    }

    /**
     * Records the role id and sets clickHeadOrRole to false before opening the picker, so both are
     * saved across recreation and the crop goes to this role.
     */
    public void startRoleCrop(Role role){
        roleId = String.valueOf(role.f_roleId);
        clickHeadOrRole = false;
        imageCropper.setCallback(getRoleCropCallback(roleId));
        OptionDialogHelper.showPhotoPicker(this, imageCropper);
    }

    @Override
    public void onClick(View v) {

        // The role icon branch acts only when the view carries a Role tag. The back, privacy and
        // user id branches skip the TeamCodeUtil check.
        int id = v.getId();
        if (id == IdRes.private_info_name_view) {
            if (TeamCodeUtil.isTeamCodeAllowed(this)) {
                return;
            }
            openEditNickname();
        } else if (id == IdRes.private_info_signature_view) {
            if (TeamCodeUtil.isTeamCodeAllowed(this)) {
                return;
            }
            openEditSignature();
        } else if (id == IdRes.private_info_back) {
            finish();
        } else if (id == IdRes.private_info_sex_layout) {
            if (TeamCodeUtil.isTeamCodeAllowed(this)) {
                return;
            }
            openEditSex();
        } else if (id == IdRes.private_info_find_role_icon) {
            Object obj = v.getTag(IdRes.ROLE_VALUE_TAG);
            if (obj instanceof Role) {
                if (TeamCodeUtil.isTeamCodeAllowed(this)) {
                    return;
                }
                startRoleCrop((Role)obj);
            }
        } else if (id == IdRes.iv_privacy) {
            Intent intent = new Intent(this, AccountManageActivity2.class);
            startActivity(intent);
        } else if (id == IdRes.private_info_user_id_view){
            copyUserId();
        }
    }
}
