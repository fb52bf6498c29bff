/* Stand-in for the Baidu location SDK: location options, all ignored. */
package com.baidu.location;

public final class l {
	public void a() {
	}

	public void a(String coordinateType) {
	}

	public void b() {
	}

	public void b(String addressType) {
	}

	public void c() {
	}

	public void d() {
	}

	public void e() {
	}

	public void f() {
	}
}
