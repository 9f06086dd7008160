/*
 * Receiver that, for any broadcast, hands its context to MyBean and starts FloatingWidgetService.
 */
package in.onetouch.onetouch.restart_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.onetouch.onetouch.FloatingWidgetService;
import in.onetouch.onetouch.MyBean;

public class RestartService extends BroadcastReceiver {

    MyBean myBean = MyBean.getInstance();
    Intent floating_window_service;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs before startService, so the context is already handed over when the start is
        // requested.
        myBean.setContext(context);

        context.startService(new Intent(context, FloatingWidgetService.class));

    }
}
