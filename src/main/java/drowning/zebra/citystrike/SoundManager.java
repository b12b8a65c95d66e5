/*
 * Wraps an Android SoundPool. initSounds must run first; addSound then loads raw sound resources
 * under indices the caller picks. playSound and playLoopedSound play them at the music stream's
 * current volume, and the looped form returns a stream ID for stopSound.
 */
package drowning.zebra.citystrike;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager 
{ 

    private SoundPool mSoundPool; 
    private AudioManager  mAudioManager; 
    private Context       mContext;
    /**
     * Maps each caller index to the sample ID that SoundPool.load returned; adding the same index
     * again replaces the earlier entry.
     */
    private HashMap<Integer, Integer> mSoundPoolMap; 
 
    public void initSounds(Context theContext) { 
         mContext = theContext;
         // Allows at most 10 streams at once, all on the music stream.
         mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
         mSoundPoolMap = new HashMap<Integer, Integer>(); 
         mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }
 
   	public void addSound(int index,int SoundID)
    { 
         mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
    }
 
    public void playSound(int index) { 
         float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         // Scales the volume to 0..1; for example, level 7 of 15 gives about 0.47.
         streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         // An index that was never added gives null, which becomes the text "null" and makes
         // parseInt throw NumberFormatException.
         mSoundPool.play(Integer.parseInt(String.valueOf(mSoundPoolMap.get(index))), streamVolume, streamVolume, 1, 0, 1f);
    }  
    public int playLoopedSound(int index) { 
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        // A loop count of -1 repeats the sound until its stream is stopped: the returned stream ID
        // goes to stopSound.
        return mSoundPool.play(Integer.parseInt(String.valueOf(mSoundPoolMap.get(index))), streamVolume, streamVolume, 1, -1, 1f); 
   } 
    public void stopSound(int streamID) { 
        mSoundPool.stop(streamID); 
   } 
}
