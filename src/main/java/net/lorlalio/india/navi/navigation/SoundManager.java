/*
 * Plays spoken guidance clips one after another on a background thread. Callers hand over a Vector
 * of clip names with setSoundList or playSound. The thread started by start takes names from the
 * head of that Vector, and play loads each clip from the app assets or, for names prefixed
 * roadName_, from a file in external storage, then waits until MediaPlayer reports completion. The
 * isPlayOver flag links play's wait loop with the completion callback, stop and the finally block.
 * play also rewrites the music stream volume from the stored navigation volume for every clip.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Vector;

import net.lorlalio.india.navi.activity.PreferenceSet;
import net.lorlalio.india.navi.data.SaveManager;

public class SoundManager implements MediaPlayer.OnErrorListener {

	public static final String ROOT_PATH = "navi/voice/";
	public static final String FILE_TYPE = ".mp3";
	private static SoundManager soundManager;

	private static Object smSoundManagerSyncObj = new Object();
	private MediaPlayer mediaPlayer;
	private boolean isRun;
	private Thread soundThread;
	private Vector<String> soundList;
	private boolean isPlayOver = false;
	private AudioManager audioManager;
	private Context context;
	private boolean m_bGuidanceStart = false;

	public SoundManager(Context context) {
		this.context = context;
		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever they pass.
	 */
	public static SoundManager getInstance(Context context) {
		if (soundManager == null) {
			synchronized (smSoundManagerSyncObj) {
				if (soundManager == null) {
					soundManager = new SoundManager(context);
				}
			}
		}
		return soundManager;
	}
	private  String getRootPath(){
	   // Clip names resolve under navi/voice/en/, so clip abc becomes navi/voice/en/abc.mp3 in
	   // assets.
	   return ROOT_PATH + "en/";
	}
	/**
	 * Removes and returns the head of the current list, or null when no list is set or it is
	 * empty; the caller's Vector is consumed in place.
	 */
	private String getSoundName()
	{
		String soundName = null;
		if (soundList != null && soundList.size() > 0) {
			soundName = soundList.get(0);
			soundList.remove(0);
		}
		return soundName;
	}

	/**
	 * Each call starts a new thread; an exception from the first attempt triggers one more
	 * attempt.
	 */
	public void start() {
		try {
			startSoundThread();
		} catch (Exception e) {
			NaviUtils.println("SoundManage Exception --->>>>>>>>>>>>>>>>");
			startSoundThread();
		}
	}

	private void startSoundThread() {
		isRun = true;
		soundThread = new Thread(new Runnable() {

			public void run() {
				// Runs until clear sets isRun false. An empty queue is polled every 100 ms, and
				// each clip blocks here inside play until it ends.
				while (isRun) {
					String name = getSoundName();
					if (name != null && !name.equals("")) {
						if(name.startsWith("roadName_")){
							// substring(9) strips the nine-character roadName_ prefix; if a saved
							// file for the road exists, a fixed prompt plays before the road name.
							String tmpName=name.substring(9, name.length());
							if(SaveManager.searchForMp3(tmpName)!=null){
								play("navisound103");
							}
						}
						play(name);
					}
					else
					{
						NaviUtils.sleep(100);
					}
				}
			}
		});
		soundThread.start();
	}

	public void setSoundList(Vector<String> soundList) {
		this.soundList = soundList;
	}

	synchronized public void playSound(Vector<String> soundList) {
		this.soundList = soundList;
	}
	
	public void play(String fileName){
		try {
			// reset returns an existing player to its idle state so setDataSource can be called
			// again.
			reset();
			isPlayOver = false;
			boolean isPlaySD=false;
			AssetFileDescriptor afd=null;;
			FileDescriptor fd = null;
			String s=null;
			if(fileName.startsWith("roadName_")){
				String tmpName=fileName.substring(9, fileName.length());
			s=Environment.getExternalStorageDirectory()+"/ZDCNAVI/SaveData/"
						+""+tmpName+".mp3";
				isPlaySD=true;
			}else{
				s= getRootPath() + fileName + FILE_TYPE;
				  afd = context.getAssets().openFd(s);
				   fd = afd.getFileDescriptor();
			}
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// An asset with no descriptor or zero length is skipped without playing.
			if ((fd == null || afd == null || afd.getLength() == 0) && !isPlaySD) {
				return;
			}else{
				if(isPlaySD){
					NaviUtils.println("-------------------isPlaySD");
					mediaPlayer.setDataSource(s);
				}else{
					mediaPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
				}
				mediaPlayer.prepare();
				// Stores the current stream volume as the navigation volume, then sets the stream
				// from it, so the step stays unchanged through the round trip described at
				// getNaviVolume.
				updateNaviVolume();
				setNaviVolume(NaviProcessor.naviVolume);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						updateNaviVolume();
						isPlayOver = true;
						m_bGuidanceStart = false;
					}
				});
				mediaPlayer.start();
				// Blocks the calling thread until the completion callback or stop sets isPlayOver.
				while (isPlayOver == false) {
					NaviUtils.sleep(100);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Set on every exit, including exceptions and the early return, so isPlayOver reports
			// finished.
			isPlayOver = true;
		}
	}

	private void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void stop() {
		this.isPlayOver = true;
		m_bGuidanceStart = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Maps a 0–100 value to a stream step and rounds down between the two ends, so 50 with 15
	 * steps gives 7.
	 */
	public void setNaviVolume(int volume) {
		int mode = AudioManager.STREAM_MUSIC;
		int maxVol = audioManager.getStreamMaxVolume(mode);
		if (volume == 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 4);
		} else if (volume == 100) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 4);
		} else {
			int iVol = volume * maxVol / 100;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVol, 4);
		}
	}

	/**
	 * Inverse conversion rounding up, e.g. 7 of 15 gives 47, so a round trip keeps the same step.
	 */
	public int getNaviVolume() {
		int mode = AudioManager.STREAM_MUSIC;
		int curVol = audioManager.getStreamVolume(mode);
		int maxVol = audioManager.getStreamMaxVolume(mode);
		return (curVol * 100 + maxVol - 1) / maxVol;
	}
	
	public void updateNaviVolume(){
		NaviProcessor.naviVolume = getNaviVolume();
		PreferenceSet.setNaviSound(NaviProcessor.naviVolume);
	}

	public boolean isPlayOver() {
		return isPlayOver;
	}

	public void setPlayOver(boolean isPlayOver) {
		this.isPlayOver = isPlayOver;
	}

	/**
	 * Stops the current clip and makes the thread loop end after its current pass.
	 */
	public void clear() {
		this.stop();
		this.isRun = false;
	}
	
	public boolean getGuidanceStart(){
		return m_bGuidanceStart;
	}
	
	public void setGuidanceStart(boolean bGuidanceStart){
		m_bGuidanceStart = bGuidanceStart;
	}
	
}
