/*
 * Runs an interactive hippo screen that listens on the microphone and records speech to a
 * temporary PCM file once the level rises above a calibrated background. It plays the recording
 * back at double rate while the mouth animation runs; touching the image plays a hurt animation,
 * and shaking the phone starts a looping dance. The timer tasks, async tasks and sensor callback
 * coordinate through static and instance flags (talkingActive, hurtActive, danceActive, recording,
 * reset) and one shared frame index, currentBottom. None of those threads touches the view; each
 * sends an empty message to a Handler, which picks the bitmap from the flags. onCreate prepares
 * the file, handler, touch listener, sounds and sensor; onStart starts the timers and the bitmap
 * loader, which then starts the recorder; onStop ends the loops and frees the bitmaps.
 */
package com.km.voice.talkinghippo;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.km.common.AudioClip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TalkingPlayer extends Activity implements SensorEventListener{

	
	  private static final String TAG = "KM";
	  // Shake force that starts the dance.
	  private static final int FORCE_THRESHOLD = 900;
	  /**
	   * Flags shared by the main thread, the timer threads and the audio tasks; while any of
	   * talkingActive, hurtActive, danceActive or danceMusicEnding is true, the recorder leaves
	   * the mic idle.
	   */
	  public static boolean talkingActive = false;
	  /**
	   * Set by RecordPlayer when playback finishes and cleared by TalkingThread on its next tick,
	   * which then sets reset so the resting image comes back.
	   */
	  public static boolean talkingDone = false;
	  public static boolean hurtActive = false;
	  public static boolean danceActive = false;
	  public static boolean boredActive = false;
	  /**
	   * Time the dance music last stopped; the recorder ignores the mic until a second has passed
	   * since then.
	   */
	  public static long lastDancePlay= System.currentTimeMillis();
	  public static boolean danceMusicEnding = false;
	  
	/**
	 * Resting image, taken from the fourth talking frame by the loader; shown first and after
	 * every reset.
	 */
	private Bitmap normal;
	private Sensor sensor;
	  private SensorManager sensorManager;
	  /**
	   * Starting at -1 makes the first sensor event see a huge elapsed time, so its force is near
	   * zero and it only seeds the last_ values.
	   */
	  private long lastUpdate = -1;
	  private float last_x, last_y, last_z;
	  private float current_x, current_y, current_z, currentForce;
	  private final int DATA_X = SensorManager.DATA_X;
	  private final int DATA_Y = SensorManager.DATA_Y;
	  private final int DATA_Z = SensorManager.DATA_Z;
	
	Bitmap[] talkingBMP;
	Bitmap[] hurtBMP;
	Bitmap[] danceBMP;
	Bitmap listeningBMP;
	int boredCurrent = 0;
	
	/**
	 * Temporary file in the cache directory, rewritten from the start at each new recording and
	 * read back by RecordPlayer.
	 */
	File recordingFile;
	
	/**
	 * Cleared in onStop so RecordPlayer's write loop stops early.
	 */
	volatile boolean on = true;
	boolean firstTime = false;
	
	Bitmap loadingImg;
	
	int[] talkingAnimation = new int[]{
			R.drawable.talking1,
			R.drawable.talking2,
			R.drawable.talking3,
		R.drawable.talking4
	};
	
	int[] hurtAnimation = new int[]{
		R.drawable.hurt1,
		R.drawable.hurt2,
		R.drawable.hurt3,
	R.drawable.hurt4
};
	int[] danceAnimation = new int[]{
		R.drawable.dance1,
		R.drawable.dance2,
		R.drawable.dance3,
	R.drawable.dance4
};

/**
 * Background level in dB below full scale; 0 means not yet calibrated, so the recorder measures it
 * on its next pass.
 */
int minimumSound = 0;
	Timer talkingTiming;
	 Timer soundPoller;
	AudioClip dance;
	AudioClip ouch;
	/**
	 * True from onStart until every bitmap is decoded; meanwhile the handler only shows the
	 * resting image and touches are ignored.
	 */
	boolean loading = true;
	ImageView bottomImgView;
	/**
	 * One frame index shared by the talking, hurt and dance animations; whatever starts an
	 * animation sets it to 0 and the timer tasks advance it.
	 */
	int currentBottom = 0;
	int danceTimes = 0;
	
	/*
	 * whether recording is in progress
	 */
	boolean recording = false;
	/**
	 * Asks the handler to show the resting image once; the handler clears it after doing so.
	 */
	boolean reset = false;
	/*
	 * the last time an animation was active
	 */
	private long lastActive = System.currentTimeMillis();
	
	/*
	 * The last time a sound was played. Recording waits a second after each sound is played.
	 */
	private long lastSoundPlay = System.currentTimeMillis();
	

	/**
	 * Created in onCreate on the main thread, so every view update runs there.
	 */
	Handler handler  = null;
/*
 * 
 * Recording the raw samples from mic at 11kHz sample rate
 */	
int frequency = 11025;
/*
 * AudioTrack plays the recorded audio back at twice the recording rate
 */
int outfrequency = frequency*2;
/**
 * Mono 16-bit PCM for both recording and playback, so each sample is one short written and read
 * back unchanged.
 */
int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
volatile boolean running = false;
/**
 * Set on the first quiet read during a recording; a loud read afterwards does not clear it, so the
 * next quiet read ends the recording.
 */
boolean firstMiss = false;
/**
 * True only during the first read after recording starts; a quiet read at that point discards the
 * clip as a blip.
 */
boolean firstRecord = false;

/**
 * Background loop that reads the mic while running is true, tracks the level above the background,
 * and on a completed utterance closes the file and starts RecordPlayer.
 */
private class Recorder extends AsyncTask<Void, Integer, Void> {

    @SuppressWarnings("deprecation")
	@Override
    protected Void doInBackground(Void... params) {
        	try {
        		DataOutputStream dos = null;
        					
        		// getMinBufferSize returns bytes, but the buffer holds that many shorts and each
        		// read asks for up to that many samples.
        		int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration,         				
        				audioEncoding);
        				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
        				channelConfiguration, audioEncoding, bufferSize);
                										
        				short[] buffer = new short[bufferSize];
		
        				
        	int bufferReadResult;											
        				audioRecord.startRecording();
        				
        				while (running) {
        				if (!talkingActive && !hurtActive && !danceActive && !danceMusicEnding) {
        					// Sleeping and continuing re-checks all the flags, so the loop keeps
        					// waiting until both playback times are over a second old.
        					if (System.currentTimeMillis()-lastSoundPlay<1000 || System.currentTimeMillis()-lastDancePlay<1000) {
    							
        						try {
    								Thread.sleep(1000);
    							} catch (Throwable e) {
    								
    							}
    							
        						continue;
        					} else {
        						
        					int amplVal=0;
        					bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
	
							amplVal = averageLevel(buffer, bufferReadResult);
        			// Calibration discards five reads, then averages the next five, so the level
        			// reflects the room after recording has settled.
        			if (minimumSound==0) {
        				// calibrate the background level from the following reads
        				for (int x=0;x<5;x++) {
        					bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
        				}
        				int total=0;
        				bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
        				total = total + averageLevel(buffer, bufferReadResult);
        				bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
        				total = total+ averageLevel(buffer, bufferReadResult);
        				bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
        				total = total+ averageLevel(buffer, bufferReadResult);
        				bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
        				total = total+ averageLevel(buffer, bufferReadResult);
        				bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
        				total = total+ averageLevel(buffer, bufferReadResult);
        				// Integer division truncates toward zero: readings of -50, -52, -48, -50
        				// and -51 total -251, giving -50.
        				amplVal = total/5;
        				Log.v(TAG, "amplVal="+amplVal);
        				// Only a negative average above -100 is kept; otherwise minimumSound stays
        				// 0 and calibration repeats on the next pass.
        				if (minimumSound>amplVal && amplVal>-100) {
        					minimumSound = amplVal;
        				}
        			}
        			// On a calibration pass amplVal is the new background itself, so the
        			// difference is 0 and no recording can start then.
        			int mySoundLevel = amplVal-minimumSound;
        				Log.v(TAG,"Minimum="+minimumSound+", Diff="+mySoundLevel);
        		// Checked again because the sensor callback can start the dance while the reads
        		// above are blocking.
        		if (!danceActive) {
        					boolean recordingJustStarted = false;
        				// With a background of -50 dB, a read at -30 dB gives 20, above 14, so a
        				// new recording opens and truncates the file.
        				if (!recording && mySoundLevel>14) {
        		        		
        						recording = true;
        						recordingJustStarted = true;
        						
        							firstMiss = false;
        						                					
        						firstRecord = true;
        							                									
        							try {
        								dos = new DataOutputStream(
        										new BufferedOutputStream(new FileOutputStream(recordingFile)));
        								
        							} catch (Exception e) {
        								
        							}                							
        				}
        				// Tested before writing, so a quiet second read throws away the clip and
        				// only restores the resting image; talking is not triggered.
        				if (firstRecord && mySoundLevel<10) {
        					recording = false;
        				
        					firstRecord = false;
        						try {
        						dos.close();
        					} catch (Exception e) {
        						
        					}
        					reset = true;
        					handler.sendMessage(handler.obtainMessage());
        						continue;
        				}
        				// Levels between 10 and 12 are neither written nor counted as quiet, so
        				// they leave the state unchanged.
        				if (recording && mySoundLevel>12) {
        					if (!recordingJustStarted) {
        						firstRecord = false;
        						
        					}
        						for (int x=0;x<bufferReadResult;x++) {
        							try {
        								dos.writeShort(buffer[x]);
        							} catch (Exception e) {
        								
        							}
        						}
        				}
        				// Two quiet reads are needed to end an utterance: the first sets firstMiss
        				// below, the second closes the file and starts playback.
        				if (firstMiss && recording && (mySoundLevel)<10) {
        					recording=false;
        					
        						try {
        					dos.close();
        				} catch (Exception e) {
        					
        				}
        		        talkingActive = true;
        		        RecordPlayer playTask = new RecordPlayer();
 				    	// Recorder keeps its task running, so a second task on the default serial
 				    	// executor would wait behind it; the thread pool lets playback start at
 				    	// once.
 				    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
 				    		playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
 				    	} else {
 				    		playTask.execute();
        		        }
 				    	
 				    	Log.v(TAG, "Invoked Talking ...");
        				} else if (recording && mySoundLevel<10) {
        					firstMiss = true;
        				}

        			currentTime = System.currentTimeMillis();
        				}
        					}
        			}	else {
        				// Reached while talking, hurt, dance or the dance ending is active; the
        				// mic is left unread during that time.
        				try {
    						Thread.sleep(1000);
    					} catch (Throwable e) {
    						
    					}
        			}
        			
        				}
        				// Reached once running becomes false in onStop, releasing the microphone.
        				audioRecord.stop();
        				audioRecord.release();
        			} catch (Throwable t) {
        				Log.e(TAG,"Recording Failed:", t);
        			}
        	
        	
		return null;
    }

    
}
@Override
public void onStart() {
    super.onStart(); 
    
    // Makes the first handler message show the resting image and the view.
    firstTime = true;
	loading = true;
	on = true;
	talkingTiming = new Timer();
	// Both tasks share one Timer, so their 250 ms ticks run one after another on the same thread.
	talkingTiming.schedule(new TalkingThread(), new Date(), 250);
	
	talkingTiming.schedule(new DanceThread(), new Date(), 250);
	if (sensor != null)
	  sensorManager.registerListener(this, sensor,
	      SensorManager.SENSOR_DELAY_GAME);
	
	currentBottom = 0;
	// Bitmaps are decoded again on every start because onStop recycles them.
	ImageLoaderTask task = new ImageLoaderTask();
	task.execute();
}    

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.player);
        
    

