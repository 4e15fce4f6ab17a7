/*
 * Starts MainActivity through AppTest's startMain and checks what the first screen holds: the app
 * component, the header line with name and car number, both order tabs, NearbyService as the first
 * service started, an expanded title that overlaps no header line, and today's orders. The decor
 * view is then drawn into a bitmap and written as a PNG. Native graphics mode makes that drawing
 * and the text metrics used for the overlap check come from real rendering.
 */
package com.alnotix.android.siji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alnotix.android.common.service.NearbyService;
import com.alnotix.android.siji.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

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
        // The tabs are polled until exactly two texts show in tab_main, rather than read once.
        waitFor("both order tabs", () -> texts(activity.findViewById(R.id.tab_main)).size() == 2);
        // getNextStartedService takes the oldest recorded service start, so NearbyService must be
        // the first service the start launches.
        assertEquals(NearbyService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        assertTitleCoversNoText(activity);

        View screen = activity.getWindow().getDecorView();
        List<String> shown = texts(screen);
        System.out.println("Main screen shows: " + shown);
        assertTrue(shown.contains("今日定单"));

        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The expanded title's line lies clear of each line of the header. */
    private static void assertTitleCoversNoText(MainActivity activity) {
        View header = activity.findViewById(R.id.toolbar_layout);
        // collapsingTextHelper, expandedTextSize and expandedDrawY are read by reflection, so
        // these names must match the support library's fields or the check fails.
        Object title = ReflectionHelpers.getField(header, "collapsingTextHelper");
        Paint paint = new Paint();
        paint.setTextSize(ReflectionHelpers.<Float>getField(title, "expandedTextSize"));
        float baseline = ReflectionHelpers.getField(title, "expandedDrawY");
        int[] origin = new int[2];
        // Both positions are in window coordinates, so top is a line's offset from the header's
        // top, the same frame as expandedDrawY.
        header.getLocationInWindow(origin);
        for (int id : new int[]{R.id.company_name, R.id.car_number, R.id.driver_name, R.id.driver_status,
                R.id.driver_location}) {
            View line = activity.findViewById(id);
            int[] at = new int[2];
            line.getLocationInWindow(at);
            float top = at[1] - origin[1];
            // Passes when the title's glyph box, from baseline + ascent to baseline + descent,
            // ends above the line's top or starts below its bottom. With baseline 200, ascent −30
            // and descent 8 the box ends at 208, which clears a line at top 210. The resource
            // entry name labels whichever line failed.
            assertTrue(activity.getResources().getResourceEntryName(id),
                    baseline + paint.descent() <= top || baseline + paint.ascent() >= top + line.getHeight());
        }
    }
}
