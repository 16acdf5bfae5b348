/*
 * Binds walkthrough step settings to step views for a RecyclerView, one item per step.
 * onBindViewHolder sets alignment, requests the step media, fills the title and description,
 * applies the shared insets, then calls onBindViewHolderExtension. Subclasses choose the view,
 * scale type and image layout params that the media callback uses.
 */
package com.obvizo.v2.core.walkthrough.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.animations.AnimatedImagesManager
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.settings.GBSettingsWalkthroughStep
import com.obvizo.v2.core.walkthrough.views.WalkthroughBaseView
import java.lang.ref.WeakReference

abstract class WalkthroughBaseAdapter<ViewHolder : WalkthroughBaseAdapter.WalkthroughBaseViewHolder<*>>
    (private val stepsList: List<GBSettingsWalkthroughStep>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Every holder shares this value, and it is applied on each bind. A change only reaches items
     * bound afterwards unless they are rebound.
     */
    var mInsets = GBMargin()

    open class WalkthroughBaseViewHolder<ViewType : WalkthroughBaseView>(val view: ViewType)
        : RecyclerView.ViewHolder(view) {
        // The media loading keeps a weak reference to its listener: the holder keeps the listener
        lateinit var mMediaListener: AnimatedImagesManager.AnimatedImagesListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val stepData = stepsList[position]
        val mView = holder.view
        mView.mViewPosition = position

        // The vertical and horizontal gravity flags are OR-ed so the container gets both
        // alignments at once.
        mView.mStepContentContainer.gravity = stepData.contentAlign.verticalGravity or stepData.contentAlign.horizontalGravity

        // Each bind replaces the holder's listener with one tied to this step's view.
        holder.mMediaListener = object : AnimatedImagesManager.AnimatedImagesListener {
            override fun onAnimatedImageRetrieveSuccess(view: View) {
                mView.mStepImageContainer.removeAllViews()
                // With CENTER_INSIDE, adjustViewBounds lets the image view resize to the image's
                // aspect ratio inside wrap-content params.
                if (getScaleType() === ImageView.ScaleType.CENTER_INSIDE && view is ImageView) {
                    view.adjustViewBounds = true
                }
                mView.mStepImageContainer.addView(view, getImageViewLayoutParams())
                mView.mStepImageContainer.visibility = View.VISIBLE
            }

            override fun onAnimatedImageRetrieveFail() {
                // On failure the image area is removed from layout rather than left as blank
                // space.
                mView.mStepImageContainer.visibility = View.GONE
            }
        }
        AnimatedImagesManager.getAnimatedImageView(mView.context, stepData.media, WeakReference(holder.mMediaListener), getScaleType(), false)


        mView.mStepTitle.text = stepData.title
        // A title that Utils.isStringValid rejects hides the view so it takes no space; the
        // description below follows the same rule.
        mView.mStepTitle.visibility = (if (Utils.isStringValid(stepData.title)) View.VISIBLE else View.GONE)
        mView.mStepTitle.setGBSettingsFont(stepData.stepTitleFont)
        if (stepData.stepTitleFontGradient.isEnabled) {
            mView.mStepTitle.setGBSettingsGradient(stepData.stepTitleFontGradient)
        }
        mView.mStepTitle.gravity = stepData.contentAlign.horizontalGravity

        mView.mStepDescription.text = stepData.description
        mView.mStepDescription.visibility = (if (Utils.isStringValid(stepData.description)) View.VISIBLE else View.GONE)
        mView.mStepDescription.setGBSettingsFont(stepData.stepDescriptionFont)
        mView.mStepDescription.gravity = stepData.contentAlign.horizontalGravity

        mView.updateViewInsets(mInsets)

        // This runs last so subclasses see the fully bound view, including the image container's
        // visibility as it stands at this point.
        onBindViewHolderExtension(holder, position, stepData)
    }

    protected open fun onBindViewHolderExtension(viewHolder: ViewHolder, position: Int, stepSettings: GBSettingsWalkthroughStep){

    }

    override fun getItemCount(): Int {
        return stepsList.size
    }

    abstract fun getImageViewLayoutParams(): ViewGroup.LayoutParams

    abstract fun getScaleType(): ImageView.ScaleType
}
