package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrelia.sdk.SdkListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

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
}
