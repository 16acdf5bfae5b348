package com.obvizo.v2.modules;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Gives access to a module of the app: a plug-in whose bridge class, when the plug-in is part of the app,
 * implements the module's interface. The bridge is loaded once, by its class name.
 *
 * @param <T> the interface of the module
 */
public abstract class AbsBaseModuleManager<T> {

    private T bridgeImplementation;
    private boolean isBridgeLoaded;

    public abstract String getModuleName();

    public abstract String getBridgeClassName();

    /**
     * @return whether the module's bridge is part of the app
     */
    public boolean isModuleActivated() {
        return getBridgeImplementation() != null;
    }

    /**
     * @return the module's bridge, null when the module is absent
     */
    @SuppressWarnings("unchecked")
    public synchronized T getBridgeImplementation() {
        if (!isBridgeLoaded) {
            // Set before the lookup so an absent module is looked up only once; later calls return
            // null without retrying.
            isBridgeLoaded = true;
            try {
                // Needs an accessible no-argument constructor; any reflective failure leaves the
                // bridge null. The cast is unchecked, so a class not implementing T fails only
                // where it is used.
                bridgeImplementation = (T) Class.forName(getBridgeClassName()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                GBLog.w(getModuleName(), "module absent: " + getBridgeClassName());
            }
        }
        return bridgeImplementation;
    }
}
