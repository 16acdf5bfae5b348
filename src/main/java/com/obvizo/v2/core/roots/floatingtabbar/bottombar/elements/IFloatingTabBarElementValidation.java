package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements;

/**
 * Elements of the floating tab bar that may also be listed on the "OTHER MENU" page.
 */
public interface IFloatingTabBarElementValidation {
    /**
     * Vérifie si l'élément sera affiché sur la page "OTHER MENU"
     * @return `true` si l'élément sera affiché sur la page "OTHER MENU"
     */
    boolean isOnFullscreenMenu();

    /**
     * Spécifier si l'élément sera affiché sur la page "OTHER MENU"
     */
    void setOnFullscreenMenu(boolean isOnFullscreenMenu);
}
