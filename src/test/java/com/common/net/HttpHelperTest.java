package com.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.landario.huanqiuhuilv.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The request path every screen stands on: the form reaches the server, answers and failures come back. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    private final List<AsyncTask<? extends Object, ? extends Object, ? extends Object>> tasks = new ArrayList<>();

    /** Sends one form and returns "ok:" or "fail:" with the raw answer, as the callback got it. */
    private String send(String url, String[] keys, String[] values) {
        final String[] got = new String[1];
        HttpHelper.getIndtence(RuntimeEnvironment.getApplication()).doHttpRequest(tasks, new NetWorkTask(7, "tag", url, keys, values,
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String rawRes, int taskId, String taskTag) {
                        got[0] = "ok:" + taskId + taskTag + ":" + rawRes;
                    }

                    @Override
                    public void onTaskDoneFail(String rawRes, int taskId, String taskTag) {
                        got[0] = "fail:" + taskId + taskTag;
                    }
                }));
        TestSupport.waitUntil("answer from " + url, () -> got[0] != null);
        return got[0];
    }

    @Test
    public void answersReachTheCallbackAndFailuresTakeTheFailPath() throws Exception {
        String base = TestSupport.server().baseUrl();
        String phone = "139" + (System.nanoTime() % 100000000L + 100000000L) / 10;
        String answer = send(base + "api/app/send_sms_message", new String[]{"telephone", "type"}, new String[]{phone, "register"});
        assertTrue(answer, answer.startsWith("ok:7tag:{") && answer.contains("verification_code"));
        assertEquals(1, tasks.size());

        assertEquals("fail:7tag", send(base + "no/such/endpoint", new String[]{}, new String[]{}));
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals("fail:7tag", send("http://127.0.0.1:" + closed + "/api/user/login", new String[]{"telephone"}, new String[]{null}));
    }
}
