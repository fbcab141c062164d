/*
 * Exercises the regions dashboard, the region list and the region picker against the test server's
 * data, all on a fixed day's morning shift. Each test signs in, sets the date and shift in
 * AppState, then reaches the screen by clicking through from the map. The test asserts exact
 * figures, how search filters rows, that refresh swaps the adapter, and that a null reply brings a
 * notice. It also checks that a picked region is saved in default SharedPreferences and read back
 * by the CC screen.
 */
package com.dorvotec.ccstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.JsonUtil;
import com.dorvotec.ccstat.activities.CCActivity;
import com.dorvotec.ccstat.activities.RegionActivity;
import com.dorvotec.ccstat.activities.RegionCircleMapActivity;
import com.dorvotec.ccstat.activities.RegionListOverviewActivity;
import com.dorvotec.ccstat.activities.RegionOverviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4, 5 and 6: Regions dashboard, region list dashboard and region picker. */
public class RegionDashboardTest extends AppTestBase {

    /** Signs in (which sets today's date), then asks for 2026-12-11 morning. */
    private static RegionCircleMapActivity signInForTheEleventhMorning() throws Exception {
        // Sign-in writes today's date into AppState, so the date and shift are set only after it
        // returns; set before it, they would be overwritten.
        RegionCircleMapActivity map = signIn();
        AppState.dateText = "2026-12-11";
        AppState.shiftText = AppState.MORNING;
        return map;
    }

    /**
     * Opens the dashboard from the map and returns once the reply has been drawn.
     */
    private RegionOverviewActivity openDashboard() throws Exception {
        signInForTheEleventhMorning().findViewById(R.id.regions_button).performClick();
        RegionOverviewActivity dashboard = next(RegionOverviewActivity.class);
        LinearLayout boxes = dashboard.findViewById(R.id.box_layout);
        // Seven boxes match the seven rows of the expected table, so a smaller count means the
        // reply has not been laid out yet.
        waitFor(() -> boxes.getChildCount() == 7);
        return dashboard;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * works only for rows on screen and throws a NullPointerException otherwise.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Compares a region card field by field; the figures follow the order of ids and must number
     * at least ten.
     */
    private static void assertCard(View card, String name, String... figures) {
        assertEquals(name, text(card, R.id.region_name));
        int[] ids = {R.id.total_cc, R.id.total_act_cc, R.id.total_coll, R.id.total_qty, R.id.avg_qty,
                R.id.avg_fat, R.id.avg_snf, R.id.total_esr_cc, R.id.total_noes_cc, R.id.total_noc_cc};
        // The message carries the region name and field index, so a failure shows which figure
        // differs.
        for (int i = 0; i < ids.length; i++)
            assertEquals(name + " " + i, figures[i], text(card, ids[i]));
    }

    @Test
    public void dashboardShowsTheServerFiguresInOrderAndOpensTheRegionList() throws Exception {
        RegionOverviewActivity dashboard = openDashboard();
        LinearLayout boxes = dashboard.findViewById(R.id.box_layout);
        // 2026-12-11 morning in data.json: 8 collections, 155.4 l, 6197.29, means fat 4.99, SNF 8.48,
        // rate 39.15; cow 5 (87.3 l, 33.76, 4.16, 8.34), buffalo 3 (68.1 l, 48.13, 6.37, 8.7).
        String[][] expected = {
                {"Active Agents", "8", "Total Quantity", "155.4"},
                {"Avg. Fat", "4.99", "Avg. Snf", "8.48"},
                {"Avg. Rate", "39.15", "Total Amount", "6197.29"},
                {"CM Avg. Rate", "33.76", "Total CM Qty.", "87.3"},
                {"Avg. CM Fat", "4.16", "Avg. CM Snf", "8.34"},
                {"BM Avg. Rate", "48.13", "Total BM Qty.", "68.1"},
                {"Avg. BM Fat", "6.37", "Avg. BM Snf", "8.7"}};
        // Each box holds two header and value pairs, checked in the order the boxes were added.
        for (int i = 0; i < expected.length; i++) {
            View box = boxes.getChildAt(i);
            assertEquals(expected[i][0], text(box, R.id.field_header1));
            assertEquals(expected[i][1], text(box, R.id.field_value1));
            assertEquals(expected[i][2], text(box, R.id.field_header2));
            assertEquals(expected[i][3], text(box, R.id.field_value2));
        }
        // A tap anywhere on the box layout opens the region list while data is shown.
        boxes.performClick();
        next(RegionListOverviewActivity.class);

        // An empty reply (a 200 without a body reaches the listener as null): a notice, and the
        // boxes no longer open the list.
        dashboard.onResponse(null);
        waitFor(() -> dashboard.findViewById(R.id.snackbar_text) != null);
        assertEquals("No data to display", text(dashboard.getWindow().getDecorView(), R.id.snackbar_text));
        boxes.performClick();
        // No started activity after the tap shows the boxes stopped opening the list.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void regionListShowsCardsSearchesRefreshesAndOpensTheRegionsCcs() throws Exception {
        openDashboard().findViewById(R.id.box_layout).performClick();
        RegionListOverviewActivity list = next(RegionListOverviewActivity.class);
        // The cards show per-collection averages, for example 135 l over 6 collections gives 22.5.
        RecyclerView rv = rows(list, 2);
        // Pune Region on 2026-12-11 morning: 3 CCs, 2 active, 6 collections, 135 l (22.5 a
        // collection), fat 5, SNF 8.5; CC01 end shift, CC02 no end shift, CC03 no data. (The list
        // goes through org.json, which writes 135.0 as 135.)
        assertCard(row(rv, 0), "Pune Region", "3", "2", "6", "135", "22.5", "5", "8.5", "1", "1", "1");

        // Pull to refresh reloads the list from the server without the progress dialog.
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh);
        // The old adapter is kept so the test can show that refresh builds a new one rather than
        // changing the old one.
        RecyclerView.Adapter before = rv.getAdapter();
        swipe.setRefreshing(true);
        // onRefresh is called as the swipe layout would call it; the test then waits for the
        // spinner to be cleared.
        list.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(rv.getAdapter() != before);
        assertEquals(2, rv.getAdapter().getItemCount());
        // A later reply without a body reaches the listener as null: a notice, and the cards stay searchable.
        list.onResponse(null);
        // Only the notice is awaited; the search below then shows the cards still filter after a
        // null reply.
        waitFor(() -> list.findViewById(R.id.snackbar_text) != null);

        ((EditText) list.findViewById(R.id.et_search)).setText("gALUR");
        // The search ignores case: the mixed-case text matches one card, and its average 10.2
        // comes from 20.4 l over 2 collections.
        rows(list, 1);
        // Bengaluru: 2 CCs, both active, 2 collections, 20.4 l, fat 4.95, SNF 8.4; CC04 end shift, CC05 not.
        assertCard(row(rv, 0), "Bengaluru Region", "2", "2", "2", "20.4", "10.2", "4.95", "8.4", "1", "1", "0");
        row(rv, 0).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(list);
        // The tap stores the region's id and name in default preferences; the CC screen reads them
        // from there.
        assertEquals("102", prefs.getString("regionId", ""));
        assertEquals("Bengaluru Region", prefs.getString("regionName", ""));
        CCActivity ccs = next(CCActivity.class);
        RecyclerView ccRows = rows(ccs, 2);
        assertEquals("Mysore Road CC", text(row(ccRows, 0), R.id.cc_name));
        assertEquals("Hosur Road CC", text(row(ccRows, 1), R.id.cc_name));
        // The CC screen titles itself with the stored region name and lists only that region's two
        // CCs.
        assertEquals("Bengaluru Region", text(ccs.getWindow().getDecorView(), R.id.region_id));
    }

