/* Stand-in for the QQ Connect SDK: an error passed to c.onError. */
package com.tencent.tauth;

public final class f {
	public int a;
	public String b;
	public String c;
}
