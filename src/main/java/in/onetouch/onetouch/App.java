/*
 * Application subclass whose startService first hands itself to the MyBean singleton as context,
 * then starts FloatingWidgetService.
 */
package in.onetouch.onetouch;

import android.app.Application;
import android.content.Intent;

public class App extends Application {

    MyBean myBean = MyBean.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();
    }
    public void startService(){
        myBean.setContext(this);
        startService(new Intent(this, FloatingWidgetService.class));

    }
}
