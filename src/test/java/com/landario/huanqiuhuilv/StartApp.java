package com.landario.huanqiuhuilv;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the host's part. Starts the replacement server, launches the
 * manifest's launcher activity, starts each activity that the app starts, and prints each screen's
 * name and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("replacement server: " + TestSupport.server().baseUrl());
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screens = 0; next != null && screens < 10; screens++) {
            Activity activity = TestSupport.start(next);
            TestSupport.settle(3000);
            System.out.println("== " + activity.getClass().getSimpleName());
            for (String text : TestSupport.texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            android.view.View pager = activity.findViewById(R.id.welcome_pager);
            if (pager != null && pager.isShown()) {
                System.out.println("   (welcome pages: " + ((android.support.v4.view.ViewPager) pager).getAdapter().getCount() + ")");
            }
            next = TestSupport.nextStarted();
        }
    }
}
