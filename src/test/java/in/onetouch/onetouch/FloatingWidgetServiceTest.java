/*
 * Exercises the floating icon through its views. A tap alternates between slots two and five, or
 * shows a toast when a slot is missing or cannot be launched. A drag centres the icon under the
 * finger, and a long press opens the panel, whose shortcuts, background and stop button each close
 * it. Each test builds the widget the way App does, through Phone, which runs the started services
 * and lists the overlay windows.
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
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    MyBean myBean = MyBean.getInstance();
    /**
     * A distinct instance, so the panel's short1 image can be checked by identity.
     */
    Drawable logo1 = new ColorDrawable(Color.RED);

    @Before
    public void setUp() {
        Phone.reset();
        Phone.install("com.example.one", "One", true);
        Phone.install("com.example.two", "Two", true);
        Phone.install("com.example.five", "Five", true);
        // Installed without a launcher activity, so trying to launch it fails.
        Phone.install("com.example.nolauncher", "No launcher", false);
        // Slot 1 is filled in every test, which lets the panel test see logo1.
        myBean.setApp1(new PackageBean("com.example.one", logo1, "One"));
    }

    @Test
    public void tapAlternatesBetweenSlotTwoAndSlotFive() throws Exception {
        myBean.setApp2(new PackageBean("com.example.two", null, "Two"));
        myBean.setApp5(new PackageBean("com.example.five", null, "Five"));
        View icon = startWidget();

        icon.performClick();
        assertEquals("com.example.two", nextLaunched());
        icon.performClick();
        assertEquals("com.example.five", nextLaunched());
        icon.performClick();
        // Taps alternate regardless of the result: the first goes to two, the second to five, the
        // third to two again.
        assertEquals("com.example.two", nextLaunched());
    }

    @Test
    public void tapWithoutSlotsOrWithABadPackageTellsTheUser() throws Exception {
        View icon = startWidget();
        icon.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("you have not selected any app"));
        // With no slot set, the tap shows a toast and still launches the app itself.
        assertEquals(MyBean.APP_PACKAGE, nextLaunched());

        myBean.setApp2(new PackageBean("com.example.nolauncher", null, "No launcher"));
        icon.performClick();
        // The expected text must match the service's toast character for character.
        assertEquals("invalid frist app package com.example.nolauncher", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started for the package that has no launcher.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dragMovesTheIconUnderTheFinger() throws Exception {
        View icon = startWidget();
        // ACTION_MOVE at 300,400. With TOP|LEFT gravity, x and y count from the screen's top-left
        // corner, so an icon 100 pixels wide would be placed at x 250.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300f, 400f, 0));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) Phone.windows().get(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        // A zero width would let the centring checks below pass trivially.
        assertTrue(icon.getWidth() > 0);
        assertEquals(300 - icon.getWidth() / 2, params.x);
        assertEquals(400 - icon.getHeight() / 2, params.y);
    }

    @Test
    public void longPressOpensThePanelAndItsShortcutsLaunch() throws Exception {
        myBean.setApp5(new PackageBean("com.example.five", null, "Five"));
        View icon = startWidget();
        icon.performLongClick();
        icon.performLongClick();
        // A second long press while the panel is open adds no third window.
        assertEquals(2, Phone.windows().size());
        View panel = Phone.windows().get(1);
        assertEquals(R.id.main_layout, panel.getId());
        assertSame(logo1, ((ImageView) panel.findViewById(R.id.short1)).getDrawable());

        panel.findViewById(R.id.short5).performClick();
        assertEquals("com.example.five", nextLaunched());
        // Launching from a shortcut closes the panel and leaves the icon window.
        assertEquals(1, Phone.windows().size());

        icon.performLongClick();
        // short7 launches the app itself.
        panel.findViewById(R.id.short7).performClick();
        assertEquals(MyBean.APP_PACKAGE, nextLaunched());
        assertEquals(1, Phone.windows().size());

        icon.performLongClick();
        // Tapping the panel outside its buttons closes it.
        panel.performClick();
        assertEquals(1, Phone.windows().size());

        icon.performLongClick();
        icon.performClick();
        assertEquals(1, Phone.windows().size());
        // A tap on the icon while the panel is open only closes the panel; nothing is launched
        // even though slot 5 is set.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stopButtonSavesTheStateAndTheRestartedServiceStaysHidden() throws Exception {
        View icon = startWidget();
        icon.performLongClick();
        Phone.windows().get(1).findViewById(R.id.stop_service).performClick();
        // runServices handles the stop first and then the restart it causes.
        Phone.runServices();

        assertFalse(myBean.App_State_DeSerialize(null).isStart_service());
        assertTrue(Phone.windows().isEmpty());
        FloatingWidgetService restarted = (FloatingWidgetService) Phone.services.get(FloatingWidgetService.class.getName()).get();
        // The restarted instance adds no window and never goes foreground.
        assertNull(shadowOf(restarted).getLastForegroundNotification());
    }

    @Test
    public void bothPanelAdsLoadWhenTheServiceStarts() throws Exception {
        startWidget();
        FloatingWidgetService service = (FloatingWidgetService) Phone.services.get(FloatingWidgetService.class.getName()).get();

        // layout is read directly from the service; both ads must already be loading right after
        // the service starts.
        assertTrue(((AdView) service.layout.findViewById(R.id.adView)).isLoading());
        assertTrue(((AdView) service.layout.findViewById(R.id.adView2)).isLoading());
    }

    @Test
    public void onAndroid8TheForegroundNotificationHasItsChannel() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test in the JVM, so it is raised to O only for
        // this start and restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            startWidget();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        FloatingWidgetService service = (FloatingWidgetService) Phone.services.get(FloatingWidgetService.class.getName()).get();

        assertEquals("example.permanence", shadowOf(service).getLastForegroundNotification().getChannelId());
    }

    /** Starts the widget the way the app does and returns its floating icon. */
    private View startWidget() throws Exception {
        ((App) app).startService();
        Phone.runServices();
        return Phone.icon();
    }

    private String nextLaunched() {
        // Each call consumes one started activity, so successive calls see launches in order; with
        // none left it throws NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getPackageName();
    }
}
