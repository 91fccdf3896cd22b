/*
 * Tests the sender layer under Robolectric, each test on its own piece. The first buffers events,
 * sessions and a log record through the SenderManager singleton, flushes, and reads the page back
 * from the stored message. The second checks what a fresh EventCache reads back from an earlier
 * one. The third checks that CrashHandler reports a crash and then passes it on to the handler it
 * replaced.
 */
package com.torlelia.umeng.analytics.sender;

import static com.torlelia.umeng.analytics.MobclickAgentTest.awaitTasks;
import static com.torlelia.umeng.analytics.MobclickAgentTest.storedMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.torlelia.umeng.analytics.AnalyticsConfig;
import com.torlelia.umeng.analytics.cache.CacheEntry;
import com.torlelia.umeng.analytics.model.EventRecord;
import com.torlelia.umeng.analytics.model.LogRecord;
import com.torlelia.umeng.analytics.model.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Events and pages buffered through SenderManager, the event cache, the crash handler.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderTest {

    private Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventsSessionsAndPagesReachThePageUnderTheAppKey() throws Exception {
        SenderManager manager = SenderManager.getInstance(context);
        manager.setDelegate(new LogSender(context));
        // AnalyticsConfig is expected to return the placeholder key that is checked on the page
        // below.
        manager.setAppKey(AnalyticsConfig.getAppkey(context));
        manager.addEvent(new EventRecord());
        manager.addEvent(new EventRecord());
        manager.addSession(new EventRecord());
        manager.addPage(new LogRecord());
        manager.flush();
        awaitTasks();

        PageInfo page = storedMessage(context).getPages().get(0);
        assertEquals("YOUR_UMENG_APPKEY", page.getKey());
        // The three counts match the calls above: two addEvent, one addSession and one addPage.
        assertEquals(2, page.getEventsSize());
        assertEquals(1, page.getSessionEventsSize());
        assertEquals(1, page.getLogRecordsSize());
    }

    @Test
    public void eventCachePopsNewestFirstKeepsNewestFourAcrossInstances() {
        EventCache cache = new EventCache(context);
        cache.setEnabled(true);
        for (int i = 1; i <= 5; i++) {
            cache.push("level", new CacheEntry("entry" + i, i));
        }
        // A new instance reads back what the first pushed. Of five pushes only the newest four
        // return, from entry5 down to entry2, so entry1 has been dropped.
        EventCache reopened = new EventCache(context);
        reopened.setEnabled(true);
        for (int i = 5; i >= 2; i--) {
            assertEquals("entry" + i, reopened.pop("level").getLabel());
        }
        assertNull(reopened.pop("level"));
    }

    @Test
    public void crashHandlerReportsThenChainsToPreviousHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final List<String> calls = new ArrayList<String>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> calls.add("previous " + ex.getMessage()));
        try {
            CrashHandler handler = new CrashHandler();
            handler.setListener(ex -> calls.add("reported " + ex.getMessage()));
            // Building the handler must install it as the default, after the recording lambda was
            // set, so it has a previous handler to pass on to.
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            // The listener must run before the previous handler.
            assertEquals(Arrays.asList("reported boom", "previous boom"), calls);
        } finally {
            // Restores the saved default so later tests keep the original handler.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
