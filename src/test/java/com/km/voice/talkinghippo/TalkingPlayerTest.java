/*
 * Drives the TalkingPlayer activity under Robolectric in real time, because recording and playback
 * run on other threads that really sleep. Speaker keeps every sample written to AudioTrack. The
 * AudioRecord source gives noise, zeros or loud samples on demand. The create listener collects
 * each media player, and sensor events stand in for shakes. TalkingPlayer's static flags outlive
 * an activity, so setUp resets them before each test, and tearDown pauses and stops whatever
 * activity a test started.
 */
package com.km.voice.talkinghippo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TalkingPlayerTest.Speaker.class)
public class TalkingPlayerTest {

	/** ShadowAudioTrack drops short writes: this one keeps them, and takes as long as they sound. */
	@Implements(AudioTrack.class)
	public static class Speaker extends ShadowAudioTrack {
		/**
		 * The real AudioTrack, read for the sample rate it was built with.
		 */
		@RealObject AudioTrack track;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			playedRate = track.getSampleRate();
			for (int i = 0; i < size; i++) {
				played.add(data[offset + i]);
			}
			// Blocks for as long as the samples sound: 22050 samples at 22050 Hz sleep 1000 ms.
			sleep(size * 1000L / playedRate);
			return size;
		}
	}

	/**
	 * Static because the shadow, not the test, writes it; synchronized because the audio thread
	 * adds while the test thread reads.
	 */
	static final List<Short> played = Collections.synchronizedList(new ArrayList<>());
	static int playedRate;
	// The microphone gives low noise, and as many loud buffers as loudReads holds when asked.
	final List<Short> spoken = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Each read takes one from this count but never goes below zero, so setting 3 yields exactly
	 * three loud buffers.
	 */
	final AtomicInteger loudReads = new AtomicInteger();
	/**
	 * Counts every microphone read, so a test can tell whether listening is still going on.
	 */
	final AtomicInteger reads = new AtomicInteger();
	/**
	 * Volatile because the recording thread reads it while the test thread flips it.
	 */
	volatile boolean silent;
	/**
	 * Copy-on-write lets sound() iterate while new players are being created.
	 */
	final List<ShadowMediaPlayer> sounds = new CopyOnWriteArrayList<>();
	final Context context = RuntimeEnvironment.getApplication();
	final SensorManager sensors = context.getSystemService(SensorManager.class);
	ActivityController<? extends TalkingPlayer> controller;

	@Before
	public void setUp() {
		TalkingPlayer.talkingActive = TalkingPlayer.talkingDone = TalkingPlayer.hurtActive = false;
		TalkingPlayer.danceActive = TalkingPlayer.boredActive = TalkingPlayer.danceMusicEnding = false;
		TalkingPlayer.lastDancePlay = 0;
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// A fixed seed makes the noise the same on every run.
		Random noise = new Random(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				boolean loud = loudReads.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
				for (int i = 0; i < size; i++) {
					// Loud samples are 2000 plus the count so far modulo 5000, so they lie in 2000
					// to 6999 and change from one to the next, which lets played audio be matched
					// sample by sample; otherwise zeros when silent, else noise in -30 to 30.
					data[offset + i] = (short) (loud ? 2000 + spoken.size() % 5000 : silent ? 0 : noise.nextInt(61) - 30);
					if (loud) {
						spoken.add(data[offset + i]);
					}
				}
				reads.incrementAndGet();
				// Takes as long as the samples last at 11025 Hz, e.g. 1024 samples sleep 92 ms.
				sleep(size * 1000L / 11025);
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop();
		}
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Uses the package's own launcher activity, which must be a TalkingPlayer subclass.
		ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		start(Class.forName(info.activityInfo.name).asSubclass(TalkingPlayer.class));
		run(2000);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("On screen: " + shown());
		assertEquals("talking4", shown());
		assertTrue(ShadowToast.getTextOfLatestToast().matches(".*talking.*shake.*touch.*"));
	}

	@Test
	public void touchPlaysOuchAndHurtFramesThenRests() {
		TalkingPlayer loadingPlayer = Robolectric.buildActivity(TalkingPlayer.class).create().get();
		// An activity that is only created has not loaded, so a touch there starts no hurt.
		touch(loadingPlayer);
		assertFalse(TalkingPlayer.hurtActive);
		start(TalkingPlayer.class);
		touch(controller.get());
		run(400);
		assertTrue(sound(R.raw.ouch).isReallyPlaying());
		assertTrue(shown().startsWith("hurt"));
		run(1200);
		assertEquals("talking4", shown());
	}

	@Test
	public void strongShakeDancesNineCyclesThenListensAgain() {
		start(TalkingPlayer.class);
		// Shakes of 0 and 1 are too weak to dance; 40 is strong enough.
		shake(0);
		shake(1);
		assertFalse(TalkingPlayer.danceActive);
		shake(40);
		assertTrue(TalkingPlayer.danceActive);
		assertTrue(sound(R.raw.dance).isReallyPlaying());
		run(1200);
		assertTrue(shown().startsWith("dance"));
		assertTrue(sound(R.raw.dance).isReallyPlaying());
		// Touching during the dance does not start hurt.
		touch(controller.get());
		assertFalse(TalkingPlayer.hurtActive);
		until(() -> !TalkingPlayer.danceActive, 9000);
		run(300);
		assertEquals("talking4", shown());
		// The music keeps playing until its ending finishes, then stops.
		until(() -> !TalkingPlayer.danceMusicEnding, 1500);
		assertFalse(sound(R.raw.dance).isReallyPlaying());
		int readsAfterDance = reads.get();
		run(2000);
		// New reads after the dance show that listening resumed.
		assertTrue(reads.get() > readsAfterDance);
	}

	@Test
	public void talkListensThenPlaysBackHigherAndDropsSingleBursts() {
		start(TalkingPlayer.class);
		TalkingPlayer player = controller.get();
		// minimumSound turns nonzero once calibration on the noise has finished.
		until(() -> player.minimumSound != 0, 10000);
		silent = true;
		run(1500);
		assertFalse("silence is not loud", player.recording);
		silent = false;
		// A single loud buffer shows the listen frame but is dropped, so nothing is played.
		loudReads.set(1);
		until(() -> "listen".equals(shown()), 3000);
		until(() -> "talking4".equals(shown()), 3000);
		assertTrue(played.isEmpty());

		spoken.clear();
		loudReads.set(3);
		until(() -> "listen".equals(shown()), 3000);
		until(() -> TalkingPlayer.talkingActive && !"talking4".equals(shown()) && shown().startsWith("talking"), 5000);
		until(() -> !TalkingPlayer.talkingActive, 3000);
		run(300);
		assertEquals("talking4", shown());
		// Playback at 22050 Hz, twice the 11025 Hz the microphone reads at, sounds higher.
		assertEquals(22050, playedRate);
		assertEquals(spoken.size(), played.size());
		// Every loud sample comes back, in the order it was recorded.
		assertTrue("played back as recorded", spoken.equals(played));

		// Makes AudioTrack.play throw, so talking must still end after a failed playback.
		ShadowAudioTrack.enableIllegalStateOnPlay(true);
		loudReads.set(3);
		until(() -> player.recording, 3000);
		until(() -> !player.recording, 5000);
		run(1000);
		assertFalse("a failed playback ends talking", TalkingPlayer.talkingActive);
		assertEquals("talking4", shown());
	}

	@Test
	public void leaveFreesAndStopsAndComingBackShowsTheHippo() {
		start(TalkingPlayer.class);
		TalkingPlayer player = controller.get();
		until(() -> player.minimumSound != 0, 10000);
		controller.pause().stop();
		View view = player.findViewById(R.id.bottomRightView);
		assertEquals(View.GONE, view.getVisibility());
		// Leaving frees the talking bitmaps.
		assertEquals(null, player.talkingBMP[0]);
		// Waits out a read that was already running, so the count can then be checked for standing
		// still.
		run(1500);
		int readsAfterStop = reads.get();
		run(1000);
		assertEquals(readsAfterStop, reads.get());
		controller.restart();
		run(1000);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("talking4", shown());
	}

	void start(Class<? extends TalkingPlayer> type) {
		controller = Robolectric.buildActivity(type).setup();
		// A Recorder of an earlier test may hold the serial executor while it calibrates.
		until(() -> !controller.get().loading, 10000);
		// Gives the first frame time to show.
		run(300);
	}

	String shown() {
		ImageView view = controller.get().findViewById(R.id.bottomRightView);
		// Maps the drawn bitmap back to the resource it came from and returns that resource's
		// name.
		int id = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
		return context.getResources().getResourceEntryName(id);
	}

	ShadowMediaPlayer sound(int id) {
		// Keeps the last match, the newest player for that sound; null if none was made.
		ShadowMediaPlayer last = null;
		for (ShadowMediaPlayer sound : sounds) {
			if (sound.getSourceResId() == id) {
				last = sound;
			}
		}
		return last;
	}

	static void touch(TalkingPlayer player) {
		player.findViewById(R.id.bottomRightView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	void shake(float x) {
		// Spaces the events 150 ms apart on the main looper.
		run(150);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0, 0}).build());
	}

	// Runs the main looper in step with real time, as the app's Timers and tasks run on it.
	static void run(long ms) {
		// Each 50 ms step sleeps in real time for the background threads, then moves the looper
		// clock by the same 50 ms so Timer tasks posted to it run in time with them.
		for (long t = 0; t < ms; t += 50) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static void until(BooleanSupplier condition, long ms) {
		// Polls every 50 ms and fails with "timed out" once ms has passed, e.g. at most 60 polls
		// for 3000.
		for (long t = 0; !condition.getAsBoolean(); t += 50) {
			assertTrue("timed out", t < ms);
			run(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so shadows and lambdas can call sleep without declaring it.
			throw new RuntimeException(e);
		}
	}
}
