/*
 * Runs under JUnit and Robolectric as a one-shot demonstration. It serves version code 2 for the
 * app's own package, so the update check announces an update. After the boot broadcast it prints
 * the six slots, the loaded apps and whether the icon window is up. It then opens the main screen
 * and polls the main looper until the announcement arrives or about five seconds pass.
 */
package in.onetouch.onetouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import updateserver.UpdateServer;

/**
 * The README's start, not a test: Robolectric has no launcher of its own, so this does the
 * device's part. It starts the stand-in update server on this machine, boots the app, runs the
 * services that the app starts, opens the main screen and prints what came out.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTouchStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = UpdateServer.start(0, Collections.singletonMap(MyBean.APP_PACKAGE, 2));
        MyBean myBean = MyBean.getInstance();
        // The base URL ends in /ms/, matching the prefix of the server's context path.
        myBean.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ms/");
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Creates LoadApps and then the widget that it starts.
        Phone.runServices();
        System.out.println("Booted. Slots:");
        PackageBean[] slots = {myBean.getApp1(), myBean.getApp2(), myBean.getApp3(),
                myBean.getApp4(), myBean.getApp5(), myBean.getApp6()};
        for (int i = 0; i < slots.length; i++) {
            System.out.println("  app" + (i + 1) + ": " + (slots[i] == null ? "empty" : slots[i].getPackages()));
        }
        System.out.println("Launchable apps:");
        for (PackageBean bean : myBean.getPackageBeansArray()) {
            System.out.println("  " + bean.getTitle() + " (" + bean.getPackages() + ")");
        }
        System.out.println("Floating icon window up: " + !Phone.windows().isEmpty());

        Robolectric.buildActivity(MainActivity.class).setup();
        Phone.runServices();
        // Up to 50 rounds of 100 ms, ending early once the update flag is set.
        for (int i = 0; i < 50 && !MyBean.update_shown; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Prints null when no toast was shown.
        System.out.println("Main screen open; update check said: " + ShadowToast.getTextOfLatestToast());
        server.stop(0);
    }
}
