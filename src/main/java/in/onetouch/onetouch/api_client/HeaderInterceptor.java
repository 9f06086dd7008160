/*
 * Adds Authorization and LOGIN_TYPE headers with fixed values to each OkHttp request it
 * intercepts, logging each pass to stdout and Logcat.
 */
package in.onetouch.onetouch.api_client;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        System.out.println("going via interceptor");
        Log.e("going via interceptor : " ,"****************========");
        // newBuilder copies the incoming request and addHeader appends, so any headers already
        // present are kept alongside these.
        return chain.proceed(chain.request().newBuilder()
                .addHeader("Authorization", "Basic Authorization")
                .addHeader("LOGIN_TYPE","login_type").build());
    }
}
