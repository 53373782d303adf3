package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Runs runCommand for one message on a thread of its own. When it throws, the message is sent
 * again after RESEND_DELAY_MS, at most MAX_RESENDS times, and then dropped.
 */
public abstract class AbstractResendMessageHandler extends Handler {
    static final int MAX_RESENDS = 3;
    static final long RESEND_DELAY_MS = 5000;

    private final Context context;
    private int resends;

    public AbstractResendMessageHandler(Context context, Message msg) {
        super(startThread());
        this.context = context;
        sendMessage(msg);
    }

    private static Looper startThread() {
        HandlerThread thread = new HandlerThread("tmnoti-async");
        thread.start();
        return thread.getLooper();
    }

    abstract void runCommand(Context context, Message msg) throws Exception;

    @Override
    public void handleMessage(Message msg) {
        try {
            runCommand(context, msg);
        } catch (Exception e) {
            if (resends++ < MAX_RESENDS) {
                sendMessageDelayed(Message.obtain(msg), RESEND_DELAY_MS);
                return;
            }
            Log.w("TmNoti", getClass().getSimpleName() + " dropped its message after " + MAX_RESENDS + " resends", e);
        }
        getLooper().quitSafely();
    }
}
