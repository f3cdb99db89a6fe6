// Stand-in for the UI runtime library's environment base: the message and listener types of the bus that RtEnv runs.
package com.zalriria.android.runtime;

public class RtBaseEnv {

    /** A named message with any payload. */
    public static class Msg {
        public String name;
        public Object data;

        public static Msg obtain(String name, Object data) {
            Msg msg = new Msg();
            msg.name = name;
            msg.data = data;
            return msg;
        }
    }

    /** Receives every broadcast message while it is listening. */
    public interface MsgEar {
        void onMsg(Msg msg);
    }
}
