package nl.raldero.ihvhmuziek;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AudioService extends Service {
	private static final String TAG = "AudioService";
	/**
	 * The fade starts after 5000 ms. Each 150 ms step lowers the volume by 0.025, so 1.0 reaches 0
	 * after about 40 steps, around 11 s after start.
	 */
	private int startAfter  = 5000;     // 5 seconds
	private int fadeDelay = 150;         // msec
	private float fadeVolume = 0.025f;
	private float curVolume = 1;
	private static MediaPlayer player;
	private static Timer myTimer;
	private Thread t;
	private volatile boolean isDestroying = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public synchronized void onDestroy(){
		// Set first so that a timer tick on another thread calls stopSelf instead of using the
		// released player, and a setup thread that has not run yet starts no tune.
		isDestroying = true;
		if(player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// Null while the setup thread has not made it yet.
		if(myTimer != null) {
			myTimer.purge();
			myTimer.cancel();
		}
		t.interrupt();
		t = null;
		Log.d(TAG,"onDestroy");
		stopSelf();
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		// Cleared so that a new start after an earlier destroy can fade again.
		isDestroying = false;

		// The setup runs on its own thread, named after the start id, instead of on the main
		// thread.
		t = new Thread ("MyService(" + startId + ")") {
			@Override
			public void run () {
				_onStart (intent, startId);
			}
		};
		t.start ();
	}

	private synchronized void _onStart (Intent intent, int startId) {
		Log.d(TAG,"onStart");	
		if(isDestroying) {
			return;
		}
		// A second start replaces the tune and the fade of the first.
		if(player != null) {
			player.release();
		}
		if(myTimer != null) {
			myTimer.cancel();
		}
		player = MediaPlayer.create(this, R.raw.ihvh_tune);
		player.setLooping(false);
		player.start();
		myTimer = new Timer();
		// fade the tune out step by step, then stop the service
		myTimer.schedule(new TimerTask() {
			public void run() {
				// Holds the service, so onDestroy cannot release the player between check and use.
				synchronized (AudioService.this) {
					curVolume = curVolume - fadeVolume;
					// stopSelf leads to onDestroy, which stops the player and cancels this timer.
					if(isDestroying || !(curVolume > 0)){
						stopSelf();
					} else {					
						if(player.isPlaying())
						{
							player.setVolume(curVolume, curVolume);
						}
					}
				}
			}
		}, startAfter, fadeDelay);
	}    
}
