/*
 * Lazily starts shared background looper threads, and runs a watchdog that kills the process when
 * a watched thread stops draining its queue. The sub, connect and report threads are each created
 * once, under the class lock, on first request. watch() hands a Handler to one Watcher thread,
 * which repeatedly posts a marker to the front of that handler's queue and later checks whether it
 * ran. SafeHandler reports anything a message throws, so its looper keeps running.
 */
package com.lordera.mms.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.lordera.mms.service.AppStatus;

public final class ThreadManager {
	
	private static final String TAG = "ThreadManager";
	private static HandlerThread subThread;
	private static HandlerThread connectThread;
	private static HandlerThread reportThread;
	private static Handler subHandler;
	private static WatchdogHandler watcherHandler;
	/**
	 * The outer test skips the lock once the handler exists. The inner test stops two racing
	 * callers from each starting a thread.
	 */
	public static Handler getSubHandler(){
		if(subHandler == null){
			synchronized(ThreadManager.class){
				if(subHandler == null){
					subThread = new HandlerThread("MMC_SUB");
					subThread.start();
					subHandler = new SafeHandler(subThread.getLooper());
				}
			}
		}
		return subHandler;
	}
	
	public static Looper getSubLooper(){
		return getSubHandler().getLooper();
	}
	
	public static Looper getConnectLooper(){
		if(connectThread == null){
			synchronized(ThreadManager.class){
				if(connectThread == null){
					connectThread = new HandlerThread("MMC_CONECT", 10);
					connectThread.start();
				}
			}
		}
		return connectThread.getLooper();
	}

    public static Looper getReportLooper(){
        if(reportThread == null){
            synchronized(ThreadManager.class){
				if(reportThread == null){
					reportThread = new HandlerThread("REPORT");
					reportThread.start();
				}
			}
        }
        return reportThread.getLooper();
    }

    public interface SuicideListener{
    	void onSuicide();
    }
    
	/**
	 * The first check starts two seconds after the call. Each watched handler gets its own token
	 * and cycle, but all of them share one watchdog thread.
	 */
	public static void watch(Handler handler,SuicideListener listener){
		Message msg = getWatcher(listener).obtainMessage(0, handler);
		getWatcher(listener).sendMessageDelayed(msg, 2*1000);
		
	}
	
	/**
	 * Only the listener from the first call is kept, because the watchdog is built once.
	 */
	private static SafeHandler getWatcher(SuicideListener listener){
		synchronized(ThreadManager.class){
			if(watcherHandler == null){
				HandlerThread thread =new HandlerThread("Watcher");
				thread.start();
				watcherHandler = new WatchdogHandler(thread.getLooper(),listener);
			}
		}
		
		return watcherHandler;
	}
	
	/**
	 * Periodically posts a token to the watched handler and kills the process
	 * if the watched thread does not run it in time.
	 */
	private static class WatchdogHandler extends SafeHandler{
		public WatchdogHandler(Looper looper,SuicideListener listener){
			super(looper);
			this.listener =listener ;
		}

		private SuicideListener listener;
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// A raw Handler gets a fresh token. A returning token is reset, so only a new run of
			// the marker can pass the next check.
			case 0:
				Handler handler ;
				WatchToken token ;
				if(msg.obj instanceof Handler){
					handler = (Handler) msg.obj;
					token=new WatchToken(handler);
				}else if(msg.obj instanceof WatchToken){
					token = (WatchToken)msg.obj;
					token.updated =false;
					handler = token.handler;
				}else{
					MMSLogger.logError(TAG, "Error msg.obj =[%s]", msg.obj);
					break;
				}
				final WatchToken current =token;
				// The marker runs as soon as the current message finishes, so it stays unrun only
				// if that thread is stuck for the whole ten minutes.
				handler.postAtFrontOfQueue(new Runnable(){
					@Override
					public void run() {
						current.markUpdated();
					}
					
				});
				sendMessageDelayed(obtainMessage(1, token),10*60*1000);
				break;
			case 1:
				token = (WatchToken)msg.obj;
				boolean updated = token.updated;
				// how late the watchdog itself handled this check
				long elapsedTime = SystemClock.uptimeMillis()-msg.getWhen();
				// A check handled more than ten seconds late means the watchdog itself was held
				// up, so it passes. For example, a check due at T and run at T+15s passes even if
				// unmarked, while one run at T+3s goes on to the kill path.
				if(updated ||elapsedTime > 10*1000){
					MMSLogger.logDebug(TAG, "Check through！ Thread Name = [%s], elapsedTime = [%d]",token.handler.getLooper().getThread().getName(),elapsedTime);
					WatchdogHandler.this.obtainMessage(0,token).sendToTarget();
				}else{
					MMSLogger.logError(TAG, "=============MMS suicide!!!!=============");
					Log.e(TAG,msg.toString());
					// This gives the watched thread eight more seconds, but it also blocks every
					// other check queued on the watchdog thread.
					try {
						Thread.sleep(8000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(!token.updated && (elapsedTime < 10*1000 || AppStatus.foregroundSeen)){
						MMSLogger.logError(TAG, "=============MMS real suicide!!!!=============");
						ExceptionUtils.report(new TWLException(20001, new Exception("MMS suicide!!!!")),true);
						try {
							Thread.sleep(8000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(listener != null){
							listener.onSuicide();
						}
						Process.killProcess(Process.myPid());
					}else{
						WatchdogHandler.this.obtainMessage(0,token).sendToTarget();
					}
				}
				break;
				
			}
		}

		
	}
	
	private static class WatchToken{
		
		public WatchToken(Handler handler) {
			super();
			this.handler = handler;
		}

		public void markUpdated(){
			this.updated =true;
			MMSLogger.logDebug(TAG,"update call. Thread name = [%s]",Thread.currentThread().getName());
		}
		
		private Handler handler;
		/**
		 * Volatile because the watched thread writes it and the watchdog thread reads it.
		 */
		private volatile boolean updated=false;
	}
	
	public static class SafeHandler extends Handler{
		public SafeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// An exception escaping here would propagate out of Looper.loop and end the thread.
			try{
				super.dispatchMessage(msg);
			}catch(final Throwable e){
				ExceptionUtils.report(new TWLException(e));
			}
			
		}
	}
}
