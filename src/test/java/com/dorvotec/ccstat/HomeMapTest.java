/*
 * Drives the signed-in home map in Robolectric and reads its markers as the map view's rows. Each
 * marker is identified by its title and by the colour at the centre of its left icon, which is
 * compared with the centre pixel of the app's marker drawables. Tapping a region loads that
 * region's CCs for the date and shift held in AppState, and tapping a CC stores it in preferences
 * and opens its routes. Other tests cover a shift change dropping the CC markers, the back-press
 * exit rule and the CC map sample screen. Native graphics mode makes bitmaps hold real pixel
 * colours, which the colour checks rely on.
 */
package com.dorvotec.ccstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.CustomPrefs;
import com.dorvotec.ccstat.activities.CCActivity;
import com.dorvotec.ccstat.activities.RegionCircleMapActivity;
import com.dorvotec.ccstat.activities.RouteActivity;
import com.dorvotec.ccstat.ccmap.CCMapActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Jobs 3 and 18: the home map (regions, a region's CCs by status, a CC's routes, back twice) and the CC map sample. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMapTest extends AppTestBase {

    /**
     * Reads only the middle pixel; for a solid icon that colour alone tells which drawable is
     * shown.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The colour of a drawable of the app (the marker icons are solid). */
    private static int colour(int drawable) {
        // Decodes the resource to a bitmap so its colour can be compared with the icons that the
        // map rows show.
        return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    /** The markers on the map: title -> colour of the icon it shows. */
    private static Map<String, Integer> markers(Activity screen) {
        // Insertion follows row order, but Map.equals in the assertions ignores order, so only
        // titles and colours count.
        Map<String, Integer> markers = new LinkedHashMap<>();
        for (TextView row : mapRows(screen))
            markers.put(row.getText().toString(), centre(((BitmapDrawable) row.getCompoundDrawables()[0]).getBitmap()));
        return markers;
    }

    private static void assertStarted(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so two calls check two separate
        // starts; with no start it returns null and this line throws.
        assertEquals(screen.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regionsThenEachRegionsCcsByStatusThenACcsRoutes() throws Exception {
        RegionCircleMapActivity map = signIn();
        // Signing in sets today's date; the date and shift are picked afterwards.
        AppState.dateText = "2026-12-10";
        // The expected CC colours below hold for this date and shift only.
        AppState.shiftText = AppState.EVENING;
        // Every region uses the region_new icon; green, blue and red are the CC status colours
        // checked later.
        int region = colour(R.drawable.region_new), green = colour(R.drawable.marker_green),
                blue = colour(R.drawable.marker_blue), red = colour(R.drawable.marker_red);
        Map<String, Integer> expected = new LinkedHashMap<>();
        // Both regions of data.json have coordinates.
        expected.put("Pune Region", region);
        expected.put("Bengaluru Region", region);
        assertEquals(expected, markers(map));
        // The CC legend stays hidden while only regions are shown.
        assertEquals(View.GONE, map.findViewById(R.id.cc_legend_layout).getVisibility());

        tapMarker(map, "Pune Region");
        // Four rows: the two regions plus the two Pune CCs that have coordinates.
        waitFor(() -> mapRows(map).size() == 4);
        // 2026-12-10 Evening, Pune: CC01 has an end shift, CC02 collections but no end shift; CC03 has no coordinates.
        expected.put("Shivaji Nagar CC", green);
        expected.put("Hadapsar CC", blue);
        assertEquals(expected, markers(map));
        // Showing a region's CCs reveals both legends.
        assertEquals(View.VISIBLE, map.findViewById(R.id.cc_legend_layout).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.esCC_legend_layout).getVisibility());

        tapMarker(map, "Bengaluru Region");
        // A size wait would pass at once here, since the count is four both before and after the
        // switch (two regions, two CCs), so the wait looks for a Bengaluru title.
        waitFor(() -> markers(map).containsKey("Mysore Road CC"));
        // Bengaluru: CC04 has an end shift, CC05 no collections; Pune's CC markers are gone.
        expected.remove("Shivaji Nagar CC");
        expected.remove("Hadapsar CC");
        expected.put("Mysore Road CC", green);
        expected.put("Hosur Road CC", red);
        assertEquals(expected, markers(map));

        tapMarker(map, "Mysore Road CC");
        RouteActivity routes = next(RouteActivity.class);
        // The tap stores the CC's numeric id, not its CC04 code, together with its name, for the
        // route screen to read.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(map);
        assertEquals("1004", prefs.getString("ccId", ""));
        assertEquals("Mysore Road CC", prefs.getString("ccName", ""));
        RecyclerView rows = routes.findViewById(R.id.rvCc);
        // CC04 has one route, R05.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Lets the list lay out its row so getChildAt(0) is not null.
        idle();
        assertEquals("Mysore Road Route", text(rows.getChildAt(0), R.id.route_name));
    }

    @Test
    public void aShiftChangeRedrawsEachRegionOnceAndDropsTheCcs() throws Exception {
        RegionCircleMapActivity map = signIn();
        AppState.dateText = "2026-12-10";
        AppState.shiftText = AppState.EVENING;
        tapMarker(map, "Pune Region");
        waitFor(() -> mapRows(map).size() == 4);
        // Opens the settings popup; tapping its shift entry changes the shift.
        map.findViewById(R.id.settings_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_shift).performClick();
        // Waits until a Pune CC marker is gone before reading the rows.
        waitFor(() -> !markers(map).containsKey("Hadapsar CC"));
        List<String> titles = new ArrayList<>();
        for (TextView row : mapRows(map))
            titles.add(row.getText().toString());
        // List equality checks order and count, so a region drawn twice or a leftover CC fails.
        assertEquals(Arrays.asList("Pune Region", "Bengaluru Region"), titles);
    }

    @Test
    public void backTwiceWithinFiveSecondsExitsUnlessTheLogoSettingIsOn() throws Exception {
        RegionCircleMapActivity map = signIn();
        map.onBackPressed();
        // The first press only warns.
        assertEquals("Press back again to exit app.", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        // Five seconds later the first press is forgotten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This press counts as a new first press: a second toast and no finish.
        map.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(map.isFinishing());
        map.onBackPressed();
        // A press within the window finishes the screen and adds no toast, which the count of two
        // below also confirms.
        assertTrue(map.isFinishing());

        // With the logo setting on, the first press finishes at once and adds no toast, so the
        // count stays at two.
        new CustomPrefs(map).setThirumalaLogoStatus(true);
        RegionCircleMapActivity withLogos = start(RegionCircleMapActivity.class);
        withLogos.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(withLogos.isFinishing());
    }

    @Test
    public void ccMapSampleMarkersAndButtonOpenTheCcs() throws Exception {
        CCMapActivity sample = start(CCMapActivity.class);
        // The sample places eleven markers, from CC 0 to CC Center,MP.
        waitFor(() -> mapRows(sample).size() == 11);
        assertEquals("CC 0", mapRows(sample).get(0).getText().toString());
        assertEquals("CC Center,MP", mapRows(sample).get(10).getText().toString());
        tapMarker(sample, "CC 4");
        // assertStarted consumes each intent, so the next check sees only the button's start.
        assertStarted(CCActivity.class);
        sample.findViewById(R.id.cc_list_button).performClick();
        assertStarted(CCActivity.class);
    }
}
