/*
 * Shows the role card of one role in a list, loads it from the network and opens it on tap.
 * onCreate sets the layout, then initViews binds the list to an adapter over cardList using the
 * current game's id, and loadRoleCard reads the role from the intent and sends one RoleCardScene
 * request. The response is handled on the UI thread, where its JSON is appended to cardList as a
 * string. A tap parses that string back and hands it to RoleJumpUtils together with the row's
 * subtitle.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.adapter.RoleCardAdapter;
import com.tencent.gamehelper.utils.RoleJumpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentRoleCardActivity extends BaseActivity {
    private int gameId;
    private long roleId;
    private RoleCardAdapter adapter;
    /**
     * Holds raw JSON strings, one per successful response. The adapter and the click listener read
     * this same list, so a row position is also an index into it.
     */
    private List cardList = new ArrayList();
    private ProgressBar progressBar;

    private void initViews() {
        ListView listView = this.findViewById(IdRes.role_card_list);
        this.progressBar = this.findViewById(IdRes.progress_bar);
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current game there is no game id for the adapter, so the activity closes and
        // adapter stays null.
        if (currentGame == null) {
            this.finish();
            return;
        }
        this.gameId = currentGame.f_gameId;
        this.adapter = new RoleCardAdapter(this.getApplicationContext(), this.gameId, this.cardList);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this.itemClickListener);
    }

    private void loadRoleCard() {
        // initViews finished the activity without creating the adapter
        if (this.adapter == null) {
            return;
        }
        Intent intent = this.getIntent();
        String roleName = intent.getStringExtra("roleName");
        this.setTitle(roleName);
        // Defaults to -1 when the extra is missing.
        this.roleId = intent.getLongExtra("roleId", -1);
        // Rows become selectable only for roles that RoleManager does not hold.
        if (!RoleManager.getInstance().containsRole(this.roleId)) {
            this.adapter.setSelectable(true);
        }
        BaseNetScene scene = new RoleCardScene(this.gameId, this.roleId, 3, false);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int resultType, final int errCode, final String errMsg, final JSONObject jsonData, final Object callbackData) {
                CommentRoleCardActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden on every outcome, including a failed result, which
                        // otherwise shows nothing.
                        CommentRoleCardActivity.this.progressBar.setVisibility(View.GONE);
                        if (resultType == 0 && errCode == 0) {
                            if (jsonData != null) {
                                CommentRoleCardActivity.this.cardList.add(jsonData.toString());
                                CommentRoleCardActivity.this.adapter.notifyDataSetChanged();
                            } else {
                                // A success code with no body shows errMsg instead; a null errMsg
                                // is shown as the text "null" because of the string concatenation.
                                CommentRoleCardActivity.this.showToast("" + errMsg);
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Position indexes cardList directly. A bad index or unparsable JSON is caught
                // below and only logged, so the tap does nothing.
                String json = (String) CommentRoleCardActivity.this.cardList.get(position);
                String subTitle = "";
                // The subtitle comes from the clicked row's view and stays empty when the row has
                // no TextView with that id.
                View textView = view.findViewById(IdRes.sub_title);
                if (textView != null && textView instanceof TextView) {
                    subTitle = ((TextView) textView).getText().toString();
                }
                JSONObject jsonObject = new JSONObject(json);
                RoleJumpUtils.sendRoleCard(jsonObject, subTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_comment_role_card);
        this.initViews();
        this.loadRoleCard();
    }
}
