/*
 * Hosts a MapView and forwards the fragment's lifecycle to it. The map arrives asynchronously in
 * onViewCreated; then click listeners, padding, place markers and GeoJSON shapes are applied.
 * Places and padding are stored in fields, so values set before the map exists are applied once it
 * arrives, while showItems and applyPadding do nothing until then. Each place marker is tagged
 * with its list position, and a click reports that position through onMarkerClicked. Pin images
 * load asynchronously and are applied only if the map still exists.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.utils.GMapsUtils
import com.obvizo.v2.core.maps.utils.NavigationDataSet
import com.obvizo.v2.core.maps.utils.Placemark
import com.obvizo.v2.data.Settings

/**
 * The map of a maps section: a marker for each place of the list shown beside it, and the shapes of the
 * section's GeoJSON file.
 */
class MapsListMapFragment : Fragment(), GMapsUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener {

    /**
     * Read from the arguments in onCreate; empty when the argument is missing.
     */
    private var mSectionId = ""
    private lateinit var mMapView: MapView
    /**
     * Null until the getMapAsync callback runs, and null again after onDestroyView, so every use
     * checks it first.
     */
    private var mMap: GoogleMap? = null

    /**
     * Only the GBMaps places. Marker positions and selectItem positions index this list.
     */
    private var mItems: List<GBMaps> = emptyList()
    /**
     * Parallel to mItems: the marker at index i belongs to place i, as filled by showItems.
     */
    private val mItemMarkers = ArrayList<Marker>()
    private var mPaddingTop = 0
    private var mPaddingBottom = 0
    /**
     * Stops the GeoJSON shapes from loading twice for one view. It is reset in onDestroyView so a
     * new view draws them again.
     */
    private var mGeojsonRequested = false

    /**
     * Called with the position of the place in the list when its marker is clicked
     */
    var onMarkerClicked: ((Int) -> Unit)? = null

    /**
     * Called when the map is clicked out of the markers
     */
    var onMapClicked: (() -> Unit)? = null

    companion object {
        private const val ARG_SECTION_ID = "section_id"
        /**
         * Zoom used for a single place and for a selected place.
         */
        private const val ITEM_ZOOM = 14f

        /**
         * The section id goes in the arguments, so a fragment recreated by the system still gets
         * it.
         */
        fun newInstance(sectionId: String): MapsListMapFragment = MapsListMapFragment().apply {
            arguments = Bundle().apply { putString(ARG_SECTION_ID, sectionId) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = arguments?.getString(ARG_SECTION_ID).orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mMapView = MapView(requireContext())
        // The MapView must receive the saved state in its own onCreate.
        mMapView.onCreate(savedInstanceState)
        return mMapView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Padding is applied before showItems, so the camera fit for the places uses the padded
        // area.
        mMapView.getMapAsync { map ->
            mMap = map
            map.setOnMarkerClickListener { marker ->
                val position = marker.tag as? Int
                val listener = onMarkerClicked
                if (position != null && listener != null) {
                    listener(position)
                    true
                } else {
                    false
                }
            }
            // Marker clicks do not reach this listener.
            map.setOnMapClickListener { onMapClicked?.invoke() }
            applyPadding()
            showItems()
            loadGeojson()
        }
    }

    /**
     * The MapView needs every lifecycle callback forwarded to it. On pause and stop it is told
     * before super.
     */
    override fun onStart() {
        super.onStart()
        mMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        mMapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mMapView.onStop()
        super.onStop()
    }

    /**
     * Clearing mMap and the marker references turns late pin loads and drawOnMap into no-ops.
     * mItems is kept, so the next view shows the same places.
     */
    override fun onDestroyView() {
        mMapView.onDestroy()
        mMap = null
        mItemMarkers.clear()
        mGeojsonRequested = false
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This can run when onCreateView never did, leaving the lateinit view unset.
        if (::mMapView.isInitialized) {
            mMapView.onSaveInstanceState(outState)
        }
    }

    /**
     * Keeps the markers clear of the top of the map, covered by the navbar
     */
    fun setMapPaddingTop(padding: Int) {
        // Stored as well as applied, so a map that arrives later still gets it.
        mPaddingTop = padding
        applyPadding()
    }

    /**
     * Keeps the markers clear of the bottom of the map, covered by the bottom sheet
     */
    fun setMapPaddingBottom(padding: Int) {
        mPaddingBottom = padding
        applyPadding()
    }

    /**
     * Shows a marker for each place of [items], in place of the previous ones, and moves the camera over them
     */
    fun setItems(items: List<GBItem>) {
        // Items that are not GBMaps are dropped. Positions reported on click refer to this
        // filtered list, not to the list passed in.
        mItems = items.filterIsInstance<GBMaps>()
        showItems()
    }

    /**
     * Moves the camera to the place at [position] in the list
     */
    fun selectItem(position: Int) {
        // An out-of-range position does nothing.
        val place = mItems.getOrNull(position) ?: return
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(place.latitude.toDouble(), place.longitude.toDouble()), ITEM_ZOOM))
        // The marker may not exist yet if the map has not arrived. Its info window shows the
        // place's title and address.
        mItemMarkers.getOrNull(position)?.showInfoWindow()
    }

