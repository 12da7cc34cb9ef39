package net.valsalix.shaoniangong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import net.valsalix.shaoniangong.fragment.MuseumFactory;
import net.valsalix.shaoniangong.net.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app in its host, kept out of the default test run (see the README): Robolectric starts App
 * and the launcher activity against the server that -Dshaoniangong.server names (the stand-in on
 * 127.0.0.1:8080 by default), lets the first answers arrive and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    @Test
    public void run() throws Exception {
        String server = System.getProperty(Server.SERVER_PROPERTY, "http://127.0.0.1:8080");
        System.setProperty(Server.SERVER_PROPERTY, server);
        System.setProperty(MuseumFactory.VR_SERVER_PROPERTY, System.getProperty(MuseumFactory.VR_SERVER_PROPERTY, server));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
