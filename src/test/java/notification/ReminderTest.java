/*
 * Checks the reminder path: launching the game and a boot broadcast each start
 * notification.BgService, and its sign-in TimerManager's task posts the notification. Also checks
 * that a TimerManager fires at its time and, when given a time that has already passed, plans the
 * next day. The tests reach the private timer fields by reflection instead of waiting for the wall
 * clock, and tearDown resets the host between tests.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.GameHost;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final String START = "[device] start service ComponentInfo{com.pelvivan.conan/notification.BgService}";

    @After
    public void tearDown() {
        GameHost.stop();
    }

    @Test
    public void launchAndBootStartTheServiceWhoseTimerPostsTheReminder() throws Exception {
        GameHost.launch();
        assertTrue(GameHost.printed(START));
        // Clearing the record means the second check proves that the boot broadcast started the
        // service, not the launch.
        GameHost.printed.clear();
        GameHost.step("boot");
        assertTrue(GameHost.printed(START));

        // At 20:00 java.util.Timer runs the sign-in timer's task on the wall clock: run it now.
        Field tm = BgService.class.getDeclaredField("tm");
        // tm is a static field of BgService, read with get(null), and holds a TimerManager whose
        // task field is the TimerTask; running that task directly posts notification 0 at once.
        Field task = TimerManager.class.getDeclaredField("task");
        tm.setAccessible(true);
        task.setAccessible(true);
        ((TimerTask) task.get(tm.get(null))).run();

        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("名侦探柯南", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("连续签到送豪礼，今天你还没有签到哦，丰富奖励千万不要错过！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The icon id must resolve to the resource entry named icon, which the next line checks.
        assertEquals(0x7f020049, n.icon);
        assertEquals("icon", app.getResources().getResourceEntryName(n.icon));
    }

    @Test
    public void timerFiresAtItsTimeAndAfterItSchedulesTomorrow() throws Exception {
        // prepare alone sets up the device without starting the game, which is enough for a bare
        // TimerManager and makes printed lines recorded.
        GameHost.prepare();
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.SECOND, 1);
        CountDownLatch fired = new CountDownLatch(1);
        // A time one second ahead; waiting up to three seconds leaves room for the timer's own
        // thread.
        TimerManager soon = new TimerManager(ahead.get(Calendar.HOUR_OF_DAY), ahead.get(Calendar.MINUTE), ahead.get(Calendar.SECOND));
        soon.setListener(fired::countDown);
        soon.begin();
        assertTrue(fired.await(3, TimeUnit.SECONDS));

        Calendar past = Calendar.getInstance();
        past.add(Calendar.SECOND, -1);
        // A time one second ago has already passed, so the constructor must print that time
        // tomorrow; for example, built at 20:00:05 for 20:00:04, it prints "time:" followed by
        // tomorrow's 20:00:04 as Date.toString gives it.
        new TimerManager(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), past.get(Calendar.SECOND));
        past.add(Calendar.DATE, 1);
        assertTrue(GameHost.printed("time:" + past.getTime()));
    }
}
