/*
 * Robolectric tests of the third-party pay route, taken when the game answers GetIsSMS with "0".
 * PayHelper's stub answers paid or cancel, and the game's callback 0 follows that answer. Offline,
 * the order id is made locally and no prepayment is requested; with test_mode and pay_mode 1 the
 * id comes from /order/prepayment, and a failed request fails the pay. tearDown resets the stub's
 * paid flag, which is set through a static method and so is shared across tests.
 */
package com.valriza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ck.android.app.PayHelper;
import com.velmero.android.j2c.J2C;

import host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PBSdkTest {
    @After
    public void tearDown() {
        PayHelper.setPaid(false);
        GameHost.stop();
    }

    private static boolean logged(String tag, String text) {
        // True when any line logged under the tag contains the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void payThirdParty() throws Exception {
        GameHost.launch();
        GameHost.pass(2000);
        // J2C is called directly, as the game would call it, with GetIsSMS "0" so the SMS route is
        // left out.
        J2C.callPlatformFunc(0, "{\"goodsID\":\"1\",\"GetIsSMS\":\"0\"}");
        GameHost.pass(2000);
    }

    @Test
    public void offlineOrderIdReachesPbSdkAndUnpaidGivesFail() throws Exception {
        payThirdParty();
        assertTrue(logged("PBStub", "initSDK PB-CONAN-KEY"));
        // The locally made order id is "c" followed by 13 lowercase letters or digits, and the
        // unpaid stub answers cancel.
        assertTrue(ShadowLog.getLogsForTag("PBStub").stream()
                .anyMatch(l -> l.msg.matches("startAliPay c[0-9a-z]{13} -> cancel")));
        assertEquals(0, GameHost.server.received("/order/prepayment").size());
        assertTrue(GameHost.printed("[game] callback 0: 2"));
    }

    @Test
    public void onlineOrderIdComesFromServer() throws Exception {
        GameHost.step("config test_mode true");
        GameHost.step("config pay_mode 1");
        // The server answers the prepayment with SV4711, which must then reach the stub unchanged.
        GameHost.step("server /order/prepayment {\"orderId\":\"SV4711\"}");
        payThirdParty();
        // The prepayment body names payType 254, the key under which UniPaySdkTest finds this
        // SDK's plugin info.
        assertEquals("254", new org.json.JSONObject(GameHost.server.received("/order/prepayment").get(0).body).getString("payType"));
        assertTrue(logged("PBStub", "startAliPay SV4711 -> cancel"));
        assertTrue(GameHost.printed("[game] callback 0: 2"));
    }

    @Test
    public void failedOrderRequestGivesFail() throws Exception {
        GameHost.step("config test_mode true");
        GameHost.step("config pay_mode 1");
        // prepare runs after the config steps and before the failure is added, so the server
        // exists when failing is changed.
        GameHost.prepare();
        GameHost.server.failing.add("/order/prepayment");
        payThirdParty();
        assertEquals(1, GameHost.server.received("/order/prepayment").size());
        assertTrue(GameHost.printed("[game] callback 0: 2"));
    }

    @Test
    public void paidAnswerGivesSuccess() throws Exception {
        PayHelper.setPaid(true);
        payThirdParty();
        assertTrue(GameHost.printed("[game] callback 0: 1"));
    }
}
