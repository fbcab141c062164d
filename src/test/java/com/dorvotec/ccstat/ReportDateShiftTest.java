/*
 * Drives the agent report, the date-and-shift screen and the settings popup through screens
 * reached by tapping from the map down to a CC's routes and a route's agents. Shared state lives
 * in AppState's date and shift fields, which the date screen and the popup's shift row change and
 * which the list screens use when they reload. The date screen is opened from the popup and
 * returns its pick as an activity result. The helpers bind adapter rows directly, find rows by
 * name and report a pick to the date picker dialog. A final loop checks that a title typed in each
 * screen's header is shown again on the next start.
 */
package com.dorvotec.ccstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.JsonUtil;
import com.dorvotec.ccstat.activities.AgentActivity;
import com.dorvotec.ccstat.activities.AgentSearchActivity;
import com.dorvotec.ccstat.activities.CCActivity;
import com.dorvotec.ccstat.activities.CCSearchActivity;
import com.dorvotec.ccstat.activities.RegionActivity;
import com.dorvotec.ccstat.activities.RegionCircleMapActivity;
import com.dorvotec.ccstat.activities.RegionListOverviewActivity;
import com.dorvotec.ccstat.activities.RegionOverviewActivity;
import com.dorvotec.ccstat.activities.RouteActivity;
import com.dorvotec.ccstat.activities.RouteSearchActivity;
import com.dorvotec.ccstat.activities.SelectedAgentActivity;
import com.dorvotec.ccstat.activities.UtilDateActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs 13, 14, 15 (shift and date) and 17: agent report, date screen, settings popup, kept titles. */
public class ReportDateShiftTest extends AppTestBase {

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.rvCc);
    }

    /**
     * Returns -1 while the list has no adapter, so a wait for a row count cannot match before the
     * first reply arrives.
     */
    private static int count(Activity screen) {
        RecyclerView.Adapter<?> adapter = rows(screen).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The texts of views of list row i, as the screen's adapter fills them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String row(Activity screen, int i, int... ids) {
        // A fresh holder of view type 0 is created and bound, so any position can be read, even
        // one not laid out on screen.
        RecyclerView list = rows(screen);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, i);
        StringBuilder s = new StringBuilder();
        for (int id : ids)
            s.append(s.length() == 0 ? "" : " ").append(text(holder.itemView, id));
        return s.toString();
    }

    private static void tapRow(Activity screen, int nameId, String name) {
        // Runs pending work first so the rows are laid out before the search.
        idle();
        RecyclerView list = rows(screen);
        // Only attached child rows are searched, so a row scrolled off screen is not found and
        // raises the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), nameId).equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no row " + name);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Map (sign-in sets today's date), CCs on the given date's morning, a tap on Shivaji Nagar CC: its routes. */
    private static ActivityController<RouteActivity> routesOfShivajiNagar(String date) throws Exception {
        // The date is set after sign-in, because sign-in writes today's date into AppState.
        RegionCircleMapActivity map = signIn();
        AppState.dateText = date;
        AppState.shiftText = AppState.MORNING;
        map.findViewById(R.id.ccs_button).performClick();
        CCActivity ccs = next(CCActivity.class);
        // Five CCs must be shown before the tap, or tapRow would search an empty list.
        waitFor(() -> count(ccs) == 5);
        tapRow(ccs, R.id.cc_name, "Shivaji Nagar CC");
        // Opened through a controller so the caller can later pause and resume the routes screen
        // around the date screen.
        ActivityController<RouteActivity> routes = open(RouteActivity.class);
        waitFor(() -> count(routes.get()) == 2);
        return routes;
    }

    /** ... then a tap on Route A: its agents (on 2026-12-10 Morning: Ganesh Patil, Sunita Jadhav). */
    private static ActivityController<AgentActivity> agentsOfRouteA() throws Exception {
        tapRow(routesOfShivajiNagar("2026-12-10").get(), R.id.route_name, "Shivaji Nagar Route A");
        ActivityController<AgentActivity> agents = open(AgentActivity.class);
        waitFor(() -> count(agents.get()) == 2);
        return agents;
    }

    /** The settings popup's date row; the screen goes to the back while the date screen shows. */
    private static UtilDateActivity openDateScreen(ActivityController<?> opener) throws Exception {
        opener.get().findViewById(R.id.settings_iv).performClick();
        popup().findViewById(R.id.layout_date).performClick();
        // The opener is paused as the date screen covers it, matching the lifecycle the resume in
        // backTo expects.
        opener.pause();
        return next(UtilDateActivity.class);
    }

    /** The date screen's back control; its result goes to the screen that opened it, which comes back. */
    private static void backTo(ActivityController<?> opener, UtilDateActivity date) {
        date.findViewById(R.id.back_button).performClick();
        assertTrue(date.isFinishing());
        // Robolectric matches the date screen's intent to the request the opener made and calls
        // the opener's onActivityResult with the date screen's result.
        shadowOf(opener.get()).receiveResult(date.getIntent(), shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
        // Resuming the opener lets it reload for the new date and shift.
        opener.resume();
    }

    /** The shown DatePickerDialog reports a pick (month from 0) to the screen, as the dialog does. */
    private static void pickDate(Activity screen, int year, int month, int day) {
        // Runs pending work so the dialog fragment has been added before it is looked up by tag.
        idle();
        DatePickerDialog dialog = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue("no date picker shown", dialog != null && dialog.isAdded());
        ((DatePickerDialog.OnDateSetListener) screen).onDateSet(dialog, year, month, day);
        // The dialog is dismissed so it does not stay showing after the pick.
        dialog.dismiss();
    }

    @Test
    public void agentReportOverTwoDatesRejectsReversedRangeAndOpensPickers() throws Exception {
        tapRow(agentsOfRouteA().get(), R.id.agent_name, "Ganesh Patil");
        SelectedAgentActivity report = next(SelectedAgentActivity.class);
        assertEquals("Ganesh Patil", text(report, R.id.agent_id));
        // Agent 3001 on 2026-12-10 alone: a morning and an evening collection.
        waitFor(() -> count(report) == 2);

        report.findViewById(R.id.end_date).performClick();
        // Month 11 counted from 0 is shown as month 12 in the end date text.
        pickDate(report, 2026, 11, 11);
        assertEquals("2026-12-11", text(report, R.id.end_date));
        // Widening the range to two days reloads the report, giving five collections, two of them
        // on the same morning.
        waitFor(() -> count(report) == 5);
        // Agent 3001's collections of data.json, by date and shift (two on the morning of the 11th).
        String[] expected = {"2026-12-10 Morning 3.7 8.4 16.3 496.01", "2026-12-10 Evening 3.6 8.0 24.2 756.01",
                "2026-12-11 Morning 4.2 8.5 6.4 214.02", "2026-12-11 Morning 6.3 8.9 35.6 1693.49",
                "2026-12-11 Evening 4.0 8.3 7.8 275.34"};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], row(report, i, R.id.tv_date, R.id.tv_shift, R.id.fat, R.id.snf, R.id.qty, R.id.amount));

        // The API log count before the bad picks lets the test show that rejected ranges send no
        // request.
        int sent = ShadowLog.getLogsForTag("API").size(); // HttpRequestCall logs each request it sends
        report.findViewById(R.id.start_date).performClick();
        pickDate(report, 2026, 11, 12);
        // A start after the end is rejected with a toast, and so is an end before the start.
        assertEquals("Start date cannot be after End date", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.end_date).performClick();
        pickDate(report, 2026, 11, 9);
        assertEquals("End date cannot be before Start date", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, ShadowLog.getLogsForTag("API").size());

        // Each header link opens its picker; the picker classes follow the same order as the view
        // ids.
        int[] links = {R.id.region_button, R.id.cc_button, R.id.route_button, R.id.agent_id};
        Class<?>[] pickers = {RegionActivity.class, CCSearchActivity.class, RouteSearchActivity.class, AgentSearchActivity.class};
        for (int i = 0; i < links.length; i++) {
            report.findViewById(links[i]).performClick();
            assertEquals(pickers[i].getName(), startedScreen());
        }
    }

    @Test
    public void agentReportPullStopsTheSpinnerOfflineAndOnServerError() throws Exception {
        tapRow(agentsOfRouteA().get(), R.id.agent_name, "Ganesh Patil");
        SelectedAgentActivity report = next(SelectedAgentActivity.class);
        waitFor(() -> count(report) == 2);
        SwipeRefreshLayout swipe = report.findViewById(R.id.swipe_refresh);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo wifi = network(null);
        swipe.setRefreshing(true);
        report.onRefresh();
        // Checked without waiting, so offline the spinner must be cleared during onRefresh itself.
        assertFalse(swipe.isRefreshing());
        network(wifi);
        server.setDown(true);
        // With the network back, the pull against a failing server is checked next.
        pull(report);
    }

    private static String startedScreen() {
        // Reads the class of the next started activity; it throws NullPointerException if nothing
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dateScreenPicksDateAndShiftAndTheAgentsReloadForThem() throws Exception {
        ActivityController<AgentActivity> agents = agentsOfRouteA();
        UtilDateActivity date = openDateScreen(agents);
        pickDate(date, 2026, 11, 11);
        assertEquals("2026-12-11", text(date, R.id.tvDate));
        // The pick is written straight into AppState, not only shown on the date screen.
        assertEquals("2026-12-11", AppState.dateText);
        // The shift text toggles on each tap: a tap on the text gives Evening, the image gives
        // Morning again, and the text gives Evening.
        date.findViewById(R.id.tv_shift).performClick();
        assertEquals("Evening", text(date, R.id.tv_shift));
        date.findViewById(R.id.image_shift).performClick();
        assertEquals("Morning", AppState.shiftText);
        date.findViewById(R.id.tv_shift).performClick();
        assertEquals("Evening", AppState.shiftText);
        backTo(agents, date);
        // The result intent carries the picked date under the DATA key.
        assertEquals("2026-12-11", shadowOf(date).getResultIntent().getStringExtra("DATA"));
        AgentActivity screen = agents.get();
        assertEquals("2026-12-11", text(screen, R.id.tvDateShift));
        // The evening shift is shown by the moon drawable.
        assertEquals(R.drawable.moon, shadowOf(screen.findViewById(R.id.imShift).getBackground()).getCreatedFromResId());
        // Route A on the evening of 2026-12-11: only Ganesh Patil, 7.8 l for 275.34.
        waitFor(() -> count(screen) == 1);
        // Fields are joined with single spaces, giving name, quantity and amount.
        assertEquals("Ganesh Patil 7.8 275.34", row(screen, 0, R.id.agent_name, R.id.qty, R.id.amount));
    }

    @Test
    public void dateScreenLeftWithTheBackKeyReturnsThePickedDate() {
        UtilDateActivity date = start(UtilDateActivity.class);
        pickDate(date, 2026, 11, 11);
        date.onBackPressed();
        assertEquals("2026-12-11", shadowOf(date).getResultIntent().getStringExtra("DATA"));
    }

    @Test
    public void shiftRowTogglesAfterTheDateScreenAndReloadsOnEveryPopup() throws Exception {
        ActivityController<RouteActivity> routes = routesOfShivajiNagar("2026-12-11");
        RouteActivity screen = routes.get();
        // Route A's milk on the morning of 2026-12-11.
        assertEquals("Shivaji Nagar Route A 67.3", row(screen, 0, R.id.route_name, R.id.total_milk));
        // The date screen sets the shift from its own text, "Morning".
        backTo(routes, openDateScreen(routes));
        RecyclerView.Adapter<?> before = rows(screen).getAdapter();
        waitFor(() -> rows(screen).getAdapter() != before);
        RecyclerView.Adapter<?> morning = rows(screen).getAdapter();
        screen.findViewById(R.id.settings_iv).performClick();
        // The popup's shift row toggles the shift and updates its own label; the routes then
        // reload with another adapter.
        popup().findViewById(R.id.layout_shift).performClick();
        assertEquals("Evening", AppState.shiftText);
        assertEquals("Evening", text(popup(), R.id.tv_shift_session));
        waitFor(() -> rows(screen).getAdapter() != morning);
        // Route A's milk on the evening of 2026-12-11.
        assertEquals("Shivaji Nagar Route A 7.8", row(screen, 0, R.id.route_name, R.id.total_milk));

        // The other popups: the shift row after the date screen, and the date row (hidden on the route picker).
        for (Class<? extends Activity> other : Arrays.asList(RegionCircleMapActivity.class, RegionOverviewActivity.class,
                RegionListOverviewActivity.class, RegionActivity.class, CCActivity.class, CCSearchActivity.class,
                RouteSearchActivity.class, AgentActivity.class, SelectedAgentActivity.class)) {
            // Each pass opens and leaves the date screen first, resetting the shift from its label
            // so the next popup's toggle must yield Evening.
            start(UtilDateActivity.class).findViewById(R.id.back_button).performClick();
            start(other).findViewById(R.id.settings_iv).performClick();
            popup().findViewById(R.id.layout_shift).performClick();
            assertEquals(other.getName(), "Evening", AppState.shiftText);
            View dateRow = popup().findViewById(R.id.layout_date);
            // The route picker hides its date row; every other screen's date row opens the date
            // screen.
            if (other == RouteSearchActivity.class) {
                assertEquals(View.GONE, dateRow.getVisibility());
            } else {
                dateRow.performClick();
                assertEquals(UtilDateActivity.class.getName(), startedScreen());
            }
        }
    }

    @Test
    public void titleTypedInTheHeaderIsShownNextTime() throws Exception {
        signIn();
        // The agent picker lists the agents that the agent screen loaded last.
        JsonUtil.setAgentList("[]");
        for (Class<? extends Activity> screen : Arrays.asList(RegionOverviewActivity.class,
                RegionListOverviewActivity.class, RegionActivity.class, CCActivity.class, CCSearchActivity.class,
                RouteActivity.class, RouteSearchActivity.class, AgentActivity.class, AgentSearchActivity.class)) {
            Activity activity = start(screen);
            EditText title = activity.findViewById(R.id.tv_head);
            assertTrue(screen.getName(), title.requestFocus());
            // Robolectric does not track focus from requestFocus alone, so the title is made the
            // screen's current focus by hand.
            shadowOf(activity).setCurrentFocus(title);
            title.setText("My " + screen.getSimpleName());
            // The touch-down is sent while the title has focus; a fresh start of the same screen
            // must then show the typed title.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 460, 0));
            assertEquals("My " + screen.getSimpleName(), text(start(screen), R.id.tv_head));
        }
    }
}
