// Stand-in for the Flutter embedding's PlatformPlugin: the activity-side platform services of a Flutter page.
package io.flutter.plugin.platform;

import android.app.Activity;

public class PlatformPlugin {
    private Activity activity;

    public PlatformPlugin(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {
        activity = null;
    }
}