    @Test
    public void regionPickerSearchesAndItsPickIsShownByTheCcScreen() throws Exception {
        // An empty cached region list is set right after the click, so the picker has no cached
        // list and loads from the server.
        signInForTheEleventhMorning().findViewById(R.id.ccs_button).performClick();
        // The picker loads from the server when no region list is cached.
        JsonUtil.setRegionList("[]");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is built into a controller so the test can drive the CC screen's
        // pause, stop, restart and resume by hand.
        ActivityController<CCActivity> cc = Robolectric.buildActivity(CCActivity.class, intent).setup();
        rows(cc.get(), 5);
        // Five rows come before any region is picked; this tap opens the picker.
        cc.get().findViewById(R.id.region_id).performClick();
        // CCActivity starts the picker with startActivity and reads the pick from prefs on resume.
        cc.pause().stop();
        // Two regions are listed before any search.
        RegionActivity picker = next(RegionActivity.class);
        RecyclerView rv = rows(picker, 2);
        EditText search = picker.findViewById(R.id.et_search);
        search.setText("PUNE");
        // The name search ignores case, and the row shows a labelled name.
        rows(picker, 1);
        assertEquals("Region Name: Pune Region", text(row(rv, 0), R.id.tv1));
        // Searching by id also matches, and the row shows a labelled id.
        search.setText("102");
        rows(picker, 1);
        assertEquals("Region Id: 102", text(row(rv, 0), R.id.tv2));
        row(rv, 0).performClick();
        // Picking a region finishes the picker instead of returning a result.
        assertTrue(picker.isFinishing());

        // Resuming the CC screen is what makes it read the stored pick and reload for that region.
        cc.restart().start().resume();
        RecyclerView ccRows = rows(cc.get(), 2);
        assertEquals("Bengaluru Region", text(cc.get().getWindow().getDecorView(), R.id.region_id));
        assertEquals("Mysore Road CC", text(row(ccRows, 0), R.id.cc_name));
    }

    @Test
    public void regionPickerStopsItsSpinnerWhenARefreshFailsOrIsOffline() throws Exception {
        // The failing-server pull and the offline refresh each must leave the spinner stopped.
        signIn();
        RegionActivity picker = start(RegionActivity.class);
        SwipeRefreshLayout swipe = picker.findViewById(R.id.swipe_refresh);
        server.setDown(true);
        pull(picker);
        network(null);
        swipe.setRefreshing(true);
        // The spinner is checked right after the call without waiting, so offline it must be
        // cleared during onRefresh itself.
        picker.onRefresh();
        assertFalse(swipe.isRefreshing());
    }
}
