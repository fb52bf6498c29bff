/*
 * Abstract method set whose a(Intent, f) overload WXEntryActivity calls with its launching intent
 * and itself as the f handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public abstract interface e
{
  public abstract boolean a();

  public abstract boolean a(Intent intent, f handler);

  public abstract boolean a(a request);

  public abstract boolean a(String value);

  public abstract boolean b();

  public abstract int c();

  public abstract boolean d();
}
