package com.dorvotec.ccstat;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvotec.ccstat.Util.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every screen of the manifest opens with its layout, views and resources. */
public class EveryScreenTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOfTheManifestOpens() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.dorvotec.ccstat", PackageManager.GET_ACTIVITIES);
        // The agent picker lists the agents that the agent screen loaded last.
        JsonUtil.setAgentList("[]");
        // Screens start in manifest order with a bare intent, so each must open without extras.
        for (ActivityInfo screen : info.activities) {
            Activity activity = start((Class<? extends Activity>) Class.forName(screen.name));
            // Idling runs the work posted during creation, so a failure there shows up under this
            // screen.
            idle();
            assertNotNull(screen.name, activity.getWindow().getDecorView());
        }
    }
}
