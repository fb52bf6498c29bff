/* Stand-in for the Sina Weibo SDK: a sign-in dialog error. */
package com.weibo.sdk.android;

public class k extends Exception {
}
