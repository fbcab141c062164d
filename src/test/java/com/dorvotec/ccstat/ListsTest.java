/*
 * Signs in, then walks the CC, route and agent lists and their pickers in Robolectric. It checks
 * the figures each row shows against fixed data, the status colours, search filtering, text zoom,
 * and that pulls to refresh end when offline or on a server error. Pickers open from header views;
 * after a picker finishes, its list screen is paused and resumed through the kept controller so it
 * reloads with the picker's choice. Helpers scroll a row into view and idle before reading it, so
 * rows beyond the screen can still be checked.
 */
package com.dorvotec.ccstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.activities.AgentActivity;
import com.dorvotec.ccstat.activities.AgentSearchActivity;
import com.dorvotec.ccstat.activities.CCActivity;
import com.dorvotec.ccstat.activities.CCSearchActivity;
import com.dorvotec.ccstat.activities.RegionActivity;
import com.dorvotec.ccstat.activities.RegionCircleMapActivity;
import com.dorvotec.ccstat.activities.RouteActivity;
import com.dorvotec.ccstat.activities.RouteSearchActivity;
import com.dorvotec.ccstat.activities.SelectedAgentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 7 to 12: CCs, routes, agents and their pickers. Figures: data.json, 2026-12-11, morning. */
public class ListsTest extends AppTestBase {

