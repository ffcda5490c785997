/*
 * Value object for one log message: an integer key, the message text and a settable game id that
 * starts empty. equals and hashCode both use all three fields and accept nulls, so changing gameId
 * changes the hash of an instance already stored.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

public class MsgInfo 
{
	private final int msgKey;
	private final String msgVal;
	private String gameId;
	
	public MsgInfo(int key, String val) {
		msgKey = key;
		msgVal = val;
		gameId = "";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		
		if ( o == null) {
			return false;
		}
		
		if ( !(o instanceof MsgInfo) ) {
			return false;
		}
		
		MsgInfo mInfo = (MsgInfo)o;
		// A null field equals only a null field.
		if ( msgVal == null && mInfo.msgVal != null )
			return false;
		else if ( msgVal != null && !msgVal.equals(mInfo.msgVal) )
			return false;
		
		if ( gameId == null && mInfo.gameId != null )
			return false;
		else if ( gameId != null && !gameId.equals(mInfo.gameId) )
			return false;
		
		if ( msgKey != mInfo.msgKey )
			return false;
		
		return true;
	}

	public String getGameId() {
		return gameId;
	}
	
	public int getMsgKey() {
		return msgKey;
	}

	public String getMsgVal() {
		return msgVal;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// For key 2 with null text and a null game id: 31+2=33, 33*31=1023, 1023*31=31713.
		int result = prime + msgKey;
		result = prime * result + ((msgVal == null) ? 0 : msgVal.hashCode());
		result = prime * result + ((gameId == null) ? 0 : gameId.hashCode());
		return result;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	
	@Override
	public String toString() {
		return "MsgInfo [msgKey=" + msgKey + ", msgVal=" + msgVal + ", gameId="
				+ gameId + "]";
	}

}
