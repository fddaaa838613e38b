/*
 * Checks under Robolectric that J2C.callPlatformFunc answers each query code from what the launch
 * and the host's device supply, and that callbacks queued for the GL thread keep their own values.
 * Each test starts the game with GameHost.launch, and tearDown calls GameHost.stop so the next
 * test prepares a fresh device.
 */
package com.velmero.android.j2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J2CTest {
    @After
    public void tearDown() {
        GameHost.stop();
    }

    @Test
    public void queriesAnswerFromLaunchAndDevice() throws Exception {
        GameHost.launch();
        // MD5 of the host's device id 860000000000001 and of its signing certificate.
        assertEquals("40bab137c0b007a222fa3fa1782c5ea7", J2C.callPlatformFunc(8, "{}"));
        assertEquals("886517c4e0d203987fe47d4776e0c1c8", J2C.callPlatformFunc(23, "{}"));
        assertEquals("1.0", J2C.callPlatformFunc(9, "{}"));
        assertEquals("名侦探柯南", J2C.callPlatformFunc(12, "{}"));
        assertEquals("conan", J2C.callPlatformFunc(13, "{}"));
        assertEquals("", J2C.callPlatformFunc(14, "{}"));
        assertEquals("1", J2C.callPlatformFunc(21, "{}"));
        // No coco_cid in the manifest: the Base64 text of asset channal.xml.
        assertEquals("100001", J2C.callPlatformFunc(22, "{}"));
        assertEquals("1", J2C.callPlatformFunc(19, "{}"));
        // Code 19 follows the active data network: once it is removed, the answer changes from "1"
        // to "0".
        GameHost.network(false);
        assertEquals("0", J2C.callPlatformFunc(19, "{}"));
        // Each pair is an operator for GameHost.sim and the answer expected from code 20, and
        // "none" takes the SIM out; the message argument names the operator that failed.
        String[][] sims = {{"46001", "2"}, {"46000", "1"}, {"46003", "3"}, {"31026", "-1"}, {"none", "-1"}};
        for (String[] sim : sims) {
            GameHost.sim(sim[0]);
            assertEquals(sim[0], sim[1], J2C.callPlatformFunc(20, "{}"));
        }
        // A null argument and an unknown code both give an empty string rather than throwing.
        assertEquals("", J2C.callPlatformFunc(9, null));
        assertEquals("", J2C.callPlatformFunc(-1, "{}"));
    }

    @Test
    public void twoCallbacksQueuedForTheGlThreadEachKeepTheirOwnValues() throws Exception {
        GameHost.launch();
        J2C.callbackPlatformFuncEx(0, "1", true);
        J2C.callbackPlatformFuncEx(2, "back", true);
        // pass(0) runs both queued callbacks; both lines must appear, so the second call did not
        // overwrite the first's values.
        GameHost.pass(0);
        assertTrue(GameHost.printed("[game] callback 0: 1"));
        assertTrue(GameHost.printed("[game] callback 2: back"));
    }
}
