/*
 * Pairs one city name with its raw warning text for WeatherChargeWarn.
 */
package com.dravinex.zqWeatherHD;

final class WarnItem
{
    String city;
    String data;
    final WeatherChargeWarn owner;

    WarnItem(final WeatherChargeWarn owner) {
        super();
        this.owner = owner;
    }
}
