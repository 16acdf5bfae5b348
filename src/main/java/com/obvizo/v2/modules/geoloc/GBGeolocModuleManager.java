/*
 * Gives the app one manager for the geolocation module. On the first request, the base class
 * builds the bridge class named here by reflection and keeps the result, or null when absent, for
 * every later call.
 */
package com.obvizo.v2.modules.geoloc;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

public class GBGeolocModuleManager extends AbsBaseModuleManager<IGeolocModuleInterface> {

    /**
     * Built when the class is initialised, so all callers share one cached bridge.
     */
    private static final GBGeolocModuleManager instance = new GBGeolocModuleManager();

    public static GBGeolocModuleManager getInstance() {
        return instance;
    }

    @Override
    public String getModuleName() {
        return "GBGeolocModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.gbgeolocmodule.module.GBGeolocModuleBridge";
    }
}
