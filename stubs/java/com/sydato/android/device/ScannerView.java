/*
 * Stand-in for the device's camera and its QR code scanner, which cannot run here. The view is
 * where the camera preview would be; while its camera is started, the text of a code the camera
 * reads is handed in with read(text) by the launcher or a test. hasCamera() says whether the
 * device has a camera (default true); the launcher or a test mirrors it into the device's
 * package manager features, where the app looks for a camera.
 */
package com.sydato.android.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(String text);
    }

    private static boolean cameraPresent = true;
    private static ScannerView running;

    private ResultHandler handler;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean hasCamera() {
        return cameraPresent;
    }

    public static void setHasCamera(boolean present) {
        cameraPresent = present;
    }

    public void startCamera(ResultHandler handler) {
        this.handler = handler;
        running = this;
    }

    public void stopCamera() {
        handler = null;
        if (running == this) {
            running = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        super.onDetachedFromWindow();
    }

    /**
     * The camera reads a code: its text goes to the scanner whose camera is on. False when no
     * camera is on.
     */
    public static boolean read(String text) {
        ScannerView view = running;
        if (view == null) {
            return false;
        }
        view.handler.handleResult(text);
        return true;
    }
}
