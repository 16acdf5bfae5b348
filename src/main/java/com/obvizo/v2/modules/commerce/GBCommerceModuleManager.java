/*
 * Gives the app one manager for the commerce module. On the first request, the base class builds
 * the bridge class named here through its no-argument constructor and keeps the result, or its
 * absence, for every later call.
 */
package com.obvizo.v2.modules.commerce;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class GBCommerceModuleManager extends AbsBaseModuleManager<ICommerceModuleInterface> {

    /**
     * Built when the class is initialised, so every caller shares this one cached bridge.
     */
    private static final GBCommerceModuleManager instance = new GBCommerceModuleManager();

    public static GBCommerceModuleManager getInstance() {
        return instance;
    }

    @Override
    public String getModuleName() {
        return "GBCommerceModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.gbcommercemodule.module.GBCommerceModuleBridge";
    }
}
