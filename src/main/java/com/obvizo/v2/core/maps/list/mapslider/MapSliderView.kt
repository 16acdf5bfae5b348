/*
 * Shows a horizontally swiping list of maps that slides up from the bottom, tracks which map the
 * user has swiped to and reports it through onItemSelected. initUI creates the adapter and must
 * run before addList, because addList and the scroll logic reach the adapter only through a
 * nullable reference. The scroll listener relies on the touch-driven isSliding flag and on
 * currentSelectedItem, so only swipes change the selection. In carousel mode, positions on screen
 * are virtual indices into a repeated list, and each path back to a real item reduces them modulo
 * gbItemsCount.
 */
package com.obvizo.v2.core.maps.list.mapslider

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.adapter.MapSliderListAdapter

class MapSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var recyclerAdapter: MapSliderListAdapter? = null
    var onItemSelected: ((Int) -> Unit)? = null
    var onSliderVisibility: ((Boolean) -> Unit)? = null

    private val ID = R.layout.map_slider_view
    /**
     * Set by touch down or move and cleared once a swipe has produced a new selection, so scrolls
     * started from code, such as selectItem's, do not change the selection.
     */
    private var isSliding = false
    /**
     * Always a real item index, never a virtual carousel position; it is what selectIndicator and
     * onItemSelected receive.
     */
    private var currentSelectedItem = 0
    private var sliderItems = ArrayList<GBMaps>()

    /**
     * False while initUI has not yet created the adapter, so the view then behaves as a plain
     * list.
     */
    private val carouselAvailable
        get() = recyclerAdapter?.carouselEnabled ?: false

    val recyclerView: GBRecyclerView

    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        recyclerView = findViewById<GBRecyclerView>(R.id.map_slider_recyclerview).apply {
            setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)
            setOnTouchListener(OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN ||
                    event.action == MotionEvent.ACTION_MOVE
                ) {
                    isSliding = true
                }
                // Returning false lets the touch still reach the list's own scrolling.
                false
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Scroll offset in units of one visible width; for example, offset 1500 with
                    // extent 1000 gives 1.5, so percentAcross is 0.5.
                    val pos =
                        recyclerView.computeHorizontalScrollOffset().toFloat() / recyclerView.computeHorizontalScrollExtent()
                    val percentAcross = pos - pos.toInt()

                    if (!isSliding) {
                        return
                    }
                    if (carouselAvailable) {
                        val firstItem =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // Reduces the virtual carousel position to a real index; for example, with
                        // 5 items, first visible 2501 gives 2502 % 5 = 2.
                        val firstItemPosition = (firstItem + 1) % recyclerAdapter!!.gbItemsCount

                        // Keeps the selection unless the swipe went back to a lower index, wrapped
                        // from item 0 to the last item, or moved to a higher index with more than
                        // 75% of the width crossed; for example, with current 1 and new 2, a
                        // percentAcross of 0.5 keeps 1, while 0.8 selects 2.
                        if (firstItemPosition >= currentSelectedItem &&
                            (firstItemPosition != recyclerAdapter!!.gbItemsCount - 1 ||
                                    currentSelectedItem != 0) &&
                            (firstItemPosition <= currentSelectedItem || !(percentAcross > 0.75))
                        ) {
                            return
                        }
                        currentSelectedItem = firstItemPosition

                        // Posted so the adapter's notifyDataSetChanged runs after this scroll
                        // callback rather than inside it.
                        recyclerView.post {
                            recyclerAdapter?.selectIndicator(currentSelectedItem)
                        }

                        onItemSelected?.invoke(currentSelectedItem)
                        isSliding = false
                    } else {
                        // With two items or fewer the list either rests at its start or is
                        // scrolled, so any partial offset counts as the second item.
                        val firstItem = if (percentAcross != 0f) 1 else 0
                        if (firstItem != currentSelectedItem) {
                            currentSelectedItem = firstItem

                            recyclerView.post {
                                recyclerAdapter?.selectIndicator(firstItem)
                            }

                            onItemSelected?.invoke(currentSelectedItem)
                            isSliding = false
                        }
                    }
                }
            })

            UiUtils.reinitRecyclerView(this)
            // Starts hidden so that the first display call animates it in.
            visibility = GONE
        }
    }

    fun selectItem(position: Int, shouldDisplay: Boolean = true) {
        if (shouldDisplay) {
            display()
        }

        // Starts from the middle of the repeated list so the user can swipe both ways; half the
        // virtual count is gbItemsCount * 500, a multiple of gbItemsCount, so with 5 items
        // position 2 becomes 2502, still a copy of item 2.
        val adaptedPosition = when {
            carouselAvailable ->
                position + (recyclerAdapter!!.getCarrouselItemsCount() / 2)
            else -> position
        }

        (recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(adaptedPosition, getPx(16))
        // The real index is passed here, as selectIndicator requires.
        recyclerAdapter?.selectIndicator(position)
    }

    fun display() {
        // When the list is already shown there is no animation and no repeated
        // onSliderVisibility(true) callback.
        if (recyclerView.visibility == VISIBLE) return

        recyclerView.apply {
            visibility = VISIBLE
            onSliderVisibility?.invoke(true)
            // Clearing the listener left by dismiss stops it from hiding the list again when this
            // animation ends.
            animate()
                .translationY(0f)
                .alpha(1f)
                .setListener(null)
                .duration = 300
        }
    }

    fun dismiss() {
        // Slides down by its own height while fading; it becomes GONE and reports false only when
        // the animation ends.
        if (recyclerView.visibility == VISIBLE) {
            recyclerView.animate()
                .translationY(recyclerView.height.toFloat())
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        recyclerView.visibility = GONE
                        onSliderVisibility?.invoke(false)
                    }
                })
                .duration = 300
        }
    }

    /**
     * sectionId is passed unchanged to the detail intent and the transition animation, and to the
     * adapter as an empty string when it is null.
     */
    fun initUI(sectionId: String?) {
        recyclerAdapter = MapSliderListAdapter(
            context, sectionId.orEmpty()
        ).apply {
            setOnClickRecyclerAdapterViewListener { _, _, position ->
                val detailItemPosition = when {
                    // Clicks arrive with virtual carousel positions, so the modulo maps them back
                    // into sliderItems.
                    carouselAvailable -> position % gbItemsCount
                    else -> position
                }
                val intent = NavigationAndDetailsFactory.createMapDetailIntent(
                    sectionId,
                    sliderItems,
                    detailItemPosition,
                    this@MapSliderView.context
                )

                this@MapSliderView.context.startActivity(intent)
                // The view must sit in an Activity context, or this cast throws.
                NavigationAnimationUtils.overrideForwardAnimation(this@MapSliderView.context as Activity, sectionId)
            }
        }.also {
            recyclerView.adapter = it
        }
    }

    fun addList(items: ArrayList<GBItem>?) {
        if (items == null) {
            return
        }

        sliderItems = ArrayList<GBMaps>()
        val sliderItems2 = ArrayList<GBItem>()
        for (item in items) {
            // Keeps items not tied to a subscription, and subscription items only when they are
            // the full version.
            if (!item.isAvailableForSubscription || item.isAvailableForSubscription && item.isFullVersion) {
                sliderItems2.add(item)
            }
        }

        sliderItems = sliderItems2 as ArrayList<GBMaps>
        // Replaces the adapter's contents; before initUI this call does nothing.
        recyclerAdapter?.addListData(sliderItems, true)

        // addListData has just recomputed the carousel flag, so it reflects the new item count
        // here.
        if (!carouselAvailable) {
            recyclerView.setPadding(getPx(8), 0, getPx(8), 0)
        }
    }
}
