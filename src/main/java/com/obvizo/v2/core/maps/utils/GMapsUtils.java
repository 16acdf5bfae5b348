/*
 * Turns a GeoJSON feature collection into NavigationDataSet placemarks, each holding a coordinate
 * string of "longitude,latitude " pairs plus its stroke, fill and marker properties, and builds
 * Google Maps polyline, polygon and marker options from point lists. The loading task fetches a
 * section's GeoJSON off the UI thread, parses it and hands the result to a listener, then requests
 * each icon-bearing marker's image and sends those markers to the listener again as their files
 * arrive. Parsing and the task share two static collections: points with a marker symbol go into
 * mMarkerWithIcons instead of the returned set, and their symbols go into iconsUrls. Parsing must
 * therefore finish before onPostExecute reads those collections.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.MultiLineString;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Point;
import com.cocoahero.android.geojson.Polygon;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * Class to get needed elements for google maps drawing
 * geojson parsing ...
 *
 */
public class GMapsUtils{

    public static final String TAG = "GMapsUtils";
    /**
     * Insertion-ordered, duplicate-free set of every marker-symbol value read. Being static, it
     * keeps entries from earlier parses unless cleared, and here only its size is read, in
     * onPostExecute.
     */
    static final LinkedHashSet<String> iconsUrls = new LinkedHashSet<String>();
    /**
     * Point placemarks whose marker symbol is a valid string, held back from the returned set
     * until their icon is fetched; imageRetrieved removes each one once its image arrives.
     */
    static final NavigationDataSet mMarkerWithIcons = new NavigationDataSet();

