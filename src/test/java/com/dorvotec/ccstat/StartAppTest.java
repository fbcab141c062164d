/*
 * Checks that the running Application is SmartAppControler and that AppState.BASE_URL matches the
 * base class's server. It then starts LoginActivity and calls idle(), draws the window's decor
 * view into a bitmap, and writes the bitmap as a PNG under target/screens.
 */
package com.dorvotec.ccstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.activities.LoginActivity;
import com.dorvotec.ccstat.controler.SmartAppControler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as Android does (its Application, then the launcher) and saves a picture of it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void startsAtSignIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartAppControler);
        assertEquals(server.baseUrl(), AppState.BASE_URL);
        Activity login = start(LoginActivity.class);
        idle();
        View screen = login.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, and createBitmap throws if either size
        // is 0, so the window must already be laid out. NATIVE graphics mode is what makes draw
        // put real pixels into the bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screens/login.png").getAbsoluteFile();
        // The result of mkdirs is ignored. If the folder still cannot be made, FileOutputStream
        // throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }
}
