/*
 * Launches the app through its manifest launcher and checks that the first screen is the main game
 * activity, and that its bridge reports app id, version and a false test flag, with the ad
 * namespace giving the same version.
 */
package com.example.littleGame;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsTheGameAndAnswersItsBridge() {
        assertTrue(AppHarness.launch() instanceof MainGameActivity);
        JSONObject info = JSONObject.parseObject(AppHarness.call("getAppInfo {}"));
        assertEquals("506", info.getString("appId"));
        assertEquals("1.2.19", info.getString("appVersion"));
        assertFalse(info.getBooleanValue("isTest"));
        assertEquals("1.2.19", AppHarness.call("ad.getApkVersion {}"));
    }
}
