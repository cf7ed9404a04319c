/*
 * Edits the signature: onViewCreated loads nickname, signature and sex from the activity's intent
 * extras and puts the signature in the input, and onResume raises the keyboard. submit sends an
 * UpdateUserInfoScene with the new signature and the unchanged nickname and sex, and closes the
 * screen only after a successful reply.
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

public class EditSignatureFragment extends BaseEditFragment {

    private String nickname;

    private int sex;
    private String signature;
    private EditText signatureInput;
    @Override
    protected void submit() {
        final String newSignature = signatureInput.getText().toString();
        // An unchanged signature, compared with TextUtils.equals, which accepts nulls, skips the
        // request and finishes immediately.
        if (!TextUtils.equals(newSignature,signature)) {
            BaseNetScene scene = new UpdateUserInfoScene(sex,nickname,newSignature);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int errorType, final int errorCode, String errorMessage, JSONObject responseJson, Object reserve) {
                    if (getActivity() != null) {
                        // finish runs on the UI thread and getActivity is checked again, since the
                        // fragment may be detached by the time the Runnable runs.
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
        return inflater.inflate(LayoutRes.fragmentEditSignature,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        signature = intent.getStringExtra("signature");
        // A missing sex extra becomes 0 and is sent back unchanged.
        sex = intent.getIntExtra("sex",0);
        signatureInput = getView().findViewById(IdRes.signatureInput);
        // Unlike the name editor, this does not move the cursor after setText.
        signatureInput.setText(signature);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked because signatureInput is assigned only in onViewCreated.
        if (signatureInput != null) {
            SoftKeyboardUtils.showSoftKeyboard(signatureInput);
        }
    }
}