bottomImgView = findViewById(R.id.bottomRightView);

       


try {
	recordingFile = File
			.createTempFile("recording", ".pcm", getCacheDir());
} catch (IOException e) {
	// Without a place to write the recording, the screen cannot work, so creation fails here.
	throw new RuntimeException("Couldn't create file on SD card", e);
};
	
// No Looper is passed, so the handler binds to the main thread's looper.
handler = new Handler() {

	  @Override
	  public void handleMessage(Message msg) {
		  
		  
		  
		  // Runs even while loading, so the resting image appears as soon as the loader decodes
		  // the talking frames.
		  if (firstTime) {
				  

			  if (bottomImgView.getVisibility()!=ImageView.VISIBLE) {
			  bottomImgView.setVisibility(ImageView.VISIBLE);
			  }
			  
			  bottomImgView.setImageBitmap(normal);
				bottomImgView.invalidate();

			  
			  
			  
			  firstTime = false;
		  }
		  
		  // Priority is talking, then listening, then hurt, then dance, then reset; the flags pick
		  // the array and currentBottom picks the frame.
		  if (!loading) {
			  Log.i(TAG, "currentBottom ="+currentBottom+", talkingActive="+talkingActive+", hurtActive="+hurtActive+", danceActive= "+danceActive+" ,boredActive="+boredActive+" ,recording="+recording+", reset="+reset);
			  try {
			  if (talkingActive) {
				  bottomImgView.setImageBitmap(talkingBMP[currentBottom]);
				  bottomImgView.invalidate();
			  } else if (recording) {
				  bottomImgView.setImageBitmap(listeningBMP);
				  bottomImgView.invalidate();
			  } else if (hurtActive) {
				  bottomImgView.setImageBitmap(hurtBMP[currentBottom]);
				  bottomImgView.invalidate();

			  } else if (danceActive) {
				  bottomImgView.setImageBitmap(danceBMP[currentBottom]);
				  bottomImgView.invalidate();

			  }  else if (reset) {
				  bottomImgView.setImageBitmap(normal);
					  bottomImgView.invalidate();

					  reset = false;
				  

			  }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			 
			
		  }
	  }

	};


bottomImgView.setOnTouchListener(new View.OnTouchListener() {
	public boolean onTouch(View v, MotionEvent event) {

		// A touch counts only when nothing else is playing and the bitmaps are ready; otherwise it
		// is not consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!talkingActive && !danceActive && !recording
					&& !loading) {
                boredActive = false;
                hurtActive = true;
                currentBottom = 0;
                Log.i(TAG,"Height ="+
						bottomImgView.getHeight()+" Y="+event.getY());
        
        Timer timer = new Timer();
        // The task runs at once and then every 350 ms; it stops itself after the last hurt frame.
        timer.schedule(new HurtThread(), new Date(), 350);
                try {
                	ouch.play();
                } catch (Exception e) {}

                return true;

                

            }
        }
		return false;
    }
});


