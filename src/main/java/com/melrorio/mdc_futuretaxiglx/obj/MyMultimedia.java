/*
 * Plays short notification sounds through a single MediaPlayer held in myMediaPlay. Each play
 * method first releases the previous player through stopPlaying, then creates and starts a new one
 * from a bundled raw resource. playPassWelcome instead loads an mp3 from the data storage path
 * that initSounds must have set. All errors are swallowed, so a sound that cannot load is skipped
 * without notice.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import android.content.Context;
import android.media.MediaPlayer;

import com.melrorio.mdc_futuretaxiglx.R;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;

import java.io.File;

/**
 * Play various audio files.
 */

public class MyMultimedia {

    /**
     * The only player this class owns; stopPlaying releases it and sets it to null before any new
     * sound is created.
     */
    private MediaPlayer myMediaPlay;
    private final Context context;

    private String fileLocation = "";

    public MyMultimedia(Context mContext) {
        context = mContext;
    }

    public void initSounds() {
        try {
            // Base directory for playPassWelcome; it keeps its initial value if the lookup fails.
            fileLocation = MyFileIO.getDataStoragePath(context);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a player the caller owns; it is not stored in myMediaPlay, so stopPlaying never
     * releases it.
     */
    public void play(MediaPlayer mMP) {
        try {
            mMP.start();
        } catch (Exception e) {
        }
    }

    private void stopPlaying() {
        try {
            if (myMediaPlay != null) {
                try {
                    myMediaPlay.stop();
                } catch (IllegalStateException e) {
                    // a player that was never prepared cannot stop, but is still released
                }
                myMediaPlay.release();
                myMediaPlay = null;
            }
        } catch (Exception e) {
        }
    }

    public void playAlarm() {
        try {
            stopPlaying();
            // MediaPlayer.create returns null when it fails, so start then throws and the catch
            // leaves myMediaPlay null.
            myMediaPlay = MediaPlayer.create(context, R.raw.salarm);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }

    public void playBeep() {
        try {
            stopPlaying();
            myMediaPlay = MediaPlayer.create(context, R.raw.sbeep);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }

    public void playChimes() {
        try {
            stopPlaying();
            myMediaPlay = MediaPlayer.create(context, R.raw.schimes);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }

    public void playNotify() {
        try {
            stopPlaying();
            myMediaPlay = MediaPlayer.create(context, R.raw.snotify);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }

    public void playOnline() {
        try {
            stopPlaying();
            myMediaPlay = MediaPlayer.create(context, R.raw.sonline);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }

    public void playRecend() {
        try {
            stopPlaying();
            myMediaPlay = MediaPlayer.create(context, R.raw.srecend);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }

    public void playSelect() {
        try {
            // Only stops whatever is playing; no sound is loaded.
            stopPlaying();
        } catch (Exception e) {
        }
    }

    public void playWelcome() {
        try {
            stopPlaying();
            myMediaPlay = MediaPlayer.create(context, R.raw.swelcome);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }

    public void playPassWelcome() {
        try {
            stopPlaying();
            // The file is resolved under fileLocation; if it is missing, myMediaPlay stays null
            // and nothing plays.
            File toPlayFile = new File(fileLocation, "/Client/Sounds/spasswelcome.mp3");
            if (toPlayFile.exists()) {
                myMediaPlay = new MediaPlayer();
                myMediaPlay.setDataSource(toPlayFile.toString());
                // A player built with setDataSource must be prepared before start, unlike one from
                // MediaPlayer.create, which comes back prepared.
                myMediaPlay.prepare();
                myMediaPlay.start();
            } else {
                myMediaPlay = null;
            }
        } catch (Exception e) {
        }
    }

    public void playDriverNotice() {
        try {
            stopPlaying();
            myMediaPlay = MediaPlayer.create(context, R.raw.sdrvnotice);
            myMediaPlay.start();
        } catch (Exception e) {
        }
    }
}
