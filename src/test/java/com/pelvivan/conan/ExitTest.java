/*
 * Robolectric test of the exit flow. It launches the game through GameHost, calls platform
 * function 6 twice and answers the dialog first with the cancel label and then with the confirm
 * label. Declining must leave the activity running, with no onExit() log and no exit request at
 * the test server. Confirming must log onExit(), finish the activity and send exactly one exit
 * request.
 */
package com.pelvivan.conan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velmero.android.j2c.J2C;

import host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @After
    public void tearDown() {
        // Runs after each test, including one whose assertion failed, so the next test starts with
        // a stopped host.
        GameHost.stop();
    }

    @Test
    public void declineKeepsTheGameConfirmEndsIt() throws Exception {
        Activity game = GameHost.launch();
        GameHost.pass(2000);
        J2C.callPlatformFunc(6, "{}");
        GameHost.pass(0);
        GameHost.click("取消");
        GameHost.pass(500);
        assertFalse(game.isFinishing());
        assertFalse(onExitLogged());
        assertEquals(0, GameHost.server.received("/api/sdk/exit").size());

        J2C.callPlatformFunc(6, "{}");
        GameHost.pass(0);
        GameHost.click("确定");
        // Polls in 100 ms steps, at most 40 times (4 seconds of host time), until the exit request
        // arrives.
        for (int i = 0; i < 40 && GameHost.server.received("/api/sdk/exit").isEmpty(); i++) {
            GameHost.pass(100);
        }
        assertTrue(onExitLogged());
        assertTrue(game.isFinishing());
        assertEquals(1, GameHost.server.received("/api/sdk/exit").size());
    }

    private static boolean onExitLogged() {
        // Matches the whole message exactly under the tag ValriZa.
        return ShadowLog.getLogsForTag("ValriZa").stream().anyMatch(l -> l.msg.equals("onExit()"));
    }
}
