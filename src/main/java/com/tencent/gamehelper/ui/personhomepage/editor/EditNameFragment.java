/*
 * Edits the nickname: onViewCreated fills the input from the activity's intent extras and onResume
 * raises the keyboard. submit sends an UpdateUserInfoScene carrying the new name together with the
 * unchanged sex and signature, and closes the activity once the server reports success.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UpdateUserInfoScene;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;

import org.json.JSONObject;

public class EditNameFragment extends BaseEditFragment{

    private int sex;
    private String nickname;
    private String signature;
    private EditText nameInput;
    @Override
    protected void submit() {
        final String name = nameInput.getText().toString();
        // TextUtils.equals accepts a null nickname; an unchanged name skips the request and closes
        // the screen at once.
        if (!TextUtils.equals(name,nickname)) {
            BaseNetScene scene = new UpdateUserInfoScene(sex,name,signature);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int errorType, final int errorCode, String errorMessage, JSONObject responseJson, Object reserve) {
                    if (getActivity() != null) {
                        // finish is posted to the UI thread, and getActivity is checked again
                        // inside the Runnable because the fragment may have detached before it
                        // runs.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (errorType == 0 && errorCode == 0) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }
                        });
                    }

                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentEditName,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        // A missing sex extra defaults to 0 and is sent back unchanged.
        sex = intent.getIntExtra("sex",0);
        signature = intent.getStringExtra("signature");

        nameInput = getView().findViewById(IdRes.nameInput);
        nameInput.setText(nickname);
        if (!TextUtils.isEmpty(nickname)) {
            // Puts the cursor after the existing text.
            nameInput.setSelection(nickname.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // nameInput is null until onViewCreated has run.
        if (nameInput != null) {
            SoftKeyboardUtils.showSoftKeyboard(nameInput);
        }
    }


}
