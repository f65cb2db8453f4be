package com.brirorio.mbVR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cordova.plugin.nativeflashlight.NativeFlashlight;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final CordovaWebView webView =
            ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();

    @Test
    public void startsWithFlashlightPluginAndLaunchPage() {
        assertTrue(webView.getPluginManager().getPlugin("NativeFlashlight") instanceof NativeFlashlight);
        assertEquals("https://localhost/index.html", shadowOf((WebView) webView.getView()).getLastLoadedUrl());
    }
}
