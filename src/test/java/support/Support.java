package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syrelia.sdk.SdkListener;
import com.talvevik.wemixauth.a2a.WemixAuthManageActivity;
import com.talvevik.wemixauth.a2a.WemixCallback;
import com.talvevik.wemixauth.a2a.WemixError;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.WalletStandIn;

/** Waits for callbacks that worker threads post to the paused main looper, and records them. */
public final class Support {

    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The messages that the host game's Accessor received. */
    public static List<String> accessorMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Accessor")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The SDK listener the game hands in: each call as "ok <type> <message>" or "failed <type> <code> <message>". */
    public static class Listener implements SdkListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(int type, String message) {
            calls.add("ok " + type + " " + message);
        }

        @Override
        public void onFailed(int type, int code, String message) {
            calls.add("failed " + type + " " + code + " " + message);
        }
    }

    /** Plays the wallet for the WemixAuthManageActivity that host started; returns the deep link once it finished. */
    public static String wallet(Activity host) {
        ActivityController<WemixAuthManageActivity> auth =
                Robolectric.buildActivity(WemixAuthManageActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Intent deepLink = shadowOf(auth.get()).getNextStartedActivity();
        auth.newIntent(WalletStandIn.approve(deepLink));
        await(auth.get()::isFinishing);
        return deepLink.getDataString();
    }

    /** A wallet callback: value is the result, or the ErrorCause of the error. */
    public static class Result<T> implements WemixCallback<T> {
        public volatile Object value;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onError(WemixError error) {
            value = error.getErrorCause();
        }
    }
}
