// Stand-in for the MNA ZTSDK download kit's shaded helper library: file helpers under their shortened name (a: whether a file exists, g: a byte count as text).
package mna.com.bihe0832.android.lib.file;

import java.io.File;
import java.util.Locale;

public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    public boolean a(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public String g(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
