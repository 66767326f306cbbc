/*
 * Dispatches process lifecycle events to QuizAppManager: ON_START to onForeground, ON_STOP to
 * onBackground, ON_DESTROY to onDestroy and ON_PAUSE to onPause. Other events are ignored.
 */
package com.app.britebex.quiz.managers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class QuizAppManager_LifecycleAdapter implements GeneratedAdapter {

    final QuizAppManager mReceiver;

    QuizAppManager_LifecycleAdapter(QuizAppManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No handler is bound to ON_ANY, so the any-event pass returns without calling anything.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, each handler runs only if approveCall allows it, which
            // prevents a second call for the same event.
            if (!hasLogger || logger.approveCall("onForeground", 1)) {
                mReceiver.onForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onBackground", 1)) {
                mReceiver.onBackground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
        }
    }
}
