/*
 * Points Server at port 1 on this machine, where the test expects nothing to answer. send must
 * then report through onError, and that call must run on the main thread.
 */
package net.valsalix.shaoniangong;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.HashMap;

import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.HttpCallback;

import okhttp3.Call;

import org.junit.Test;

/** Server's error path: a server that can't be reached is reported on the main thread. */
public class ServerTest extends ServerTestBase {

    @Test
    public void unreachableServerReportsErrorOnMainThread() throws Exception {
        System.setProperty(Server.SERVER_PROPERTY, "http://127.0.0.1:1");
        final boolean[] failedOnMainThread = {false};
        new Server().send("/user", new HashMap<String, String>(), new HttpCallback() {
            @Override
            protected void onSuccess(String json) {
                fail(json);
            }

            @Override
            public void onError(Call call, Exception e) {
                failedOnMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        // The flag turns true only if onError runs on the main thread, which waitFor keeps idling;
        // onSuccess fails the test outright.
        waitFor(() -> failedOnMainThread[0]);
    }
}
