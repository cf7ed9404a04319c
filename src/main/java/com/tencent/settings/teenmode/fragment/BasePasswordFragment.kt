/*
 * Renders one password screen from a shared layout, shows whatever PasswordConfig was set, and
 * forwards button taps to that config's callbacks. setConfig must be called before the view is
 * created, because onViewCreated reads config once, when it binds the views; later calls do not
 * change the screen. If no config was set, a default PasswordConfig is used. The input view drives
 * whether the next button is enabled.
 */
package com.tencent.settings.teenmode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.gamehelper.settings.R
import com.tencent.settings.teenmode.view.PasswordInputView

open class BasePasswordFragment : Fragment() {
    // UI控件
    lateinit var passwordInputView: PasswordInputView  // 暴露给外部用于清空输入

    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var btnNext: TextView
    private lateinit var btnLeftAction: TextView
    private lateinit var btnRightAction: TextView
    private lateinit var layoutActions: View

    private lateinit var config: PasswordConfig
    /**
     * Only stores the value; the views pick it up in bindConfigToViews.
     */
    fun setConfig(config: PasswordConfig) {
        this.config = config
    }
    /**
     * 初始化所有View
     */
    private fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.tv_title)
        tvDescription = view.findViewById(R.id.tv_description)
        passwordInputView = view.findViewById(R.id.password_input)
        btnNext = view.findViewById(R.id.btn_next)
        layoutActions = view.findViewById(R.id.layout_actions)
        btnLeftAction = view.findViewById(R.id.btn_button_left)
        btnRightAction = view.findViewById(R.id.btn_button_right)
    }
    
    /**
     * 设置密码输入监听器
     */
    private fun setupPasswordInput() {
        passwordInputView.setOnInputChangedListener { input ->
            // 输入满4位时启用下一步按钮
            btnNext.isEnabled = input.length == 4
        }

        passwordInputView.setOnInputCompletedListener { _ ->
            btnNext.isEnabled = true
        }
    }

    /**
     * 根据配置更新 UI
     */
    private fun bindConfigToViews() {
        tvTitle.text = config.title
        tvDescription.text = config.description
        btnNext.text = config.buttonText

        // Hiding the action row does not skip binding: the texts and listeners below are set
        // either way.
        layoutActions.visibility = if (config.showActions) View.VISIBLE else View.GONE
        btnLeftAction.text = config.leftActionText
        btnRightAction.text = config.rightActionText

        // 按钮点击回调
        btnLeftAction.setOnClickListener { config.onLeftAction?.invoke() }
        btnRightAction.setOnClickListener { config.onRightAction?.invoke() }
        // 下一步按钮点击回调
        btnNext.setOnClickListener {
            // Passes the current input as is; the only length check is the button's enabled state.
            config.onPrimaryAction?.invoke(passwordInputView.getInput())
        }
    }
    
    /**
     * 在 onCreateView 中传入通用布局即可
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_base_password, container, false)
    }

    /**
     * 视图创建完成后初始化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to an all-default config so that binding never touches an uninitialized
        // field.
        if (!::config.isInitialized) {
            setConfig(PasswordConfig())
        }
        // 初始化View
        findViews(view)
        bindConfigToViews()
        // 密码输入
        setupPasswordInput()
    }
}
