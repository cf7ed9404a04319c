/*
 * Base for profile edit screens; the host activity calls submit to save the edit.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import com.tencent.gamehelper.BaseFragment;

public abstract class BaseEditFragment extends BaseFragment {
    protected abstract void submit();
}
