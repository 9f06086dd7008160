/*
 * Covers the main screen and the picker. MainActivity must show the filled slots, open the picker
 * with a slot's file, and start the icon either directly or through LoadApps. It must bring a
 * stopped icon back, and announce a newer version only once. The picker must list the loaded apps,
 * write the pick into its file and slot, and empty both on remove.
 */
package in.onetouch.onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    MyBean myBean = MyBean.getInstance();

    @Before
    public void setUp() {
        Phone.reset();
    }

    @Test
    public void mainScreenShowsTheSlotsOpensThePickerAndStartsTheIcon() throws Exception {
        Drawable logo = new ColorDrawable(Color.BLUE);
        myBean.setApp2(new PackageBean("com.example.two", logo, "Two"));
        ArrayList<PackageBean> loaded = new ArrayList<>();
        loaded.add(myBean.getApp2());
        // A non-empty list makes MainActivity skip LoadApps and start the widget directly through
        // App.
        myBean.setPackageBeansArray(loaded);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(logo, ((ImageView) main.findViewById(R.id.slot2)).getDrawable());
        assertNull(((ImageView) main.findViewById(R.id.slot1)).getDrawable());
        // The overlay-permission screen is the first activity started, since the slots only
        // register click listeners.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // Slot 3 is empty, yet its click still opens the picker.
        main.findViewById(R.id.slot3).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplicationList.class.getName(), picker.getComponent().getClassName());
        assertEquals("short3.txt", picker.getStringExtra("fileName"));
        Phone.runServices();
        assertEquals(1, Phone.windows().size());
    }

    @Test
    public void mainScreenLoadsAppsBeforeAnyBootAndBringsBackAStoppedIcon() throws Exception {
        // An empty list sends MainActivity through LoadApps, which loads the list and starts the
        // widget.
        Robolectric.buildActivity(MainActivity.class).setup();
        Phone.runServices();
        assertFalse(myBean.getPackageBeansArray().isEmpty());
        assertEquals(1, Phone.windows().size());

        Phone.icon().performLongClick();
        Phone.windows().get(1).findViewById(R.id.stop_service).performClick();
        Phone.runServices();
        assertTrue(Phone.windows().isEmpty());

        // This MainActivity reads the saved false state, saves true, stops the windowless service
        // and starts it again. runServices destroys the old instance first, so a new one adds the
        // icon window.
        Robolectric.buildActivity(MainActivity.class).setup();
        Phone.runServices();
        assertTrue(myBean.App_State_DeSerialize(null).isStart_service());
        assertEquals(1, Phone.windows().size());
    }

    @Test
    public void pickerWritesThePickIntoItsSlotAndRemoveEmptiesIt() throws Exception {
        Phone.install("com.example.beta", "Beta", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.runServices();
        ListView list = openPicker("short4.txt").findViewById(R.id.listView);

        assertEquals(myBean.getPackageBeansArray().size(), list.getAdapter().getCount());
        // Row 0 is Beta, since B sorts before One Touch.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Beta", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("com.example.beta", ((TextView) row.findViewById(R.id.packageName)).getText().toString());
        PackageBean beta = myBean.getPackageBeansArray().get(0);
        assertSame(beta.getLogo(), ((ImageView) row.findViewById(R.id.image)).getDrawable());

        list.performItemClick(row, 0, 0);
        assertEquals("com.example.beta", read("short4.txt"));
        // The slot holds the same bean instance as the list, not a copy.
        assertSame(beta, myBean.getApp4());
        assertNull(myBean.getApp1());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Phone.runServices();
        Phone.icon().performLongClick();
        // After the restart, the panel's short4 shows Beta's logo.
        assertSame(beta.getLogo(), ((ImageView) Phone.windows().get(1).findViewById(R.id.short4)).getDrawable());

        openPicker("short4.txt").findViewById(R.id.remove).performClick();
        // The file is left empty, and read gives an empty string for it.
        assertEquals("", read("short4.txt"));
        assertNull(myBean.getApp4());
    }

    @Test
    public void aNewerVersionIsAnnouncedOnceAndAnUpToDateOneIsNot() throws Exception {
        // The server looks this map up on every request, so changing it below changes later
        // answers.
        Map<String, Integer> newest = new HashMap<>();
        newest.put(MyBean.APP_PACKAGE, 1);
        HttpServer server = UpdateServer.start(0, newest);
        myBean.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ms/");
        // Phone.reset sets the flag to true to keep checks off, so it is cleared here to allow
        // one.
        MyBean.update_shown = false;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first round expects no announcement, since the version code is not below 1. The
            // loop waits the full 1.5 seconds because no toast comes.
            waitForUpdateToast(1500);
            assertFalse(MyBean.update_shown);
            assertNull(ShadowToast.getLatestToast());

            newest.put(MyBean.APP_PACKAGE, 2);
            Robolectric.buildActivity(MainActivity.class).setup();
            // With the newest version at 2 the server answers true, and this waits up to 5 seconds
            // for the toast.
            waitForUpdateToast(5000);
            // The third activity sees the flag already set and skips the request, so the toast
            // count stays at 1.
            Robolectric.buildActivity(MainActivity.class).setup();
            waitForUpdateToast(500);
            assertTrue(MyBean.update_shown);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.update_available), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    private void waitForUpdateToast(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The HTTP reply arrives on another thread, and its toast only shows once the main looper
        // runs the posted work, hence the idle each round. The loop stops at the first toast or at
        // the deadline.
        while (System.currentTimeMillis() < end && ShadowToast.shownToastCount() == 0) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ApplicationList openPicker(String fileName) {
        Intent intent = new Intent(app, ApplicationList.class).putExtra("fileName", fileName);
        // setup runs the whole lifecycle with this intent, so the picker sees its fileName extra.
        return Robolectric.buildActivity(ApplicationList.class, intent).setup().get();
    }

    private String read(String name) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.openFileInput(name)))) {
            String line = in.readLine();
            // Only the first line counts; an empty file reads as "".
            return line == null ? "" : line;
        }
    }
}
