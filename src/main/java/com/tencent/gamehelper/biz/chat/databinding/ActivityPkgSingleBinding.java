/*
 * Binds the single red-packet form layout to typed fields: a submit Button, a CheckBox, amount and
 * message EditTexts, a LinearLayout container and six TextView labels. Unlike its neighbours it
 * has no inflate methods, so callers must obtain the inflated view themselves and pass it to bind.
 * bind looks up the eleven ids from ChatResourceIds in a fixed order and stores the root as a
 * plain View, without casting it.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;

/**
 * 单人红包页面视图绑定类
 *
 * 包含确认按钮、复选框、金额输入框、留言输入框、容器LinearLayout以及各标签
 *
 * 对应布局文件：R.layout.activity_pkg_single.xml
 */
public final class ActivityPkgSingleBinding implements ViewBinding {
  /**
   * 根布局视图，类型为View
   */
  private final View root;

  /**
   * 确认按钮（Button）
   */
  @NonNull
  public final Button submitButton;

  /**
   * 复选框（CheckBox）
   */
  @NonNull
  public final CheckBox checkBox;

  /**
   * 金额输入框（EditText）
   */
  @NonNull
  public final EditText amountInput;

  /**
   * 留言输入框（EditText）
   */
  @NonNull
  public final EditText messageInput;

  /**
   * 容器LinearLayout（LinearLayout）
   */
  @NonNull
  public final LinearLayout container;

  /**
   * 标签1（TextView）
   */
  @NonNull
  public final TextView label1;

  /**
   * 标签2（TextView）
   */
  @NonNull
  public final TextView label2;

  /**
   * 标签3（TextView）
   */
  @NonNull
  public final TextView label3;

  /**
   * 标签4（TextView）
   */
  @NonNull
  public final TextView label4;

  /**
   * 标签5（TextView）
   */
  @NonNull
  public final TextView label5;

  /**
   * 标签6（TextView）
   */
  @NonNull
  public final TextView label6;

  /**
   * 私有构造函数，绑定根布局及所有视图组件
   */
  private ActivityPkgSingleBinding(@NonNull View root, @NonNull Button submitButton,
      @NonNull CheckBox checkBox, @NonNull EditText amountInput, @NonNull EditText messageInput,
      @NonNull LinearLayout container, @NonNull TextView label1, @NonNull TextView label2,
      @NonNull TextView label3, @NonNull TextView label4, @NonNull TextView label5,
      @NonNull TextView label6) {
    // Only bind calls this, after all eleven lookups returned non-null; the argument order there
    // must match this parameter list.
    this.root = root;
    this.submitButton = submitButton;
    this.checkBox = checkBox;
    this.amountInput = amountInput;
    this.messageInput = messageInput;
    this.container = container;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
  }

  /**
   * 获取当前页面的根布局（View）
   *
   * @return View类型的根布局
   */
  @Override
  @NonNull
  public View getRoot() {
    // Returns exactly the view given to bind, with no narrowing to a layout type.
    return root;
  }

  /**
   * 绑定布局文件
   *
   * @param rootView 绑定的根视图（即布局渲染后的View）
   * @return 已绑定所有子视图的ActivityPkgSingleBinding实例
   * @throws NullPointerException 如果未找到所需视图之一
   */
  @NonNull
  public static ActivityPkgSingleBinding bind(@NonNull View rootView) {
    // id keeps the resource id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    missingId:
    {
      id = ChatResourceIds.pkgSingleSubmitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first null. For example, with the Button and CheckBox present and
      // amountInput absent, id is ChatResourceIds.pkgSingleAmountInput when the block is left.
      if (submitButton == null) break missingId;

      id = ChatResourceIds.pkgSingleCheckBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) break missingId;

      id = ChatResourceIds.pkgSingleAmountInput;
      EditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) break missingId;

      id = ChatResourceIds.pkgSingleMessageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) break missingId;

      id = ChatResourceIds.pkgSingleContainer;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) break missingId;

      // The six labels are looked up in numeric order, so the lowest-numbered missing label is the
      // one named in the error.
      id = ChatResourceIds.pkgSingleLabel1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) break missingId;

      id = ChatResourceIds.pkgSingleLabel2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) break missingId;

      id = ChatResourceIds.pkgSingleLabel3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) break missingId;

      id = ChatResourceIds.pkgSingleLabel4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) break missingId;

      id = ChatResourceIds.pkgSingleLabel5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) break missingId;

      id = ChatResourceIds.pkgSingleLabel6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) break missingId;

      // rootView is passed without a cast, so any View type is accepted as the root here.
      return new ActivityPkgSingleBinding(rootView, submitButton, checkBox, amountInput, messageInput,
          container, label1, label2, label3, label4, label5, label6);
    }
    // getResourceName turns the id into package:type/entry form, and throws
    // Resources.NotFoundException for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here names the absent view when bind runs, instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
