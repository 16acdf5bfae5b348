package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

interface IFloatingTabBarElementValidation {
    /**
     * Vérifie si l'élément sera affiché sur la page "OTHER MENU"
     * @return `true` si l'élément sera affiché sur la page "OTHER MENU"
     */
    /**
     * Spécifier si l'élément sera affiché sur la page "OTHER MENU"
     */
    var isOnFullscreenMenu: Boolean
}