try {
	dance = getAudioClip(R.raw.dance);
  } catch (Throwable t) {
      Log.i(TAG,"Error Creating Sounds", t);
  }
try {
	ouch = getAudioClip(R.raw.ouch);
  } catch (Throwable t) {
      Log.i(TAG,"Error Creating Sounds", t);
  }
  
  // The first accelerometer found is used; with none, sensor stays null and onStart registers no
  // listener.
  sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
  List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
  if (sensors.size() > 0)
    sensor = sensors.get(0);
  
  
  Toast.makeText(this, "You can start talking or shake phone for Hippo to dance. You can touch the Hippo too.", Toast.LENGTH_LONG).show();
}

protected AudioClip getAudioClip(int resource) {
    return new AudioClip(this, resource);
  }

/**
 * Every 250 ms either ends a talk, returns an idle animation to frame 0, refreshes the listening
 * image while recording, or advances the talking frame.
 */
private class TalkingThread extends TimerTask {
	public void run() {
		
		// Handled before anything else so the reset message goes out exactly once per playback.
		if (talkingDone) {
			talkingDone = false;
			reset = true;
			handler.sendMessage(handler.obtainMessage());
		} else if (!talkingActive && !hurtActive && !danceActive && !recording && !boredActive && currentBottom!=0) {
			Log.e(TAG,"reset in talking=");
			currentBottom = 0;
			handler.sendMessage(handler.obtainMessage());
        } else if (!talkingActive) {
        	if (!hurtActive && !danceActive && !recording && !boredActive && currentBottom!=0) {
    			Log.e(TAG,"reset in talking=");
    			currentBottom = 0;
    			handler.sendMessage(handler.obtainMessage());
            } 
        	if (recording ) {
				handler.sendMessage(handler.obtainMessage());

			}
        } else {
        	// Cycles 0 to 3 and wraps, so the mouth keeps moving until RecordPlayer clears
        	// talkingActive.
        	lastActive = System.currentTimeMillis();
            currentBottom++;
            if (currentBottom==talkingAnimation.length) {
            	currentBottom = 0;
            }
            handler.sendMessage(handler.obtainMessage());

        }

        }    
       
    }

