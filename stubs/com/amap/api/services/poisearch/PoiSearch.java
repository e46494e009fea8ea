// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK; search needs AMap's server): searches the places of the amap.data file.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.AMapStubData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * searchPOIAsyn answers on the main thread from the "places" array of the file named by the
 * system property amap.data (see AMapStubData): the places whose title or snippet contains the
 * keyword (any case; an empty keyword matches all) and, when the query names a city, whose
 * cityName is that city and, with a bound, that lie within its radius of its center; then the
 * query's page (pageNum from 0, pageSize places). Code 1000 is success; an unreadable file gives
 * CODE_NO_DATA and a null result.
 */
public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NO_DATA = 1900;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The category argument is ignored in this stub, whereas AMap's query also narrows the
         * search to that POI type.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle of radiusInMeters around center. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The search here runs on the main thread before the listener is called, while AMap's SDK
     * queries its server off the main thread and only calls back on it.
     */
    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = CODE_SUCCESS;
                try {
                    result = search();
                } catch (Exception e) {
                    code = CODE_NO_DATA;
                }
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    private PoiResult search() throws Exception {
        JSONArray places = AMapStubData.read().optJSONArray("places");
        String keyword = query.keyword.toLowerCase(Locale.ROOT);
        ArrayList<PoiItem> matches = new ArrayList<>();
        for (int i = 0; places != null && i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            String title = place.optString("title");
            String snippet = place.optString("snippet");
            String cityName = place.optString("cityName");
            boolean keywordMatches = title.toLowerCase(Locale.ROOT).contains(keyword)
                    || snippet.toLowerCase(Locale.ROOT).contains(keyword);
            boolean cityMatches = query.city == null || query.city.isEmpty() || query.city.equals(cityName);
            float[] distance = new float[1];
            if (bound != null) {
                Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                        place.optDouble("latitude"), place.optDouble("longitude"), distance);
            }
            boolean inBound = bound == null || distance[0] <= bound.radiusInMeters;
            if (keywordMatches && cityMatches && inBound) {
                matches.add(new PoiItem(title, snippet, cityName, place.optString("direction"),
                        new LatLonPoint(place.optDouble("latitude"), place.optDouble("longitude"))));
            }
        }
        int from = Math.min(query.pageNum * query.pageSize, matches.size());
        int to = Math.min(from + query.pageSize, matches.size());
        return new PoiResult(query, new ArrayList<>(matches.subList(from, to)));
    }
}
