/*
 * Opens LocationList with location data read from a JSON file named by the amap.data property,
 * holding a fix and the places any search returns. It then checks which places the list keeps and
 * what a pick posts. In the first test the list keeps 国贸大厦, 0.005 degrees of latitude from the
 * fix, and drops 三里屯, 0.03 degrees away. Clicking the kept place posts a LOCATION_SELECT message
 * with its title and coordinates. In the second test, a typed query lists the two places whose
 * cityName matches the fix's city and leaves out the one in 上海.
 */
package com.obtevia.lawyer.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.ui.eeui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationListTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property outlives the test, so it is cleared here.
        System.clearProperty("amap.data");
    }

    /** Opens the screen with the location permission, the fix and the places of amapJson. */
    private LocationList openWith(String amapJson) throws Exception {
        File amap = data.newFile("amap.json");
        Files.write(amap.toPath(), amapJson.getBytes(UTF_8));
        // Set before the activity is built so the screen can find the file when it starts.
        System.setProperty("amap.data", amap.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationList screen = Robolectric.buildActivity(LocationList.class).setup().get();
        // Runs what the screen posted to the main looper, so the list is filled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aPlaceFoundAroundTheFixIsPickedAndPostedToThePage() throws Exception {
        LocationList screen = openWith("{\"location\":{\"latitude\":39.90,\"longitude\":116.46,\"address\":\"北京市朝阳区\",\"aoiName\":\"国贸\"},"
                + "\"places\":[{\"title\":\"三里屯\",\"snippet\":\"朝阳区\",\"cityName\":\"北京\",\"latitude\":39.93,\"longitude\":116.45},"
                + "{\"title\":\"国贸大厦\",\"snippet\":\"建国门外大街1号\",\"cityName\":\"北京\",\"latitude\":39.905,\"longitude\":116.46}]}");
        RecyclerView places = screen.findViewById(R.id.searchResult);
        // A RecyclerView creates its child views only on layout, and the click below needs the
        // first one.
        places.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        places.layout(0, 0, 480, 800);
        assertEquals(1, places.getAdapter().getItemCount());

        places.getChildAt(0).performClick();
        List<String> messages = eeui.getMessages();
        JSONObject posted = JSON.parseObject(messages.get(messages.size() - 1));
        assertEquals("LOCATION_SELECT", posted.getString("type"));
        assertEquals("国贸大厦", posted.getString("address"));
        assertEquals(39.905, posted.getDoubleValue("latitude"), 1e-9);
        // A pick also closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFixsSearchKeepsAroundItAndATypedOneToItsCity() throws Exception {
        LocationList screen = openWith("{\"location\":{\"latitude\":39.90,\"longitude\":116.46,\"aoiName\":\"国贸\",\"city\":\"北京\"},"
                + "\"places\":[{\"title\":\"国贸大厦\",\"cityName\":\"北京\",\"latitude\":39.905,\"longitude\":116.46},"
                + "{\"title\":\"国贸饭店\",\"cityName\":\"北京\",\"latitude\":39.95,\"longitude\":116.46},"
                + "{\"title\":\"国贸商城\",\"cityName\":\"上海\",\"latitude\":39.90,\"longitude\":116.46}]}");
        RecyclerView places = screen.findViewById(R.id.searchResult);
        // Before typing, the fix's own search keeps only 国贸大厦; 国贸饭店 lies 0.05 degrees further
        // north.
        assertEquals(1, places.getAdapter().getItemCount());

        ((SearchView) screen.findViewById(R.id.tv_location)).setQuery("国贸", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, places.getAdapter().getItemCount());
    }
}
