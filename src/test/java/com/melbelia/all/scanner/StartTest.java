package com.melbelia.all.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.appizona.yehiahd.fastsave.FastSave;
import com.melbelia.all.scanner.Activities.MainActivity;
import com.melbelia.all.scanner.Activities.MyWorkActivity;
import com.melbelia.all.scanner.Activities.StartActivity;
import com.melbelia.all.scanner.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensMenuAndMyWork() {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        assertEquals(app, FireBaseInitializeApp.getInstance());
        assertEquals("ca-app-pub-3940256099942544/1033173712", Constant.admob_interstial_ad_id);
        assertEquals("firebase-key-placeholder", Constant.firebase_key);
        assertEquals(false, FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.iv_start).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.iv_my_work).performClick();
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(MyWorkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_from_start", false));
    }
}