    private fun applyPadding() {
        mMap?.setPadding(0, mPaddingTop, 0, mPaddingBottom)
    }

    private fun showItems() {
        // With no map yet, nothing is drawn; the getMapAsync callback calls this again.
        val map = mMap ?: return
        // Old markers are removed from the map first, or each call would pile new markers on top
        // of them.
        mItemMarkers.forEach { it.remove() }
        mItemMarkers.clear()

        val boundsBuilder = LatLngBounds.builder()
        mItems.forEachIndexed { position, place ->
            val latLng = LatLng(place.latitude.toDouble(), place.longitude.toDouble())
            val marker = map.addMarker(MarkerOptions().position(latLng).title(place.title).snippet(place.address))
            // The index read back by the marker click listener.
            marker.tag = position
            mItemMarkers.add(marker)
            boundsBuilder.include(latLng)
            // The icon may be set later, when its image has loaded.
            setPlaceIcon(marker, place)
        }

        // No places: the camera stays put. One place: a fixed zoom, since bounds around one point
        // have no extent. Several places, for example three: the camera fits all three. Bounds
        // need a laid-out view, and doOnLayout runs at once if the view already is.
        when (mItems.size) {
            0 -> {}
            1 -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(mItemMarkers[0].position, ITEM_ZOOM))
            else -> mMapView.doOnLayout { map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0)) }
        }
    }

    /**
     * Sets the icon of the place's marker: the place's own pin (colored or as is), else the default pin of the
     * section
     */
    private fun setPlaceIcon(marker: Marker, place: GBMaps) {
        // Precedence: the colored pin used as is, then the plain pin tinted with pinIconColor,
        // then the section's default pin tinted with its default color. With none of these, the
        // marker keeps the map's standard icon.
        when {
            Utils.isStringValid(place.pinIconColoredUrl) -> loadPin(place.pinIconColoredUrl) { pin ->
                setIcon(marker, BitmapDescriptorFactory.fromBitmap(UiUtils.createScaledPin(pin)))
            }
            Utils.isStringValid(place.pinIconUrl) -> loadPin(place.pinIconUrl) { pin ->
                setIcon(marker, BitmapDescriptorFactory.fromBitmap(
                    UiUtils.createColoredBitmap(UiUtils.createScaledPin(pin), place.pinIconColor)))
            }
            else -> {
                val url = Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId)
                // The default pin comes straight from the settings cache and may be null.
                val pin = if (Utils.isStringValid(url)) DataManager.instance().getSettingsBitmap(url) else null
                if (pin != null) {
                    setIcon(marker, BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(
                        UiUtils.createScaledPin(pin), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId))))
                }
            }
        }
    }

    private fun setIcon(marker: Marker, icon: BitmapDescriptor) {
        marker.setIcon(icon)
        // Anchors the icon's center on the coordinate instead of its bottom edge.
        marker.setAnchor(0.5f, 0.5f)
    }

    private fun loadPin(url: String, onLoaded: (Bitmap) -> Unit) {
        DataManager.instance().loadItemImageBitmap(url, object : DataManager.OnLoadItemImageBitmapListener {
            override fun onImageLoaded(url: String, bitmap: Bitmap) {
                // The result is posted to the UI thread. It is dropped when the fragment has no
                // activity or the map has been destroyed.
                activity?.runOnUiThread { if (mMap != null) onLoaded(bitmap) }
            }

            override fun onImageLoadFailed(url: String) {
                // The default marker stays
            }
        })
    }

    //**************************************************************************************************
    // GeoJSON shapes
    //**************************************************************************************************

    private fun loadGeojson() {
        // Skips when the shapes were already requested for this view or the section has no GeoJSON
        // URL.
        if (mGeojsonRequested || !Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId))) {
            return
        }
        mGeojsonRequested = true
        // This fragment is the task's listener, so its results come back through drawOnMap.
        @Suppress("DEPRECATION")
        GMapsUtils.LoadGeojsonAsyncTask(mSectionId, this, requireActivity()).execute()
    }

    /**
     * Nothing is drawn once the map is gone. Otherwise every placemark of every data set is drawn.
     */
    override fun drawOnMap(results: ArrayList<NavigationDataSet>) {
        val map = mMap ?: return
        for (dataSet in results) {
            for (placemark in dataSet.placemarks) {
                drawPlacemark(map, placemark)
            }
        }
    }

    private fun drawPlacemark(map: GoogleMap, placemark: Placemark) {
        val points = placemark.getPoints()
        // Placemarks without points are skipped.
        if (points.isEmpty()) return

        // Grey is used when the stroke color is missing or invalid.
        val strokeColor = parseColor(placemark.stroke, Color.parseColor("#555555"))
        // Parsed as a float, then truncated: "2.7" gives 2. A missing or unparsable width also
        // gives 2.
        val strokeWidth = placemark.strokewidth?.toFloatOrNull()?.toInt() ?: 2
        // Null when missing or unparsable. Lines then pass -1f and polygons pass 1f.
        val strokeOpacity = placemark.strokeopacity?.toFloatOrNull()

        // Placemarks of any other type are not drawn.
        when (placemark.type) {
            "line" -> map.addPolyline(GMapsUtils.generatePolyline(points, strokeColor, strokeWidth, strokeOpacity ?: -1f))
            "polygon" -> map.addPolygon(GMapsUtils.generatePolygon(points, strokeColor, strokeOpacity ?: 1f, strokeWidth,
                parseColor(placemark.fill, Color.parseColor("#555555")), placemark.fillOpacity?.toFloatOrNull() ?: 0.6f))
            "point" -> {
                // Scale from the size name: "small" gives 0.75, "large" gives 1.5, and anything
                // else gives 1.
                val markerSize = when (placemark.markersize) {
                    "small" -> 0.75f
                    "large" -> 1.5f
                    else -> 1f
                }
                val markers = GMapsUtils.generateMarkers(points, parseColor(placemark.markercolor, Color.parseColor("#7E7E7E")),
                    placemark.markersymbol, null, null, markerSize)
                // These markers get no tag, so the marker click listener does not report them.
                markers.forEach { map.addMarker(it) }
            }
        }
    }

    /**
     * @return the color of a GeoJSON style property ("#RRGGBB" or "#RGB"), [default] when absent
     */
    private fun parseColor(value: String?, default: Int): Int {
        // A missing or empty value gives the default. "#abc" is doubled to "#aabbcc". Values
        // Color.parseColor rejects, such as "#12", fall back to the default through the catch.
        if (value.isNullOrEmpty()) return default
        val hex = value.removePrefix("#")
        val fullHex = if (hex.length == 3) hex.map { "$it$it" }.joinToString("") else hex
        return try {
            Color.parseColor("#$fullHex")
        } catch (e: IllegalArgumentException) {
            default
        }
    }
}
