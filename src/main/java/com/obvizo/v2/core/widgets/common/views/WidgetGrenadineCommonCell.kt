/*
 * An abstract cell view that inflates a fixed layout into itself and exposes an inner background
 * view and a content container. It styles both the outer widget and the inner cell background from
 * a parameters object of type T. initUI stores the parameters, runs the subclass's findViews once
 * per instance, and sets the outer background from a gradient or a color. It then sets the inner
 * cell color and RTL flag, clears the inner virtual shadow, and calls the subclass hooks
 * applyShape, applyBorder and applyShadow in that order. uiParameters is lateinit, so it must not
 * be read before the first initUI call.
 */
package com.obvizo.v2.core.widgets.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters

abstract class WidgetGrenadineCommonCell<T: WidgetCommonBaseUIParameters> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        GBBackgroundViewV2(context, attrs, defStyleAttr), ShadowDecorator {

    override var globalVirtualShadow: GBVirtualShadow? = null
    override var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>? = null

    lateinit var uiParameters: T
        private set
    /**
     * Makes findViews run only on the first initUI call, so binding the same instance again does
     * not look up its child views a second time.
     */
    private var alreadyFoundViews = false
    /**
     * Keeps the last padding passed to setWidgetPaddings, so applyWidgetPaddings can restore it
     * later, for example after manageCellBorder changes the inner border.
     */
    private var widgetPaddings: GBPadding = GBPadding()

    var cellBackgroundView: GBBackgroundViewV2
    var cellContent: GBConstraintLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_grenadine_common_cell, this, true)
        // setWidgetMargins casts layoutParams to MarginLayoutParams, so this margin-capable type
        // must stay in place; the width fills the parent and the height wraps the content.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        cellBackgroundView = findViewById(R.id.cell_shadow_container)
        cellContent = findViewById(R.id.cell_content)
        shouldDrawOnChild = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on attach because the ancestor chain only exists once the view is in a window;
        // subclasses can change this step by overriding applyParentsClips.
        applyParentsClips()
    }

    open fun applyParentsClips() {
        GBUiUtils.setAllParentsClips(cellBackgroundView, false)
    }

    open fun initUI(uiParameters: T) {
        this.uiParameters = uiParameters
        if (!alreadyFoundViews) {
            findViews()
            alreadyFoundViews = true
        }
        // The gradient wins only when it is non-null and enabled; a null or disabled gradient both
        // fall back to the plain widget color.
        uiParameters.mWidgetBackgroundGradient?.let { gradient ->
            if (gradient.isEnabled) {
                backgroundDrawableObject = uiParameters.mWidgetBackgroundGradient.generateDrawable()
            } else {
                bgColor = uiParameters.mWidgetBackgroundColor
            }
        } ?: run {
            bgColor = uiParameters.mWidgetBackgroundColor
        }
        cellBackgroundView.bgColor = uiParameters.mCellBackgroundColor
        cellContent.setIsRtl(uiParameters.mIsRtl)
        // Clears any shadow left from an earlier binding, so the inner view only has a shadow if
        // the subclass's applyShadow sets one again.
        cellBackgroundView.virtualShadow = null
        applyShape()
        applyBorder()
        applyShadow()
    }

    /**
     * Set the margins of the entire widget
     */
    fun setWidgetMargins(left: Int, top: Int, right: Int, bottom: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
    }

    fun setWidgetMargins(widgetMargins: GBMargin) {
        setWidgetMargins(widgetMargins.marginLeft, widgetMargins.marginTop, widgetMargins.marginRight, widgetMargins.marginBottom)
    }

    private fun applyWidgetPaddings() {
        setPadding(widgetPaddings.paddingLeft, widgetPaddings.paddingTop, widgetPaddings.paddingRight, widgetPaddings.paddingBottom)
    }

    /**
     * Set the padding of the entire widget
     */
    fun setWidgetPaddings(left: Int, top: Int, right: Int, bottom: Int) {
        widgetPaddings.apply {
            paddingLeft = left
            paddingTop = top
            paddingRight = right
            paddingBottom = bottom
        }
        applyWidgetPaddings()
    }

    fun setWidgetPaddings(widgetPaddings: GBPadding) {
        setWidgetPaddings(widgetPaddings.paddingLeft, widgetPaddings.paddingTop, widgetPaddings.paddingRight, widgetPaddings.paddingBottom)
    }


    /**
     * Cell Settings general behaviour :
     *
     * Inner background view, called [cellBackgroundView], gets its border, shadow and shape
     * managed by the methods below
     */


    fun manageCellBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo = GBBorderInfo()) {
        cellBackgroundView.apply {
            borderDrawInfo = borderInfo
            borderColor = border.color
            // The border size from the settings is converted with getPx before it is stored, so
            // borderSize holds a pixel value.
            borderSize = border.size.getPx()
        }
        applyWidgetPaddings() // re-apply padding after changing border
    }

    fun manageCellShape(shape: GBSettingsShape, shapeInfo: GBBackgroundShapeInfo = GBBackgroundShapeInfo()) {
        cellBackgroundView.backgroundShapeInfo = shapeInfo
        cellBackgroundView.setSettingsShape(shape)
    }

    fun manageCellShadow(shadow: GBSettingsShadow, shape: GBSettingsShape) {
        cellBackgroundView.setSettingsShadow(shadow, shape)
    }

    /**
     * Works like manageCellBorder but targets this outer view, and it does not re-apply the stored
     * paddings afterwards.
     */
    fun manageWidgetBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo) {
        borderDrawInfo = borderInfo
        borderColor = border.color
        borderSize = border.size.getPx()
    }

    fun manageWidgetShape(shape: GBSettingsShape, shapeInfo: GBBackgroundShapeInfo) {
        backgroundShapeInfo = shapeInfo
        setSettingsShape(shape)
    }

    /**
     * initUI calls findViews at most once per instance; it calls the three apply hooks on every
     * call, after the colors, RTL flag and shadow reset are set.
     */
    abstract fun findViews()
    abstract fun applyBorder()
    abstract fun applyShadow()
    abstract fun applyShape()
}
