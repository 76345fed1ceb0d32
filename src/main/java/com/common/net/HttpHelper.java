/*
 * Runs each NetWorkTask as a form POST on AsyncTask's thread pool and gives the answer text to the
 * task's callback on the main thread. doHttpRequest first records the task in the caller's list so
 * the caller can cancel it. onPreExecute broadcasts the show-progress action, and doInBackground
 * builds the body, sends it and reads the answer. onPostExecute then broadcasts dismiss, plus a
 * timeout action when one occurred, before calling success or failure. One shared instance keeps
 * the Context of its first caller.
 */
package com.common.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.common.constant.BaseAction;
import com.common.until.LLog;
import com.common.until.StreamTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a NetWorkTask as a form POST (UTF-8) off the main thread and hands the raw answer to its
 * callback on the main thread. Around each request it broadcasts the progress dialog actions
 * that HttpRequestysActivity listens for.
 */
public class HttpHelper {

    /**
     * Connect and read limits in milliseconds; going past either raises SocketTimeoutException,
     * which takes the timeout path in doInBackground.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private static HttpHelper instance;

    private Context context;

    private HttpHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; the context argument of every later call is
     * ignored.
     */
    public static synchronized HttpHelper getIndtence(Context context) {
        if (instance == null) {
            instance = new HttpHelper(context);
        }
        return instance;
    }

    public void doHttpRequest(List<AsyncTask<? extends Object, ? extends Object, ? extends Object>> taskList,
                              NetWorkTask netWorkTask) {
        RequestTask task = new RequestTask(netWorkTask);
        // Added before it starts, so the owner's onDestroy finds it in the list and can cancel it
        // even while it is running.
        taskList.add(task);
        // The thread pool lets several requests run at once instead of one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Files travel as Base64 text inside the form values (see PersonalInfoActivity and
     * ReleaseJourneyActivity), so an upload is the same form POST.
     */
    public void doHttpUploadFile(List<AsyncTask<? extends Object, ? extends Object, ? extends Object>> taskList,
                                 NetWorkTask netWorkTask) {
        doHttpRequest(taskList, netWorkTask);
    }

    private void sendAction(String name) {
        context.sendBroadcast(new Intent(BaseAction.getAction(context, name)));
    }

    /**
     * Pairs keys[i] with values[i], so values must be at least as long as keys. A null value is
     * sent as empty: keys {"a","b c"} and values {"1", null} give a=1&b+c=.
     */
    private static String buildForm(String[] keys, String[] values) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = values[i] != null ? values[i] : "";
            sb.append(URLEncoder.encode(keys[i], "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private class RequestTask extends AsyncTask<Void, Void, String> {

        private final NetWorkTask netWorkTask;
        private boolean success;
        private boolean timeout;

        RequestTask(NetWorkTask netWorkTask) {
            this.netWorkTask = netWorkTask;
        }

        @Override
        protected void onPreExecute() {
            sendAction("ACTION_SHOW_PROGRESS_DIALOG");
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                // The body is encoded before connecting so that its byte length is known for
                // fixed-length streaming.
                byte[] body = buildForm(netWorkTask.getKeys(), netWorkTask.getValues()).getBytes("UTF-8");
                conn = (HttpURLConnection) new URL(netWorkTask.getUrl()).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();

                int code = conn.getResponseCode();
                // Codes of 400 and up read the error stream, which may be null; then the answer is
                // null.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                String res = in == null ? null : new String(StreamTool.read(in), "UTF-8");
                // Only exactly 200 counts as success; any other code still passes its body to
                // onTaskDoneFail.
                success = code == HttpURLConnection.HTTP_OK;
                return res;
            } catch (SocketTimeoutException e) {
                timeout = true;
                LLog.e("HttpHelper", netWorkTask.getUrl() + " timeout");
                return null;
            } catch (IOException e) {
                LLog.e("HttpHelper", netWorkTask.getUrl() + " " + e);
                // Any other IO failure hands the exception's text to onTaskDoneFail as the answer.
                return e.toString();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String rawRes) {
            sendAction("ACTION_DISMISS_PROGRESS_DIALOG");
            if (timeout) {
                sendAction("ACTION_SHOW_NETWORK_TIMEOUT");
            }
            NetWorkTask.OnTaskDoneCallBack callBack = netWorkTask.getCallBack();
            // The callback must not be null; it runs on the main thread after the dismiss
            // broadcast.
            if (success) {
                callBack.onTaskDoneSucess(rawRes, netWorkTask.getTaskId(), netWorkTask.getTaskTag());
            } else {
                callBack.onTaskDoneFail(rawRes, netWorkTask.getTaskId(), netWorkTask.getTaskTag());
            }
        }

        @Override
        protected void onCancelled() {
            sendAction("ACTION_DISMISS_PROGRESS_DIALOG");
        }
    }
}
