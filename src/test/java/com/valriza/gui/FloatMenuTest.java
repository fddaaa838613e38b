/*
 * Robolectric tests of the floating button the SDK adds to the game activity under view id 1000:
 * the round circle inside its shadow, and the menu it opens with 更多游戏 and 关于. openMenu launches
 * the game, waits, checks the button, clicks it and returns the menu dialog, which the tests then
 * follow one entry at a time.
 */
package com.valriza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;

import host.GameHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    @After
    public void tearDown() {
        GameHost.stop();
    }

    private static Dialog openMenu() throws Exception {
        GameHost.launch();
        GameHost.pass(3000);
        // After three seconds the button must already be attached to the game activity, since it
        // is looked up there by id.
        assertTrue(GameHost.game.get().findViewById(1000) instanceof FloatingActionButton);
        GameHost.step("click 1000");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("更多游戏", "关于"), GameHost.texts(menu.getWindow().getDecorView()));
        return menu;
    }

    @Test
    public void floatButtonsCircleIsRoundInsideItsShadow() throws Exception {
        GameHost.launch();
        GameHost.pass(3000);
        FloatingActionButton button = (FloatingActionButton) GameHost.game.get().findViewById(1000);
        LayerDrawable background = (LayerDrawable) button.getBackground();
        // A LayerDrawable sizes its layers only once it has bounds, so the button's computed size
        // is applied first; layer 1 is the circle inside the shadow layer.
        background.setBounds(0, 0, button.computeWidth(), button.computeHeight());
        Rect circle = background.getDrawable(1).getBounds();
        assertEquals(button.getDiameter(), circle.width());
        assertEquals(button.getDiameter(), circle.height());
    }

    @Test
    public void moreGamesOpensThePaySdksMoreGamesPage() throws Exception {
        // The server is told to report sdk type 103 before launch, so the more-games entry goes to
        // that SDK's stub.
        GameHost.step("server sdk 103");
        openMenu();
        GameHost.step("click 更多游戏");
        assertTrue(ShadowLog.getLogsForTag("UnipayStub").stream().anyMatch(l -> l.msg.equals("moreGame")));
    }

    @Test
    public void aboutShowsTheSdkVersionAndPartnerUntilItsButtonIsClicked() throws Exception {
        openMenu();
        GameHost.step("click 关于");
        Dialog about = ShadowDialog.getLatestDialog();
        // The texts come in view order: title, message, then the button.
        assertEquals(Arrays.asList("关于", "SDK版本: 3.1.4\n合作方: YOUR_PARTNER_NAME", "确定"),
                GameHost.texts(about.getWindow().getDecorView()));
        GameHost.step("click 确定");
        // Clicking 确定 must dismiss the dialog.
        assertFalse(about.isShowing());
    }
}
