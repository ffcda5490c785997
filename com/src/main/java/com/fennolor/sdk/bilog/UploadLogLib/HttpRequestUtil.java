/*
 * Sends one message record to a logging endpoint over HTTP. It can do this synchronously with a
 * boolean result, or on a new thread per request with the outcome reported to a listener. Every
 * send carries the fields gameId, a fixed serverId of 1 and msg, goes through the shared client
 * from HttpClientManager, and passes the response to getResponse, which accepts only status 200
 * and collects the body. The three send methods are static synchronized, so they share the class
 * lock and only one request runs at a time.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpRequestUtil {
	private static final String TAG = "HttpRequestUtil";
	/**
	 * Error codes passed to onError: the timeout code only for ConnectTimeoutException, and the
	 * general code for any other exception or for a non-200 or unreadable response.
	 */
	public static final String eNetworkError = "info_msg_network_error";
	public static final String eNetworkTimeout = "info_msg_network_timeout";
	
	/**
	 * Holds one request's arguments; run picks GET or POST by isGet, so each thread sends exactly
	 * one request.
	 */
	private static class HttpSendThread implements Runnable{
		protected String url;
		protected String host;
		protected MsgInfo msgInfo;
		protected boolean isGet;
		protected HttpRequestResponseListener responseListener;
		
		public HttpSendThread(String url, String host, MsgInfo msgInfo, HttpRequestResponseListener listener, boolean isGet) {
			this.url = url;
			this.host = host;
			this.msgInfo = msgInfo;
			this.isGet = isGet;
			this.responseListener = listener;
		}
		
		@Override
		public void run() {
			if ( isGet )
				sendHttpGetMsg(url, host, msgInfo, responseListener);
			else
				sendHttpPostMsg(url, host, msgInfo, responseListener);
		}
		
	}
	
	//同步方式，返回false才表示失败
	public static synchronized boolean synchSendHttpPostMsg(String url, String host, MsgInfo msgInfo) {
		// A blank or null url or host, a null record or a null message body fails here before any
		// network work is done.
		if ( url == null || url.trim().length() == 0 ||
			 host == null || host.trim().length() == 0 ||
			 msgInfo == null || msgInfo.getMsgVal() == null) {
			Log.e(TAG, "HttpRequestUtil sendHttpPostMsg param error ! url="+url);
			return false;
		}

		HttpPost httpRequest = null;
		try {
			httpRequest = new HttpPost(url);	
			httpRequest.setHeader("Host", host);			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameId", msgInfo.getGameId()));
			params.add(new BasicNameValuePair("serverId", "1"));
			params.add(new BasicNameValuePair("msg", msgInfo.getMsgVal()));
			
			// The form body is URL-encoded as UTF-8, so non-ASCII message text is carried intact.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = HttpClientManager.getInstance().getHttpClient().execute(httpRequest);
			
			StringBuffer stringBuffer = new StringBuffer("");
			boolean result = getResponse( httpResponse, stringBuffer );
			if(result){
				return true;
			}
			else{
				return false;
			}
			
		} 
		catch (ConnectTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "sendHttpPostMsg ConnectTimeoutException " + msgInfo);
			return false;
		} 
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "sendHttpPostMsg Exception " + msgInfo);
			return false;
		} 
		finally {
			// Aborting in finally releases the connection to the shared client on every path,
			// including success after the body has been read.
			if ( null != httpRequest ) httpRequest.abort();
		}
	}
	
	
	/**
	 * Returns at once; the listener is called later on the new thread, and is never called if the
	 * arguments fail validation.
	 */
	static void startHttpGetRequest(String url, String host, MsgInfo msgInfo, HttpRequestResponseListener listener){
		new Thread(new HttpSendThread(url, host, msgInfo, listener, true)).start();
	}
	
	
	static void startHttpPostRequest(String url, String host, MsgInfo msgInfo, HttpRequestResponseListener listener){
		new Thread(new HttpSendThread(url, host, msgInfo, listener, false)).start();
	}
		 
	private synchronized static void sendHttpPostMsg(String url, String host, MsgInfo msgInfo, HttpRequestResponseListener listener) {
		if ( url == null || url.trim().length() == 0 ||
			 host == null || host.trim().length() == 0 ||
			 msgInfo == null || msgInfo.getMsgVal() == null || listener == null) {
			Log.e(TAG, "HttpRequestUtil sendHttpPostMsg param error ! url="+url);
			return;
		}
		
		HttpPost httpRequest = null;

		try {
			httpRequest = new HttpPost(url);	
			httpRequest.setHeader("Host", host);			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameId", msgInfo.getGameId()));
			params.add(new BasicNameValuePair("serverId", "1"));
			params.add(new BasicNameValuePair("msg", msgInfo.getMsgVal()));
			
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = HttpClientManager.getInstance().getHttpClient().execute(httpRequest);
			
			StringBuffer stringBuffer = new StringBuffer("");
			boolean result = getResponse( httpResponse, stringBuffer );
			// onResponse receives the whole body as one string; any failure to get a 200 body is
			// reported as the general network error, not as a timeout.
			if(result){
				listener.onResponse(stringBuffer.toString(), msgInfo);
			}
			else{
				listener.onError(eNetworkError, msgInfo);
			}
			
		} 
		catch (ConnectTimeoutException e) {
			e.printStackTrace();
			listener.onError(eNetworkTimeout, msgInfo);
			Log.e(TAG, "sendHttpPostMsg ConnectTimeoutException " + msgInfo);
		} 
		catch (Exception e) {
			e.printStackTrace();
			listener.onError(eNetworkError, msgInfo);
			Log.e(TAG, "sendHttpPostMsg Exception " + msgInfo);
		} 
		finally {
			if ( null != httpRequest ) httpRequest.abort();
		}
	}
	 
	private synchronized static void sendHttpGetMsg(String url, String host, MsgInfo msgInfo, HttpRequestResponseListener listener) {
		if ( url == null || url.trim().length() == 0 ||
			 host == null || host.trim().length() == 0 ||
			 msgInfo == null || msgInfo.getMsgVal() == null || listener == null) {
			Log.e(TAG, "HttpRequestUtil sendHttpGetMsg param error ! ");
			return;
		}

		HttpGet httpRequest = null;
		try {
			// Here the same three fields travel in the query string instead of a form body, and
			// only the message text is URL-encoded.
			String params = "?gameId=" + msgInfo.getGameId() +
							"&serverId=1" +
							"&msg=" + URLEncoder.encode(msgInfo.getMsgVal(), "UTF-8");
			httpRequest = new HttpGet(url + params);
			httpRequest.setHeader("Host", host);

			HttpResponse httpResponse = HttpClientManager.getInstance().getHttpClient().execute(httpRequest);
			StringBuffer stringBuffer = new StringBuffer("");
			boolean result = getResponse( httpResponse, stringBuffer );
			if(result){
				listener.onResponse(stringBuffer.toString(), msgInfo);
			}
			else{
				listener.onError(eNetworkError, msgInfo);
			}
		} 
		catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			listener.onError(eNetworkTimeout, msgInfo);
			Log.e(TAG, "sendHttpGetMsg ConnectTimeoutException " + msgInfo);
		} 
		catch (Exception e) {
			e.printStackTrace();
			listener.onError(eNetworkError, msgInfo);
			Log.e(TAG, "sendHttpGetMsg Exception " + msgInfo);
		} 
		finally {
			if ( null != httpRequest ) httpRequest.abort();
		}
	}
	
	/**
	 * Returns true only for status 200 with a fully read body, which it appends to the caller's
	 * buffer line by line without separators; a body with lines a and b arrives as ab. On a read
	 * error it returns false, and the buffer may already hold part of the body.
	 */
	protected static boolean getResponse(HttpResponse httpResponse, StringBuffer stringBuffer ){
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			BufferedReader reader = null;
			try {
				String line = "";
				reader = new BufferedReader(new InputStreamReader( httpEntity.getContent() ));
				while((line = reader.readLine()) != null){
					stringBuffer.append(line);
				}
				return true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if ( null != reader ){
					try {
						// The reader is closed even after a read error; a failure to close is only
						// printed.
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		else {
			Log.e(TAG, "getResponse getStatusCode error !");
		}
		return false;
	}
}
