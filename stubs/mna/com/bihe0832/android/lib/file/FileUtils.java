// Stand-in for the MNA ZTSDK download kit's shaded helper library: FileUtils (a content URI for a file, through the app's FileProvider).
package mna.com.bihe0832.android.lib.file;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    /** Through the app's first FileProvider in its manifest; null when the file is absent or not shared. */
    public Uri getFileUri(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo provider : info.providers) {
                if (provider.name != null && provider.name.endsWith("FileProvider")) {
                    try {
                        return FileProvider.getUriForFile(context, provider.authority.split(";")[0], file);
                    } catch (IllegalArgumentException notShared) {
                        // try the next provider
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
