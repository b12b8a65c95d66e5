/*
 * Passes each accelerometer reading from the SensorManager of Citystrike's context to one static
 * listener, and calls its onShake first when the summed axes change fast enough. All state is
 * static: the listener, the running flag, and the previous reading with its time in milliseconds.
 * startListening must run before readings arrive. It clears lastUpdate, so the first reading after
 * any start only records a baseline and can never count as a shake.
 */
package drowning.zebra.citystrike;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hands the accelerometer's readings to one AccelerometerListener, and a sudden large change
 * between two readings to its onShake.
 */
public class AccelerometerManager {

	/** Change of x + y + z per second, scaled by 10000, above which a reading counts as a shake. */
	private static final float SHAKE_THRESHOLD = 2000;

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	private static boolean running = false;
	private static long lastUpdate = -1;
	private static float lastX, lastY, lastZ;

	private static SensorManager getSensorManager() {
		return (SensorManager) Citystrike.getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	public static boolean isSupported() {
		return !getSensorManager().getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
	}

	public static boolean isListening() {
		return running;
	}

	public static void stopListening() {
		running = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		listener = accelerometerListener;
		lastUpdate = -1;
		sensorManager = getSensorManager();
		// Needs at least one accelerometer, as get(0) reads the first entry; isSupported is the
		// check for that.
		Sensor sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
		running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	private static SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// SensorEvent timestamps are in nanoseconds, so dividing by 1000000 gives
			// milliseconds.
			long now = event.timestamp / 1000000;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// The now > lastUpdate test skips a shake check for two readings in the same
			// millisecond, which would divide by zero.
			if (lastUpdate >= 0 && now > lastUpdate) {
				// Example: x goes from 0.1 to 15 in 10 ms while y and z stay the same, giving 14.9
				// / 10 * 10000 = 14900, a shake. Going from 0 to 0.1 in 100 ms gives only 10.
				float force = Math.abs(x + y + z - lastX - lastY - lastZ) / (now - lastUpdate) * 10000;
				if (force > SHAKE_THRESHOLD) {
					listener.onShake(force);
				}
			}
			lastUpdate = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			listener.onAccelerationChanged(x, y, z);
		}
	};
}
