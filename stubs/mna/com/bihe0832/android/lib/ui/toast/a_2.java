// Stand-in for the MNA ZTSDK download kit's shaded helper library: toast helper under its shortened name (d: show a short toast).
package mna.com.bihe0832.android.lib.ui.toast;

import android.content.Context;
import android.widget.Toast;

public final class a_2 {
    private a_2() {
    }

    public static void d(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
