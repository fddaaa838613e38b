/*
 * Robolectric tests of the game activity's platform functions, called through
 * J2C.callPlatformFunc. One checks that the channel id from the coco_cid meta-data reaches the
 * analytics and redeem SDKs. The other checks the actions for analytics events, wifi settings,
 * redeem codes and the back key, and that unhandled functions stay silent. Results come back as
 * callbacks printed by GameHost and as log lines read from ShadowLog.
 */
package com.velmero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.coco.CCAnalyse;
import com.coco.CCRedeem;
import com.velmero.android.j2c.J2C;
import com.velmero.android.util.Config;

import host.GameHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Before
    public void newProcess() {
        // Statics outlive a test method; a new process starts with no channel id.
        Config.m_strCocosChannelID = "";
    }

    @After
    public void tearDown() {
        GameHost.stop();
    }

    @Test
    public void cocoCidMetaDataIsTheChannelIdTheSdksGet() throws Exception {
        GameHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is changed after prepare and before launch, so the activity that launches
        // sees the new values.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("coco_cid", "200002");
        meta.putString("IsChannel", "no");
        GameHost.launch();
        // Function 22 answers with the coco_cid value, and 21 answers "0" while IsChannel is "no".
        assertEquals("200002", J2C.callPlatformFunc(22, "{}"));
        assertEquals("0", J2C.callPlatformFunc(21, "{}"));
        // Each SDK's init line carries the channel id 200002.
        assertTrue(CCAnalyse.events.contains("init:YOUR_CCANALYSE_APP_ID|200002"));
        assertTrue(logged("TalkingDataGA", "init YOUR_TALKINGDATA_APP_ID 200002"));
        assertTrue(logged("CCRedeem", "init YOUR_CCREDEEM_APP_ID 200002"));
    }

    @Test
    public void actionsReachAnalyticsSettingsRedeemAndBackKey() throws Exception {
        Activity game = GameHost.launch();
        J2C.callPlatformFunc(3, "level_1_start");
        J2C.callPlatformFunc(25, "{}");
        // CONAN-GIFT is issued with value 5, so its first redeem answers 2|5, its second 1|used,
        // and an unknown code answers 0|error.
        CCRedeem.issue("CONAN-GIFT", 5);
        for (String code : new String[] {"CONAN-GIFT", "CONAN-GIFT", "NOSUCHCODE"}) {
            J2C.callPlatformFunc(18, code);
            GameHost.pass(0);
        }
        assertTrue(CCAnalyse.events.contains("onEvent:level_1_start"));
        // Function 25 opens the wifi settings screen.
        assertTrue(GameHost.printed("[device] start activity " + Settings.ACTION_WIFI_SETTINGS));
        assertTrue(GameHost.printed("[game] callback 14: 2|5"));
        assertTrue(GameHost.printed("[game] callback 14: 1|used"));
        assertTrue(GameHost.printed("[game] callback 14: 0|error"));

        // Back is consumed and only sends callback 13 with empty text to the game, so the activity
        // stays open.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        GameHost.pass(0);
        assertTrue(GameHost.printed("[game] callback 13: "));
        assertFalse(game.isFinishing());

        // 1 reaches BaseActivity's handler, which has no case for it; 4 has no case in J2C.
        int events = CCAnalyse.events.size();
        // The analytics event count and this printed count mark where output from the two calls
        // below would begin.
        int lines = GameHost.printed.size();
        J2C.callPlatformFunc(1, "{\"dialogContent\":\"hi\"}");
        J2C.callPlatformFunc(4, "level_2");
        GameHost.pass(0);
        assertEquals(events, CCAnalyse.events.size());
        List<String> after = new ArrayList<String>(GameHost.printed.subList(lines, GameHost.printed.size()));
        // The list is used as the failure message, so any stray callback or device line shows up
        // in the report.
        assertFalse(after.toString(), after.stream().anyMatch(l -> l.startsWith("[game] callback") || l.startsWith("[device]")));
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }
}
