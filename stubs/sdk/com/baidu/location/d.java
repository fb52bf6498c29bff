/* Stand-in for the Baidu location SDK: the location listener. */
package com.baidu.location;

public interface d {
	/** A location, or null when locating failed. */
	void a(BDLocation location);
}
