/*
 * Drives the app from broadcasts alone. A boot broadcast must read the shortN.txt files into the
 * six slots, load the launchable apps sorted by title, and bring up the floating icon in a
 * foreground service with one overlay window. A user-present broadcast must only open the main
 * screen, and a widget destroyed without being stopped must come back as a new instance.
 */
package in.onetouch.onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.SpannedString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    Application app = RuntimeEnvironment.getApplication();
    MyBean myBean = MyBean.getInstance();

    @Before
    public void setUp() {
        // MyBean and App_State are process-wide singletons that outlive each test, so they are
        // cleared before every one.
        Phone.reset();
    }

    @Test
    public void bootLoadsSlotsAndSortedAppsThenShowsTheIcon() throws Exception {
        Phone.install("com.example.zeta", "zeta", true);
        // A label may be styled text rather than a plain string
        Phone.install("com.example.alpha", new SpannedString("Alpha"), true);
        // Installed without a launcher activity, so it must be left out of the loaded list.
        Phone.install("com.example.hidden", "Hidden", false);
        write("short1.txt", "com.example.zeta");
        // Each slot file case: short2 names a package that is not installed, so slot 2 stays null;
        // short3 is empty and short4 and short6 are absent, so those slots stay null too. Only the
        // first line of short5 counts, so slot 5 gets alpha.
        write("short2.txt", "com.example.gone");
        write("short3.txt", "");
        write("short5.txt", "com.example.alpha\nignored");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.runServices();

        assertEquals("com.example.zeta", myBean.getApp1().getPackages());
        assertEquals("zeta", myBean.getApp1().getTitle());
        assertNotNull(myBean.getApp1().getLogo());
        assertNull(myBean.getApp2());
        assertNull(myBean.getApp3());
        assertNull(myBean.getApp4());
        assertEquals("com.example.alpha", myBean.getApp5().getPackages());
        assertNull(myBean.getApp6());
        List<String> titles = new ArrayList<>();
        for (PackageBean bean : myBean.getPackageBeansArray()) {
            titles.add(bean.getTitle());
        }
        // Hidden is missing because it has no launcher activity. Sorting ignores case, so the
        // order is Alpha, One Touch, zeta, and One Touch is not installed by this test.
        assertEquals(List.of("Alpha", "One Touch", "zeta"), titles);
        FloatingWidgetService service = (FloatingWidgetService) Phone.services.get(FloatingWidgetService.class.getName()).get();
        // A foreground notification is only recorded when the service called startForeground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(1, Phone.windows().size());
    }

    @Test
    public void otherBroadcastsDoNotLoadApps() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Phone.runServices();

        // No service is started, so Phone has nothing to create and no window is added.
        assertTrue(Phone.services.isEmpty());
        assertTrue(Phone.windows().isEmpty());
    }

    @Test
    public void unlockOpensTheMainScreenInANewTask() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void destroyedWidgetIsStartedAgain() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.runServices();
        Object first = Phone.services.get(FloatingWidgetService.class.getName()).get();

        // The service is destroyed without a stopService, and that destroy must lead to a new
        // start for the next runServices to pick up.
        Phone.services.remove(FloatingWidgetService.class.getName()).destroy();
        Phone.runServices();

        Object second = Phone.services.get(FloatingWidgetService.class.getName()).get();
        assertNotSame(first, second);
        // Still one window: the destroyed instance's window is gone and the new one added its own.
        assertEquals(1, Phone.windows().size());
    }

    private void write(String name, String text) throws Exception {
        try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        }
    }
}
