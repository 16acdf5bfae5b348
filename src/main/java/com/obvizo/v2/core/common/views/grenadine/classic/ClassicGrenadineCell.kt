/*
 * Builds a RelativeLayout cell from the classic_grenadine_cell layout and binds its shadow,
 * thumbnail, title, options, subtitle and info views to read-only properties in the constructor. A
 * nested parameters class extends the shared cell parameters and adds a section text font read
 * from Settings.
 */
package com.obvizo.v2.core.common.views.grenadine.classic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.data.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.data.Settings

open class ClassicGrenadineCell  : RelativeLayout  {

    open class ClassicGrenadineCellUIParameters : CommonListCellBaseUIParameters() {

        /**
         * Uniform margin of 16 passed through getPx.
         */
        private val mCellMargins = GrenadineMargins(16.getPx())
        /**
         * Three sides take 8 and the last takes 16, each passed through getPx.
         */
        private val mCellPaddings = GrenadineMargins(8.getPx(),8.getPx(),8.getPx(),16.getPx())

        /**
         * Runs the base generation first, then reads the text font for mSectionId and returns this
         * same instance rather than a copy.
         */
        override fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
            super.generateParameters(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(mSectionId)
            return this
        }
    }

    private val ID = R.layout.classic_grenadine_cell
    /**
     * Each cell starts with its own default parameters instance.
     */
    private var uiParams : ClassicGrenadineCellUIParameters = ClassicGrenadineCellUIParameters()


    // VIEWS
    val cellShadow : GBExternalShadow

    val cellContent : GBRelativeLayout

    // THUMB
    val thumbShadow : GBExternalShadow

    val thumbContainer : RelativeLayout

    val thumbImage : GBImageView
    // END THUMB

    // OPTIONS
    val titleView : ItemTitleView

    val optionsIcon : GBImageView
    // END OPTIONS

    // SUBTITLE
    val subtitleView : GBTextView
    // END SUBTITLE

    // INFOS
    val infoContainer : LinearLayout

    val infoIcon : GBImageView

    val infoText : GBTextView
    // END INFOS


    // END VIEWS

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The three-argument constructor is where the other two end up.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Inflation must come before the lookups below, since every view property is assigned once
        // here from the inflated children.
        LayoutInflater.from(context).inflate(ID, this, true)
        cellShadow = findViewById(R.id.classic_cell_shadow)
        cellContent = findViewById(R.id.classic_celL_content)
        thumbShadow = findViewById(R.id.classic_cell_thumb_shadow)
        thumbContainer = findViewById(R.id.classic_cell_thumb_container)
        thumbImage = findViewById(R.id.classic_cell_thumb_image)
        titleView = findViewById(R.id.classic_cell_title)
        optionsIcon = findViewById(R.id.classic_cell_options_icon)
        subtitleView = findViewById(R.id.visual_cell_subtitle)
        infoContainer = findViewById(R.id.classic_cell_info_container)
        infoIcon = findViewById(R.id.classic_cell_info_icon)
        infoText = findViewById(R.id.classic_cell_info_text)
    }
}
