// Stand-in for the MNA ZTSDK download kit's shaded helper library: a repeating timer task under its shortened name (run every getMyInterval() seconds).
package mna.com.bihe0832.android.lib.timer;

public abstract class a_2 implements Runnable {
    public abstract int getMyInterval();

    public abstract String getTaskName();
}
