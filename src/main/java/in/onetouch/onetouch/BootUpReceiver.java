/*
 * Broadcast receiver that reacts to two system events. After boot it stores the context in the
 * MyBean singleton and starts the LoadApps service. When the user unlocks the device it opens
 * MainActivity in a new task. Every broadcast it receives first logs and shows a starting toast,
 * whatever its action.
 */
package in.onetouch.onetouch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class BootUpReceiver extends BroadcastReceiver {
    MyBean myBean;
    public BootUpReceiver(){
        this.myBean = MyBean.getInstance();
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("boot is com","one touch is startting");
        Toast.makeText(context,"One Touch is starting ",Toast.LENGTH_LONG).show();
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            myBean.setContext(context);
            Intent i = new Intent(context, LoadApps.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(i);
        }

        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Intent i = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required here because a receiver's context is not an
            // activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(i);
            Toast.makeText(context,"Device is unloacked",Toast.LENGTH_LONG).show();
        }
    }


    private void startServiceByAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent startServiceIntent = new Intent(context, FloatingWidgetService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, startServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first trigger is now, and RTC then repeats every 1000 * 60 = 60000 ms. Request code
        // 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent.
        long startServiceTime = System.currentTimeMillis();

        Toast.makeText(context, "Start service use repeat alarm. ", Toast.LENGTH_LONG).show();

        /* repeat every minute */
        alarmManager.setRepeating(AlarmManager.RTC, startServiceTime, 1000 * 60, pendingIntent);
    }

    private void startServiceDirectly(Context context) {
        try {
            // Each pass starts the service and then sleeps 1000 * 10 = 10000 ms. The loop repeats
            // until the thread is interrupted, which ends the method.
            while (true) {
                Toast.makeText(context, "BootDeviceReceiver onReceive start service directly.", Toast.LENGTH_LONG).show();

                Intent startServiceIntent = new Intent(context, FloatingWidgetService.class);

                context.startService(startServiceIntent);

                Thread.sleep(1000 * 10);
            }
        }catch(InterruptedException ex)
        {
            return;
        }
    }

}
