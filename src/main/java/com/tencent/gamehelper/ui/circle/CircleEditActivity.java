/*
 * Lets the user edit one text value passed in through the intent and send it back to the caller.
 * onCreate fills the input from the "text" extra and uses the "descMaxWc" extra as the hint. It
 * also hides the tip line and turns the title bar's function button into a confirm button. Tapping
 * confirm rejects empty input with a toast; otherwise it returns the text with RESULT_OK and
 * finishes.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.databinding.FragmentPrivateEditNameBinding;
import com.tencent.gamehelper.view.ClearEditText;
import com.tencent.gamehelper.view.TGTToast;

public class CircleEditActivity extends BaseActivity {

    private FragmentPrivateEditNameBinding binding;

    protected ClearEditText input;
    protected TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentPrivateEditNameBinding.inflate(getLayoutInflater());
        final View view = binding.getRoot();
        setContentView(view);

        input = binding.nameInput;
        tipView = binding.hintText;

        String name = getIntent().getStringExtra("text");
        String maxWc = getIntent().getStringExtra("descMaxWc");

        input.setHint(maxWc+"");
        input.setText(name+"");
        // Puts the cursor after the prefilled text. The length comes from the same name+"" string
        // passed to setText, so the index always matches the text.
        input.setSelection((name+"").length());
        input.setMaxLines(5);

        tipView.setVisibility(View.GONE);
        setTitle("修改介绍");
        TextView functionView = getFunctionView();
        // The confirm button exists only when the base activity provides a function view. Without
        // it, the screen sets no result.
        if (functionView != null) {
            functionView.setVisibility(View.VISIBLE);
            functionView.setText("完成");
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable nameEdit = input.getText();
                    if (nameEdit != null) {
                        String name = nameEdit.toString();
                        // Empty text keeps the screen open. Text made only of spaces has a
                        // non-zero length, so it is accepted and returned.
                        if (TextUtils.isEmpty(name)) {
                            TGTToast.showToast("请输入有效信息");
                            return;
                        }
                        Intent intent = new Intent();
                        // Returned under the same "text" key the caller used for the starting
                        // value.
                        intent.putExtra("text", name);
                        CircleEditActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
