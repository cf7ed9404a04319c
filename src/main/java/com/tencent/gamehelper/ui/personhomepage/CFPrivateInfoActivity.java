/*
 * Shows the logged-in user's profile (nickname, sex, signature, user id) with a grid of avatar
 * images. It lets the user edit the text fields in EditActivity, or pick and crop a new picture
 * for the user or for one of their roles. A picked image goes from
 * OptionDialogHelper.showPhotoPicker through the shared ClipImageCallback imageClipper;
 * onActivityResult passes the result back via handleCropResult, and the callback set on
 * imageClipper then uploads a user avatar or a role avatar. clickHeadOrRole and roleId record
 * which upload is pending, and they are saved with the crop file path in savedState so the
 * matching callback can be rebuilt if the activity is recreated. Storage events for contacts and
 * roles re-run refreshData.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.imagescene.BaseImageUpload;
import com.tencent.gamehelper.imagescene.RoleAvatarUpload;
import com.tencent.gamehelper.imagescene.UploadCallback;
import com.tencent.gamehelper.imagescene.UserAvatarUpload;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback2;
import com.tencent.gamehelper.ui.personhomepage.editor.EditActivity;
import com.tencent.gamehelper.ui.personhomepage.view.HeadIconGridView;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class CFPrivateInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * True when the pending crop is for the user's own avatar and false when it is for a role
     * avatar; it is saved and restored so the matching upload callback can be reattached.
     */
    private boolean clickHeadOrRole;

    //用户基本信息
    private String                          nickname;
    private int                             sex;
    private String                          signature;

    /**
     * Id of the role whose avatar is being replaced; getRoleCallback captures it and
     * onSaveInstanceState stores it.
     */
    private String                          roleId; 


    //图片裁剪
    private ClipImageCallback               imageClipper;
    /**
     * Holds the crop result path and the pending-upload flags; onSaveInstanceState writes into it
     * and nests it under "PrivateInfoActivity", and handleCropResult reads the path back from it.
     */
    private Bundle                          savedState = new Bundle();
    private HeadIconGridView headIconGrid;
    private Account account;

    private ClipImageCallback2 headCallback;
    private ClipImageCallback2 roleCallback;
    /**
     * Replaced on every refreshData with the roles of the current game.
     */
    private List<Role> roles = new ArrayList<Role>();

    /**
     * Opens account management on any item click, whichever item was chosen.
     */
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CFPrivateInfoActivity.this, AccountManageActivity2.class);
            startActivity(intent);
        }
    };


    /**
     * Built once and reused, because its behaviour depends only on the type passed to
     * onImageReady; after a successful upload the avatar grid is refreshed and a stats event is
     * reported, with type 10001 and 10002 choosing different events and any other type reporting
     * nothing.
     */
    private ClipImageCallback2 getHeadCallback() {
        if(headCallback == null) {
            headCallback = new ClipImageCallback2() {
                @Override
                public void onImageReady(final int type,String fileName) {
                    BaseImageUpload upload = new UserAvatarUpload(CFPrivateInfoActivity.this, fileName);
                    upload.setCallback(new UploadCallback() {
                        @Override
                        public void onResult(JSONObject data) {

                        }

                        @Override
                        public void onSuccess() {
                            headIconGrid.refreshData();
                            if (type == 10001) {
                                StatsReporter.reportEvent21511();
                            } else if (type == 10002) {
                                StatsReporter.reportEvent21508();
                            }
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
                    upload.upload();
                }
            };
        }
        return headCallback;
    }

    /**
     * Unlike the head callback, a new instance is made on every call so that it captures the given
     * roleId; on success it sends a RoleCardScene for the current game with that id parsed as a
     * long.
     */
    private ClipImageCallback2 getRoleCallback(final String roleId) {
        roleCallback = new ClipImageCallback2() {
            @Override
            public void onImageReady(int type,String fileName) {
                BaseImageUpload upload = new RoleAvatarUpload(CFPrivateInfoActivity.this, fileName,roleId);
                upload.setCallback(new UploadCallback() {
                    @Override
                    public void onResult(JSONObject data) {

                    }

                    @Override
                    public void onSuccess() {
                        int gameId = GameManager.getCGameId();
                        RoleCardScene scene = new RoleCardScene(gameId,JsonUtils.toLong(roleId),3);
                        SceneCenter.getInstance().sendWithPriority(scene);
                    }

                    @Override
                    public void onError() {

                    }
                });
                upload.upload();
            }
        };
        return roleCallback;
    }

    /**
     * Requests fresh user info for the current account and returns quietly when there is none.
     */
    private void loadUserInfo() {
        if (account == null)
        {
            return;
        }
        GetUserInfo userInfo = new GetUserInfo(JsonUtils.toLong(account.getUserId()), 0);
        SceneCenter.getInstance().sendWithPriority(userInfo);
    }

    /**
     * A click on the grid's add item starts a user-avatar pick only while the item count is at
     * most 10, so a count of 11 shows the limit toast; a click on any other item opens the avatar
     * pager at that item's position.
     */
    View.OnClickListener headIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(headIconGrid.isAddItem(view))
            {
                if (headIconGrid.getItemCount() <= 10)
                {
                    clickHeadOrRole = true;
                    // The callback must be set before the picker opens, because the crop result
                    // arrives later through imageClipper.
                    imageClipper.setCallback(getHeadCallback());
                    OptionDialogHelper.showPhotoPicker(CFPrivateInfoActivity.this, imageClipper);
                } else {
                    showToast("头像数量已达上限！");
                }
            } else {
                // Open headicon editor activity
                int position = headIconGrid.getItemPosition(view);
                openHeadPage(position);
            }
        }
    };

    /**
     * 裁剪图片的结果操作
     * @param clipCallback 裁剪工具类
     * @param savedInstanceStateBundle savedInstanceState的bundle(有文件名)
     */
    private void handleCropResult(ClipImageCallback clipCallback, Bundle savedInstanceStateBundle,
                                  int requestCode, int resultCode, Intent data) {
        if(clipCallback == null) {
            return;
        }
        // Re-applies the saved crop path so that a clipper rebuilt after recreation still knows
        // which file to read; Bundle.getString yields null when no path was saved.
        clipCallback.setFileName(savedInstanceStateBundle.getString("KEY_CROP_IMAGE_RESULT_PATH"));
        clipCallback.onActivityResult(requestCode, resultCode, data);
    }

    private void registerEventListeners() {
        // Registration is tied to this activity through createForOwner, and every listed storage
        // event goes to onStgEvent.
        EventHandleHelper.createForOwner(this).registerEventIds(
                EventId.ON_STG_APPCONTACT_ADD,
                EventId.ON_STG_APPCONTACT_MOD,
                EventId.ON_STG_APPCONTACT_DEL,
                EventId.ON_STG_ROLE_ADD,
                EventId.ON_STG_ROLE_MOD,
                EventId.ON_STG_ROLE_DEL).addEventIdHandler((id, data) -> onStgEvent((EventId) id, data));
    }

    /**
     * All six handled ids trigger the same full refresh and other ids are ignored; returning null
     * satisfies the Kotlin Unit return type of the handler lambda.
     */
    private kotlin.Unit onStgEvent(EventId id, Object data) {
        switch(id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                refreshData();
                break;
        }
        return null;
    }

    private void openHeadPage(int position) {
        HeadPagerActivity.launchHead(this, account.getUserId() + "", position);
    }

    private void refreshProfile() {
        // If no contact is cached for this user, the views keep their previous text and nickname,
        // sex and signature are not updated.
        AppContact contact = AppContactManager.getInstance().getAppContact(JsonUtils.toLong(account.getUserId()));
        if(contact == null) {
            return;
        }

        TextView nicknameView = (TextView) findViewById(R.id.account_nick_message);
        TextView sexView = (TextView) findViewById(R.id.account_sex_message);
        TextView signatureView = (TextView) findViewById(R.id.account_brief_message);
        TextView userIdView = (TextView) findViewById(R.id.account_register_message);
        if (TextUtils.isEmpty(contact.f_nickname)) {
            // 没有昵称，强制使用account信息（都没有显示空）
            Account accountNick = AccountManager.getLoginAccount();
            nickname = (null != accountNick ? accountNick.getNickName() :"");

        } else {
            nickname = contact.f_nickname;
        }
        nicknameView.setText(nickname);

        sex = contact.f_sex;

        // 1 shows the male string and 2 the female string; any other value, including 0, shows
        // unknown.
        switch (contact.f_sex) {
            case 1:
                sexView.setText(getResources().getString(R.string.sex_male));
                break;
            case 2:
                sexView.setText(getResources().getString(R.string.sex_female));
                break;
            default:
                sexView.setText(getResources().getString(R.string.sex_unknown));
                break;
        }

        signature = contact.f_signature;
        // A literal "null" text is treated like an empty signature, so the view never shows the
        // word null.
        if (TextUtils.isEmpty(signature)||signature.equals("null")) {
            signature = "";
        }
        signatureView.setText(signature);
        userIdView.setText(contact.f_userId + "");
    }

    /**
     * The three editor openers send the same current nickname, sex and signature and differ only
     * in title and the type extra (1 nickname, 2 signature, 3 sex), so EditActivity gets the full
     * profile whichever field is edited.
     */
    private void openEditNickname() {
        Intent intentDef = new Intent(this, EditActivity.class);
		intentDef.putExtra("userId", account.getUserId());
        intentDef.putExtra("title", getResources().getString(R.string.edit_nickname_title));
        intentDef.putExtra("type", 1);
		intentDef.putExtra("nickname", nickname);
        intentDef.putExtra("sex", sex);
        intentDef.putExtra("signature", signature);
        startActivity(intentDef);
    }

    private void openEditSignature() {
        Intent intentDef = new Intent(this, EditActivity.class);
		intentDef.putExtra("userId", account.getUserId());
        intentDef.putExtra("title", getResources().getString(R.string.edit_signature_title));
        intentDef.putExtra("type", 2);
		intentDef.putExtra("nickname", nickname);
        intentDef.putExtra("sex", sex);
        intentDef.putExtra("signature", signature);
        startActivity(intentDef);
    }

    private void openEditSex() {
        Intent intentDef = new Intent(this, EditActivity.class);
		intentDef.putExtra("userId", account.getUserId());
        intentDef.putExtra("title", getResources().getString(R.string.edit_sex_title));
        intentDef.putExtra("type", 3);
		intentDef.putExtra("nickname", nickname);
        intentDef.putExtra("sex", sex);
        intentDef.putExtra("signature", signature);
        startActivity(intentDef);
    }

    /* 监听数据变化先刷新简约资料信息 再刷新角色列表 */
    private void refreshData()
    {
        refreshProfile();

        // Update personal head
        headIconGrid.reloadAvatars();

        // Roles are fetched for the game id currently held by GameManager.
        int gameId = GameManager.getCGameId();
        roles = RoleManager.getInstance().getRolesByGameId(gameId);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the avatar branch acts only when the view's tag is a Role.
        int viewId = v.getId();
        if(viewId == R.id.account_nick_layout) {//nickname
            openEditNickname();
        } else if(viewId == R.id.account_brief_layout) {//signature
            openEditSignature();
        } else if(viewId == R.id.base_back) {
            finish();
        } else if(viewId == R.id.account_sex_layout) {//sex
            openEditSex();
        } else if (viewId == R.id.account_avatar) {//roleIcon
            final  Object clickObj = v.getTag();
            // Views whose tag is missing or is not a Role are ignored.
            if(clickObj != null && clickObj instanceof Role) {
                Role role = (Role) clickObj;
                onRoleSelected(role);
            }
        } else if (viewId == R.id.account_title) {
            Intent intent = new Intent(this, AccountManageActivity2.class);
            startActivity(intent);
        }
    }

    public void onRoleSelected(Role role) {
        roleId = String.valueOf(role.f_roleId);
        // Marks the pending crop as a role upload, so a restore rebuilds the role callback with
        // this roleId.
        clickHeadOrRole = false;
        imageClipper.setCallback(getRoleCallback(roleId));
        OptionDialogHelper.showPhotoPicker(CFPrivateInfoActivity.this, imageClipper);

    }

    /**
     * 获得图片裁剪的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, and only RESULT_OK results reach the clipper.
        if(resultCode == Activity.RESULT_OK) {
            handleCropResult(imageClipper, savedState, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pri_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.account_nick_layout).setOnClickListener(this);
        findViewById(R.id.account_brief_layout).setOnClickListener(this);
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.account_sex_layout).setOnClickListener(this);
        findViewById(R.id.account_title).setOnClickListener(this);

        // Uses the or-empty variant, and later code dereferences account without null checks.
        account = AccountManager.getLoginAccountOrEmpty();

        //初始化头像列表
        headIconGrid = (HeadIconGridView) findViewById(R.id.account_icon);
        headIconGrid.setup(account.getUserId(), this, headIconClickListener);
        imageClipper = new ClipImageCallback(this);
        imageClipper.setCropMode(2);
        // Must run after headIconGrid is set up, because refreshData calls reloadAvatars on it.
        refreshData();
        loadUserInfo();
        final ScrollView scrollView = (ScrollView)findViewById(R.id.contact_container);
        // Scrolls to the top after every layout pass, not just the first, since the listener is
        // never removed.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // Listeners are registered after the first refresh, so storage events cause only later
        // refreshes.
        registerEventListeners();
    }

    /**
     * 获取保存的实例，用于没有恢复保存点的恢复
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // The nested bundle replaces the default savedState; if the key is missing, nothing
            // further is restored.
            savedState = savedInstanceState.getBundle("PrivateInfoActivity");
            if(savedState != null) {
                clickHeadOrRole = savedState.getBoolean("mClickHeadOrRole");
                ClipImageCallback2 callback = null;
                if(clickHeadOrRole) {
                    callback = getHeadCallback();
                } else {
                    roleId = savedState.getString("mClickRoleId");
                    callback = getRoleCallback(roleId);
                }
				// onCreate runs before onRestoreInstanceState, so imageClipper already exists here
				// when the activity is recreated.
				if(imageClipper != null) {
					imageClipper.setCallback(callback);
				}
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The crop output path is saved so handleCropResult can find the file if the activity is
        // recreated while the picker or cropper is in front.
        if(imageClipper != null) {
			savedState.putString("KEY_CROP_IMAGE_RESULT_PATH", imageClipper.getFileName());
        }
        // Both pending-upload values are written every time, even when no pick is pending.
        savedState.putBoolean("mClickHeadOrRole", clickHeadOrRole);
        savedState.putString("mClickRoleId", roleId);
        outState.putBundle("PrivateInfoActivity", savedState);
    }
}
