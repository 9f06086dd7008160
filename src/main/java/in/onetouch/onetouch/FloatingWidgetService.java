/*
 * Runs a foreground service that shows a draggable floating icon over other apps and, on long
 * press, a full-screen panel of app shortcuts. onCreate reads the saved App_State and builds
 * nothing when start_service is false. Otherwise it inflates the panel, fills its shortcut images
 * from the MyBean singleton, wires the click handlers, and adds a FrameLayout holding a small
 * preview image and the icon to the WindowManager. The longPress and clickPressed flags live in
 * MyBean and are shared by the handlers: longPress tracks whether the panel window is shown, and
 * clickPressed picks which of two shortcut apps the next tap on the icon launches. onDestroy
 * removes the icon window, cancels the timers and broadcasts a restart action to RestartService.
 */
package in.onetouch.onetouch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import in.onetouch.onetouch.restart_service.App_State;
import in.onetouch.onetouch.restart_service.RestartService;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingWidgetService extends Service {

    InterstitialAd mInterstitialAd;
    /**
     * Created in onCreate and cancelled in onDestroy when set; nothing is scheduled on it in this
     * class.
     */
    private Timer mTimer = null;
    /**
     * Singleton shared with every handler below; it supplies the context, the chosen shortcut
     * apps, sizes through getSize, and the longPress and clickPressed flags.
     */
    final MyBean myBean = MyBean.getInstance();
    /**
     * Replaced in onCreate by the deserialized state; the stop button writes it back with
     * start_service cleared.
     */
    App_State app_state = App_State.getApp_state();
    /**
     * Frame holding the preview image and the icon; it is the window that dragging moves and that
     * onDestroy removes.
     */
    FrameLayout ll;
    /**
     * Assigned only late in onCreate; the handlers that use it run after onCreate returns, so they
     * see it set.
     */
    WindowManager wm;
    /**
     * Inflated panel, added as its own full-screen window on long press and removed again by a
     * shortcut, the stop button or a tap on the icon.
     */
    View layout;
    LinearLayout main_layout,list_layout1;
    /**
     * short1 to short6 show the apps from getApp1 to getApp6; short7 opens this app's own launch
     * activity.
     */
    ImageView short1,short2,short3,short4,short5,short6,short7;
    ImageView stop_service;

    @Override
    public void onCreate() {
        super.onCreate();

        // The context must be set before deserializing the state, and the handlers later build
        // views and drawables from myBean.getContext().
        myBean.setContext(this);
        app_state = myBean.App_State_DeSerialize(null);
        // On the early return no view is inflated, startForeground is not called and no window is
        // added, so wm and ll stay null.
        if(!app_state.isStart_service()){
            return;
        }else {
            // onCreate runs once per instance, so mTimer is still null here and this takes the
            // branch that creates the Timer.
            if (mTimer != null) {
                mTimer.cancel();
            } else {
                mTimer = new Timer();
            }

            // Inflated with no parent because the view becomes the root of its own window when the
            // icon is long-pressed.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.over_layout, null);

            list_layout1 = layout.findViewById(R.id.list_layout1);
            main_layout = layout.findViewById(R.id.main_layout);

            // From O on, a foreground notification needs a channel. Older levels use the plain
            // Notification with id 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startMyOwnForeground();
            else
                startForeground(1, new Notification());

            short1 = layout.findViewById(R.id.short1);
            short2 = layout.findViewById(R.id.short2);
            short3 = layout.findViewById(R.id.short3);
            short4 = layout.findViewById(R.id.short4);
            short5 = layout.findViewById(R.id.short5);
            short6 = layout.findViewById(R.id.short6);
            short7 = layout.findViewById(R.id.short7);
            stop_service = layout.findViewById(R.id.stop_service);

            // An exception here ends the block early and setup goes on with the stop button, so
            // later slots may be left with their layout default image or no listener.
            try {
                PackageBean x;
                // A slot's image is replaced only when both the bean and its logo are non-null;
                // otherwise the image from the layout stays.
                x = myBean.getApp1();
                if (x != null) {
                    if (x.getLogo() != null) {
                        short1.setImageDrawable(x.getLogo());
                    }
                }

                x = myBean.getApp2();
                if (x != null) {
                    if (x.getLogo() != null) {
                        short2.setImageDrawable(x.getLogo());
                    }
                }

                x = myBean.getApp3();
                if (x != null) {
                    if (x.getLogo() != null) {
                        short3.setImageDrawable(x.getLogo());
                    }
                }

                x = myBean.getApp4();
                if (x != null) {
                    if (x.getLogo() != null) {
                        short4.setImageDrawable(x.getLogo());
                    }
                }

                x = myBean.getApp5();
                if (x != null) {
                    if (x.getLogo() != null) {
                        short5.setImageDrawable(x.getLogo());
                    }
                }

                x = myBean.getApp6();
                if (x != null) {
                    if (x.getLogo() != null) {
                        short6.setImageDrawable(x.getLogo());
                    }
                }

                // Each listener calls getAppN at click time instead of reusing x, so a shortcut
                // changed in MyBean after onCreate is the one launched.
                short1.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shortcutClicked(myBean.getApp1());
                    }
                });

                short2.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shortcutClicked(myBean.getApp2());
                    }
                });

                short3.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shortcutClicked(myBean.getApp3());
                    }
                });

                short4.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shortcutClicked(myBean.getApp4());
                    }
                });

                short5.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shortcutClicked(myBean.getApp5());
                    }
                });

                short6.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shortcutClicked(myBean.getApp6());
                    }
                });

                // Closes the panel and clears longPress before opening this app, so the next long
                // press can add the panel again.
                short7.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wm.removeView(layout);
                        myBean.setLongPress(false);
                        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("in.onetouch.onetouch");
                        if (LaunchIntent != null) {
                            startActivity(LaunchIntent);
                        }
                    }
                });
            } catch (Exception ex) {

            }

            // Saving start_service as false means that if the service is created again, onCreate
            // returns early and shows nothing. stopService leads to onDestroy, which removes the
            // icon window.
            stop_service.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app_state.setStart_service(false);
                    myBean.App_State_Serialize(app_state, null);
                    stopService(new Intent(FloatingWidgetService.this, FloatingWidgetService.class));
                    wm.removeView(layout);
                    myBean.setLongPress(false);
                }
            });

            // Both banners sit inside the panel, so they are only seen while the panel window is
            // shown.
            AdView mAdView = layout.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            AdView mAdView2 = layout.findViewById(R.id.adView2);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);

            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            ll = new FrameLayout(this);

            //Set layout parameter
            FrameLayout.LayoutParams layoutParameter = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ll.setLayoutParams(layoutParameter);

            // iv is the touch target drawn with a transparent icon; img2 below it previews the
            // logo of the app the next tap launches, starting with the second app.
            ImageView iv = new ImageView(this);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.float_icon_transparent));
            ImageView img2 = new ImageView(this);
            if (myBean.getApp2() != null) {
                if (myBean.getApp2().getLogo() != null)
                    img2.setImageDrawable(myBean.getApp2().getLogo());
            }
            // Margins that place the preview inside the icon's area; with getSize(53) for the icon
            // and getSize(30) for the preview, the offsets of 11.5 and 11.0 keep it roughly
            // centred.
            int previewLeft = myBean.getSize(11.5f);
            int previewTop = myBean.getSize(11.0f);

            FrameLayout.LayoutParams layoutParameter1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParameter1.setMargins(previewLeft, previewTop, 0, 0);

            int windowType;
            // From Android O, overlays drawn by apps must use TYPE_APPLICATION_OVERLAY; earlier
            // levels use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath while the icon floats
            // above it.
            final WindowManager.LayoutParams rl = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // With Gravity.RIGHT and x of 0 the icon starts against the right edge of the screen.
            rl.x = 0;
            rl.y = 0;
            rl.setTitle("JANE ROE");
            //Specify the view position
            rl.gravity = Gravity.RIGHT;

            // Returning false lets the view's own handling still detect clicks and long clicks
            // from the same touch stream.
            iv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        int windowType;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            windowType = WindowManager.LayoutParams.TYPE_PHONE;
                        }

                        // Keep the widget centred under the finger while dragging
                        int halfWidth = v.getWidth() / 2;
                        int halfHeight = v.getHeight() / 2;

                        // Example: a raw touch at (500, 800) on a 140 by 140 icon gives x=430 and
                        // y=730.
                        int x = (int) event.getRawX() - halfWidth;
                        int y = (int) event.getRawY() - halfHeight;

                        // A fresh params object with TOP|LEFT gravity makes x and y absolute
                        // screen offsets, replacing the RIGHT gravity used when the window was
                        // first added.
                        final WindowManager.LayoutParams rl = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, x, y,
                                windowType,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                        rl.gravity = Gravity.TOP | Gravity.LEFT;
                        wm.updateViewLayout(ll, rl);

                    }
                    return false;
                }
            });

            // Clears longPress and asks the window manager to drop main_layout immediately.
            main_layout.setOnClickListener(new LinearLayout.OnClickListener(){
                @Override
                public void onClick(View view) {
                    myBean.setLongPress(false);
                     wm.removeViewImmediate(main_layout);
                }
            });

            // Returning false means the icon declines the drag, so after the first event of a drag
            // it receives no more events from it.
            iv.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    list_layout1.setVisibility(View.GONE);
                    main_layout.setVisibility(View.GONE);
                    Log.d("Overlay", Integer.toString(dragEvent.getAction()));
                    // Every drag event hides both lists regardless of its action.
                    if(dragEvent.getAction() == DragEvent.ACTION_DROP){
                        Log.d("Overlay", "is dropped");
                        Log.d("eventX", dragEvent.getX() + "" );
                        Log.d("eventY", dragEvent.getY() + "" );
                    }

                    return false;
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire
            // when the finger lifts.
            iv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    // Alpha 225 of 255 darkens most of the screen behind the panel.
                    layout.setBackgroundColor(Color.argb(225, 13, 14, 15));

                    // This local ll shadows the field; the icon frame is not touched by this
                    // handler.
                    LinearLayout ll = new LinearLayout(myBean.getContext());
                    LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(myBean.getSize(270.0f), myBean.getSize(270.0f));
                    ll.setBackgroundColor(Color.argb(100, 55, 65, 77));
                    ll.setLayoutParams(ll_params);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setGravity(Gravity.CENTER);

                    LinearLayout ll_child_layout1 = new LinearLayout(myBean.getContext());
                    LinearLayout.LayoutParams ll_child_params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll_child_layout1.setLayoutParams(ll_child_params1);

                    LinearLayout ll_child_layout2 = new LinearLayout(myBean.getContext());
                    LinearLayout.LayoutParams ll_child_params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll_child_layout1.setLayoutParams(ll_child_params2);

                    ImageView image1 = new ImageView(myBean.getContext());
                    image1.setImageDrawable(myBean.getDrawable());

                    ImageView image2 = new ImageView(myBean.getContext());
                    image2.setImageDrawable(myBean.getDrawable());

                    ImageView image3 = new ImageView(myBean.getContext());
                    image3.setImageDrawable(myBean.getDrawable());

                    ImageView image4 = new ImageView(myBean.getContext());
                    image4.setImageDrawable(myBean.getDrawable());

                    int windowType;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        windowType = WindowManager.LayoutParams.TYPE_PHONE;
                    }

                    // MATCH_PARENT with CENTER gravity makes the panel window cover the whole
                    // screen.
                    final WindowManager.LayoutParams rl = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            windowType , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

                    rl.gravity = Gravity.CENTER;

                    LinearLayout.LayoutParams image1_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image1_params.leftMargin = 20;
                    image1_params.gravity = Gravity.LEFT | Gravity.TOP;
                    ll_child_layout1.addView(image1, image1_params);
                    image1.getLayoutParams().height = myBean.getSize(100.0f);
                    image1.getLayoutParams().width = myBean.getSize(100.0f);

                    LinearLayout.LayoutParams image2_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image2_params.rightMargin = 20;
                    image2_params.gravity = Gravity.RIGHT | Gravity.TOP;
                    ll_child_layout1.addView(image2, image2_params);
                    image2.getLayoutParams().height = myBean.getSize(100.0f);
                    image2.getLayoutParams().width = myBean.getSize(100.0f);

                    LinearLayout.LayoutParams image3_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image3_params.leftMargin = 20;
                    image3_params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    ll_child_layout2.addView(image3, image3_params);
                    image3.getLayoutParams().height = myBean.getSize(100.0f);
                    image3.getLayoutParams().width = myBean.getSize(100.0f);

                    LinearLayout.LayoutParams image4_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    image4_params.rightMargin = 20;
                    image4_params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    ll_child_layout2.addView(image4, image4_params);
                    image4.getLayoutParams().height = myBean.getSize(100.0f);
                    image4.getLayoutParams().width = myBean.getSize(100.0f);

                    ll.addView(ll_child_layout1, ll_child_params1);
                    ll.addView(ll_child_layout2, ll_child_params2);

                    // Adding a view that is already attached would throw, so the panel is added
                    // only while longPress is false. Repeated long presses leave the single window
                    // in place.
                    if(!myBean.isLongPress()){
                        wm.addView(layout, rl);
                    }

                    myBean.setLongPress(true);
                    return true;
                }
            });

            // While the panel is shown a tap only closes it. Otherwise the tap launches one of the
            // second and fifth shortcut apps.
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (myBean.isLongPress()) {
                        wm.removeView(layout);
                        myBean.setLongPress(false);
                    } else {
                        // A missing slot is treated as an empty package name, so the empty checks
                        // below cover both null beans and unset packages.
                        String packagename1;
                        String packagename2;

                        if (myBean.getApp2() != null) {
                            packagename1 = myBean.getApp2().getPackages();
                        } else {
                            packagename1 = "";
                        }

                        if (myBean.getApp5() != null) {
                            packagename2 = myBean.getApp5().getPackages();
                        } else {
                            packagename2 = "";
                        }

                        // With neither app chosen, the user is told to pick one and this app's
                        // launch activity is opened.
                        if (((packagename1 == null) || (packagename1.equals("")))&&((packagename2 == null) || (packagename2.equals("")))) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "you have not selected any app Shortcut,please Select Shortcut App?", Toast.LENGTH_LONG);
                            toast.show();
                            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("in.onetouch.onetouch");
                            startActivity(LaunchIntent);
                        } else {
                            // Each tap alternates between launching the second and the fifth shortcut app
                            if (myBean.isClickPressed()) {
                                // The preview switches to the fifth app's logo, the target of the
                                // next tap, falling back to the transparent icon when there is no
                                // logo.
                                if (myBean.getApp5() != null) {
                                    if (myBean.getApp5().getLogo() != null) {
                                        img2.setImageDrawable(myBean.getApp5().getLogo());
                                    } else {
                                        img2.setImageDrawable(myBean.getContext().getDrawable(R.drawable.float_icon_transparent));
                                    }
                                } else {
                                    img2.setImageDrawable(myBean.getContext().getDrawable(R.drawable.float_icon_transparent));
                                }

                                // Example: with clickPressed true, a tap launches the second app
                                // and sets clickPressed false; the next tap launches the fifth app
                                // and sets it true again.
                                if ((packagename1 != null) && (!packagename1.equals(""))) {
                                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packagename1);
                                    if (LaunchIntent != null) {
                                        startActivity(LaunchIntent);
                                    } else {
                                        Toast toast = Toast.makeText(getApplicationContext(),
                                                "invalid frist app package " + packagename1, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            "You Have Not Selected the frist App Shortcut,please Select First App?", Toast.LENGTH_LONG);
                                    toast.show();
                                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("in.onetouch.onetouch");
                                    startActivity(LaunchIntent);
                                }
                                // Set after the launch attempt so the next tap goes to the fifth
                                // app whether or not this launch succeeded.
                                myBean.setClickPressed(false);
                            } else {
                                // Shows the second app's logo, which the following tap will
                                // launch.
                                if (myBean.getApp2() != null) {
                                    if (myBean.getApp2().getLogo() != null) {
                                        img2.setImageDrawable(myBean.getApp2().getLogo());
                                    } else {
                                        img2.setImageDrawable(myBean.getContext().getDrawable(R.drawable.float_icon_transparent));
                                    }
                                } else {
                                    img2.setImageDrawable(myBean.getContext().getDrawable(R.drawable.float_icon_transparent));
                                }
                                if ((packagename2 != null) && (!packagename2.equals(""))) {
                                    // getApp5 is non-null here because packagename2 is only
                                    // non-empty when getApp5 returned a bean above.
                                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(myBean.getApp5().getPackages());
                                    if (LaunchIntent != null) {
                                        startActivity(LaunchIntent);
                                    } else {
                                        Toast toast = Toast.makeText(getApplicationContext(),
                                                "invalid second app  package : " + myBean.getApp5().getPackages(), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                } else {
                                    // The fifth slot is empty, so this app is opened instead and
                                    // clickPressed still flips to true.
                                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("in.onetouch.onetouch");
                                    startActivity(LaunchIntent);
                                }
                                myBean.setClickPressed(true);
                            }
                        }

                    }
                }
            });

            // img2 and the icon are both square, sized with myBean.getSize.
            int previewSize = myBean.getSize(30.0f);
            int iconSize = myBean.getSize(53.0f);
            // img2 is added before iv and keeps the previewLeft and previewTop margins from
            // layoutParameter1.
            ll.addView(img2, layoutParameter1);
            img2.getLayoutParams().height = previewSize;
            img2.getLayoutParams().width = previewSize;
            // iv is added after img2, so the frame draws it on top and it receives the touches.
            // img2 sits beneath it, offset by the previewLeft/previewTop margins.
            ll.addView(iv);
            iv.getLayoutParams().height = iconSize;
            iv.getLayoutParams().width = iconSize;
            // Added last, after every view and listener is ready, with the RIGHT-gravity params
            // built above.
            wm.addView(ll, rl);
        }
    }

    /**
     * Posts the ongoing notification that a foreground service needs from Android O on, using a
     * channel it creates first. Creating a channel whose id already exists does not add a second
     * one.
     */
    private void startMyOwnForeground() {
        NotificationChannel chan = new NotificationChannel("example.permanence", "Background Service",
                NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "example.permanence");
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        // Uses notification id 2, while the pre-O path uses id 1.
        startForeground(2, notification);
    }


    /**
     * Heartbeat timer that logs an increasing count; it is separate from mTimer.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Incremented on the Timer's own thread each second and logged with its value before the
     * increment.
     */
    public int counter = 0;

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Each start
     * replaces the logging timer with a new one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is returned after the timer starts, so each start command restarts the
        // once-a-second log.
        super.onStartCommand(intent, flags, startId);
        startTimer();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // wm and ll are null when onCreate returned early, and removeView throws if ll is not
        // attached, so any exception here is ignored and cleanup continues.
        try {
            wm.removeView(ll);

        } catch (Exception ex) {
        }
        // Both timers are cancelled so neither thread keeps running after the service is gone.
        stoptimertask();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The explicit broadcast goes to RestartService on every destroy, including one caused by
        // the stop button.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, RestartService.class);
        this.sendBroadcast(broadcastIntent);
    }

    /**
     * The old timer is cancelled first, so repeated start commands never leave two logging timers
     * running. The first log is after 1000 ms, then one every 1000 ms.
     */
    public void startTimer() {
        stoptimertask();
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                Log.i("Count", "=========  " + (counter++));
            }
        };

        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Clearing the field after cancelling makes repeated calls harmless, as in onDestroy after
     * startTimer.
     */
    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The panel is removed and longPress cleared before any launch, so the panel closes even when
     * no app opens. A null bean or a null package name opens this app instead. A package that has
     * no launch intent opens nothing.
     */
    public void shortcutClicked(PackageBean x) {
        wm.removeView(layout);
        myBean.setLongPress(false);
        if (x != null) {
            String appPackageName = x.getPackages();
            if (appPackageName != null) {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                if (LaunchIntent != null) {
                    startActivity(LaunchIntent);
                }
            } else {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("in.onetouch.onetouch");
                startActivity(LaunchIntent);
            }
        } else {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("in.onetouch.onetouch");
            startActivity(LaunchIntent);
        }
    }

}
