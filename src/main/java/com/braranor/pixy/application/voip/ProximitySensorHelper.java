/*
 * Wraps the device proximity sensor and reports distance changes to one ProximityListener, with
 * two throttles. Readings within 100 ms of the last accepted one are dropped; a notification needs
 * 100 ms since the previous one and a change larger than the threshold. startListening registers
 * only when a sensor exists, and stopListening clears the listener and unregisters.
 */
package com.braranor.pixy.application.voip;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obrilia.android.util.AZusLog;

public class ProximitySensorHelper {
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
    private int minEventIntervalMs = 100;
    private int minNotifyIntervalMs = 100;
    private float threshold = 0;
    private ProximityListener listener = null;

    private long lastEventTime = -1;
    private long lastNotifyTime = -1;
    /**
     * Far from any real reading, so the first accepted event normally differs by more than the
     * threshold and gets reported.
     */
    private float lastValue = -999.0f;

    public ProximitySensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Stored as an absolute value because it is compared with an absolute difference.
     */
    public void setThreshold(float threshold) {
        this.threshold = Math.abs(threshold);
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
                return;
            }
            long time = System.currentTimeMillis();
            if (lastEventTime == -1 || (time - lastEventTime) > minEventIntervalMs) {
                lastEventTime = time;
                // The accepted reading replaces lastValue even while notifying is throttled, so a
                // later change is measured against the newest value, not the last reported one.
                // Example: with threshold 0, readings 5 then 5 do not notify because a change of 0
                // is not larger than 0.
                float oldValue = lastValue;
                lastValue = event.values[0];
                if (lastNotifyTime == -1 || (time - lastNotifyTime) > minNotifyIntervalMs) {
                    AZusLog.d("","onProximityEvent Math.abs(m_value - lastValue)" + Math.abs(lastValue - oldValue) + " m_value " + lastValue);
                    if (Math.abs(lastValue - oldValue) > threshold) {
                        lastNotifyTime = time;
                        if (listener != null) {
                            listener.onProximityChanged(lastValue, event.sensor.getMaximumRange());
                        }
                    }
                }
            }
        }
    };

    public interface ProximityListener {
        void onProximityChanged(float value, float maxRange);
    }

    public void startListening(ProximityListener a_listener) {
        if (hasSensor()) {
            this.listener = a_listener;
            sensorManager.registerListener(sensorListener, proximitySensor, sensorDelay);
        }
    }

    public boolean hasSensor() {
        return proximitySensor != null;
    }

    public void stopListening() {
        listener = null;
        if (hasSensor()) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

}
