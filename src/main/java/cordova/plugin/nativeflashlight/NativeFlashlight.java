/*
 * Cordova plugin that switches the device torch on or off each time the JavaScript side calls the
 * "toggle" action. execute routes that action to toggle, which checks for a flash feature, finds a
 * camera with a flash unit via getCameraIdWithFlash, sets the torch to the opposite of the
 * remembered state, and reports the result or an error through the callback. The on/off state is
 * kept in the isFlashlightOn field rather than read from the camera.
 */
package cordova.plugin.nativeflashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeFlashlight extends CordovaPlugin {

    /**
     * Remembered torch state, starting at off and flipped by each successful toggle.
     */
    private boolean isFlashlightOn = false;
    private CameraManager cameraManager;
    private String cameraId;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("toggle")) {
            this.toggle(callbackContext);
            return true;
        }
        // Returning false tells Cordova the action is not handled here.
        return false;
    }

    private void toggle(CallbackContext callbackContext) {
        Context context = cordova.getActivity();
        
        // Check if flashlight is available on the device
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                cameraId = getCameraIdWithFlash();
                
                if (cameraId != null) {
                    cameraManager.setTorchMode(cameraId, !isFlashlightOn);
                    // Flipped only after setTorchMode returns, so a thrown CameraAccessException
                    // leaves the remembered state unchanged.
                    isFlashlightOn = !isFlashlightOn;  // Toggle flashlight state
                    
                    String message = isFlashlightOn ? "Flashlight turned on" : "Flashlight turned off";
                    callbackContext.success(message);
                    
                } else {
                    callbackContext.error("No camera with flash found.");
                }
            } catch (CameraAccessException e) {
                callbackContext.error("Error toggling flashlight: " + e.getMessage());
            }
        } else {
            callbackContext.error("Flashlight not available on this device.");
        }
    }

    // Helper method to get the camera ID that has flash capability
    private String getCameraIdWithFlash() throws CameraAccessException {
        // Returns the first id, in getCameraIdList order, whose camera reports a flash, or null
        // when none does.
        for (String id : cameraManager.getCameraIdList()) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            // The characteristic can come back null, so it is checked before unboxing.
            if (flashAvailable != null && flashAvailable) {
                return id;
            }
        }
        return null;
    }
}
