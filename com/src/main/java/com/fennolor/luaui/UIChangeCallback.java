package com.fennolor.luaui;

/**
 * Told by LuaUIManager when elements leave its tree: one call per removed uid, or one call when
 * all are removed at once.
 */
public interface UIChangeCallback
{
	void onViewClear();
	
	void onViewRemove(int uid);
}
