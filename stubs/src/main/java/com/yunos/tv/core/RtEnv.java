// Stand-in for the parent TV app's runtime environment: an in-process message bus and the app's debug switches.
package com.yunos.tv.core;

import com.zalriria.android.runtime.RtBaseEnv;

import java.util.ArrayList;
import java.util.List;

public class RtEnv extends RtBaseEnv {

    private static final List<MsgEar> ears = new ArrayList<>();

    public static void listen(MsgEar ear) {
        synchronized (ears) {
            if (!ears.contains(ear)) {
                ears.add(ear);
            }
        }
    }

    public static void unlisten(MsgEar ear) {
        synchronized (ears) {
            ears.remove(ear);
        }
    }

    /**
     * Delivers msg at once, on the caller's thread, to every ear listening when the broadcast
     * starts. Ears may listen, unlisten or broadcast again from onMsg: one added meanwhile waits
     * for the next message, one removed meanwhile gets nothing more.
     */
    public static void broadcast(Msg msg) {
        List<MsgEar> copy;
        synchronized (ears) {
            copy = new ArrayList<>(ears);
        }
        for (MsgEar ear : copy) {
            synchronized (ears) {
                if (!ears.contains(ear)) {
                    continue;
                }
            }
            ear.onMsg(msg);
        }
    }

    /** The app's debug switches ("test_..."); this host sets none. */
    public static Object get(String key) {
        return null;
    }
}
