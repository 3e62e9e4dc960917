/*
 * Plays a queue of intercom messages one after another on a background thread that owns a
 * MediaPlayer. Callers add messages through ICMPlayer, which starts the thread when needed. The
 * thread takes the head of the queue, picks a file path or an audio URL, and prepares it
 * asynchronously. It then waits on a shared lock until a new item, a completion or an error wakes
 * it, or until 5000 ms pass. The start and stop of each message are posted on the default EventBus
 * with the message id, and an optional callback is told of start, finish and error.
 */
package com.fenrorex.intercom.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.universal.thread.TimeoutScheduler;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class ICMPlayer {

    private interface ICallback{
        void onPlayStart();
        void onPlayFinish();
        void onPlayError();
    }

    /**
     * Worker thread. Its playlist, flags and player are shared with callers on other threads and
     * with MediaPlayer callbacks.
     */
    private class PlayerThread extends Thread
            implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
        private static final int WAIT_TIMEOUT = 5000;
        private MediaPlayer mPlayer;
        private boolean isRunning;
        private Vector<ICMMessage> mPlaylist;
        private final Object mLock = new Object();
        private boolean isPause;
        /**
         * Set as soon as preparation begins, before MediaPlayer itself reports playing, so the
         * loop does not dequeue another item in the meantime.
         */
        private boolean isPlaying;
        private final int KEY_TIMEOUT = 100;
        private ICMMessage mCurrent;

        /**
         * If preparation has not finished 3000 after play schedules it, stopPlay ends the attempt.
         * Nothing notifies the lock then, so the next item starts on the loop's next wake, up to
         * WAIT_TIMEOUT later.
         */
        private TimeoutScheduler<Integer> mTimeout = new TimeoutScheduler<>(new TimeoutScheduler.TimeoutCallback<Integer>() {
            @Override
            public void onTimeout(Integer key) {
                stopPlay();
            }
        });

        public PlayerThread(){
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlaylist = new Vector<>();
        }

        @Override
        public void run() {
            super.run();
            isRunning = true;
            while (isRunning){
                ICMMessage info = waitObtainMusic();
                if(null != info){
                    String path ;
                    // Type 0 messages always play their file. Other types play the audio URL when
                    // the audio type is 0, and the file otherwise. An empty path drops the message
                    // without posting any event.
                    if(info.getMsgType() == 0){
                        path = info.getFilePath();
                    }else {
                        if(info.getAudioType() == 0){
                            path =  info.getAudioUrl();
                        }else {
                            path = info.getFilePath();
                        }
                    }
                    if(!TextUtils.isEmpty(path)){
                        mCurrent = info;
                        play(path);
                    }
                }
            }
            // The loop ends only after release() clears isRunning, so release runs a second time
            // here. With mPlayer already null and isPlaying false, its guards skip the player
            // calls.
            release();
        }

        private String getPlayUrl(ICMMessage info){
            String url = info.getFilePath();
            if(!isExist(url)){
                url = info.getAudioUrl();
            }
            return url;
        }

        private boolean isExist(String filePath){
            boolean isExist = false;
            if(!TextUtils.isEmpty(filePath)){
                File file = new File(filePath);
                isExist = file.exists();
            }
            return isExist;
        }

        private void play(String path){
            try {
                if (null != mPlayer) {
                    // reset returns the player to the idle state so that a new data source can be
                    // set after a previous track.
                    mPlayer.reset();
                    mPlayer.setDataSource(path);
                    mPlayer.prepareAsync();
                    isPlaying = true;
                    putTimeout();
                }
            }catch (Exception e){
                e.printStackTrace();
                // A failure to set the source posts a stop event and an error callback. isPlaying
                // was never set, so the loop moves on to the next item.
                notifyStoped();
                if(null != mCallback) mCallback.onPlayError();
            }
        }

        /**
         * The current message was already removed from the queue, so resume continues with the
         * next queued one rather than restarting it.
         */
        public void pausePlay(){
            isPause = true;
            stopPlay();
        }

        public void resumePlay(){
            isPause = false;
            notifyMusic();
        }

        /**
         * Wakes the loop so a new item can start at once instead of after up to 5000 ms.
         */
        public void addPlaylist(ICMMessage info){
            mPlaylist.add(info);
            notifyMusic();
        }

        public void addPlaylist(List<ICMMessage> infos){
            mPlaylist.addAll(infos);
            notifyMusic();
        }

        public void clearPlaylist(){
            if(null != mPlaylist){
                mPlaylist.clear();
            }
        }

        /**
         * Called by callers, by release and by the timeout. It posts a stop event only when
         * something was playing or preparing.
         */
        public void stopPlay(){
            if(isPlaying()){
                mPlayer.stop();
                notifyStoped();
            }
            isPlaying = false;
        }

        public void release(){
            isRunning = false;
            clearPlaylist();
            stopPlay();
            if(null != mPlayer){
                mPlayer.release();
            }
            mPlayer = null;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlaying = false;
            notifyStoped();
            // Wakes the loop so the next queued message starts right away.
            notifyMusic();
            if(null != mCallback) mCallback.onPlayFinish();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            removeTimeout();
            isPlaying = false;
            notifyStoped();
            notifyMusic();
            if(null != mCallback) mCallback.onPlayError();
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            removeTimeout();
            isPlaying = true;
            mp.start();
            notifyStarted();
            if(null != mCallback) mCallback.onPlayStart();
        }

        public boolean isPlaying() {
            return isPlaying || null != mPlayer && mPlayer.isPlaying();
        }

        /**
         * Returns the next message only when not paused and idle. Otherwise it blocks until
         * notified or until WAIT_TIMEOUT and returns null, so the run loop checks again at least
         * every 5000 ms.
         */
        private ICMMessage waitObtainMusic(){
            ICMMessage info = null;
            if(!isPause && !isPlaying()){
                if(null != mPlaylist && mPlaylist.size() > 0){
                    info = mPlaylist.remove(0);
                }else {
                    waitMusic();
                }
            }else {
                waitMusic();
            }
            return info;
        }

        private void waitMusic(){
            synchronized (mLock){
                try {
                    mLock.wait(WAIT_TIMEOUT);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }

        private void notifyMusic(){
            synchronized (mLock){
                mLock.notifyAll();
            }
        }

        public boolean isRunning() {
            return isRunning;
        }

        private void notifyStarted(){
            if(null != mCurrent){
                EventBus.getDefault().post(new ICMEventMSG(6, mCurrent.getId()));
            }
        }

        private void notifyStoped(){
            if(null != mCurrent){
                EventBus.getDefault().post(new ICMEventMSG(7, mCurrent.getId()));
            }
        }

        private void delay(){
            try {
                sleep(500);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        private void removeTimeout(){
            mTimeout.cancel(KEY_TIMEOUT);
        }

        private void putTimeout(){
            mTimeout.schedule(KEY_TIMEOUT, 3000);
        }
    }

    private PlayerThread mPlayerThread;
    private ICallback mCallback;

    public void setCallback(ICallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Creates and starts a new worker if none exists or the previous one has finished, then queues
     * the message.
     */
    public void addPlaylist(ICMMessage info){
        if(null == mPlayerThread || !mPlayerThread.isRunning() && !mPlayerThread.isAlive()){
            mPlayerThread = new PlayerThread();
            mPlayerThread.start();
        }
        mPlayerThread.addPlaylist(info);
    }

    /**
     * Unlike the single-item version, this never creates the worker, so the list is dropped unless
     * start() or a single add has run first.
     */
    public void addPlaylist(List<ICMMessage> infos){
        if(null != mPlayerThread) mPlayerThread.addPlaylist(infos);
    }

    public void start(){
        if(null == mPlayerThread || !mPlayerThread.isRunning() && !mPlayerThread.isAlive()){
            mPlayerThread = new PlayerThread();
            mPlayerThread.start();
        }
    }

    public void pause(){
        if(null != mPlayerThread) mPlayerThread.pausePlay();
    }

    public void resume(){
        if(null != mPlayerThread) mPlayerThread.resumePlay();
    }

    public void stop(){
        if(null != mPlayerThread) mPlayerThread.stopPlay();
    }

    public void clear(){
        if(null != mPlayerThread) mPlayerThread.clearPlaylist();
    }

    public void stopAndClear(){
        if(null != mPlayerThread) {
            mPlayerThread.stopPlay();
            mPlayerThread.clearPlaylist();
        }
    }

    /**
     * Stops and frees the player and ends the loop after its current wait. A later add or start
     * creates a fresh worker.
     */
    public void destroy(){
        if(null != mPlayerThread) mPlayerThread.release();
        mPlayerThread = null;
    }
}
