/*
 * Robolectric tests of the SMS payment route, from the game's pay call to its callback 0. They
 * follow the confirmation dialog, the SMS handed to SmsManager, and the carrier's answer broadcast
 * back on the SDK's sent intent. Helpers read the last SMS from the shadow SmsManager, the results
 * logged under the ValriZa tag, and failed callbacks from GameHost's printed lines. The cases are
 * success, a send error, no answer within 60 seconds, a second pay while the dialog shows, and
 * items refused before any dialog appears.
 */
package com.valriza.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;

import host.GameHost;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The game pays by SMS (SIM 46001, UniSmsSdk) and gets callback 0 with "1" or "2". */
@RunWith(RobolectricTestRunner.class)
public class SmsPaymentTest {
    @After
    public void tearDown() {
        GameHost.stop();
    }

    /** The game's pay call for an item, the game answering GetIsSMS with "1". */
    private static void pay(String item) throws Exception {
        GameHost.step("call 0 {\"goodsID\":\"" + item + "\",\"GetIsSMS\":\"1\"}");
        // Half a second lets the pay call reach its dialog or its refusal before the caller
        // checks.
        GameHost.pass(500);
    }

    private static ShadowSmsManager.TextSmsParams sms() {
        // Returns null until the SDK has sent a message, which the cancel test relies on.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The carrier's answer to the sent SMS, delivered to the intent the SDK handed over. */
    private static void carrierAnswers(int resultCode) throws Exception {
        PendingIntent sent = sms().getSentIntent();
        // The saved intent is sent again as an ordered broadcast carrying the given result code,
        // so the SDK's receiver reads that code as the send outcome.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null,
                resultCode, null, null);
        GameHost.pass(100);
    }

    /** "result/error code" of each payment result the game's listener logged, in order. */
    private static List<String> results() {
        // The regex keeps the result and the possibly negative error code, so "payResult:1
        // payErrorCode:-6 ..." becomes "1/-6".
        return ShadowLog.getLogsForTag("ValriZa").stream().filter(l -> l.msg.startsWith("payResult:"))
                .map(l -> l.msg.replaceAll("payResult:(\\d+) +payErrorCode:(-?\\d+).*", "$1/$2")).collect(Collectors.toList());
    }

    private static long failures() {
        // Counts every failed callback 0, so several refused pays in one test add up.
        return GameHost.printed.stream().filter(l -> l.equals("[game] callback 0: 2")).count();
    }

    @Test
    public void smsSentFromTheDialogAndConfirmedPaysTheItem() throws Exception {
        GameHost.launch();
        GameHost.pass(2000);
        pay("1");
        // Only the start of the dialog's text is given, so the rest of that printed line is not
        // checked.
        assertTrue(GameHost.printed("[device] dialog shown: [支付确认, 游戏：名侦探柯南\n道具：100钻石\n价格：6.00元"));
        GameHost.click("确认");
        GameHost.pass(100);
        assertEquals("10655198000", sms().getDestinationAddress());
        assertTrue(sms().getText(), sms().getText().startsWith("86001001#140901001#00012243#"));
        // A delivery intent must be supplied as well, though only the sent intent is answered
        // below.
        assertNotNull(sms().getDeliveryIntent());
        carrierAnswers(Activity.RESULT_OK);
        assertTrue(GameHost.printed("[game] callback 0: 1"));
        assertFalse(GameHost.printed("[game] callback 0: 2"));
    }

    @Test
    public void sendFailureAndNoAnswerFailThePayment() throws Exception {
        GameHost.launch();
        GameHost.pass(2000);
        pay("2");
        GameHost.click("确认");
        GameHost.pass(100);
        carrierAnswers(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertTrue(GameHost.printed("[game] callback 0: 2"));
        // Clearing the printed lines keeps the first pay's callback from satisfying the checks for
        // the second.
        GameHost.printed.clear();
        pay("1");
        GameHost.click("确认");
        // After 59 seconds without an answer the payment is still open; the further second below
        // reaches 60 and fails it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        GameHost.pass(100);
        assertFalse(GameHost.printed("[game] callback 0:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameHost.pass(100);
        assertTrue(GameHost.printed("[game] callback 0: 2"));
        // The send error and the timeout each give result 1, with error codes -6 and -7 in that
        // order.
        assertEquals(List.of("1/-6", "1/-7"), results());
    }

    @Test
    public void secondPayWhileTheDialogShowsIsRefusedAndCancelFails() throws Exception {
        GameHost.launch();
        GameHost.pass(2000);
        pay("1");
        // This pay arrives while the first dialog is still showing, so it is refused with a toast
        // and no second dialog opens.
        pay("2");
        assertEquals("正在支付...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        GameHost.click("取消");
        GameHost.pass(100);
        // Only the cancel prints a failed callback; the refused second pay adds neither a callback
        // nor a result.
        assertEquals(1, failures());
        assertNull(sms());
        assertEquals(List.of("2/0"), results());
    }

    @Test
    public void itemsTheSmsRouteCannotSellFailBeforeTheDialog() throws Exception {
        GameHost.launch();
        GameHost.pass(2000);
        // Item 9, item 4 and, with the network off, item 3 are each refused before any dialog,
        // giving -5, -3 and -1 in that order.
        pay("9");
        pay("4");
        GameHost.network(false);
        pay("3");
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(3, failures());
        assertEquals(List.of("1/-5", "1/-3", "1/-1"), results());
    }
}
