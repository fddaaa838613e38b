package com.pelvivan.conan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmero.android.util.Config;

import host.GameHost;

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
        GameHost.pass(2000);
        assertEquals("com.pelvivan.conan", Config.m_strPackageName);
        assertEquals("1.0", Config.m_strVersion);
        assertEquals("名侦探柯南", Config.m_strGameName);
        assertEquals("100001", Config.m_strCocosChannelID);
        assertTrue(ShadowLog.getLogsForTag("ValriZa").stream().anyMatch(l -> l.msg.equals("onInitComplete->state:true")));
    }
}
