/*
 * Runnable that shows the network-error toast using the application context. UpdateService posts
 * it to a main-looper Handler from its download thread when the transfer fails with an
 * IOException.
 */
package com.dravinex.zqWeatherHD.service;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

final class NetworkErrorToast implements Runnable
{
    final UpdateService service;

    NetworkErrorToast(UpdateService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        ToastUtil.makeText(App.getInstance().getApplicationContext(),
                R.string.update_network_error).show();
    }
}