/**
 * Advances the hurt frame on each tick; touch set it to 0 and the first tick runs at once, so
 * frames 1 to 3 show before the reset.
 */
private class HurtThread extends TimerTask {
    public void run() {

        if (hurtActive && hurtBMP != null) {
                currentBottom++;
            lastActive = System.currentTimeMillis();
            
            Log.v(TAG, "Hurt:" + hurtBMP);
            // At index 4, equal to the array length, the task cancels itself and the handler falls
            // through to the reset image.
            if (hurtActive && currentBottom >= hurtBMP.length) {
                cancel();
                hurtActive = false;
                reset = true;
            }

            handler.sendMessage(handler.obtainMessage());
        }

    }
    
   
}

/**
 * Advances the dance frame every 250 ms while danceActive is set, counting each wrap past the last
 * frame as one cycle.
 */
private class DanceThread extends TimerTask {
	public void run() {

		if (danceActive) {
			lastActive = System.currentTimeMillis();
			currentBottom++;
            if (currentBottom==danceAnimation.length) {
            	currentBottom = 0;
            	danceTimes++;
            }
            
            // Nine cycles of four frames are 36 ticks, about 9 seconds at 250 ms.
            if (danceTimes>=9) {
            	danceActive = false;
            	danceTimes= 0;
            	// Keeps the recorder idle while the music is stopped, before lastDancePlay is
            	// updated.
            	danceMusicEnding = true;
            	 try {
             		dance.pause();

             	} catch (Throwable t) {
             		
             	}
             	 
             	 try {
              		dance.stop();

              	} catch (Throwable t) {
              		
              	}
            	// The paused music sends no completion, so its end is recorded here.
            	lastDancePlay = System.currentTimeMillis();
            	danceMusicEnding = false;

            	reset = true;
            }
			handler.sendMessage(handler.obtainMessage());
		}

}




}

