/*
 * Binds a widget event to an immersive card banner cell: getViewCell creates the cell, initCell
 * styles it, and refreshCell fills it on each bind. refreshCell loads the background image, wires
 * the bookmark toolbar to DataManager favorites, and shows or hides the date, title, bottom info
 * and address rows according to the UI parameters. updateBookmarkIcon chooses the bookmark icon
 * and color, and is called on bind, on each favorite LiveData update and on each tap.
 * getUIParameters builds the parameters from the widget's parent section id and widget id.
 */
package com.obvizo.v2.core.widgets.content.events.indicators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeInPlace
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent
import com.obvizo.v2.core.widgets.content.events.views.WEventImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.events.views.WEventImmersiveCardBannerCell.WEventImmersiveCardBannerCellUIParameters
import com.obvizo.v2.data.SettingsConstants

class GBWidgetEventImmersiveCardBannerIndicator(widgetItem: GBWidgetItem) : WidgetEventBaseIndicator(widgetItem) {
		
	/**
	 * The holder's itemView must be a WEventImmersiveCardBannerCell and the parameters must be the
	 * event subtype; any other type, or null parameters, makes the cast throw.
	 */
	override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters?) {
		val view = gbRecyclerViewHolder.itemView as WEventImmersiveCardBannerCell
		view.initUI(uiParameters as WEventImmersiveCardBannerCellUIParameters)
	}

	override fun getViewCell(context: Context, parent: ViewGroup?): WEventImmersiveCardBannerCell {
		return WEventImmersiveCardBannerCell(context)
	}

	override fun refreshCell(viewHolder: GBRecyclerViewHolder<*>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters?, position: Int, columnPosition: Int) {
		super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

		val cell: WEventImmersiveCardBannerCell = viewHolder.view as WEventImmersiveCardBannerCell
		val cellUIParameters: WEventImmersiveCardBannerCellUIParameters = uiParameters as WEventImmersiveCardBannerCellUIParameters

		val event = objectData.gbEvent

		// The background uses the extra-large density thumbnail without resizing, with the default
		// bitmap taken from the UI parameters.
		GBImageLoader.init().url(event.getXLargeThumbnailByDensity())
				.displayInto(cell.mBackgroundImageView)
				.defaultBitmap(cellUIParameters.mDefaultBitmap)
				.useCache()
				.noResize()
				.loadImage();

		val favoriteImage = cell.mToolbarIcon
		if (cellUIParameters.mShowToolbar) {
			updateBookmarkIcon(favoriteImage, DataManager.instance().isFavorite(event), cellUIParameters)
			// Keep the bookmark icon in sync with favorite changes made elsewhere
			favoriteImage.observeInPlace(FavoritesManager.favoriteUpdateLiveData, (favoriteImage.context as LifecycleOwner)) { update ->
				updateBookmarkIcon(favoriteImage, DataManager.instance().isFavorite(event), uiParameters)
			}
			// Each tap reads the current favorite state from DataManager instead of a stored flag,
			// so it toggles correctly after changes made elsewhere. Only adding a favorite is
			// reported to StatsManager, with the section id and the event thumbnail.
			favoriteImage.setOnClickListener { view ->
				ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)
				if (DataManager.instance().isFavorite(event)) {
					DataManager.instance().deleteFavorite(event)
					updateBookmarkIcon(favoriteImage, false, uiParameters)
				} else {
					DataManager.instance().addFavorite(event, cellUIParameters.mSectionId)
					StatsManager.getInstance().trackItemFavorite(event, cellUIParameters.mSectionId, event.getThumbnail())
					updateBookmarkIcon(favoriteImage, true, cellUIParameters)
				}
			}
		}
		// The last argument is true only when the bullet display is HOUR and the event lasts all
		// day.
		cell.setDateText(dayEvent, monthEvent, timeText, this.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && event.isAllDay)

		val mInfosTopView = cell.mInfosTopView
		// The top line is shown only when dates are enabled and eventTime is a non-null string;
		// text is set only when the line is visible.
		val isDisplayTopInfo = cellUIParameters.mShowDate && Utils.isStringNonNull(eventTime)
		mInfosTopView.visibility = if(isDisplayTopInfo) View.VISIBLE else View.GONE
		if(isDisplayTopInfo) {
			mInfosTopView.text = eventTime
		}

		val currentTitle = cell.mTitleView
		// Events available for subscription use the overload that also takes the title font size.
		if (event.isAvailableForSubscription) {
			currentTitle.configurePremiumItem(cellUIParameters.mTitleFont.size, event.title, false)
		} else {
			currentTitle.configurePremiumItem(event.title, false)
		}

		// The bottom line replaces tags in the template with this event's values; it becomes ""
		// when the line is disabled or the template is invalid, and that empty result hides the
		// view below.
		val infosBottom = if (cellUIParameters.mInfosBottomEnabled && Utils.isStringValid(cellUIParameters.mInfosBottomTemplate)) event.replaceTagsInString(cellUIParameters.mInfosBottomTemplate) else ""
		val isDisplayBottomInfo = Utils.isStringValid(infosBottom)
		cell.mInfosBottomView.visibility = if (isDisplayBottomInfo) View.VISIBLE else View.GONE
		if (isDisplayBottomInfo) {
			cell.mInfosBottomView.text = infosBottom
		}

		val bottomContainer = cell.mBottomInfoContainer
		bottomContainer.visibility = if (cellUIParameters.mShowAddress && Utils.isStringValid(event.address)) View.VISIBLE else View.GONE
		if (cellUIParameters.mShowAddress && Utils.isStringValid(event.address)) {
			// The location icon is tinted with the text font color; if no bitmap is generated, the
			// background is set to null.
			cell.mBottomInfoIcon.background = UiUtils.generateSettingsColoredIconBitmap("location", cellUIParameters.mTextFont.color)?.let { BitmapDrawable(cell.resources, it) }
			cell.mBottomInfoText.text = event.address
		}
		// Each card gets half the spacing on its inner sides and none on the outer edges. For
		// example, with cellSpacing 16 a middle card gets 8 on both sides, so two neighbors are 16
		// apart, while the first card gets 0 on the left. A spacing of zero or below gives no
		// padding.
		val mSpacing = if(cellUIParameters.cellSpacing > 0) cellUIParameters.cellSpacing / 2 else 0
		cell.setPadding(if(getObjectData().isFirstItem) 0 else mSpacing, 0, if(getObjectData().isLastItem) 0 else mSpacing, 0)
	}

	/**
	 * A favorite shows the remove icon in the selected color, and a non-favorite shows the add
	 * icon in the normal action color.
	 */
	private fun updateBookmarkIcon(favoriteImageView: GBImageView, isFavorite: Boolean, uiParameters: WEventImmersiveCardBannerCellUIParameters) {
		if(isFavorite) {
			favoriteImageView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("bookmark_remove",
					uiParameters.mActionIconSelectedColor))
		} else {
			favoriteImageView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("bookmark_add",
					uiParameters.mActionIconColor))
		}
	}

	/**
	 * The sectionId argument is ignored; parameters are keyed by the object's parent widget
	 * section id and widget id.
	 */
	override fun getUIParameters(sectionId: String?): WImmersiveCardBannerCellUIParams {
		return WEventImmersiveCardBannerCellUIParameters().generateWidgetParameters(objectData.parentWidgetSectionId, objectData.widgetId)
	}

	/**
	 * objectData in this class resolves to this getter, so the cast throws if the bound data is
	 * not a GBWidgetEvent.
	 */
	override fun getObjectData(): GBWidgetEvent {
		return super.getObjectData() as GBWidgetEvent
	}
}
