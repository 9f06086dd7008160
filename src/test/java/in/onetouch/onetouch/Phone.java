/*
 * Does what a device would do for the app in Robolectric. install registers other packages, with a
 * launcher activity when asked, so app loading can find them. runServices turns the start and stop
 * intents that Robolectric records into real service lifecycles, with one instance per class kept
 * in services. windows and icon read back the overlay views the widget added. reset clears what
 * MyBean and App_State keep between tests and must run before each test.
 */
package in.onetouch.onetouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.onetouch.onetouch.restart_service.App_State;

/** The device's part that Robolectric leaves out, for the start and the tests. */
final class Phone {

    /** The app's running services by class, one instance each, as Android keeps them. */
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Forgets what the process-wide singletons kept from an earlier test. */
    static void reset() {
        // The controllers are only forgotten, not destroyed.
        services.clear();
        MyBean myBean = MyBean.getInstance();
        myBean.setApp1(null);
        myBean.setApp2(null);
        myBean.setApp3(null);
        myBean.setApp4(null);
        myBean.setApp5(null);
        myBean.setApp6(null);
        // An empty list makes MainActivity take the LoadApps path.
        myBean.setPackageBeansArray(new ArrayList<PackageBean>());
        myBean.setLongPress(false);
        myBean.setClickPressed(true);
        // No update check unless a test points the base URL at the stand-in server and asks for one
        MyBean.update_shown = true;
        // Marks the widget as not stopped by the user, so a started service shows its icon.
        App_State.getApp_state().setStart_service(true);
    }

    /** Installs another app, with a launcher activity when launchable. */
    static void install(String packageName, CharSequence label, boolean launchable) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel as it is, so styled text reaches the app unchanged.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        if (launchable) {
            // Launch queries for MAIN with the LAUNCHER category find this activity; packages
            // installed without one are not launchable.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** Creates each service that the app started, as Android would, and destroys each it stopped. */
    @SuppressWarnings("unchecked")
    static void runServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (true) {
            // Idling first lets posted work, such as broadcast receivers, start or stop services
            // before the queues are read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent stopped = app.getNextStoppedService();
            // Stops are handled before starts, so a stop followed by a start gives a fresh
            // instance, as when MainActivity stops and restarts the widget.
            if (stopped != null) {
                ServiceController<? extends Service> running = services.remove(stopped.getComponent().getClassName());
                // Stopping a service that is not running is ignored.
                if (running != null) {
                    running.destroy();
                }
                continue;
            }
            Intent started = app.getNextStartedService();
            // The loop only ends when no start is pending; a service that starts another, as
            // LoadApps starts the widget, is followed through.
            if (started == null) {
                return;
            }
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            // A repeated start reuses the running instance and only delivers the command again.
            if (service == null) {
                // create runs onCreate once, before the first command.
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                services.put(name, service);
            }
            // Every command is delivered with flags 0 and start id 1.
            service.withIntent(started).startCommand(0, 1);
        }
    }

    /** The floating icon: the image over the slot-2 preview in the widget's first window. */
    static View icon() {
        // Child 1 of the first window's root is the icon and child 0 the preview. A change in that
        // layout's child order breaks every caller.
        return ((ViewGroup) windows().get(0)).getChildAt(1);
    }

    /** The overlay windows that the app has added over other apps, in order. */
    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Application.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Only overlay-type windows count, so other views the window manager holds are left
            // out.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }
}
