/*
 * Robolectric tests of custom themes. The server's customtheme reply points at a zip that GameHost
 * serves, and the theme is expected to load only when the reply's md5 matches that zip. A loaded
 * theme supplies the SMS template for item 1, whether its item mapper is encrypted or plain, and
 * SkinManager then reports the theme's version. With another md5 the default SMS route is used and
 * no version is set. payWithTheme builds the theme, serves it, launches the game and pays, and
 * each test checks the SMS it returns.
 */
package com.valriza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.valriza.util.PBAESUtils;

import host.GameHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class CustomThemeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        GameHost.stop();
    }

    /** Serves a theme (version 2, an SMS template for item 1, encrypted or plain) under the md5 given, pays item 1 and gives the SMS sent. */
    private ShadowSmsManager.TextSmsParams payWithTheme(String md5, boolean encrypted) throws Exception {
        // A fresh folder for each call, deleted by the TemporaryFolder rule after the test, holds
        // the files GameHost serves as /theme.zip.
        File dir = folder.newFolder();
        Files.write(new File(dir, "theme_info.xml").toPath(),
                "<theme_info><theme_version>2</theme_version></theme_info>".getBytes());
        // The template is keyed by item code 1, mccmnc 46001 and channel 1021; its address and
        // body are what the sent SMS must carry when the theme is used.
        String templates = "<items><item itemCode=\"1\">"
                + "<pay mccmnc=\"46001\" channel=\"1021\"><content address=\"106550200001\" body=\"THEME#1\"/></pay>"
                + "</item></items>";
        Files.write(new File(dir, "tiny_itemmapper.xml").toPath(), (encrypted ? PBAESUtils.encrypt(0, templates) : templates).getBytes());
        GameHost.step("server /theme.zip " + dir);
        // GameHost fills {server} with its own address and {md5 /theme.zip} with the served zip's
        // md5, so a test either matches the zip or gives a fixed md5 that does not.
        GameHost.step("server /api/sdk/customtheme {\"url\":\"{server}/theme.zip\",\"md5\":\"" + md5 + "\"}");
        GameHost.launch();
        GameHost.pass(3000);
        // All three tests assert exactly one download, so a wrong md5 only stops the theme from
        // loading, not from being fetched.
        assertEquals(1, GameHost.server.received("/theme.zip").size());
        GameHost.step("call 0 {\"goodsID\":\"1\",\"GetIsSMS\":\"1\"}");
        GameHost.pass(1000);
        GameHost.step("click 确认");
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void themeWithItsMd5SuppliesTheSmsTemplates() throws Exception {
        ShadowSmsManager.TextSmsParams sms = payWithTheme("{md5 /theme.zip}", true);
        assertEquals("106550200001", sms.getDestinationAddress());
        assertEquals("THEME#1", sms.getText());
        assertEquals("2", SkinManager.getInstance().getLayout("com.valriza.gui.CustomPaymentLayout").getThemeVersion());
    }

    @Test
    public void themeWithPlainTemplatesSuppliesThemToo() throws Exception {
        ShadowSmsManager.TextSmsParams sms = payWithTheme("{md5 /theme.zip}", false);
        assertEquals("106550200001", sms.getDestinationAddress());
        assertEquals("THEME#1", sms.getText());
    }

    @Test
    public void themeWithAnotherMd5IsNotLoaded() throws Exception {
        ShadowSmsManager.TextSmsParams sms = payWithTheme("0123456789abcdef0123456789abcdef", true);
        // Without the theme, the pay falls back to the default address that the other payment
        // tests also see.
        assertEquals("10655198000", sms.getDestinationAddress());
        // No theme version on the layout means the theme was never applied to it.
        assertNull(SkinManager.getInstance().getLayout("com.valriza.gui.CustomPaymentLayout").getThemeVersion());
    }
}