    /**
     * Dispatches on each feature's geometry type and turns it into one or more placemarks with the
     * setCurrentPlacemark / addCurrentPlacemark pair. Style lookups fail one by one without
     * stopping anything, but any other exception ends the walk through the outer catch, and the
     * placemarks added so far are still returned. checkBounds affects only the LineString branch.
     */
    public static NavigationDataSet getNavigationDataSetFromGeoJson(FeatureCollection kmlFile, boolean checkBounds) {
        NavigationDataSet navigationDataSet = new NavigationDataSet();

        try {
            for (Feature feat : kmlFile.getFeatures()) {
                // Reset for each feature and started inverted, so the first coordinate read
                // replaces both the min and the max; the test before adding a line relies on them
                // having moved.
                double minLatitude = 160;
                double maxLatitude = -160;
                double minLongitude = 160;
                double maxLongitude = -160;

                if(feat.getGeometry() instanceof Point){
                    Point point = (Point) feat.getGeometry();
                    // Positions are read from the geometry's JSON form in GeoJSON order,
                    // [longitude, latitude]. The (Double) casts need each number to be held as a
                    // Double; any other value throws and ends the parse through the outer catch.
                    JSONArray coords = (JSONArray) point.toJSON().get("coordinates");
                    double longitude = (Double) coords.get(0);
                    double latitude = (Double) coords.get(1);

                    // TODO Add bounds points (maxLatitude, minLatitude ...)

                    navigationDataSet.setCurrentPlacemark(new Placemark());
                    // A single "lon,lat" pair with no trailing space. This placemark is not added
                    // here: the Point branch further down styles it and decides which set receives
                    // it.
                    navigationDataSet.getCurrentPlacemark().setCoordinates(longitude+","+latitude);

                }else if(feat.getGeometry() instanceof LineString) {
                    LineString lineString = (LineString) feat.getGeometry();
                    JSONArray coordsArray = (JSONArray) lineString.toJSON().get("coordinates");

                    navigationDataSet.setCurrentPlacemark(new Placemark());

                    // Built up as "lon,lat " pairs with a trailing space each; for example
                    // [[2.0,48.0],[3.0,49.0]] gives "2.0,48.0 3.0,49.0 ".
                    String cs = "";
                    int size = coordsArray.length();
                    for (int i=0; i<size; i++) {
                        JSONArray coords = (JSONArray) coordsArray.get(i);

                        double longitude = (Double) coords.get(0);
                        double latitude = (Double) coords.get(1);

                        maxLatitude = Math.max(latitude, maxLatitude);
                        minLatitude = Math.min(latitude, minLatitude);
                        maxLongitude = Math.max(longitude, maxLongitude);
                        minLongitude = Math.min(longitude, minLongitude);

                        cs = cs + longitude + "," + latitude + " ";
                    }
                    navigationDataSet.getCurrentPlacemark().setCoordinates(cs);

                    // All four bounds have moved only when at least one position was read, so an
                    // empty line is dropped. When checkBounds is false, the line placemark is
                    // built but never added.
                    if (minLatitude != 160 && maxLatitude != -160 && minLongitude != 160 && maxLongitude != -160) {
                        if(checkBounds){
                            // Each style key is read in its own try, so a missing key only logs
                            // and leaves that field unset, without losing the other properties.
                            try{
                                navigationDataSet.getCurrentPlacemark().setStroke(feat.getProperties().getString("stroke"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }

                            try {
                                navigationDataSet.getCurrentPlacemark().setStrokewidth(feat.getProperties().getString("stroke-width"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            try{
                                navigationDataSet.getCurrentPlacemark().setStrokeopacity(feat.getProperties().getString("stroke-opacity"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            navigationDataSet.getCurrentPlacemark().setType("line");
                            navigationDataSet.addCurrentPlacemark();
                        }
                    }
                }else if(feat.getGeometry() instanceof MultiLineString) {
                    MultiLineString lines = (MultiLineString) feat.getGeometry();
                    JSONArray linesArray = (JSONArray) lines.toJSON().get("coordinates");

                    // Each inner line becomes its own "line" placemark, and all of them take the
                    // feature's stroke properties. Unlike the LineString branch, this one has no
                    // bounds test or checkBounds gate.
                    for (int i=0; i<linesArray.length(); i++) {
                        JSONArray coordsArray = (JSONArray) linesArray.get(i);

                        navigationDataSet.setCurrentPlacemark(new Placemark());

                        String cs = "";
                        int size = coordsArray.length();
                        for (int j=0; j < size; j++){
                            JSONArray coords = (JSONArray) coordsArray.get(j);

                            double longitude = (Double) coords.get(0);
                            double latitude = (Double) coords.get(1);

                            cs = cs+longitude+","+latitude+" ";
                        }
                        try{
                            navigationDataSet.getCurrentPlacemark().setStroke(feat.getProperties().getString("stroke"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        try {
                            navigationDataSet.getCurrentPlacemark().setStrokewidth(feat.getProperties().getString("stroke-width"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }
                        try{
                            navigationDataSet.getCurrentPlacemark().setStrokeopacity(feat.getProperties().getString("stroke-opacity"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        navigationDataSet.getCurrentPlacemark().setType("line");
                        navigationDataSet.getCurrentPlacemark().setCoordinates(cs);
                        navigationDataSet.addCurrentPlacemark();
                    }

                }else if(feat.getGeometry() instanceof Polygon) {
                    Polygon polygon = (Polygon) feat.getGeometry();
                    JSONArray polygonArray = (JSONArray) polygon.toJSON().get("coordinates");

                    // Following GeoJSON, ring 0 is the outer ring and later rings are holes. Each
                    // ring is emitted as a separate filled "polygon" placemark.
                    for (int j=0; j<polygonArray.length(); j++) {
                        JSONArray coordsArray = (JSONArray) polygonArray.get(j);

                        navigationDataSet.setCurrentPlacemark(new Placemark());

                        String cs = "";

                        // windingOrder returns true for clockwise rings, so this reversal writes
                        // outer rings counterclockwise and holes clockwise. For example, an outer
                        // ring that is already counterclockwise (false) is copied in order, while
                        // a clockwise hole (true) is copied in order too.
                        if ((j == 0 && windingOrder(coordsArray)) || (j != 0 && !windingOrder(coordsArray))) {
                            for (int i=coordsArray.length()-1; i>=0; i--) {
                                JSONArray coords = (JSONArray) coordsArray.get(i);

                                double longitude = (Double) coords.get(0);
                                double latitude = (Double) coords.get(1);

                                cs = cs+longitude+","+latitude+" ";
                            }
                        }else{
                            int size = coordsArray.length();
                            for (int i=0; i<size; i++) {
                                JSONArray coords = (JSONArray) coordsArray.get(i);

                                double longitude = (Double) coords.get(0);
                                double latitude = (Double) coords.get(1);

                                cs = cs+longitude+","+latitude+" ";
                            }
                        }

                        try{
                            navigationDataSet.getCurrentPlacemark().setStroke(feat.getProperties().getString("stroke"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        try{
                            navigationDataSet.getCurrentPlacemark().setStrokewidth(feat.getProperties().getString("stroke-width"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        try{
                            navigationDataSet.getCurrentPlacemark().setStrokeopacity(feat.getProperties().getString("stroke-opacity"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        try {
                            navigationDataSet.getCurrentPlacemark().setFill(feat.getProperties().getString("fill"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }
                        try{
                            navigationDataSet.getCurrentPlacemark().setFillOpacity(feat.getProperties().getString("fill-opacity"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }
                        // Set for every ring, holes included, since each ring is its own
                        // placemark.
                        try {
                            navigationDataSet.getCurrentPlacemark().setIsFilled(true);
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        navigationDataSet.getCurrentPlacemark().setType("polygon");
                        navigationDataSet.getCurrentPlacemark().setCoordinates(cs);
                        navigationDataSet.addCurrentPlacemark();
                    }
                }else if(feat.getGeometry() instanceof MultiPolygon) {
                    MultiPolygon polygons = (MultiPolygon) feat.getGeometry();
                    JSONArray polygonsArray = (JSONArray) polygons.toJSON().get("coordinates");

                    // The ring index j restarts for each polygon, so the first ring of every
                    // member polygon gets outer-ring orientation.
                    for (int i=0; i < polygonsArray.length(); i++) {
                        JSONArray polygonArray = (JSONArray) polygonsArray.get(i);

                        for (int j=0; j<polygonArray.length(); j++) {
                            JSONArray coordsArray = (JSONArray) polygonArray.get(j);

                            navigationDataSet.setCurrentPlacemark(new Placemark());

                            String cs = "";

                            if ((j == 0 && windingOrder(coordsArray)) || (j != 0 && !windingOrder(coordsArray))) {
                                for (int k=coordsArray.length()-1; k>=0; k--) {
                                    JSONArray coords = (JSONArray) coordsArray.get(k);

                                    double longitude = (Double) coords.get(0);
                                    double latitude = (Double) coords.get(1);

                                    cs = cs+longitude+","+latitude+" ";
                                }
                            }else{
                                int size = coordsArray.length();
                                for (int k=0; k<size; k++) {
                                    JSONArray coords = (JSONArray) coordsArray.get(k);

                                    double longitude = (Double) coords.get(0);
                                    double latitude = (Double) coords.get(1);

                                    cs = cs+longitude+","+latitude+" ";
                                }
                            }

                            try{
                                navigationDataSet.getCurrentPlacemark().setStroke(feat.getProperties().getString("stroke"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            try{
                                navigationDataSet.getCurrentPlacemark().setStrokewidth(feat.getProperties().getString("stroke-width"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            try{
                                navigationDataSet.getCurrentPlacemark().setStrokeopacity(feat.getProperties().getString("stroke-opacity"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            try {
                                navigationDataSet.getCurrentPlacemark().setFill(feat.getProperties().getString("fill"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            try {
                                navigationDataSet.getCurrentPlacemark().setFillOpacity(feat.getProperties().getString("fill-opacity"));
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            try{
                                navigationDataSet.getCurrentPlacemark().setIsFilled(true);
                            } catch(Exception e){
                                GBLog.e(TAG, e.toString());
                            }
                            try{
                                navigationDataSet.getCurrentPlacemark().setType("polygon");
                                navigationDataSet.getCurrentPlacemark().setCoordinates(cs);
                                navigationDataSet.addCurrentPlacemark();
                            } catch(Exception e){
                                // The rethrown exception reaches the outer catch, which ends
                                // parsing of the remaining features.
                                throw e;
                            }
                        }
                    }
                }

                // Marker properties for points; markers with an icon are kept aside until the icon is downloaded

                if(feat.getGeometry() instanceof Point){

                    // The current placemark here is the one created in the Point branch above, and
                    // it already holds its coordinates.
                    try{
                        navigationDataSet.getCurrentPlacemark().setMarkercolor(feat.getProperties().getString("marker-color"));
                    } catch(Exception e){
                        GBLog.e(TAG, e.toString());
                    }

                    try{
                        navigationDataSet.getCurrentPlacemark().setMarkersize(feat.getProperties().getString("marker-size"));
                    } catch(Exception e){
                        GBLog.e(TAG, e.toString());
                    }

                    try{
                        navigationDataSet.getCurrentPlacemark().setMarkersymbol(feat.getProperties().getString("marker-symbol"));
                        // The symbol is recorded only when the read above succeeded, because a
                        // missing key throws before this line.
                        iconsUrls.add(feat.getProperties().getString("marker-symbol"));
                    } catch(Exception e){
                        GBLog.e(TAG, e.toString());
                    }

                    try{
                        navigationDataSet.getCurrentPlacemark().setIsPoint(true);
                    } catch(Exception e){
                        GBLog.e(TAG, e.toString());
                    }

                    navigationDataSet.getCurrentPlacemark().setType("point");

                    // A placemark with a usable icon symbol goes only to the shared icon set and
                    // is drawn after its image is fetched; any other point goes into the returned
                    // set straight away.
                    if(Utils.isStringValid(navigationDataSet.getCurrentPlacemark().getMarkersymbol())){
                        mMarkerWithIcons.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark());
                        mMarkerWithIcons.addCurrentPlacemark();
                    }else{
                        navigationDataSet.addCurrentPlacemark();
                    }
                }else if(feat.getGeometry() instanceof MultiPoint){

                    // Each position becomes its own point placemark with the feature's marker
                    // properties, and is routed the same way as a single Point.
                    MultiPoint points = (MultiPoint) feat.getGeometry();
                    JSONArray coordsArray = (JSONArray) points.toJSON().get("coordinates");

                    int size = coordsArray.length();

                    for (int i=0; i<size; i++){
                        JSONArray coords = (JSONArray) coordsArray.get(i);
                        double longitude = (Double) coords.get(0);
                        double latitude = (Double) coords.get(1);


                        navigationDataSet.setCurrentPlacemark(new Placemark());
                        navigationDataSet.getCurrentPlacemark().setCoordinates(longitude+","+latitude);

                        try{
                            navigationDataSet.getCurrentPlacemark().setMarkercolor(feat.getProperties().getString("marker-color"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        try{
                            navigationDataSet.getCurrentPlacemark().setMarkersize(feat.getProperties().getString("marker-size"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        try{
                            navigationDataSet.getCurrentPlacemark().setMarkersymbol(feat.getProperties().getString("marker-symbol"));
                            iconsUrls.add(feat.getProperties().getString("marker-symbol"));
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        try{
                            navigationDataSet.getCurrentPlacemark().setIsPoint(true);
                        } catch(Exception e){
                            GBLog.e(TAG, e.toString());
                        }

                        navigationDataSet.getCurrentPlacemark().setType("point");

                        if(Utils.isStringValid(navigationDataSet.getCurrentPlacemark().getMarkersymbol())){
                            mMarkerWithIcons.setCurrentPlacemark(navigationDataSet.getCurrentPlacemark());
                            mMarkerWithIcons.addCurrentPlacemark();
                        }else{
                            navigationDataSet.addCurrentPlacemark();
                        }

                    }
                }
            }

        } catch (Exception ex){
        	GBLog.e(TAG, ex.toString());
        }

        // Holds every line, polygon and plain point added before any exception; icon-bearing
        // points are in mMarkerWithIcons instead.
        return navigationDataSet;
    }

    /**
     * Sums rad(Δlon)·(2 + sin lat₁ + sin lat₂) over consecutive positions and returns whether the
     * sum is positive. Traced on (0,0)→(1,0)→(1,1)→(0,1)→(0,0): the bottom edge adds +2·rad(1),
     * the top edge adds −(2 + 2·sin 1°)·rad(1), and the vertical edges add 0. The sum is negative,
     * so a counterclockwise ring gives false and a clockwise ring gives true. GeoJSON rings repeat
     * their first position at the end, so the closing edge is included. Rings with two or fewer
     * positions give 0, and so false.
     */
    private static boolean windingOrder(JSONArray ar) throws JSONException {

        float a = 0;
        if (ar.length() > 2) {
            JSONArray p;
            JSONArray n;
            for (int i = 0; i < ar.length() - 1; i++) {
                p = (JSONArray) ar.get(i);
                n = (JSONArray) ar.get(i + 1);
                a += rad((Double) n.get(0) - (Double) p.get(0))* (2 + Math.sin(rad((Double) p.get(1))) + Math.sin(rad((Double) n.get(1))));
            }
        }
        return a > 0;

    }

    /**
     * Degrees to radians; for example 180 gives π.
     */
    private static double rad(double x) {
        return x * Math.PI / 180;
    }

	/**
	 * Shows a blocking spinner, loads and parses a section's GeoJSON on a background thread,
	 * passes the result to the listener on the UI thread, and then starts the icon downloads whose
	 * callbacks redraw the held-back markers.
	 */
	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {

    	/**
    	 * A weak reference, so that a pending task does not keep the activity alive.
    	 */
    	private WeakReference<Activity> mapActivity;
        private OnReadyToDrawListener pListener;

    	private String mSectionId;
    	/**
    	 * Created in onPreExecute and dismissed in onPostExecute after the first draw.
    	 */
    	ProgressDialog mLoadingGeojsonDialog;

    	public LoadGeojsonAsyncTask(String gbsId, OnReadyToDrawListener gbListener, Activity gbActivty){
    		mapActivity = new WeakReference<>(gbActivty);
    		pListener = gbListener;
    		mSectionId = gbsId;
        }

    	@Override
        protected void onPreExecute() {
    		if(mapActivity.get() != null){
    			mLoadingGeojsonDialog = new ProgressDialog(mapActivity.get());
    		}
    		// A non-cancelable, indeterminate spinner, so the user waits until onPostExecute
    		// dismisses it.
    		mLoadingGeojsonDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		mLoadingGeojsonDialog.setIndeterminate(true);
    		mLoadingGeojsonDialog.setCancelable(false);
    		mLoadingGeojsonDialog.setMessage("Loading map...");
    		mLoadingGeojsonDialog.show();
    	}

    	@Override
        protected ArrayList<NavigationDataSet> doInBackground(Void... params){
    		
    		// Holds at most one set; it stays empty if fetching, casting or parsing throws outside
    		// the parser's own catch.
    		ArrayList<NavigationDataSet> results = new ArrayList<NavigationDataSet>();
    		
    		try {
                // The GeoJSON URL is looked up from Settings by section id, and the loaded object
                // must be a FeatureCollection. Passing true keeps LineString placemarks.
                results.add(
                        getNavigationDataSetFromGeoJson(
                                (FeatureCollection)DataManager.instance().getGeojson(Settings.getGbsettingsSectionGeojsonurl(mSectionId)), true
                        )
                );
            } catch (Exception ex) {
                GBLog.e(TAG, ex.getMessage(), ex);
            }
    		
    		return results;
    	}
    	
    	@Override
        protected void onPostExecute(ArrayList<NavigationDataSet> results){
            // Draws everything except the icon-bearing points, which arrive later through the
            // image callbacks.
            pListener.drawOnMap(results);

            mLoadingGeojsonDialog.dismiss();

            // This is an instance field that starts false, so on a new task this branch always
            // runs on its single post-execute.
            if(!iconsDoawnloaded){

                // Read before any request is made; if no symbols were ever collected, the flag
                // below is set at once.
                int currentSize = iconsUrls.size();
                int markerCount = mMarkerWithIcons.getPlacemarks().size();
                String markerSymbolCur ;
                // One image request per held-back placemark, so placemarks that share a symbol
                // trigger repeated requests for the same image, each with 40, 40 passed as the
                // size.
                for (int i=0; i<markerCount; i++){
                    markerSymbolCur = mMarkerWithIcons.getPlacemarks().get(i).getMarkersymbol();

                    DataManager.instance().getItemPhoto(markerSymbolCur, markerSymbolCur, new IDataManager.ImageListener() {
                        @Override
                        public void imageRetrieved(String url, String filePath) {
                            // Collects every held-back placemark whose symbol matches the
                            // retrieved URL or file path, points its symbol at the local file, and
                            // sends only those to the listener.
                            ArrayList<NavigationDataSet> results = new ArrayList<NavigationDataSet>();

                            NavigationDataSet navigationDataSet = new NavigationDataSet();

                            NavigationDataSet currentNavigationDataSet = mMarkerWithIcons;
                            ArrayList<Placemark> temp = currentNavigationDataSet.getPlacemarks();
                            Placemark placemark;
                            int size = currentNavigationDataSet.getPlacemarks().size();


                            for (int i = 0; i < size; i++) {

                                if (temp.get(i).getMarkersymbol().equals(url) || temp.get(i).getMarkersymbol().equals(filePath)) {

                                    placemark = temp.get(i);

                                    navigationDataSet.setCurrentPlacemark(placemark);
                                    navigationDataSet.getCurrentPlacemark().setMarkersymbol(filePath);

                                    navigationDataSet.getCurrentPlacemark().setType("point");
                                    navigationDataSet.addCurrentPlacemark();

                                    // Removing the entry means later callbacks for the same symbol
                                    // find nothing left to redraw. Decrementing size and i keeps
                                    // the scan on the element that shifted into slot i; for [A, B,
                                    // A'] matching A, index 0 is removed, i becomes −1 then 0, and
                                    // B is checked next.
                                    temp.remove(i);
                                    size--;
                                    i--;
                                }
                            }


                            results.add(navigationDataSet);
                            // Called once per retrieved image, even when no placemark matched, in
                            // which case it passes a set with no placemarks.
                            pListener.drawOnMap(results);
                        }
                    }, 40, 40);
                }

                if(currentSize == 0){
                    iconsDoawnloaded = true;
                }
            }else{
                iconsDoawnloaded = true;
            }
        }

        boolean iconsDoawnloaded = false;

		/**
		 * Called on the UI thread from onPostExecute and from each image callback, with a list of
		 * sets to render.
		 */
		public interface OnReadyToDrawListener {
			void drawOnMap(ArrayList<NavigationDataSet> results);
		}

    }

    /**
     * Generates a series of polylines options
     * @param geoPoints
     *  The list of geo points
     * @param strokeColor
     *  The color to use while polyline color formating
     * @param strokeWidth
     *  The thickness of the line
     * @param strokeOpacity
     *  The opacity of the stroke
     */
    public static PolylineOptions generatePolyline(List<LatLng> geoPoints, int strokeColor, int strokeWidth, float strokeOpacity) {
        // Copies each position into a new LatLng, in the given order.
        PolylineOptions polylineOptions = new PolylineOptions();
        int count = geoPoints.size();
        for (int i = 0; i < count; i++) {
            polylineOptions.add(new LatLng(
                    geoPoints.get(i).latitude,
                    geoPoints.get(i).longitude
            ));
        }

        // Scales opacity from the 0–1 range to 0–255 with truncation; 0.5 gives 127. The value −1
        // means no opacity was given, so strokeColor keeps its own alpha.
        int opacity = (int) (255* strokeOpacity);
        int strokeColorValue = Color.argb(opacity, Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor));

        if(strokeOpacity != -1f){
            //opacity is managed
            polylineOptions.color(strokeColorValue);
        }else{
            // opacity is not managed
            polylineOptions.color(strokeColor);
        }

        polylineOptions.width(strokeWidth);

        return polylineOptions;
    }

    /**
     * Generate a list of polygon
     * @param geoPoints
     *  List of geo point
     * @param strokeColor
     *  The stroke color
     * @param strokeWidth
     *  The stroke thickness
     * @param strokeOpacity
     *  The stroke opacity
     * @param fillColor
     *  The fill color
     * @param fillOpacity
     *  The fill opacity content
     */
    public static PolygonOptions generatePolygon(List<LatLng> geoPoints, int strokeColor, float strokeOpacity, int strokeWidth, int fillColor, float fillOpacity){
        PolygonOptions polygonOptions = new PolygonOptions();

        int count = geoPoints.size();
        for (int i = 0; i < count; i++) {
            polygonOptions.add(new LatLng(
                    geoPoints.get(i).latitude,
                    geoPoints.get(i).longitude
            ));
        }

        // Opacity is merged into both colors by UiUtils before they are set; unlike
        // generatePolyline, this method has no −1 branch.
        int strokeColorWithOpacity = UiUtils.addOpacity(strokeColor, strokeOpacity);
        int fillColorWithOpacity = UiUtils.addOpacity(fillColor, fillOpacity);

        polygonOptions.strokeColor(strokeColorWithOpacity);
        polygonOptions.strokeWidth(strokeWidth);
        polygonOptions.fillColor(fillColorWithOpacity);

        return polygonOptions;
    }

    /**
     * Generates a list of marker object to go that can be eventually posed on the map
     * @param geoPoints
     *  The list of geo points
     * @param strokeColor
     *  The color whose hue is used for the default marker
     * @param iconUrl
     *  Path of the icon file, replaces the default marker when valid
     * @param title
     *  The marker title
     * @param snippet
     *  The marker snippet
     * @param markerSize
     *  Scale factor of the icon
     */
    public static ArrayList<MarkerOptions> generateMarkers(List<LatLng> geoPoints, int strokeColor, String iconUrl, String title, String snippet, float markerSize) {
        ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
        MarkerOptions markerOptions;
        float markerColorHsv[] = { 0F, 0F, 0F };
        // Only the hue of strokeColor is used, because defaultMarker takes a hue; pure red gives 0
        // and pure blue gives 240.
        Color.RGBToHSV(Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor), markerColorHsv);

        int count = geoPoints.size();

        for (int i = 0; i < count; i++) {
            markerOptions = new MarkerOptions();

            markerOptions.position(new LatLng(
                    geoPoints.get(i).latitude,
                    geoPoints.get(i).longitude
            ));
            markerOptions.alpha(1.0f);
            markerOptions.title(title);
            markerOptions.snippet(snippet);
            // The tinted default pin is set first and is replaced below only when a usable icon
            // path is given.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(markerColorHsv[0]));

            if(Utils.isStringValid(iconUrl)){
                // The icon file is decoded again for every point, and each copy is scaled with
                // markerSize.
                Bitmap icon = createScaledPin(BitmapFactory.decodeFile(iconUrl), markerSize);

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
                // Centres the custom icon on the position, while the default pin keeps the
                // library's own anchor.
                markerOptions.anchor(0.5f, 0.5f);
            }

            markers.add(markerOptions);
        }

        return markers;
    }

    public static Bitmap createScaledPin(Bitmap pin, float markerSize) {
        Bitmap markerPin = null;

        // The side is 28 × markerSize, truncated and passed to createScaledBitmap as pixels; for
        // example 1.5 gives a 42 × 42 bitmap. The result is always square, whatever the source's
        // aspect ratio.
        int defaultPinSize = (int) (28f * markerSize);// 28dip is the default fro the pin

        markerPin = Bitmap.createScaledBitmap(pin, defaultPinSize, defaultPinSize, true);
        return markerPin;
    }

    public static List<GBMaps> sortMapPointsByLocalDistance(List<GBMaps> points) {
        // Sorts a copy, so the caller's list keeps its order; the ordering itself comes from
        // GBMaps.DistanceComparator.
        List<GBMaps> orderedPoints = new ArrayList<GBMaps>(points);

        GBMaps.DistanceComparator distanceComparator = new GBMaps.DistanceComparator();
        Collections.sort(orderedPoints, distanceComparator);

        return orderedPoints;
    }
	
}
