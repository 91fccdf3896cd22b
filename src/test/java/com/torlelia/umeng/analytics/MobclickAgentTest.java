/*
 * Robolectric tests that activity sessions reach the analytics store. setUp gives the
 * SenderManager singleton a sender on this test's application and builds a started Activity.
 * showActivity pairs onResume with onPause and waits for the queued tasks. storedMessage reads the
 * stored bytes back into a LogMessage, returning null when nothing is stored.
 */
package com.torlelia.umeng.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.torlelia.umeng.analytics.model.ActivityRecord;
import com.torlelia.umeng.analytics.model.LogMessage;
import com.torlelia.umeng.analytics.sender.LogSender;
import com.torlelia.umeng.analytics.sender.SenderManager;
import com.torlelia.umenga.serialization.codec.Deserializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An activity's resume and pause, as the game's activity calls them, end in the stored payload.
 */
@RunWith(RobolectricTestRunner.class)
public class MobclickAgentTest {

    private Context context;
    private Activity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // SenderManager outlives a test's application; give it a sender on this one.
        SenderManager.getInstance(context).setDelegate(new LogSender(context));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for every task queued so far: TaskRunner runs them in order. */
    public static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch's task is queued after every earlier one, so it runs last; the test fails if
        // it has not run within 10 seconds.
        TaskRunner.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public static LogMessage storedMessage(Context context) throws Exception {
        byte[] raw = AnalyticsStore.getInstance(context).loadLog();
        if (raw == null) {
            return null;
        }
        LogMessage message = new LogMessage();
        new Deserializer().deserialize(message, raw);
        return message;
    }

    /** Each pause's send check runs before the next; the 11th pending record passes the threshold of 10. */
    private void showActivity(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            MobclickAgent.onResume(activity);
            MobclickAgent.onPause(activity);
            awaitTasks();
        }
    }

    @Test
    public void sessionsReachStoredPayloadMergedWithStoredOneAndCarryCrash() throws Exception {
        // Ten sessions stay under the threshold, and the eleventh stores all 11 records.
        showActivity(10);
        assertNull("under the threshold nothing is stored", storedMessage(context));

        showActivity(1);
        LogMessage message = storedMessage(context);
        assertEquals(11, message.getActivityRecordsSize());
        ActivityRecord record = message.getActivityRecords().get(0);
        assertTrue(record.getActivities().containsKey(Activity.class.getName()));
        assertNull(message.getCrashInfo());

        MobclickAgent.onResume(activity);
        // Calling the default handler between resume and pause records a crash without ending the
        // test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crashed here"));
        MobclickAgent.onPause(activity);
        showActivity(10);
        message = storedMessage(context);
        // 22 is the 11 already stored plus the crashed session and 10 more.
        assertEquals("merged with the stored payload", 22, message.getActivityRecordsSize());
        assertTrue(message.getCrashInfo().getStackTrace().contains("crashed here"));
    }

    @Test
    public void noAppKeyStoresNoPayload() throws Exception {
        // Removing the app key from the package's meta-data means 11 sessions, enough to store
        // otherwise, store nothing.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData.remove("UMENG_APPKEY");
        showActivity(11);
        assertNull(storedMessage(context));
    }
}
