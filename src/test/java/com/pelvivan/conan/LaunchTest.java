/*
 * Robolectric tests that start the game through GameHost and check what launch leaves behind: the
 * Config statics it fills and the ValriZa log line that marks the end of init. They also check how
 * PluginManager handles a plugin list that cannot be read to its end, and a plugin class that
 * cannot be created. Each test launches afresh, and tearDown stops the host so the next test
 * begins from a stopped host.
 */
package com.pelvivan.conan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valriza.CocopayProxy;
import com.valriza.ValriZaApi;
import com.valriza.framework.CocosPlugin;
import com.valriza.framework.PluginInfo;
import com.valriza.framework.PluginManager;
import com.valriza.util.PBAESUtils;
import com.velmero.android.util.Config;

import host.GameHost;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        GameHost.stop();
    }

    @Test
    public void gameLaunchesAndSdkInitCompletes() throws Exception {
        GameHost.launch();
        // Two seconds of device time let the asynchronous SDK init reach its onInitComplete log
        // before the assertions read it.
        GameHost.pass(2000);
        assertEquals("com.pelvivan.conan", Config.m_strPackageName);
        assertEquals("1.0", Config.m_strVersion);
        assertEquals("名侦探柯南", Config.m_strGameName);
        assertEquals("100001", Config.m_strCocosChannelID);
        assertTrue(ShadowLog.getLogsForTag("ValriZa").stream().anyMatch(l -> l.msg.equals("onInitComplete->state:true")));
    }

    @Test
    public void malformedPluginListEndsItsParseAndAnUncreatablePluginIsSkipped() throws Exception {
        GameHost.launch();
        // CocopayProxy keeps the api in a private static field, so reflection reads it with a null
        // target.
        Field f = CocopayProxy.class.getDeclaredField("api");
        f.setAccessible(true);
        ValriZaApi api = (ValriZaApi) f.get(null);
        Method parse = PluginManager.class.getDeclaredMethod("parsePluginsXml", InputStream.class);
        parse.setAccessible(true);
        // The list is encrypted with PBAESUtils at 0 and ends with a stray "<x" after its closing
        // tag, so the parse is expected to give up and return false.
        InputStream list = new ByteArrayInputStream(PBAESUtils.encrypt(0, "<plugins><plugin type=\"102\"/></plugins><x").getBytes());
        // The parse runs on a daemon thread behind a FutureTask, so a parser that never returns
        // makes get time out after ten seconds and fail the test instead of hanging it.
        FutureTask<Object> parsing = new FutureTask<Object>(() -> parse.invoke(api.getPluginManager(), list));
        Thread parser = new Thread(parsing);
        parser.setDaemon(true);
        parser.start();
        // Method.invoke boxes the boolean result, so false is compared as a Boolean.
        assertEquals(false, parsing.get(10, TimeUnit.SECONDS));

        // an abstract plugin class can't be created: nothing is posted to set it up
        assertNull(new PluginInfo("", "", CocosPlugin.class.getName(), "", "", 1, false, false).loadPlugin(api));
        // A short pass lets any work already queued run before tearDown stops the host.
        GameHost.pass(100);
    }
}
