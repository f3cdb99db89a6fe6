// Stand-in for the UI runtime library's value holder: a String-keyed map whose Val entries are told when they leave it.
package com.zalriria.android.values;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValuesHelper {

    /** Wraps a value; onRmv is called once the entry is removed, replaced or cleared. */
    public static class Val {
        private final Object value;

        public Val(Object value) {
            this.value = value;
        }

        public Object get() {
            return value;
        }

        public void onRmv() {
        }
    }

    private final Map<String, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        Object old;
        synchronized (values) {
            old = values.put(key, value);
        }
        released(old);
    }

    public void setVal(String key, Val v) {
        set(key, v);
    }

    public Object get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    public boolean has(String key) {
        synchronized (values) {
            return values.containsKey(key);
        }
    }

    /** Removes the entry and returns its value (null if there was none). */
    public Object rmv(String key) {
        Object old;
        synchronized (values) {
            old = values.remove(key);
        }
        released(old);
        return old;
    }

    public void clr() {
        List<Object> old;
        synchronized (values) {
            old = new ArrayList<>(values.values());
            values.clear();
        }
        for (Object o : old) {
            released(o);
        }
    }

    private static void released(Object old) {
        if (old instanceof Val) {
            ((Val) old).onRmv();
        }
    }
}
