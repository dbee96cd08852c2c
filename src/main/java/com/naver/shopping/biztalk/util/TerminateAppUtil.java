/*
 * Implements a double back-press exit on a Looper handler. Message what 1 is a press and may carry
 * an AppTerminator as obj. Message what 2, posted 2000 ms after a first press, resets the state.
 */
package com.naver.shopping.biztalk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class TerminateAppUtil {

    /**
     * Only read here for logging; it is never assigned in this code.
     */
    public static DoubleBackKeyHandler handler;

    public static interface AppTerminator {
        void onTerminateCanceled();

        void onTerminatePrompt();
    }

    public static class DoubleBackKeyHandler extends Handler {

        /**
         * True between a first press and either a second press or the delayed reset message.
         */
        public boolean terminateState = false;

        public DoubleBackKeyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);

            int messageWhat = message.what;
            // Any other what is ignored, and what 2 ends the two-second window.
            if (messageWhat != 1) {
                if (messageWhat != 2) {
                    return;
                }
                terminateState = false;
                return;
            }

            Object obj = message.obj;
            AppTerminator appTerminator = null;
            if (obj != null && (obj instanceof AppTerminator)) {
                appTerminator = (AppTerminator) obj;
            }
            Log.e("TerminateAppUtil", "isTerminateState : " + terminateState);
            Log.e("TerminateAppUtil", "mHandler : " + TerminateAppUtil.handler);

            // Second press while the state set by the first press is still active
            if (terminateState) {
                // Without an AppTerminator in obj, a second press changes nothing and the pending
                // reset still fires.
                if (appTerminator != null) {
                    appTerminator.onTerminateCanceled();
                    terminateState = false;
                    // Clears the queued reset so it cannot act after the window is closed.
                    removeCallbacksAndMessages(null);
                }
            } else {
                terminateState = true;

                if (appTerminator != null) {
                    appTerminator.onTerminatePrompt();
                }
                // Opens the two-second window in which a second press counts.
                sendEmptyMessageDelayed(2, 2000);
            }
        }

    }
}
