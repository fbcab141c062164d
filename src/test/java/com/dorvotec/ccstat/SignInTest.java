/*
 * Tests sign-in, the welcome screen with downloaded logos, remember-me, logging out and signing in
 * again after the session ends. Logo files live under AppState's file path and folder, and several
 * tests delete or create them first to choose which downloads run. The test server can be set to
 * fail or to end sessions, and the network can be removed, to check the toasts and the closing of
 * the progress dialog. Stored sign-in state is read back from default SharedPreferences and from
 * the fields a fresh sign-in screen shows.
 */
package com.dorvotec.ccstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.Util;
import com.dorvotec.ccstat.activities.CCActivity;
import com.dorvotec.ccstat.activities.LoginActivity;
import com.dorvotec.ccstat.activities.RegionCircleMapActivity;
import com.dorvotec.ccstat.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Jobs 1, 2, 15 (log out) and 16: sign in, welcome screen, log out, silent sign-in again. */
public class SignInTest extends AppTestBase {

    private static File folder() {
        return new File(AppState.FILE_PATH, AppState.FOLDER_NAME);
    }

    /**
     * Removes all three logo files so downloads start from none; a missing file is simply not
     * deleted.
     */
    private static void deleteLogos() {
        for (String name : Arrays.asList("welcome.png", "logo1.png", "logo2.png"))
            Util.getFilePath(name).delete();
    }

    @Test
    public void signInWithLogosDownloadsThemShowsWelcomeThenMap() throws Exception {
        deleteLogos();
        grantStorage(typeAndSignIn("manager1", "pass1"));
        // The welcome picture is downloaded and shown before the two map logos.
        waitForNextScreen();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        assertTrue(Util.getFilePath("welcome.png").exists());
        ImageView picture = (ImageView) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        waitFor(() -> Util.getFilePath("logo1.png").exists() && Util.getFilePath("logo2.png").exists());
        waitForNextScreen();
        RegionCircleMapActivity map = next(RegionCircleMapActivity.class);
        // With both logos on disk, the map shows them and hides the default logo.
        assertEquals(View.VISIBLE, map.findViewById(R.id.iv_logo_dynamic).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.iv_lactalis).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.iv_logo).getVisibility());
        assertNotNull(((ImageView) map.findViewById(R.id.iv_lactalis)).getDrawable());
    }

    @Test
    public void missingSecondLogoIsDownloadedAgain() throws Exception {
        deleteLogos();
        // The folder is created first, as FileOutputStream fails when the parent folder is
        // missing.
        folder().mkdirs();
        // Empty files stand for the first two logos, so only the second logo is missing and must
        // be downloaded.
        for (String name : Arrays.asList("welcome.png", "logo1.png"))
            new FileOutputStream(Util.getFilePath(name)).close();
        grantStorage(typeAndSignIn("manager1", "pass1"));
        waitFor(() -> Util.getFilePath("logo2.png").exists());
    }

    @Test
    public void failedLogoListEndsTheProgressWithAMessage() throws Exception {
        server.setDown(true);
        grantStorage(typeAndSignIn("manager1", "pass1"));
        waitFor(() -> "Unable to login try again".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed along with the failure toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signInWithoutLogosOpensMapWithDefaultLogo() throws Exception {
        RegionCircleMapActivity map = signIn();
        assertEquals(View.VISIBLE, map.findViewById(R.id.iv_logo).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.iv_logo_dynamic).getVisibility());
        // Back at the sign-in screen while signed in, it goes on without typing.
        start(LoginActivity.class);
        next(RegionCircleMapActivity.class);
    }

    @Test
    public void emptyFieldWrongPasswordRememberMeAndNoNetwork() throws Exception {
        LoginActivity login = typeAndSignIn("manager2", "");
        assertEquals("Enter all the details", ShadowToast.getTextOfLatestToast());
        // Empty fields are rejected before any storage permission is requested.
        assertNull(shadowOf(login).getLastRequestedPermission());

        login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user)).setText("manager2");
        ((EditText) login.findViewById(R.id.pwd)).setText("wrong");
        // Remember-me is ticked, so user and password are stored even though this sign-in fails.
        login.findViewById(R.id.remember_cb).performClick();
        login.findViewById(R.id.login_button).performClick();
        grantStorage(login);
        waitFor(() -> "Unable to login try again".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        login = start(LoginActivity.class);
        // A new sign-in screen restores the remembered user and password.
        assertEquals("manager2", ((EditText) login.findViewById(R.id.user)).getText().toString());
        assertEquals("wrong", ((EditText) login.findViewById(R.id.pwd)).getText().toString());
        login.findViewById(R.id.login_button).performClick();
        login = start(LoginActivity.class);
        // After that attempt from the restored fields, the next sign-in screen shows an empty user
        // field.
        assertEquals("", ((EditText) login.findViewById(R.id.user)).getText().toString());

        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        typeAndSignIn("manager2", "pass2");
        // Without an active network, sign-in stops with the no-internet toast.
        assertEquals(AppState.NO_INTERNET, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        signIn().findViewById(R.id.ccs_button).performClick();
        CCActivity ccs = next(CCActivity.class);
        ccs.findViewById(R.id.settings_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.logout_layout).performClick();
        waitForNextScreen();
        next(LoginActivity.class);
        // Defaulting to true means a missing key would fail the check, so the flag must have been
        // written as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ccs).getBoolean("login_status", true));
    }

    @Test
    public void expiredSessionSignsInAgainAndReloads() throws Exception {
        signIn().findViewById(R.id.ccs_button).performClick();
        // Sessions are ended before the CC screen loads, so its first request meets an expired
        // session.
        server.endSessions();
        CCActivity ccs = next(CCActivity.class);
        android.support.v7.widget.RecyclerView rows = ccs.findViewById(R.id.rvCc);
        // Five rows show that the screen signed in again on its own and loaded its list.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
    }
}
