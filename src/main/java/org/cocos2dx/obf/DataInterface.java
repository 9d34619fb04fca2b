/*
 * Contract for one storage channel, saving and loading a single string; PrivateSupport implements
 * it once per store.
 */
package org.cocos2dx.obf;

interface DataInterface{
	void save(String data);
	String load();
}
