/*
 * Keeps log messages in a fixed ring of 257 text slots mirrored in SharedPreferences, so unsent
 * batches survive a restart. logMsg appends each message to the slot at header and moves header on
 * once lineMaxNum lines are in it; getMsgInfo hands out the slot at tailer, first closing a partly
 * filled header slot when nothing else is waiting; deleteSendedMsg clears a sent slot and moves
 * tailer past cleared slots. loadData must run before the other methods, because it is what fills
 * the list with its 257 builders. Every change to slots, header or tailer runs under one lock and
 * is committed to the preferences at once.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * log 日志上传模块， 数据处理
 *
 */
public class MsgOperation {
	private final static String TAG = "MsgOperation";

	private static final String LOG_UPLOAD_KEY = "log_upload_key";				//SharedPreferences 保存key 值的前缀
	private static final String HEADER_KEY = "log_upload_key_HEADER";			//SharedPreferences header index 的key
	private static final String TAILER_KEY = "log_upload_key_TAILER";			//SharedPreferences tailer index 的key
	private static final int LineMax=4;											//默认4 条log 消息合并一起上传
	/**
	 * Static, so a value set through setMaxLine applies to every instance.
	 */
	private static int lineMaxNum = LineMax;
	/**
	 * The ring counts as full when header is one slot behind tailer.
	 */
	private static final int ListNum =257;										// 循环队列的长度
	private static final String sep = "\r\n";

	/**
	 * Slot now receiving messages.
	 */
	private int header = 0;
	/**
	 * Oldest slot not yet deleted; header equal to tailer with lineNum 0 means nothing is waiting.
	 */
	private int tailer = 0;
	/**
	 * Lines already appended to the header slot; loadData resets it to 0 rather than restoring it.
	 */
	private int lineNum = 0; 
	private Lock lock = null;
	private List<StringBuilder> cacheList = null;  
	private SharedPreferences mPreferencesInfo  =null;
	

	
	public MsgOperation(SharedPreferences preferences ) {
		lock= new ReentrantLock();
		lineNum=0;
		header=0;
		tailer=0;
		mPreferencesInfo = preferences;	
		cacheList =new ArrayList<StringBuilder>(ListNum);
	}
	
	public static void setMaxLine(int num){
		// Only 1 to 4 is accepted, so setMaxLine(6) or setMaxLine(0) leaves the current value
		// unchanged.
		if(num<=LineMax&&num>0){
			lineMaxNum = num;
		}
	}
	
	//删除已经发送出的数据
	public void deleteSendedMsg(MsgInfo msgInfo) {
		// Rejects keys outside 0..256 before taking the lock, so cacheList.get cannot go out of
		// range.
		if(msgInfo==null||msgInfo.getMsgVal()==null||msgInfo.getMsgKey()<0||msgInfo.getMsgKey()>=ListNum){
			Log.e(TAG, "deleteSendedMsg msgInfo 错误!");
			return ;
		}
		lock.lock();
		try {
			
			int deleteKey = msgInfo.getMsgKey();
			StringBuilder delinfo = cacheList.get(deleteKey);
			// A slot that the header has taken over since the batch was read holds new messages.
			if (!delinfo.toString().equals(msgInfo.getMsgVal())) {
				return;
			}
			// Clearing leaves a length-0 slot, which the tailer loop below treats as already sent.
			delinfo.delete(0, delinfo.length());
			//到达队列尾部
			if(deleteKey==tailer){
				//跳过已清空的条目，移动尾指针
				while(!isEmpty()&& cacheList.get(tailer).length()==0){
					// Example: tailer=3, slots 3 and 4 both cleared, header=6: tailer moves to 5
					// and stops at the first slot still holding text. A slot cleared away from
					// tailer keeps tailer in place until the slot at tailer is deleted.
					tailer = (tailer +1)%ListNum;
				}
			}
			
			SharedPreferences.Editor edit = mPreferencesInfo.edit();
			// The cleared slot is stored as an empty string, which loadData reads back as empty.
			edit.putString(LOG_UPLOAD_KEY+deleteKey, delinfo.toString());
			//unchanged header index
		 	edit.putInt(HEADER_KEY, header);
		 	edit.putInt(TAILER_KEY, tailer);
	 		edit.commit();
			Log.i(TAG, "deleteSendedMsg deleteKey ="+deleteKey);	
		} finally {
			lock.unlock();
		}
		
	}

	
	//判断当头指针和尾指针相等，则表示队列为空
	public boolean isEmpty(){
		boolean isEmpty=false;
		lock.lock();
		// The lock is reentrant, so methods that already hold it can call this without blocking.
		isEmpty = header==tailer;
		lock.unlock();
		return isEmpty;
	}
	
	//判断队列是否满
	public boolean isListFull(){
		boolean isFull=false;
		lock.lock();
		
		isFull = ((header+1)%ListNum)==tailer;
		lock.unlock();
		return isFull;
	}
	
