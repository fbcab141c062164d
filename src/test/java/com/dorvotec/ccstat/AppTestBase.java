package com.dorvotec.ccstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvotec.ccstat.activities.LoginActivity;
import com.dorvotec.ccstat.activities.RegionCircleMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the stand-in server: screens are started by the intents the
 * app sends, and replies are awaited by idling the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the server starts once per test run and serves every test class.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // Port 0 lets the system pick a free port; the URLs are set as properties before any
            // screen is started.
            server = StubServer.start(0);
            System.setProperty("ccstat.baseUrl", server.baseUrl());
            System.setProperty("ccstat.imageUrl", server.imageUrl());
        }
    }

    @Before
    public void pauseAnimations() {
        // The progress dialog's spots animate without end, so the looper is idled in steps.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void serverUp() {
        // Puts the server back up after each test, so a test that took it down cannot fail the
        // next one.
        server.setDown(false);
    }

    /** Idles the main looper until the condition holds; fails after 15 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // The deadline is wall-clock time and is checked before each idle, so a condition that
            // never holds fails after about 15 seconds.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short sleep lets background threads finish their replies between idles.
            Thread.sleep(5);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Starts the screen that the app asked for last, as Android would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        return open(expected).get();
    }

    /** Like next(), but keeps the controller so that the screen can be resumed after a picker. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> expected) {
        // getNextStartedActivity removes the intent, so each started screen can be opened only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Waits until the screen's list holds n rows, then lays them out. */
    protected static RecyclerView rows(Activity screen, int n) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rvCc);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // Lays out the rows so that view holders for the visible positions exist.
        idle();
        return list;
    }

    /** Pulls the list down as the user does, then waits for the spinner to stop. */
    protected static void pull(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        // Set before onRefresh, as the gesture does; the wait needs the screen to clear it on
        // success, offline and on error alike.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Sets the active network (null: offline) and returns the one before. */
    protected static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** Types the user id and password on the sign-in screen and taps the button. */
    protected static LoginActivity typeAndSignIn(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Grants the storage permission that the sign-in screen asks for. */
    protected static void grantStorage(LoginActivity login) {
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // 301 must match the code passed back to onRequestPermissionsResult below.
        assertEquals(301, request.requestCode);
        // The request shows as a started screen of the permission controller.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Grants the permission to the app as well as reporting it, so later checks by the screen
        // also pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        login.onRequestPermissionsResult(301, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Signs in as the user of the organisation without logos and opens the home map. */
    protected static RegionCircleMapActivity signIn() throws Exception {
        grantStorage(typeAndSignIn("manager2", "pass2"));
        waitForNextScreen();
        RegionCircleMapActivity map = next(RegionCircleMapActivity.class);
        // The home map is ready once its first region marker shows.
        waitFor(() -> !mapRows(map).isEmpty());
        return map;
    }

    protected static void waitForNextScreen() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The rows of the Maps stand-in's view: one a marker, with its title. */
    protected static List<TextView> mapRows(Activity screen) {
        List<TextView> rows = new ArrayList<>();
        // The map view's first child holds one row per marker.
        ViewGroup list = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.map)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add((TextView) list.getChildAt(i));
        return rows;
    }

    protected static void tapMarker(Activity screen, String title) {
        for (TextView row : mapRows(screen))
            if (row.getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        // Titles must match exactly.
        throw new AssertionError("no marker " + title);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
