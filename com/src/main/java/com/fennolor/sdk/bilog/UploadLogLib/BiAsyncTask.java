/*
 * Runs a subclass's task repeatedly on one background thread that sleeps while the task reports it
 * is finished, and is woken by execute. The loop calls waitForResume, then executeTask, and counts
 * consecutive failures. Once the failures exceed the retry limit, the thread parks until the next
 * execute. If the old thread has died, execute starts a fresh one. The thread object itself is the
 * monitor for all waiting and waking.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.util.Log;

public abstract class BiAsyncTask {
	private final static String TAG = "BiAsyncTask"; 
	
    /**
     * Number of consecutive failures tolerated; with the default of 10, the eleventh failure in a
     * row parks the thread.
     */
    private int mRetryTimes = 10;
    private Thread mTaskThread;
    
    public BiAsyncTask(){
    	createTaskThread();
    }

    public BiAsyncTask(int times){
    	mRetryTimes = times;
    	createTaskThread();
    }
    
    private void createTaskThread(){
    	synchronized (this) {
    		Log.i(TAG, "create new thread");
			mTaskThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					int failedTimes = 0;
					while (true) {
						waitForResume();
						
						if( !executeTask() )
							failedTimes++;
						else
							failedTimes = 0;
						
						if ( failedTimes > mRetryTimes){
							waitForResumeNoCheck();
							Log.d(TAG, "execute task failed over " + mRetryTimes + " times");
							failedTimes = 0;
						}
						Log.d(TAG, "threadId:" + Thread.currentThread().getId());
					}
				}
				
			});
	        mTaskThread.start();  			
		}
    }
    
    public Thread getThread(){
    	return mTaskThread;
    }
    
    private void resume(){
    	synchronized (mTaskThread) {
    		mTaskThread.notifyAll();
		}
    }
    
    private void waitForResume(){
    	synchronized (mTaskThread) {
    		if ( isTaskFinish() ){
    			try {
					mTaskThread.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }    
    
    private void waitForResumeNoCheck(){
    	synchronized (mTaskThread) {
			try {
				mTaskThread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
    
    protected abstract boolean isTaskFinish();
    
    protected abstract boolean executeTask();

    public void execute(){
    	synchronized (this) {
    		if ( mTaskThread.isAlive() ){
    			Log.i(TAG, "use local thread");
    			resume();
    		}
    		else{
    			Log.i(TAG, "use new thread");
    			createTaskThread();
    		}
		}
    }    
}
