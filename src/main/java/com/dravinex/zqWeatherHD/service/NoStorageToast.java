/*
 * Runnable that shows the no-external-storage toast using the application context. UpdateService
 * posts it to its main-looper Handler when the app returns no external directory to download into.
 */
package com.dravinex.zqWeatherHD.service;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class NoStorageToast implements Runnable
{
    final UpdateService service;

    NoStorageToast(UpdateService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        ToastUtil.makeText(App.getInstance().getApplicationContext(),
                R.string.update_no_external_storage).show();
    }
}
