/*
 * Draws shared shadows under a RecyclerView's items, one for each tag, so that items in the same
 * group share a single shadow. On each onDraw pass it first collects the tags of visible children
 * that implement ShadowDecorator. It then creates or updates the drawing info cached for each tag.
 * Finally it draws the shadow for every tag seen in this pass and resets the bounds of any cached
 * tag that was not seen.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.utils.Utils

class ShadowItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {


    /**
     * The key of the map [shadowMapping] is the shadow's tag, the values corresponds to
     * the shadow to draw
     */
    private val shadowMapping: HashMap<String, AbsShadowDrawingInfo?> = HashMap()

    /**
     * Tags seen in the current pass, rebuilt on every onDraw; a tag may appear more than once,
     * which does not change the contains check below.
     */
    private val currentlyDrawnTags: ArrayList<String> = ArrayList()

    /**
     * Set once in init; when it is true, onDraw returns before doing any work.
     */
    private var shouldDisableShadow: Boolean = false

    init {
        if (!Utils.hasPie_API28()) {
            shouldDisableShadow = true
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        if (shouldDisableShadow) {
            return
        }
        currentlyDrawnTags.clear()

        // Without a layout manager no tags are collected, so every cached shadow is reset instead
        // of drawn.
        parent.layoutManager?.let { layoutManager ->
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (child is ShadowDecorator) {
                    val shadowListInfo = child.globalShadowListInfo
                    shadowListInfo?.let { info ->
                        currentlyDrawnTags.add(info.tag)
                        if (info.shouldUpdateDrawingBounds()) {
                            // The info is created the first time a tag appears and is then reused
                            // by later children and passes, each of which updates it with its own
                            // bounds.
                            val drawingInfo = if (shadowMapping.containsKey(info.tag)) {
                                shadowMapping[info.tag]
                            } else {
                                info.getDrawingInfo().also {
                                    // Store the shadow drawing info and the tag associated in a map
                                    shadowMapping[info.tag] = it
                                }
                            }

                            drawingInfo?.let { shadowDrawingInfo ->
                                info.getUpdatedDrawingInfo(shadowDrawingInfo, child)
                            }
                        }
                    }
                }
            }
        }


        shadowMapping.forEach { (tag, shadow) ->
            if (currentlyDrawnTags.contains(tag)) {
                shadow?.let {
                    // save and restore keep this shadow's clip from affecting the shadows drawn
                    // after it.
                    c.save()
                    val b = shadow.getShadowBounds(parent)
                    shadow.virtualShadow?.setShadowPosition(b.startX, b.endX, b.startY, b.endY)
                    shadow.virtualShadow?.shadowPath?.let { shadowPath ->
                        c.clipOutPath(shadowPath)
                    }

                    shadow.virtualShadow?.onDraw(c)
                    c.restore()
                }
            } else {
                // Tags missing from this pass keep their map entry but lose their edge rects, so
                // old child bounds are not reused when the tag reappears.
                shadow?.resetShadowBounds()
            }
        }
    }
}
