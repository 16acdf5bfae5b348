package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.elements.AbsElementsFactory
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink

/**
 * Classe de création des objets de données des (models) pour la construction des vues de navigation
 */
class FloatingTabBarBrowsingElementsFactory(  gbBrowsingModeType: BrowsingSettings.GBBrowsingModeType)
    : AbsElementsFactory(gbBrowsingModeType){

    companion object {

    }

    private val TAG = FloatingTabBarBrowsingElementsFactory::class.java.simpleName

    private val OTHERMENU_LINK_ELEMENT_ID = "otherMenu"
    private var haveFullscreenMenu = false

    private var otherMenuLink: FloatingTabBarBrowsingElementOtherMenuLink? = null

    init {
        // Computed at construction so that parseJsonNodeToElement already knows whether the "Other
        // menu" page is used when the first elements are parsed.
        validateHaveFullScreen()
    }

    /**
     * Réinitialisation de la liste des données
     */
    override fun resetData() {
        super.resetData()
        // The element count is read again because the settings may have changed since
        // construction. Clearing the link makes the rootListElements getter append a new one.
        validateHaveFullScreen()
        otherMenuLink = null
    }

    /**
     * Faire cette vérification pour voir si la page "Other menu" sera utilisée et servir de reference pour le positionnement d'autre élément sur la bar de navigation basse
     */
    private fun validateHaveFullScreen() {
        val jsonElements = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
        // More than four root elements means an overflow page is needed. For example, 5 elements
        // give 3 on the bar plus the "Other menu" link, and the rest go to the page. With exactly
        // 4, all fit on the bar and no link is added.
        haveFullscreenMenu = jsonElements.size > 4
    }

    /**
     * Création des classes de manipulation des données de l'objet jsonNodeElement selons le type de l'élément
     *
     * @param elementJsonNode Json Node à parser
     * @param elementItemType Type d'élément
     * @param elementId Id de l'élément
     * @return Objet de manipulation de l'élément
     */
    override fun parseJsonNodeToElement(elementJsonNode: JsonNode?, elementItemType: GBBaseBrowsingElementItem.ElementItemType?, elementId: String): GBBaseBrowsingElementItem? {
        var element: FloatingTabBarBrowsingElementClassicLink? = null

        // A null node, a null type or an empty id gives null. Only classic links and the bag are
        // built; any other type is logged and also gives null.
        if (elementJsonNode != null && elementItemType != null && Utils.isStringNonNull(elementId)) {

            when (elementItemType) {
                GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_CLASSIC_LINK, GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_BAG -> element = FloatingTabBarBrowsingElementClassicLink(elementJsonNode, elementId, elementItemType)

                else -> {
                    GBLog.e(TAG, "Error parsing a node to a Element")
                    element = null
                }
            }
        }

        // Les trois premiers éléments restent sur la barre, les suivants vont sur la page "Other menu"
        element?.isOnFullscreenMenu = if (mListRootElements.size < 3 || !haveFullscreenMenu) false else true

        return element
    }

    /**
     *
     * Retourner la liste des Navigation Strategy Object ajourter le lien vers l'autre menu
     * Appeler la methode parents pour avoir la liste des base
     *
     * @return La liste des données de contruction des vues de navigation
     */
    override val rootListElements: MutableList<GBBaseBrowsingElementItem>
        get(){

            val list = super.rootListElements

            // The null check appends the "Other menu" link only once per data set, until resetData
            // clears it.
            if (haveFullscreenMenu && otherMenuLink == null) {
                val otherMenuJsonNode = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, OTHERMENU_LINK_ELEMENT_ID)
                otherMenuLink = FloatingTabBarBrowsingElementOtherMenuLink(jsonNode = otherMenuJsonNode, elementId = OTHERMENU_LINK_ELEMENT_ID)
                // The link itself always stays on the bar, never on the page it opens.
                otherMenuLink!!.isOnFullscreenMenu = false
                list.add(otherMenuLink!!)
            }

            return list
        }
}
