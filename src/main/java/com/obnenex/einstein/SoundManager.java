/*
 * Keeps one process-wide SoundPool and a map from small sound numbers to the pool's load ids, all
 * in static fields. init must run first to create the pool (four streams on the music stream), the
 * map and the AudioManager; loadSounds then fills keys 1 to 7, and playSound plays one.
 */
package com.obnenex.einstein;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obnenex.einsteinlite.R;

import java.util.HashMap;

public class SoundManager {
  private static SoundManager instance;
  private static SoundPool soundPool;
  private static HashMap soundIds;
  private static Context context;
  private static AudioManager audioManager;
 
  private SoundManager() {}
       
  public static synchronized SoundManager getInstance() {
    if( instance == null )
      instance = new SoundManager();
    return instance;
  }
   
  /**
   * Plays only when Prefs.isSoundOn is true, at the music stream's current level, e.g. 6 of 15
   * gives 0.4; index must be a key stored by loadSounds.
   */
  public static void playSound( int index, int loop ) {
    if( Prefs.isSoundOn( context ))
    {
      // volume is the device's system volume
      float volume = ( (float) audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) )
        / audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
      soundPool.play( (Integer) soundIds.get( index ), volume, volume, 1, loop, 1.0f );
    }
  }

  public static void init( Context ctx ) {
    context = ctx;
    //int maxStreams, int streamType, int srcQuality
    soundPool = new SoundPool( 4, AudioManager.STREAM_MUSIC, 0 );
    soundIds = new HashMap();
    audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
  }

  public static void loadSounds() {
    soundIds.put( 1, soundPool.load( context, R.raw.thwuck, 1 ) );
    soundIds.put( 2, soundPool.load( context, R.raw.chime1, 1 ) );
    soundIds.put( 3, soundPool.load( context, R.raw.chime2, 1 ) );
    soundIds.put( 4, soundPool.load( context, R.raw.chime3, 1 ) );
    soundIds.put( 5, soundPool.load( context, R.raw.chime4, 1 ) );
    soundIds.put( 6, soundPool.load( context, R.raw.chime5, 1 ) );
    soundIds.put( 7, soundPool.load( context, R.raw.chime6, 1 ) );
  }
}
