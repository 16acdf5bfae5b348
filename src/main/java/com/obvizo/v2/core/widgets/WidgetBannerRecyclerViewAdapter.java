package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the list of a banner: it shows the items of one widget, each with the indicator its type names.
 */
public class WidgetBannerRecyclerViewAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

    private String mCurrentWidgetId;

    /**
     * @param widgetId the id of the widget whose items the banner shows
     */
    public WidgetBannerRecyclerViewAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String widgetId) {
        super(context, adapterConfigs, WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId));
    }

    /**
     * @return the id of the widget whose items the adapter holds, null before any
     */
    public String getCurrentWidgetId() {
        return mCurrentWidgetId;
    }

    public void setCurrentWidgetId(String currentWidgetId) {
        mCurrentWidgetId = currentWidgetId;
    }

    @Override
    public void addListData(List<GBWidgetItem> listData, boolean cleanListBefore) {
        List<WidgetBaseIndicator> indicators = new ArrayList<>();
        if (listData != null) {
            for (GBWidgetItem item : listData) {
                WidgetBaseIndicator indicator = WidgetIndicatorFactory.buildIndicator(item);
                if (indicator != null) {
                    indicators.add(indicator);
                }
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    /**
     * In a vertical list each card is as high as its content; in a horizontal banner the cards keep their own
     * height, which fills the banner's row.
     */
    @NonNull
    @Override
    public GBRecyclerViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GBRecyclerViewHolder<?> holder = super.onCreateViewHolder(parent, viewType);
        if (getAdapterConfigs().getLayoutManagerOrientation() == RecyclerView.VERTICAL) {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return holder;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
