/*
 * Robolectric tests of UniPaySdk, the plugin stored under type 103. A sync to sdk 103 sends the
 * next payment to it; it handles moreGame and exit once its plugin info's service is "report"; and
 * its monthly payment reports cancel, fail and success. The tests reach the plugins through the
 * api in CocopayProxy's private static field and change PluginInfo.service in the plugin map
 * directly. Utils.setPaid makes the stub answer paid, and tearDown resets that flag.
 */
package com.valriza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.dcLoader.Utils;
import com.valriza.CocopayProxy;
import com.valriza.SubSdkPayResultCallback;
import com.valriza.ValriZaApi;
import com.valriza.framework.PluginInfo;
import com.valriza.util.FileUtils;
import com.velmero.android.j2c.J2C;

import host.GameHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UniPaySdkTest {
    @After
    public void tearDown() {
        Utils.setPaid(false);
        GameHost.stop();
    }

    @Test
    public void serverSyncSwitchesNextPaymentToUnicomPlugin() throws Exception {
        GameHost.step("server sdk 103");
        GameHost.launch();
        GameHost.pass(3000);
        J2C.callPlatformFunc(0, "{\"goodsID\":\"1\",\"GetIsSMS\":\"1\"}");
        GameHost.pass(2000);
        // The stub logs pay code 001 and an order id made of "c", 13 lowercase letters or digits,
        // and trailing zeros; unpaid, it answers cancel.
        assertTrue(ShadowLog.getLogsForTag("UnipayStub").stream()
                .anyMatch(l -> l.msg.matches("pay 001 order c[0-9a-z]{13}0+ -> cancel")));
        assertTrue(GameHost.printed("[game] callback 0: 2"));
    }

    @Test
    public void asReportingSdkUnicomTakesMoreAppsAndExitWhilePbFallsBackToTheSdkDialog() throws Exception {
        GameHost.launch();
        GameHost.pass(2000);
        ValriZaApi api = api();
        ((PluginInfo) api.getPluginManager().getPluginMap().get(254)).service = "report";
        // Function 6 is the game's exit request, which now goes to plugin 254, whose service was
        // set to "report" just above.
        J2C.callPlatformFunc(6, "{}");
        GameHost.pass(0);
        // PBSdk has no exit of its own: its default calls the api back, which shows its own dialog.
        assertTrue(GameHost.printed("[device] dialog shown: [退出游戏"));
        // Cancelling the exit dialog keeps the game running for the second half of the test.
        GameHost.click("取消");

        ((PluginInfo) api.getPluginManager().getPluginMap().get(254)).service = "pb";
        ((PluginInfo) api.getPluginManager().getPluginMap().get(103)).service = "report";
        // Plugin 254 is back to "pb" and 103 is now the reporting SDK, so moreApps and the next
        // exit both go to it.
        api.moreApps();
        J2C.callPlatformFunc(6, "{}");
        GameHost.pass(0);
        assertTrue(ShadowLog.getLogsForTag("UnipayStub").stream().anyMatch(l -> l.msg.equals("moreGame")));
        assertTrue(ShadowLog.getLogsForTag("ValriZa").stream().anyMatch(l -> l.msg.equals("onExit()")));
        // The exit ends the game: the onExit log shows the listener was told, and the activity is
        // finishing.
        assertTrue(GameHost.game.get().isFinishing());
    }

    private static ValriZaApi api() throws Exception {
        Field f = CocopayProxy.class.getDeclaredField("api");
        f.setAccessible(true);
        return (ValriZaApi) f.get(null);
    }

    @Test
    public void monthlyPaymentReportsItsThreeOutcomes() throws Exception {
        GameHost.launch();
        GameHost.pass(2000);
        ValriZaApi api = api();
        // The plugin map holds the UniPaySdk instance under 103.
        UniPaySdk uni = (UniPaySdk) api.getPluginManager().getPlugin(103);
        final List<String> results = new ArrayList<String>();
        SubSdkPayResultCallback callback = new SubSdkPayResultCallback() {
            public void paySuccess(String msg) {
                results.add("success " + msg);
            }

            public void payFail(String msg) {
                results.add("fail " + msg);
            }

            public void payCancel(String msg) {
                results.add("cancel " + msg);
            }
        };
        // The confirm URL points at GameHost's server, so the request sent on success can be
        // checked below.
        String config = "{\"uid\":\"u1\",\"orderId\":\"M100\",\"packageId\":\"p1\",\"itemId\":\"i1\",\"bossItemId\":\"b1\","
                + "\"confirmUrl\":\"" + GameHost.server.url() + "/monthly/confirm\"}";

        // Three calls: unpaid with a pay code gives cancel, an empty pay info gives the "no pay
        // code" fail, and paid with a pay code gives success.
        uni.doMonthlyPayment("{\"payCode\":\"M01\"}", "1", config, callback);
        GameHost.pass(500);
        uni.doMonthlyPayment("{}", "0", config, callback);
        GameHost.pass(500);
        Utils.setPaid(true);
        uni.doMonthlyPayment("{\"payCode\":\"M01\"}", "1", config, callback);
        GameHost.pass(1000);

        assertEquals("[cancel cancel, fail no pay code, success success]", results.toString());
        // A success also records the order in order_status_file.xml under data/ of the plugin's
        // activity, including the api's uid.
        File record = new File(FileUtils.getSubDir(uni.getActivity(), "data/"), "order_status_file.xml");
        assertTrue(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).contains("<uid>" + api.getUid() + "</uid>"));
        // The success also posts the order config to the confirm URL, so the body carries
        // bossItemId.
        assertTrue(GameHost.server.received("/monthly/confirm").get(0).body.contains("\"bossItemId\":\"b1\""));
    }
}
