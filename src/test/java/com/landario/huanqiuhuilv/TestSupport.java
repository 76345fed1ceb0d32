package com.landario.huanqiuhuilv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.common.base.HttpRequestysActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landario.huanqiuhuilv.activity.LoginActivity;
import com.landario.huanqiuhuilv.activity.MainActivity;
import com.landario.huanqiuhuilv.util.MD5Util;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.TestSms;

/** What the tests and the start command share: the server, the main looper, started screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the replacement server once and points the app's NetInterface.host at it. */
    public static ReplacementServer server() {
        ReplacementServer server = ReplacementServer.startShared();
        System.setProperty("huanqiuhuilv.host", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds: answers and timers arrive from other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /**
     * Every test class's rule: the test ends only once each request that its screens sent (each
     * AsyncTask) has come back and its answer has run on the main looper, so that no answer
     * arrives while a later test is being set up.
     */
    public static TestRule requestsAnswered() {
        final AtomicInteger out = new AtomicInteger();
        return new ExternalResource() {
            @Override
            protected void before() {
                ShadowPausedAsyncTask.overrideExecutor(task -> {
                    out.incrementAndGet();
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                        try {
                            task.run();
                        } finally {
                            out.decrementAndGet();
                        }
                    });
                });
            }

            @Override
            protected void after() {
                // A task has posted its answer before it counts as done, so the looper is checked after the count.
                waitUntil("answers to every request", () -> out.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
                ShadowPausedAsyncTask.overrideExecutor(null);
            }
        };
    }

    /** Runs the main looper for a while, for work that has no end to wait for. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, from any screen, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity of the given class and starts it. */
    public static <T extends Activity> T follow(Class<T> type) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent next;
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return start(found[0]);
    }

    /**
     * Lets a screen that finished go, as Android does once it is closed: it is paused, stopped and
     * destroyed, so that what it still runs (such as its SMS code countdown) ends with it instead
     * of reaching into later tests.
     */
    public static void destroy(Activity finished) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(finished);
        instrumentation.callActivityOnStop(finished);
        instrumentation.callActivityOnDestroy(finished);
    }

    /** Logs in through the login screen, as a user does, and returns the Main screen it opens. */
    public static MainActivity logIn(String phone, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_login_btn).performClick();
        return follow(MainActivity.class);
    }

    private static final AtomicInteger PHONES = new AtomicInteger();

    /** Registers a fresh phone user (password abc123) on the server, with the calls the registration screen makes. */
    public static String newUser() {
        String phone = String.format("139%04d%04d", System.currentTimeMillis() % 10000, PHONES.incrementAndGet());
        post("api/app/send_sms_message", "telephone=" + phone + "&type=register");
        String code = TestSms.code(server(), "register", phone);
        post("api/user/register", "telephone=" + phone + "&type=user&verification_code=" + code
                + "&PWD=" + MD5Util.MD5Encode("huanqiuhunlv" + "abc123", "UTF-8"));
        return phone;
    }

    /** A form POST of the path straight to the server, for data that another client sets up. */
    public static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (answer.get("err_code").getAsInt() != 0) {
                    throw new AssertionError(path + ": " + answer);
                }
                return answer;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the next tip dialog that shows: an AlertDialog other than the progress dialog. */
    public static String tipDialog() {
        waitUntil("tip dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Whether every request that the screen sent has been answered (its callback has run). */
    @SuppressWarnings("unchecked")
    public static boolean answered(Activity screen) {
        try {
            Field tasks = HttpRequestysActivity.class.getDeclaredField("TaskList");
            tasks.setAccessible(true);
            for (AsyncTask<?, ?, ?> task : (List<AsyncTask<?, ?, ?>>) tasks.get(screen)) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view that shows exactly this text, such as a title bar's button. */
    public static void clickText(Activity screen, String text) {
        clickText(screen.getWindow().getDecorView(), text);
    }

    public static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            fail("no view shows " + text);
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
