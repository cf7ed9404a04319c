/*
 * Concrete ContactListHolder that adds nothing, for use where the base behavior is enough.
 */
package com.tencent.gamehelper.ui.contact;

public class DefaultContactListHolder extends ContactListHolder {
}
