/*
 * Provides a content fragment that inflates a fixed guide layout, plus a static helper that
 * launches another installed app by package name. launchGame needs only a Context, not a fragment
 * instance. It stores a config flag before it tries the launch. Any failure is turned into a long
 * toast and a warning log.
 */
package com.tencent.gamehelper.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

public class BattleInfoGuideFragment extends BaseContentFragment implements View.OnClickListener {

    private Button startButton = null;
    private ImageView gameIcon = null;
    private ImageView roleIcon = null;
    private ImageView guideIcon = null;

    private CheckBox firstCheckBox = null;
    private CheckBox secondCheckBox = null;

    private Dialog firstDialog = null;
    private View firstDialogView = null;
    private Dialog secondDialog = null;
    private View secondDialogView = null;

    private RelativeLayout rootLayout = null;
    private FloatWindowManager floatManager = null;
    private ArrayList itemList = new ArrayList<>();

    public static void launchGame(Context ctx, String pkgName) {
        try {
            // The flag is written before the launch is attempted, so it stays set even when the
            // launch then fails.
            ConfigStore.getInstance().putBooleanSync ("isOpenFunction", true);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry; the putExtra call then throws and the catch block reports it.
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
            // Tells the started app which package launched it, under the key startFrom.
            intent.putExtra("startFrom", ctx.getPackageName());
            ctx.startActivity(intent);
            Log.i("BattleInfoGuideFragment", "Launch game: " + pkgName);

            List<Role> roleList2 = RoleManager.getInstance().getRolesByGameId(20001);
            if(roleList2 != null && roleList2.size() > 0){
                long[] roleids = new long[roleList2.size()];
                for (int i = 0; i < roleList2.size(); ++i) {
                    roleids[i] = roleList2.get(i).f_roleId;
                }
            }
        } catch (Exception e) {
            // Any exception ends here, whether from a missing launch intent or a failed
            // startActivity; the flag set above is not reset.
            ToastUtil.makeText(ctx, ResourceIdsI.resourceIdLowerN0, Toast.LENGTH_LONG).show();
            Log.w("BattleInfoGuideFragment", "Launch game has exception: " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout attributes are not resolved against a
        // container.
        final View view = inflater.inflate(ResourceIdsH.resourceIdLowerO, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View view) {
    }
}
