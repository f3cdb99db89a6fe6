// Stand-in for the focus library's window focus manager (com.zalriria.android.focus3): it moves focus on D-pad keys with Android's own focus search and lets the page's rules adjust each move.
package com.zalriria.android.focus3;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instance per Window. It wraps the window's callback, so every key event reaching the decor
 * view passes here: the delegate is asked first, then the activity and its views; a D-pad press
 * nobody consumed moves focus. The move takes the focused view's own focusSearch (lists apply
 * their rules there), passes the result through every FocusSearchRule, then asks the
 * RequestFocusRules before requesting focus on it. Rules are kept by name, so registering again
 * replaces. While the routine is locked, focus changes are not reported to the FocusListeners;
 * unlocking reports the change from the last reported focus to the current one.
 */
public class FocusAssist {

    public interface KeyEventDispatchDelegate {
        boolean dispatchKeyEvent(KeyEvent ev);
    }

    public interface RequestFocusRule {
        String getRuleName();

        /** True skips the focus request. */
        boolean requestFocus(int direction, Rect previouslyFocusedRect);
    }

    public interface FocusListener {
        void onFocusIn(View pre, View now, View wrapper);

        void onFocusOut(View pre, View now, View wrapper);
    }

    public interface FocusSearchRule {
        String getRuleName();

        View onFocusSearch(View current, int direction, View retVal);
    }

    private static final String TAG = "FocusAssist";
    private static final Map<Window, FocusAssist> assists = new HashMap<>();

    public static FocusAssist obtain(Window w) {
        FocusAssist assist = assists.get(w);
        if (assist == null) {
            assist = new FocusAssist(w);
            assists.put(w, assist);
        }
        return assist;
    }

    public static void release(Window w) {
        FocusAssist assist = assists.remove(w);
        if (assist != null) {
            if (w.getCallback() == assist.proxy) {
                w.setCallback(assist.original);
            }
            w.getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(assist.focusChange);
        }
    }

    private final Window window;
    private final Window.Callback original;
    private final Window.Callback proxy;
    private KeyEventDispatchDelegate delegate;
    private final Map<String, RequestFocusRule> requestFocusRules = new LinkedHashMap<>();
    private final Map<String, FocusSearchRule> focusSearchRules = new LinkedHashMap<>();
    private final Map<View, FocusListener> listeners = new LinkedHashMap<>();
    private boolean locked;
    private View lastFocus;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChange = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (!locked) {
                report(newFocus);
            }
        }
    };

    private FocusAssist(Window w) {
        window = w;
        original = w.getCallback();
        proxy = (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("dispatchKeyEvent")) {
                            return dispatchKeyEvent((KeyEvent) args[0]);
                        }
                        try {
                            return method.invoke(original, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
        w.setCallback(proxy);
        w.getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusChange);
        lastFocus = w.getDecorView().findFocus();
    }

    public void setKeyEventDispatchDelegate(KeyEventDispatchDelegate d) {
        delegate = d;
    }

    public void registerRequestFocusRule(RequestFocusRule r) {
        requestFocusRules.put(r.getRuleName(), r);
    }

    public void registerFocusSearchRule(FocusSearchRule r) {
        focusSearchRules.put(r.getRuleName(), r);
    }

    /** l hears focus entering and leaving v's subtree. */
    public void register(View v, FocusListener l) {
        listeners.put(v, l);
    }

    public void lockFocusRoutine() {
        locked = true;
    }

    public void unlockFocusRoutine() {
        locked = false;
        report(window.getDecorView().findFocus());
    }

    private boolean dispatchKeyEvent(KeyEvent ev) {
        if (delegate != null && delegate.dispatchKeyEvent(ev)) {
            return true;
        }
        if (original.dispatchKeyEvent(ev)) {
            return true;
        }
        int direction = directionOf(ev.getKeyCode());
        if (direction == 0 || ev.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        moveFocus(direction);
        return true;
    }

    private void moveFocus(int direction) {
        View current = window.getDecorView().findFocus();
        if (current == null) {
            window.getDecorView().restoreDefaultFocus();
            return;
        }
        View next = current.focusSearch(direction);
        for (FocusSearchRule rule : new ArrayList<>(focusSearchRules.values())) {
            next = rule.onFocusSearch(current, direction, next);
        }
        Focus3Logger.i(TAG, "move " + direction + ": " + current + " -> " + next);
        if (next == null) {
            return;
        }
        for (RequestFocusRule rule : new ArrayList<>(requestFocusRules.values())) {
            if (rule.requestFocus(direction, null)) {
                Focus3Logger.i(TAG, "request skipped by " + rule.getRuleName());
                return;
            }
        }
        next.requestFocus(direction);
    }

    private void report(View now) {
        View pre = lastFocus;
        lastFocus = now;
        for (Map.Entry<View, FocusListener> e : new ArrayList<>(listeners.entrySet())) {
            boolean wasIn = Focus3Util.isBinA(e.getKey(), pre);
            boolean isIn = Focus3Util.isBinA(e.getKey(), now);
            if (!wasIn && isIn) {
                e.getValue().onFocusIn(pre, now, e.getKey());
            } else if (wasIn && !isIn) {
                e.getValue().onFocusOut(pre, now, e.getKey());
            }
        }
    }

    private static int directionOf(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }
}
