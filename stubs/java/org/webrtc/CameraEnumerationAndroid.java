/*
 * Stand-in for WebRTC's CameraEnumerationAndroid (org.webrtc, libjingle PeerConnection API): the
 * device's cameras, named "Camera <index>, Facing <front|back>, Orientation <degrees>".
 */
package org.webrtc;

import android.hardware.Camera;

public class CameraEnumerationAndroid {

    public static int getDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    /** The camera's name, or null if the device can't describe it. */
    public static String getDeviceName(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (Exception e) {
            return null;
        }
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    public static String getNameOfFrontFacingDevice() {
        return nameOf(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static String getNameOfBackFacingDevice() {
        return nameOf(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static String nameOf(int facing) {
        for (int i = 0; i < getDeviceCount(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (Exception e) {
                continue;
            }
            if (info.facing == facing) {
                return getDeviceName(i);
            }
        }
        return null;
    }

    /** The index of the camera of that name, or -1. */
    static int indexOf(String name) {
        for (int i = 0; i < getDeviceCount(); i++) {
            if (name.equals(getDeviceName(i))) {
                return i;
            }
        }
        return -1;
    }
}
