/*
 * Single-method callback that receives an integer result code.
 */
package com.dravinex.zqUtil.share;

public interface ResultCallback  {
    public abstract void onResult(int result);
}
