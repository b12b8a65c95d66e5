package drowning.zebra.citystrike;

/**
 * The listener that listen to events from the accelerometer listener.
 */
public interface AccelerometerListener { 

	public void onAccelerationChanged(float x, float y, float z);	
    /**
     * Reports a shake and its strength, separately from the per-axis readings.
     */
    public void onShake(float force);

}
