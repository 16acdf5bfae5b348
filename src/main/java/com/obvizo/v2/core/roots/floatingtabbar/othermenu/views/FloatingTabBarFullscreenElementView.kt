/*
 * Inflates the fullscreen other-menu row layout into itself and exposes its icon, title, info
 * container and bullet counter for indicators to fill. Every constructor ends in the
 * three-argument one, which binds the child views and applies the right-to-left setting. Setting
 * the background color also clips the info container to a rounded outline, whose radius is
 * computed once the container has been measured.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class FloatingTabBarFullscreenElementView : RelativeLayout {
    private val LAYOUT_ID = R.layout.browsing_floating_tabbar_fullscreen_item_view

    private lateinit var browsingElementContainer: GBLinearLayout
    lateinit var viewInfosContainer: LinearLayout
    lateinit var viewImageIcon: ImageView
    lateinit var viewTextTitle: GBTextView
    lateinit var viewBulletCounter: BulletCounterView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        // Inflation attaches the layout directly to this RelativeLayout, so the findViewById calls
        // below search its children.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true)

        browsingElementContainer = findViewById(R.id.layout_browsing_element_container) as GBLinearLayout
        browsingElementContainer.setIsRtl(Settings.getGbsettingsIsrtl())

        // Looks up the same id as browsingElementContainer, so both fields refer to one view.
        viewInfosContainer = findViewById(R.id.layout_browsing_element_container)
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon)
        viewTextTitle = findViewById(R.id.tv_browsing_element_title)
        viewBulletCounter = findViewById(R.id.view_bullet_counter)
    }

    fun initUI() {
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)

        // corners handling
        viewInfosContainer.clipToOutline = true

        // The outline is set just before the next draw, when the container height is known. The
        // radius is half that height, so a 48-pixel container gives 24 before getDp. Each call
        // registers a new one-shot listener, which removes itself after it fires.
        OneShotPreDrawListener.add(viewInfosContainer) {
            viewInfosContainer.outlineProvider = GBUiUtils.createShapeOutlineProvider(
                context, GBUIShape(
                    GBUIShape.ShapeType.CUSTOM,
                    (viewInfosContainer.height * 0.5).toInt().getDp()
                )
            )
        }
    }
}