	public MsgInfo getMsgInfo() {
	
		lock.lock();
		try {
			MsgInfo getinfo = null;
			// Nothing closed and nothing half-filled: returns null.
			boolean logQueueEmpty=isEmpty()&&(lineNum==0);
			if(logQueueEmpty){
				return getinfo;
			}
			//头部有未满的数据时，移动头指针以便发送
			if(isEmpty()){
				
				StringBuilder curInfo = cacheList.get(header);
				if(curInfo==null||curInfo.length()==0){
					return getinfo;
				}

				SharedPreferences.Editor edit = mPreferencesInfo.edit();
				
				lineNum=0;
				// Example: header=5, tailer=5, lineNum=2: header becomes 6 and the call returns
				// MsgInfo(5, text of slot 5), so a partial batch can be sent.
				header = (header+1)%ListNum;
				edit.putInt(HEADER_KEY, header);
	 			edit.putInt(TAILER_KEY, tailer);
		 		edit.commit();
			}
			// The slot is only read, not cleared; repeated calls return the same slot until
			// deleteSendedMsg clears it.
			StringBuilder curInfo = cacheList.get(tailer);
			Log.i(TAG, "getMsgInfo cacheList curInfo header= "+ header+" tailer= "+tailer);
			getinfo = new MsgInfo(tailer, curInfo.toString());
			return getinfo;
		} finally {
			lock.unlock();
		}
	
	}
	
	/**
	 * @param msg 
	 * @return true 成功写入，false 写入消息为null 或者empty
	 */
	public boolean logMsg(String msg) {
		
		boolean isSuccess = false;
		if (msg == null ||msg.trim().isEmpty()) {
			Log.e(TAG, "logMsg msg is null or empty !");
			return isSuccess;
		}
		lock.lock();
		try {
			// Counted before the append, so the lineMaxNum-th message both fills the slot and
			// closes it.
			lineNum++;
			//在循环队列中保存msg
			StringBuilder curInfo = cacheList.get(header);
			if(curInfo.length()>0){
				curInfo.append(sep);
			}
			curInfo.append(msg);
			// The key is taken before header moves, so the filled slot is saved under its own
			// index.
			String key = LOG_UPLOAD_KEY+header;
  			
	 //一条数据插入完成  
			if(lineNum>=lineMaxNum){
				lineNum=0;
				//判断队列消息满，移动尾指针
				if(isListFull()){
					// When the ring is full the oldest batch is dropped by moving tailer before
					// header takes over its slot.
					tailer = (tailer+1)%ListNum;
				}
				
				//移动头指针
				header = (header+1)%ListNum;
				
				StringBuilder nextInfo = cacheList.get(header);
				// The new header slot may still hold an old batch and is emptied before reuse.
				nextInfo.delete(0,nextInfo.length());
				
				Log.i(TAG, "logMsg cacheList curInfo header= "+ header+" tailer= "+tailer);	
			} 
	 		SharedPreferences.Editor edit = mPreferencesInfo.edit();
	 		edit.putString(key, curInfo.toString());
	 		// The slot header moved to is saved cleared too, so a restart does not send its old text.
	 		edit.putString(LOG_UPLOAD_KEY+header, cacheList.get(header).toString());
	 		edit.putInt(HEADER_KEY, header);
	 		edit.putInt(TAILER_KEY, tailer);
	 		edit.commit();
	 		
	 		
			isSuccess = true;
		} finally {
			lock.unlock();
		}
		return isSuccess;
	}

	
	//从SharedPreferences 中恢复未发送的数据，
	public boolean loadData() {
		
		boolean isSuccess = false;
	
		if(mPreferencesInfo==null){
			Log.e(TAG, "loadData mPreferencesInfo 错误!");
			return isSuccess;
		}
		lock.lock();
		try {
			
			//读取指示sharedpreferences 中应该保存的数据
			header = Math.max(0, Math.min(ListNum - 1, mPreferencesInfo.getInt(HEADER_KEY, 0)  ));
			tailer = Math.max(0, Math.min(ListNum - 1, mPreferencesInfo.getInt(TAILER_KEY,  0)  ));
			for(int i =0;i<ListNum;i++){
				
				String key = LOG_UPLOAD_KEY+i;
				// A slot never saved reads as "", giving an empty builder.
				String val = mPreferencesInfo.getString(key,"");
				cacheList.add(new StringBuilder(val));
			}
			lineNum = 0;
			
			//header 位置还有未发送的数据
			StringBuilder curInfo = cacheList.get(header);
			// Text left in the header slot is a batch cut short by the restart; it is closed by
			// moving header, so new messages start in a fresh slot.
			if(curInfo.length()!=0){
			//判断队列消息满，移动尾指针
				if(isListFull()){
					tailer = (tailer+1)%ListNum;
				}
		
				//移动头指针，将新的消息放入下一队列
				header = (header+1)%ListNum;
				StringBuilder nextInfo = cacheList.get(header);
				nextInfo.delete(0,nextInfo.length());
				
				SharedPreferences.Editor edit = mPreferencesInfo.edit();
				edit.putString(LOG_UPLOAD_KEY+header, nextInfo.toString());
		 		edit.putInt(HEADER_KEY, header);
		 		edit.putInt(TAILER_KEY, tailer);
	 			edit.commit();
			}
			isSuccess=true;
		} finally {
			lock.unlock();
		}
		
		return isSuccess;
	}
	
	
	
}
