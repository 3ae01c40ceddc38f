/*
 * Background watchdog that checks a map of disconnect listeners every 5 seconds and calls each one
 * whose heartbeat timer has expired. init adds a listener with a fresh timer, setLast refreshes
 * it, remove drops it, and setRunning(false) ends the loop after the current pass. A listener is
 * called at most once per init, because its timer is stopped after firing and a refresh does not
 * restart it.
 */
package com.solrodor.pn.handler;

import com.solrodor.pn.listener.PNDisconnectListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeoutRunnable implements Runnable{

    private static final long DATA_TRANSFORM_TIME = 5;
    private static final Logger logger = LoggerFactory.getLogger(TimeoutRunnable.class);


    private ConcurrentHashMap<PNDisconnectListener,TimestampWithStatus> map =  new ConcurrentHashMap<PNDisconnectListener,TimestampWithStatus>();
    private volatile boolean isRunning = true;

    public void setRunning(boolean running) {
        isRunning = running;
    }
    
    /**
     *  刷新该监听器的最后心跳时间
     */
    public void setLast(PNDisconnectListener disconnectListener){
        if(disconnectListener!=null){
            TimestampWithStatus timestampWithStatus = map.get(disconnectListener);
            if(timestampWithStatus !=null){
                timestampWithStatus.update();
            }
        }
    }

    public void run(){
        while( isRunning ){
            try {
                TimeUnit.SECONDS.sleep( DATA_TRANSFORM_TIME );
            } catch (InterruptedException e) {
            }
            logger.debug("TimeoutRunnable is Running");
            // Iterating keySet of the ConcurrentHashMap tolerates init and remove from other
            // threads during the pass; the null check on the looked-up value covers an entry
            // removed in between.
            for(PNDisconnectListener listener:map.keySet()){
                TimestampWithStatus last = map.get(listener);
                if(last != null && last.canFire()){
                    if( listener != null ){
                        try {
                            // Once shutdown is requested the callback is skipped, but the timer is
                            // still stopped below.
                            if(isRunning){
                                listener.callback();
                            }
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                    }

                    last.stop();  // 置为停止状态
                }   
            }
    
        }
    }

    public void init(PNDisconnectListener disconnectListener,int timeoutSeconds){
        if( disconnectListener != null ){
            TimestampWithStatus timestampWithStatus = new TimestampWithStatus(timeoutSeconds, DATA_TRANSFORM_TIME);
            map.put(disconnectListener,timestampWithStatus);
        }
    }
  
    public void remove(PNDisconnectListener disconnectListener){
        if(disconnectListener!=null){
            map.remove(disconnectListener);
        }
    }
}