    /**
     * Scrolling and idling bind the holder; findViewHolderForAdapterPosition returns null for a
     * row that is not laid out, and reading itemView would then throw.
     */
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rvCc);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void search(Activity screen, String query, int n) throws Exception {
        ((EditText) screen.findViewById(R.id.et_search)).setText(query);
        rows(screen, n);
    }

    /** The texts of the given views of a row, joined by spaces. */
    private static String texts(View row, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids)
            all.append(all.length() > 0 ? " " : "").append(text(row, id));
        return all.toString();
    }

    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static int background(View view) {
        // The shadow records which drawable resource the background came from, so it can be
        // compared with R.drawable ids instead of pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static float sp(View row, int id) {
        // Pixel size divided by scaledDensity gives sp, so the checks read 20 or 12 at any test
        // screen density.
        return ((TextView) row.findViewById(id)).getTextSize() / row.getResources().getDisplayMetrics().scaledDensity;
    }

    private static ActivityController<CCActivity> ccs() throws Exception {
        RegionCircleMapActivity map = signIn();
        // Sign-in sets today's date.
        AppState.dateText = "2026-12-11";
        AppState.shiftText = AppState.MORNING;
        // The map's CCs button opens the CC list, which shows five rows, CC01 to CC05.
        map.findViewById(R.id.ccs_button).performClick();
        ActivityController<CCActivity> ccs = open(CCActivity.class);
        rows(ccs.get(), 5);
        return ccs;
    }

    /** The routes of the CC in the given row of the CC list (rows in data.json order). */
    private static ActivityController<RouteActivity> routesOfCc(int ccRow) throws Exception {
        // Rows follow data.json order: row 0 is CC01, row 2 is CC03.
        row(ccs().get(), ccRow).performClick();
        return open(RouteActivity.class);
    }

    /** The agents of Shivaji Nagar Route A (CC01, R01): Ganesh Patil and Sunita Jadhav. */
    private static ActivityController<AgentActivity> agentsOfRouteA() throws Exception {
        RouteActivity routes = routesOfCc(0).get();
        // CC01 has two routes, A and B; row 0 is Route A.
        rows(routes, 2);
        row(routes, 0).performClick();
        ActivityController<AgentActivity> agents = open(AgentActivity.class);
        rows(agents.get(), 2);
        return agents;
    }

    @Test
    public void ccListFiguresStatusSearchTextSizeAndRegion() throws Exception {
        ActivityController<CCActivity> controller = ccs();
        CCActivity ccs = controller.get();
        // CC01: amount 3851.3, 88.9 l, rate 41.22, fat 5.3, SNF 8.63, end of shift received.
        View first = row(ccs, 0);
        // texts joins the views in the order given: name, id, amount, litres, rate, fat and SNF.
        assertEquals("Shivaji Nagar CC Id: CC01 3851.3 88.9 41.22 5.3 8.63", texts(first, R.id.cc_name, R.id.center_id,
                R.id.total_amount, R.id.total_qty, R.id.avg_amount, R.id.avg_fat, R.id.avg_snf));
        // round_green marks a CC whose end of shift arrived.
        assertEquals(R.drawable.round_green, background(first.findViewById(R.id.cc_status)));
        // CC02 has collections without an end of shift, CC03 none.
        assertEquals(R.drawable.round_blue, background(row(ccs, 1).findViewById(R.id.cc_status)));
        assertEquals(R.drawable.round_red, background(row(ccs, 2).findViewById(R.id.cc_status)));

        // Upper-case HADAPSAR still matches, so the filter ignores case; CC05 then matches by id.
        search(ccs, "HADAPSAR", 1);
        assertEquals("Hadapsar CC", text(row(ccs, 0), R.id.cc_name));
        search(ccs, "CC05", 1);
        assertEquals("Hosur Road CC", text(row(ccs, 0), R.id.cc_name));

        // Large is the starting size; the zoom popup makes it small.
        assertEquals(20f, sp(row(ccs, 0), R.id.cc_name), 0.01);
        // The zoom popup's small entry shrinks every text of a row, name and amount alike, from 20
        // to 12 sp.
        ccs.findViewById(R.id.zoom).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.small).performClick();
        assertEquals(12f, sp(row(ccs, 0), R.id.cc_name), 0.01);
        assertEquals(12f, sp(row(ccs, 0), R.id.total_amount), 0.01);

        // The region link: pick Bengaluru Region (102), whose CCs are CC04 and CC05.
        ccs.findViewById(R.id.region_id).performClick();
        RegionActivity regions = next(RegionActivity.class);
        rows(regions, 2);
        row(regions, 1).performClick();
        // The picker finishes itself after a tap.
        assertTrue(regions.isFinishing());
        // Pausing and resuming makes the CC list reload for the region the picker chose.
        controller.pause().resume();
        // Two rows: Bengaluru's CC04 and CC05.
        rows(ccs, 2);
        assertEquals("Bengaluru Region", shown(ccs, R.id.region_id));
        assertEquals("Mysore Road CC", text(row(ccs, 0), R.id.cc_name));
    }

    @Test
    public void zoomAfterTheSettingsPopupStillShowsTheTextSizes() throws Exception {
        // Opens the settings popup first, then zoom; the latest popup must still be the size
        // popup, which holds the large option.
        CCActivity ccs = ccs().get();
        ccs.findViewById(R.id.settings_iv).performClick();
        ccs.findViewById(R.id.zoom).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(popup.findViewById(R.id.large));
    }

    @Test
    public void ccScreenWithoutAListTakesTheZoomPullsAndAnEmptyReply() throws Exception {
        RegionCircleMapActivity map = signIn();
        // Goes offline and keeps the previous network so it can be restored.
        NetworkInfo wifi = network(null);
        // Offline, the CC screen opens with no list; zoom and pulls must still work without one.
        map.findViewById(R.id.ccs_button).performClick();
        ActivityController<CCActivity> controller = open(CCActivity.class);
        CCActivity ccs = controller.get();
        ccs.findViewById(R.id.zoom).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.small).performClick();
        // pull fails after 15 seconds if the spinner keeps running, so each pull checks that the
        // refresh ends offline or on a server error.
        pull(ccs);
        network(wifi);
        server.setDown(true);
        pull(ccs);
        server.setDown(false);
        // A region that has no CCs yet: the screen's first list is empty.
        PreferenceManager.getDefaultSharedPreferences(ccs).edit().putString("regionId", "103").commit();
        controller.pause().resume();
        // An empty reply shows a snackbar instead of rows; this waits for it to appear.
        waitFor(() -> ccs.findViewById(R.id.snackbar_text) != null);
        assertEquals("No items to display", shown(ccs, R.id.snackbar_text));
    }

    @Test
    public void routeScreensAndCcPickerStopTheSpinnerWithoutACcOfflineAndOnServerError() throws Exception {
        signIn().findViewById(R.id.routes_button).performClick();
        ActivityController<RouteActivity> controller = open(RouteActivity.class);
        RouteActivity routes = controller.get();
        // The map's Routes button clears the chosen CC: there is nothing to fetch.
        pull(routes);
        // A freshly started route picker has no CC either, and its pull must end too.
        pull(start(RouteSearchActivity.class));

        routes.findViewById(R.id.cc_id).performClick();
        CCSearchActivity picker = next(CCSearchActivity.class);
        // The picker lists all five CCs.
        rows(picker, 5);
        NetworkInfo wifi = network(null);
        pull(picker);
        network(wifi);
        server.setDown(true);
        pull(picker);
        server.setDown(false);
        // Picking CC01 gives the route screen its two routes on resume.
        row(picker, 0).performClick();
        controller.pause().resume();
        rows(routes, 2);
        // A newly started route picker picks up that CC and lists the same two routes.
        RouteSearchActivity routePicker = start(RouteSearchActivity.class);
        rows(routePicker, 2);
        // Each screen's pull must end both offline and on a server error.
        network(null);
        pull(routes);
        pull(routePicker);
        network(wifi);
        server.setDown(true);
        pull(routes);
        pull(routePicker);
    }

    @Test
    public void routesOfTheTappedCcSearchAndTapOpensAgents() throws Exception {
        RouteActivity routes = routesOfCc(0).get();
        rows(routes, 2);
        // The header names the tapped CC.
        assertEquals("Shivaji Nagar CC", shown(routes, R.id.cc_id));
        // R01: 3 collections of 2 agents, 67.3 l, fat 4.83, SNF 8.63, 2809.96.
        assertEquals("Shivaji Nagar Route A Id: R01 67.3 2 4.83 8.63 2809.96", texts(row(routes, 0), R.id.route_name,
                R.id.route_id, R.id.total_milk, R.id.total_agent, R.id.avg_fat, R.id.avg_snf, R.id.total_amount));

        // Lower-case route b finds Route B; R01 then finds Route A by id.
        search(routes, "route b", 1);
        assertEquals("Shivaji Nagar Route B", text(row(routes, 0), R.id.route_name));
        search(routes, "R01", 1);
        row(routes, 0).performClick();
        AgentActivity agents = next(AgentActivity.class);
        rows(agents, 2);
        // The agent screen's header names the tapped route.
        assertEquals("Shivaji Nagar Route A", shown(agents, R.id.route_name));
    }

    @Test
    public void agentsOfTheRouteSearchAndTapOpensTheAgentReport() throws Exception {
        AgentActivity agents = agentsOfRouteA().get();
        // Ganesh Patil (A01, 3001): two morning collections, fat 5.25, SNF 8.7, 42 l, 1907.51.
        assertEquals("Ganesh Patil Id: A01 5.25 8.7 42 1907.51", texts(row(agents, 0),
                R.id.agent_name, R.id.agent_id, R.id.fat, R.id.snf, R.id.qty, R.id.amount));

        // SUNITA finds one agent by name regardless of case; 3001 finds Ganesh Patil by number,
        // though his row shows A01.
        search(agents, "SUNITA", 1);
        search(agents, "3001", 1);
        assertEquals("Ganesh Patil", text(row(agents, 0), R.id.agent_name));
        row(agents, 0).performClick();
        SelectedAgentActivity report = next(SelectedAgentActivity.class);
        // The report shows the agent's name in the agent_id view and stores 3001 as agentId.
        assertEquals("Ganesh Patil", shown(report, R.id.agent_id));
        assertEquals("3001", PreferenceManager.getDefaultSharedPreferences(report).getString("agentId", ""));
    }

    @Test
    public void routeWithoutCollectionsShowsNoItems() throws Exception {
        // CC03 Baramati has its one route R04, with no collections on the morning of 2026-12-11.
        RouteActivity routes = routesOfCc(2).get();
        rows(routes, 1);
        // A route with no collections still appears, with zero litres shown as 0.0.
        assertEquals("0.0", text(row(routes, 0), R.id.total_milk));
        row(routes, 0).performClick();
        AgentActivity agents = next(AgentActivity.class);
        // An empty agent reply shows a snackbar instead of rows.
        waitFor(() -> agents.findViewById(R.id.snackbar_text) != null);
        assertEquals("No items to display", shown(agents, R.id.snackbar_text));
    }

    @Test
    public void ccPickerFromRoutesAfterTheRegionPicker() throws Exception {
        ActivityController<RouteActivity> controller = routesOfCc(0);
        RouteActivity routes = controller.get();
        rows(routes, 2);
        // Picking another region from the route screen clears the CC: the header asks for one and
        // the list is hidden.
        routes.findViewById(R.id.region_id).performClick();
        RegionActivity regions = next(RegionActivity.class);
        rows(regions, 2);
        row(regions, 1).performClick();
        controller.pause().resume();
        assertEquals("Select CC", shown(routes, R.id.cc_id));
        assertEquals(View.GONE, routes.findViewById(R.id.rvCc).getVisibility());

        // The CC picker lists the CCs of Bengaluru Region only: CC04 and CC05.
        routes.findViewById(R.id.cc_id).performClick();
        CCSearchActivity picker = next(CCSearchActivity.class);
        rows(picker, 2);
        // Lower-case hosur narrows the list to CC05; tapping it finishes the picker.
        search(picker, "hosur", 1);
        row(picker, 0).performClick();
        assertTrue(picker.isFinishing());
        controller.pause().resume();
        rows(routes, 1);
        // R06 Hosur Road Route: 9.5 l.
        assertEquals("Hosur Road CC", shown(routes, R.id.cc_id));
        assertEquals("Hosur Road Route 9.5", texts(row(routes, 0), R.id.route_name, R.id.total_milk));
    }

    @Test
    public void routePickerFromAgentsAfterTheCcPicker() throws Exception {
        ActivityController<AgentActivity> controller = agentsOfRouteA();
        AgentActivity agents = controller.get();
        agents.findViewById(R.id.cc_id).performClick();
        CCSearchActivity ccPicker = next(CCSearchActivity.class);
        rows(ccPicker, 5);
        // Row 3 of the CC picker is CC04, Mysore Road CC.
        row(ccPicker, 3).performClick();
        controller.pause().resume();
        assertEquals("Mysore Road CC", shown(agents, R.id.cc_id));
        // A new CC clears the chosen route, so the header asks for one.
        assertEquals("Select Route", shown(agents, R.id.route_name));

        agents.findViewById(R.id.route_name).performClick();
        RouteSearchActivity picker = next(RouteSearchActivity.class);
        // CC04 has one route, and the picker row puts Route Name: before its name.
        rows(picker, 1);
        assertEquals("Route Name: Mysore Road Route", text(row(picker, 0), R.id.tv1));
        row(picker, 0).performClick();
        assertTrue(picker.isFinishing());
        controller.pause().resume();
        // R05 this morning: only Manjunath Gowda (A07), 529.85.
        rows(agents, 1);
        assertEquals("Mysore Road Route", shown(agents, R.id.route_name));
        assertEquals("Manjunath Gowda 529.85", texts(row(agents, 0), R.id.agent_name, R.id.amount));
    }

    @Test
    public void agentPickerFromTheAgentReport() throws Exception {
        row(agentsOfRouteA().get(), 0).performClick();
        ActivityController<SelectedAgentActivity> controller = open(SelectedAgentActivity.class);
        SelectedAgentActivity report = controller.get();
        // Ganesh Patil on 2026-12-11: two morning collections and one evening.
        rows(report, 3);
        report.findViewById(R.id.agent_id).performClick();
        AgentSearchActivity picker = next(AgentSearchActivity.class);
        rows(picker, 2);
        // sun matches only Sunita Jadhav.
        search(picker, "sun", 1);
        row(picker, 0).performClick();
        assertTrue(picker.isFinishing());
        // Resuming reloads the report for the picked agent.
        controller.pause().resume();
        // Sunita Jadhav (3002) on 2026-12-11: one morning collection, 25.3 l, 902.45.
        rows(report, 1);
        assertEquals("Sunita Jadhav", shown(report, R.id.agent_id));
        assertEquals("25.3 902.45", texts(row(report, 0), R.id.qty, R.id.amount));
    }
}
