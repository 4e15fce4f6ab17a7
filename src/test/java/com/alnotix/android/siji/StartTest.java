package com.alnotix.android.siji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.siji.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: SijiApplication from the manifest, then the launcher MainActivity as a returning
 * driver. Prints what the main screen shows and saves a screenshot to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void appStartsOnTheMainScreen() throws Exception {
        MainActivity activity = startMain("13800000001");

        assertNotNull(app().getSijiComponent());
        assertEquals("张师傅-浙A12345", text(activity, R.id.car_number));
        waitFor("both order tabs", () -> texts(activity.findViewById(R.id.tab_main)).size() == 2);
        assertEquals(NearbyService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        View screen = activity.getWindow().getDecorView();
        List<String> shown = texts(screen);
        System.out.println("Main screen shows: " + shown);
        assertTrue(shown.contains("今日定单"));

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
