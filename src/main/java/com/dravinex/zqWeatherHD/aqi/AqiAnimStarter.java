/*
 * Starts the dialog's AqiView animation; refreshAqi posts it with a 500 ms delay.
 */
package com.dravinex.zqWeatherHD.aqi;

final class AqiAnimStarter implements Runnable {

	final AqiDialog dialog;
	
	AqiAnimStarter(AqiDialog aqiDialog)	{
		dialog = aqiDialog;
	}

	@Override
	public final void run()	{
		dialog.aqiView.start();
	}
}