/**
 * Decodes every frame on a background thread, then marks loading done and starts the recorder.
 */
private class ImageLoaderTask extends AsyncTask<String, Void, String> {
	    protected String doInBackground(String... params) {
	    	talkingBMP = new Bitmap[talkingAnimation.length];
	    	
	        for (int x=0;x<talkingBMP.length;x++) {
	        	talkingBMP[x] = BitmapFactory.decodeResource(getResources(), talkingAnimation[x]);
	        }
	    	// The fourth talking frame doubles as the resting image.
	    	normal = talkingBMP[3];
	    	Log.i(TAG,"Loaded Normal");
	    	// Sends early so the resting image shows before the other frames finish loading.
	    	handler.sendMessage(handler.obtainMessage());

	        Log.i(TAG,"Loaded Talking");
	        
	        danceBMP = new Bitmap[danceAnimation.length];
	        
	        for (int x=0;x<danceBMP.length;x++) {
	        	danceBMP[x] = BitmapFactory.decodeResource(getResources(), danceAnimation[x]);
	        }
	        
	        
	        Log.i(TAG,"Loaded dance");
	       
	        hurtBMP = new Bitmap[hurtAnimation.length];
	        
	        for (int x=0;x<hurtBMP.length;x++) {
	        	hurtBMP[x] = BitmapFactory.decodeResource(getResources(), hurtAnimation[x]);
	        }

	        Log.i(TAG,"Loaded Hurt");
	        listeningBMP = BitmapFactory.decodeResource(getResources(), R.drawable.listen);
	       
	        // Set before loading is cleared, so the recorder loop can run from its first check.
	        running = true;
	        firstMiss = false;
					firstRecord = false;
					lastActive = System.currentTimeMillis();
					loading = false;
					
	    	
	        return null;
	       }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	        // Started from onPostExecute on the main thread, only after every bitmap exists.
	        Recorder recordTask = new Recorder();

	        recordTask.execute();
	    }

	}

@Override
public void onStop() {
	// Clearing on and running ends the playback and recording loops; each later step has its own
	// try so one failure does not skip the rest.
	super.onStop();
	on = false;
	running = false;
	try {
		talkingTiming.cancel();		
	} catch (Throwable t) {
		
	}
	try {
		soundPoller.cancel();		
	} catch (Throwable t) {
		
	}
	
	try {
		sensorManager.unregisterListener(this);
	} catch (Throwable t) {
		
	}

	 try {
		dance.pause();

	} catch (Throwable t) {
		
	}
	 try {
		dance.stop();

	} catch (Throwable t) {
		
	}
	 
	 try {
		bottomImgView.setVisibility(ImageView.GONE);
	} catch (Throwable t) {
		
	}
	 
	normal = null;
	// Each bitmap is recycled and its slot nulled; onStart decodes new ones.
	try {
		for (int x=0;x<talkingBMP.length;x++) {
		
			talkingBMP[x].recycle();
		talkingBMP[x] = null;
		
	}
	}  catch (Throwable t) {
		
	}
	try {
		for (int x=0;x<hurtBMP.length;x++) {
			
			hurtBMP[x].recycle();
			hurtBMP[x] = null;
			
		}
}  catch (Throwable t) {
	
}
	try {
		for (int x=0;x<danceBMP.length;x++) {
			
			danceBMP[x].recycle();
		
			danceBMP[x] = null;
			
		}
}  catch (Throwable t) {
	
}
	
	try {
			
			listeningBMP.recycle();
		
			listeningBMP = null;
			
		
}  catch (Exception t) {
	
}
	

}

