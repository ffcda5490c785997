package org.pelnevia;

/**
 * Holds a native pointer value as a Java long.
 */
public class CPtr {
	
	CPtr() {
	}
	
	private long peer = 0;
	
	protected long getPeer() {
		return peer;
	}
	
	@Override
	public boolean equals(Object other) {
		boolean result;
		if(other == null) {
			result = false;
		} else if(other == this) {
			result = true;
		} else if(CPtr.class != other.getClass() || peer != ((CPtr) other).peer) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
}
