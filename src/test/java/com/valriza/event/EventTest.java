/*
 * A Robolectric test of event 0001, served from requestEvent with both confirmation flags set to
 * "1". Cancelling a payment then asks to confirm the cancel, and confirming asks a second time
 * before any SMS is sent. topDialog reads the texts of the latest dialog, so each step can check
 * which prompt is on screen.
 */
package com.valriza.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import host.GameHost;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @After
    public void tearDown() {
        GameHost.stop();
    }

    private static List<String> topDialog() {
        // Index 1 of these texts is the prompt the test compares.
        return GameHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void event0001AsksForBothConfirmations() throws Exception {
        GameHost.prepare();
        // The event body is a JSON string nested inside a JSON array, which is why it is escaped
        // twice.
        GameHost.server.replies.put("/api/sdk/requestEvent", "[{\"eid\":\"0001\",\"body\":"
                + "\"{\\\"needTwoConfirmationPay\\\":\\\"1\\\",\\\"needTwoConfirmationBack\\\":\\\"1\\\"}\"}]");
        GameHost.launch();
        // Three seconds let the launch fetch the event before the pay call is made.
        GameHost.pass(3000);
        GameHost.step("call 0 {\"goodsID\":\"1\",\"GetIsSMS\":\"1\"}");
        GameHost.pass(1000);
        // The first 取消 opens the cancel confirmation, its own 取消 returns to the pay dialog, and
        // that dialog's 确认 opens the second confirmation.
        GameHost.step("click 取消");
        assertEquals("确定放弃购买100钻石？", topDialog().get(1));
        GameHost.step("click 取消");
        GameHost.step("click 确认");
        assertEquals("确认支付6.00元购买100钻石？", topDialog().get(1));
        // No SMS has gone out yet, because the second confirmation still stands between the pay
        // dialog and sending.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // the second confirmation's OK button (id 0) pays
        GameHost.step("click 0");
        assertEquals("10655198000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }
}