@Override
public void onSensorChanged(SensorEvent event) {
	if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
	  if (event.values.length < 3) return;
	  // Shakes are ignored while anything else is playing.
	  if (!talkingActive && !hurtActive && !recording && !danceActive) {
		  
	  currentTime = System.currentTimeMillis();
	  // only allow one update every 100ms.
	  if ((currentTime - lastUpdate) > 100) {
	    // Measured from the previous accepted event, at least 101 ms apart.
	    long diffTime = (currentTime - lastUpdate);
	    lastUpdate = currentTime;
	    
				current_x = event.values[DATA_X];
				current_y = event.values[DATA_Y];

				current_z = event.values[DATA_Z];
				// A change of 10 in the sum of the three axes over 100 ms gives 10 / 100 * 10000 =
				// 1000, above 900, so the dance starts.
				currentForce = Math.abs(current_x+current_y+current_z - last_x - last_y - last_z) / diffTime * 10000;

				// Start dancing once the shake force has reached the threshold
				if (currentForce > FORCE_THRESHOLD) {
					boredActive = false;
					currentBottom = 0;
					
					danceActive = true;
					// The music loops until DanceThread stops it after nine cycles.
					dance.loop();
					
				}
	    last_x = current_x;
	    last_y = current_y;
	    last_z = current_z;
	  }
	  }
}

@Override
public void onAccuracyChanged(Sensor sensor, int accuracy) {}

private long currentTime = -1;

// Average level of the samples in dB relative to full scale.
int averageLevel(short[] buffer,int buflen) {
	double power = 0.0;
	double maxPower=0.0;

	for (int i = 0; i < buflen; i++) {
		double currentSample = Math.abs(buffer[i]);
		if (currentSample>maxPower) {
			maxPower=currentSample;
		}
		power += currentSample;
	}
	double avePower = power / buflen;


	// A mean absolute sample of 327 gives 327 / 32767 ≈ 0.00998, log10 ≈ -2, so -40; all-zero
	// samples give log10(0) = -infinity, which the int cast turns into Integer.MIN_VALUE.
	int amplVal = (int) (20.0*Math.log10(avePower / Short.MAX_VALUE));
	return amplVal;
}

/**
 * Streams the recording file to an AudioTrack at 22050 Hz, doubling the pitch and halving the
 * duration, then signals that talking is done.
 */
private class RecordPlayer extends AsyncTask<Void, Integer, Void> {

	private final boolean API_LEVEL_11 = Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
    @SuppressWarnings("deprecation")
	@Override
    protected Void doInBackground(Void... params) {
       
        	AudioTrack audioTrack;
        	
        	Log.v(TAG,"Talking start...");
    		try { 
    			
    			int bufferSize = AudioTrack.getMinBufferSize(outfrequency,
    				channelConfiguration, audioEncoding);
    		// Half the minimum buffer in samples, since getMinBufferSize counts bytes and each
    		// short is two.
    		short[] audiodata = new short[bufferSize/4];
    		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(recordingFile))); 
    	

    		 audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, outfrequency,
    				channelConfiguration, audioEncoding, bufferSize,
    				AudioTrack.MODE_STREAM);
    				audioTrack.play();
    				
    				
    				

    				
    				
    				// Stops when the file is fully read or when onStop clears on; the last chunk
    				// may be shorter than the array.
    				for (;dis.available()>0 && on;) {
    					int i = 0;
    					while (dis.available()>0 && i < audiodata.length) {
							audiodata[i] = dis.readShort();
							i++;
								
							
						}
    					

    					audioTrack.write(audiodata, 0, i);
            	        currentTime = System.currentTimeMillis();
            	        Log.v(TAG,"Talking still...");

    }
    					try {
							dis.close();
						} catch (Exception e) {
							
						}
    				                     
    			// Starts the recorder's one-second pause so the speaker output is not picked up as
    			// speech.
    			lastSoundPlay = System.currentTimeMillis();
    			try {
					Thread.sleep(200);
				} catch (Exception e) {
					
				}
    			talkingActive = false;
    			talkingDone = true;

    			} catch (Throwable t) {
    				Log.e(TAG,"Playback Failed");
    				// On failure the flags are still cleared, so the recorder and animations do
    				// not stay stuck in the talking state.
    				talkingActive = false;
    				talkingDone = true;
    				return null;
    			}

    				try {
    			audioTrack.stop();
    				         	audioTrack.release();

    				} catch (Throwable t) {
    					
    				}
  			
		return null;
    }

    
}

}
