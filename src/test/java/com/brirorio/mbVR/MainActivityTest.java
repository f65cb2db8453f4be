/*
 * Robolectric tests that start the real activity and drive the NativeFlashlight plugin through its
 * Cordova web view's plugin manager. setUpCameras fakes the flash feature flag and a set of
 * cameras. toggle runs the plugin's "toggle" action and stores the result in a shared field, which
 * the assertions then read.
 */
package com.brirorio.mbVR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.webkit.WebView;

import cordova.plugin.nativeflashlight.NativeFlashlight;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Field initializers run in declaration order, so the activity exists before the web view,
     * plugin and camera manager are looked up from it.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final CordovaWebView webView =
            ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();
    private final CordovaPlugin plugin = webView.getPluginManager().getPlugin("NativeFlashlight");
    private final CameraManager cameraManager = activity.getSystemService(CameraManager.class);
    private PluginResult result;

    @Test
    public void startsWithFlashlightPluginAndLaunchPage() {
        assertTrue(plugin instanceof NativeFlashlight);
        // The loaded page is the launchUrl that onCreate passes to loadUrl.
        assertEquals("https://localhost/index.html", shadowOf((WebView) webView.getView()).getLastLoadedUrl());
    }

    @Test
    public void toggleTurnsTorchOfFirstCameraWithFlashOnAndOff() throws Exception {
        // Camera "0" has no flash and camera "1" has one, so the torch is expected to switch on
        // camera "1".
        setUpCameras(true, false, true);
        assertEquals("Flashlight turned on", toggle());
        assertTrue(shadowOf(cameraManager).getTorchMode("1"));
        assertEquals("Flashlight turned off", toggle());
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
    }

    @Test
    public void toggleReportsMissingFlashAsErrors() throws Exception {
        setUpCameras(true, false);
        assertEquals("No camera with flash found.", toggle());
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // With the flash feature reported as missing, the plugin answers with an error saying the
        // device has no flashlight.
        setUpCameras(false);
        assertEquals("Flashlight not available on this device.", toggle());
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // An unknown action is rejected by returning false, even with a null callback context.
        assertFalse(plugin.execute("blink", new JSONArray(), null));
    }

    /**
     * Each camera's id is its argument index as a string, and each flag sets whether that camera
     * reports an available flash.
     */
    private void setUpCameras(boolean flashFeature, boolean... flashes) {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flashFeature);
        for (int i = 0; i < flashes.length; i++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flashes[i]);
            shadowOf(cameraManager).addCamera(String.valueOf(i), characteristics);
        }
    }

    private String toggle() throws Exception {
        // The anonymous callback overrides sendPluginResult so the result is kept in the field
        // instead of going to the web view. execute must return true for this known action.
        assertTrue(plugin.execute("toggle", new JSONArray(), new CallbackContext("1", webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result = pluginResult;
            }
        }));
        return result.getStrMessage();
    }
}
