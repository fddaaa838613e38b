/*
 * Robolectric tests of ValriZaService's traffic with GameHost's BillingServer. They cover the app
 * info sync at launch, the sdk type the service stores and reports through postPayType, log
 * uploads through the bound service, the keeping and retrying of failed uploads, and the upload of
 * crash files. Tests call the service through the binder from onBind, poll the server's recorded
 * requests with until, and read results back from the log directory and the app_info table.
 * GameHost.prepare is used where the server's replies or failures must be set before launch.
 */
package com.valriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.valriza.util.FileUtils;

import host.BillingServer;
import host.GameHost;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ValriZaServiceTest {
    /**
     * Log uploads arrive at this path, and their uptype parameter tells which kind of log each one
     * carries.
     */
    private static final String UPLOAD = "/api/sdk/upload";

    @After
    public void tearDown() {
        GameHost.stop();
    }

    @Test
    public void launchRegistersTheAppAndRecordsTheServersNewSdkType() throws Exception {
        GameHost.prepare();
        // Set between prepare and launch, so the very first sync reply already names 103.
        GameHost.server.sdkType = "103";
        GameHost.launch();
        // Waiting for postPayType rather than for the sync gives the service time to store the new
        // type, which the assertions below read.
        until(() -> !GameHost.server.received("/api/sdk/postPayType").isEmpty());
        List<BillingServer.Request> sync = GameHost.server.received("/api/sdk/syncSdkInfo");
        assertEquals(ValriZaService.getUid(GameHost.sdkService), sync.get(0).params.get("uid"));
        assertEquals("300009991001", new JSONObject(sync.get(0).params.get("appinfo")).getString("app_id"));
        assertEquals("103", storedSdkType());
        // The expected result joins values with dashes, with the 102 the app had and the 103 the
        // server sent in that order.
        assertEquals("1-102-103", GameHost.server.received("/api/sdk/postPayType").get(0).params.get("result"));
    }

    @Test
    public void authAndFirstActiveRequestsReachTheApiWhichUploadsTheirLogs() throws Exception {
        GameHost.launch();
        until(() -> !GameHost.server.received("/api/sdk/syncSdkInfo").isEmpty());
        // The binder from onBind, cast to IValriZaService, lets the test call the service
        // directly; no intent is needed, so null is passed.
        IValriZaService service = (IValriZaService) GameHost.sdkService.onBind(null);
        // Messages 5 and 7 are the auth and first-active requests, and each is expected to end in
        // one log upload.
        service.sendMessage(5, null, 0L);
        service.sendMessage(7, null, 0L);
        until(() -> GameHost.server.received(UPLOAD).size() == 2);
        // the two uploads race: auth is uptype 2, first active 3
        assertEquals(new java.util.HashSet<String>(Arrays.asList("2", "3")), new java.util.HashSet<String>(Arrays.asList(
                GameHost.server.received(UPLOAD).get(0).params.get("uptype"), GameHost.server.received(UPLOAD).get(1).params.get("uptype"))));
    }

    @Test
    public void syncReplyForAnotherUidIsIgnored() throws Exception {
        GameHost.prepare();
        // The reply carries valid app fields but a different uid, so the service should log a
        // successful sync while keeping its stored type 102 and sending no postPayType.
        GameHost.server.replies.put("/api/sdk/syncSdkInfo", "{\"app_id\":\"300009991001\",\"app_channel\":\"100001\","
                + "\"app_version\":\"1.0\",\"province\":\"-1\",\"uid\":\"another-uid\",\"sdk\":\"103\",\"switchtime\":\"7200\"}");
        GameHost.launch();
        until(() -> ShadowLog.getLogsForTag("ValriZa").stream().anyMatch(l -> l.msg.contains("sync sdk info success")));
        // Another half second lets any request the reply might trigger arrive before the checks
        // below.
        GameHost.pass(500);
        assertEquals(1, GameHost.server.received("/api/sdk/syncSdkInfo").size());
        assertEquals("102", storedSdkType());
        assertTrue(GameHost.server.received("/api/sdk/postPayType").isEmpty());
    }

    @Test
    public void failedUploadIsKeptAndResentOnRetryWhileOversizeFilesAreDropped() throws Exception {
        GameHost.launch();
        File dir = logDir();
        // From here on every upload fails on the server, so the posted log has to be kept as a
        // file.
        GameHost.server.failing.add(UPLOAD);
        // what the api's postLogFile(5, ...) calls on the bound service
        ((IValriZaService) GameHost.sdkService.onBind(null)).postLog(5, "pay log");
        // The failed upload leaves exactly one file in the log directory.
        until(() -> dir.list().length == 1);
        String[] kept = dir.list();
        assertTrue(kept[0].endsWith("_log"));
        // new String(char[102400]) is 102400 NUL characters, which replace turns into 'x', giving
        // a file the scan must drop unsent.
        FileUtils.writeFile(new String(new char[102400]).replace('\0', 'x'), dir, "big_log");

        // the switch alarm's scan: the big file goes unsent, the kept one fails again
        fireSwitchAlarm();
        // Two uploads means the first attempt plus the resend of the kept file; message 11 on the
        // service's handler is the pending retry.
        until(() -> GameHost.server.received(UPLOAD).size() == 2 && ValriZaService.handler.hasMessages(11));
        // Only the kept file remains, so big_log was deleted, and the upload count of 2 shows it
        // was never sent.
        assertEquals(Arrays.asList(kept), Arrays.asList(dir.list()));
        assertEquals(2, GameHost.server.received(UPLOAD).size());

        // the retry a minute later goes through and the file is gone
        GameHost.server.failing.clear();
        // idleFor moves the main looper's clock 60 seconds ahead, so the delayed retry message
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> dir.list().length == 0);
        List<BillingServer.Request> uploads = GameHost.server.received(UPLOAD);
        assertEquals(3, uploads.size());
        // The retry sends the same parameters as the first upload, so that upload had uptype 0 as
        // well.
        assertEquals(uploads.get(0).params, uploads.get(2).params);
        assertEquals("0", uploads.get(2).params.get("uptype"));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void crashFileIsUploadedByTheNextScan() throws Exception {
        // Only the service runs yet: once the game has attached, CrashHandler ends the process.
        GameHost.prepare();
        // An uncaught exception on a fresh thread reaches the default handler, which is expected
        // to write a crash- file into the log directory.
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crashing.start();
        // join waits for the handler to finish before the directory is listed.
        crashing.join();
        assertTrue(logDir().list()[0].startsWith("crash-"));

        GameHost.launch();
        // The next scheduled alarm starts the scan that finds the crash file and uploads it.
        fireSwitchAlarm();
        until(() -> logDir().list().length == 0);
        List<BillingServer.Request> crashes = GameHost.server.received("/api/sdk/uploadCrashInfo");
        assertEquals(1, crashes.size());
        // The exception parameter holds the trace text, which starts with the exception's
        // toString.
        assertTrue(crashes.get(0).params.get("exception").startsWith("java.lang.IllegalStateException: boom"));
        assertEquals(ValriZaService.getUid(GameHost.sdkService), crashes.get(0).params.get("uid"));
        assertFalse(crashes.get(0).params.get("deviceinfo").isEmpty());
        assertEquals(0, logDir().list().length);
    }

    /** Lets device time pass until the condition holds (at most 20 s). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass; on timeout the loop just stops, and the
        // caller's assertions then report the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            GameHost.pass(100);
        }
    }

    private static File logDir() {
        // The folder FileUtils.getSubDir gives for the game's package under log/, where unsent
        // logs and crash files wait for a scan.
        return FileUtils.getSubDir(GameHost.sdkService, "log/com.pelvivan.conan/");
    }

    private static void fireSwitchAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) GameHost.sdkService.getSystemService(Context.ALARM_SERVICE));
        // Fires whichever alarm is due next; the tests rely on that being the service's switch
        // alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    }

    private static String storedSdkType() {
        // Reads the sdk_type stored for the game's package; moveToFirst must succeed, so a missing
        // row fails the test, and finally closes the cursor even when an assertion throws.
        Cursor c = GameHost.sdkService.dbHelper.query("app_info", "package_name=?", new String[] {"com.pelvivan.conan"});
        try {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex("sdk_type"));
        } finally {
            c.close();
        }
    }
}
