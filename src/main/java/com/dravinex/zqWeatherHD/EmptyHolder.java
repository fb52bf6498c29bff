/*
 * Declares a public class with no members of its own.
 */
package com.dravinex.zqWeatherHD;

public class EmptyHolder {

}
