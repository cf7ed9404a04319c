/*
 * Edits the sex value, which the onClick handler codes as 0, 1 and 2 for the three options.
 * onViewCreated reads the current profile from intent extras and marks the original choice, and
 * taps move the check mark and selectedSex. submit finishes at once when nothing changed;
 * otherwise it looks up the local contact and opens DialogConfirmSex with the contact's
 * f_sexTimes. Only after confirmation does it send an UpdateUserInfoScene with the unchanged
 * nickname and signature.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UpdateUserInfoScene;
import com.tencent.gamehelper.ui.personhomepage.DialogConfirmSex;

import org.json.JSONObject;

public class EditSexFragment extends BaseEditFragment implements View.OnClickListener {
    private String nickname;
    /**
     * Sex taken from the intent, default 0; submit compares it with selectedSex to decide whether
     * anything changed.
     */
    private int originalSex;
    private String userId;
    private String signature;
    private int selectedSex;
    @Override
    protected void submit() {
        // selectedSex starts equal to originalSex, so submitting without a tap just closes the
        // screen.
        if (selectedSex == originalSex) {
            getActivity().finish();
            return;
        }
        final AppContact contact = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(userId));
        // When no contact is found, submit returns without a dialog and the screen stays open.
        if (contact == null) return;

        DialogConfirmSex dialogConfirmSex = new DialogConfirmSex();
        dialogConfirmSex.setConfirmParams(selectedSex,contact.f_sexTimes, new DialogConfirmSex.ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                // Confirming does nothing when f_sexTimes is 0 or less; the dialog also receives
                // that value.
                if (contact.f_sexTimes <= 0) return;
                BaseNetScene scene = new UpdateUserInfoScene(selectedSex,nickname,signature);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errorType, int errorCode, String errorMessage, JSONObject responseJson, Object reserve) {
                        final Activity activity = getActivity();
                        if (errorType == 0 && errorCode == 0 && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            });
                        }

                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }

            @Override
            public void onCancel(DialogFragment dialog) {

            }
        });
        // Shown under the tag "sex_confirm"; submit returns right after this, and the request is
        // sent only from onConfirm.
        dialogConfirmSex.show(getActivity().getSupportFragmentManager(), "sex_confirm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentEditSex,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        originalSex = intent.getIntExtra("sex",0);
        userId = intent.getStringExtra("userId");
        signature = intent.getStringExtra("signature");
        selectedSex = originalSex;
        // Option rows are found through the activity's view tree, while the check marks are found
        // through the fragment's own view.
        getActivity().findViewById(IdRes.sexMaleOption).setOnClickListener(this);
        getActivity().findViewById(IdRes.sexFemaleOption).setOnClickListener(this);
        getActivity().findViewById(IdRes.sexSecretOption).setOnClickListener(this);
        // Only the check mark for the original value is made visible here; a sex outside 0 to 2
        // marks none.
        switch (originalSex) {
            case 0:
                getView().findViewById(IdRes.sexSecretCheck).setVisibility(View.VISIBLE);
                break;
            case 1:
                getView().findViewById(IdRes.sexMaleCheck).setVisibility(View.VISIBLE);
                break;
            case 2:
                getView().findViewById(IdRes.sexFemaleCheck).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Each branch shows exactly one check mark and sets selectedSex to its code: male 1,
        // female 2, secret 0, matching the switch in onViewCreated.
        if (view.getId() == IdRes.sexMaleOption){
            getView().findViewById(IdRes.sexMaleCheck).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.sexFemaleCheck).setVisibility(View.GONE);
            getView().findViewById(IdRes.sexSecretCheck).setVisibility(View.GONE);
            selectedSex = 1;
        } else if (view.getId() == IdRes.sexFemaleOption){

            getView().findViewById(IdRes.sexMaleCheck).setVisibility(View.GONE);
            getView().findViewById(IdRes.sexFemaleCheck).setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.sexSecretCheck).setVisibility(View.GONE);
            selectedSex = 2;
        } else if (view.getId() == IdRes.sexSecretOption){
            getView().findViewById(IdRes.sexMaleCheck).setVisibility(View.GONE);
            getView().findViewById(IdRes.sexFemaleCheck).setVisibility(View.GONE);
            getView().findViewById(IdRes.sexSecretCheck).setVisibility(View.VISIBLE);
            selectedSex = 0;
        }
    }
}
