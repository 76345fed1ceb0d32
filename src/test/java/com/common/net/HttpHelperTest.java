/*
 * Sends a form through HttpHelper.doHttpRequest wrapped in a NetWorkTask with id 7 and tag "tag",
 * then waits for its callback to fire. The test checks that both the id and the tag reach
 * onTaskDoneFail.
 */
package com.common.net;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.landario.huanqiuhuilv.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The request path every screen stands on: an HTTP error and an unreachable server take the fail path. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    /**
     * A new list for each test, since JUnit builds a new instance per test method; both sends in a
     * test pass it.
     */
    private final List<AsyncTask<? extends Object, ? extends Object, ? extends Object>> tasks = new ArrayList<>();

    /** Sends one form and returns "ok:" or "fail:" with the raw answer, as the callback got it. */
    private String send(String url, String[] keys, String[] values) {
        // A one-slot array so the anonymous callback can store the result that send then reads.
        final String[] got = new String[1];
        HttpHelper.getIndtence(RuntimeEnvironment.getApplication()).doHttpRequest(tasks, new NetWorkTask(7, "tag", url, keys, values,
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        got[0] = "ok:" + taskId + taskTag + ":" + rawRes;
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        // The fail string leaves out rawRes, so the assertions do not depend on
                        // any error body.
                        got[0] = "fail:" + taskId + taskTag;
                    }
                }));
        TestSupport.waitUntil("answer from " + url, () -> got[0] != null);
        return got[0];
    }

    @Test
    public void failuresTakeTheFailPath() throws Exception {
        String base = TestSupport.server().baseUrl();
        assertEquals("fail:7tag", send(base + "no/such/endpoint", new String[]{}, new String[]{}));
        // Binding port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so the connection is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals("fail:7tag", send("http://127.0.0.1:" + closed + "/api/user/login", new String[]{"telephone"}, new String[]{null}));
    }
}
