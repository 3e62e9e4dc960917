/*
 * Tracks pending conversation requests by session id and tells a listener when one is still
 * pending after its timeout. addRequest attaches a TimeoutTask to the request and stores it, and
 * scheduleTimeout then runs that task on a three-thread scheduler, so addRequest must come first.
 * removeRequest drops the request and cancels the scheduled run. If the task runs first, it
 * removes the request itself and calls onTimeout. The map is shared between caller threads and
 * scheduler threads.
 */
package com.fenrorex.chat.timeout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrorex.chat.entity.ConvRequest;
import com.fenrorex.logger.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestTimeoutManager {
    private ConcurrentHashMap<Integer, ConvRequest> requests = new ConcurrentHashMap<>();
    private TimeoutListener timeoutListener;
    ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(3);

    public RequestTimeoutManager(Context context) {
    }

    /**
     * 支持多个请求同时进行，通过key（会话id）进行区分
     */
    public void addRequest(ConvRequest request) {
        // The callable does nothing, so the task serves only through its run override and its
        // session id.
        TimeoutTask task = new TimeoutTask(request.getSessionId(), new Callable() {
            @Override
            public Object call() throws Exception {
                return null;
            }
        });

        request.setRequestTask(task);
        requests.put(request.getSessionId(), request);
    }

    public void scheduleTimeout(int sessionId, int timeout){
        ConvRequest request = getRequest(sessionId);
        if(null != request){
            TimeoutTask task = request.getRequestTask();
            if(null != task) {
                // The delay is in seconds. Keeping the future lets cancelTask cancel it later;
                // scheduling the same task twice keeps only the newest future.
                task.future = scheduler.schedule(task, timeout, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Tasks that are already scheduled stay scheduled, but they find no mapping when they run and
     * so report nothing.
     */
    public void clearRequests(){
        requests.clear();
    }

    public boolean hasRequest(int session_id){
        return requests.containsKey(session_id);
    }

    public ConvRequest getRequest(int sessionId){
        if(requests.containsKey(sessionId)){
            return requests.get(sessionId);
        } else {
            return null;
        }
    }

    /**
     * No task is attached here, so scheduleTimeout does nothing unless the request already carries
     * one.
     */
    public void putRequest(int sessionId , ConvRequest request){
        requests.put(sessionId,request);
    }

    public void removeRequest(int sessionId){
        if(requests.containsKey(sessionId)){
           ConvRequest request = requests.remove(sessionId);
            if(null != request && null != request.getRequestTask()){
                Logger.info("remove session timeOut:" + sessionId);
                // With cancel(true), a run that is under way may be interrupted.
                request.getRequestTask().cancelTask();
            }
        }
    }

    /**
     * The listener is called from scheduler threads when a timeout fires, so set it before
     * scheduling.
     */
    public void setTimeoutListener(TimeoutListener listener){
        this.timeoutListener = listener;
    }


    public class TimeoutTask extends FutureTask<Integer> {
        Future future;
        private int sessionId;

        public TimeoutTask(int sessionId,@NonNull Callable Callable) {
            super(Callable);
            this.sessionId = sessionId;
        }

        // Runs when the timeout elapses; a request still pending is dropped and reported
        @Override
        public void run() {
            // super.run() only completes this task through the no-op callable. The timeout is
            // reported only if the session is still mapped to the request owning this task, so a
            // request removed or replaced beforehand is never reported. onTimeout runs on a
            // scheduler thread.
            super.run();
            ConvRequest current = requests.get(sessionId);
            if(null != current && current.getRequestTask() == this && requests.remove(sessionId, current)){
                Logger.debug("remove succ");
                timeoutListener.onTimeout(sessionId);
            }
        }

        public void cancelTask(){
            // future is null if scheduleTimeout was never called for this task, and cancel returns
            // false once the task has already run.
            if(null == future || !future.cancel(true)){
                Logger.debug("cancel fail");
            }else{
                Logger.debug("cancel succ");
            }
        }
    }

    /**
     * Receives the session id of a request that was still mapped when its delay ran out.
     */
    public interface TimeoutListener{
        void onTimeout(int sessionId);
    }
}
