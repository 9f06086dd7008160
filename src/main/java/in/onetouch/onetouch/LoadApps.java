/*
 * Keeps a shared singleton, MyBean, filled with the launchable apps on the device and with six
 * saved shortcut slots, and then starts FloatingWidgetService. Everything happens in onCreate: it
 * stores this service as the shared context and rebuilds each slot from the package name saved in
 * its private file. It then scans the installed apps and keeps those that have a launcher intent.
 * The sorted list goes into MyBean before the widget service starts. Binding is refused, so the
 * service can only be started.
 */
package in.onetouch.onetouch;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class LoadApps extends Service {
    ListView listView;
    List<String> list;
    FileReader fileReader;
    FileWriter fileWriter;
    String[] allApp = new String[0];
    /**
     * Process-wide singleton; everything this service loads is stored here so that other
     * components can read it.
     */
    MyBean myBean = MyBean.getInstance();
    ProgressDialog progressDialog;
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    Context context = null;
    LinearLayout linearLayout = null;
    Button refreshButton = null;
    ImageView selectedImag;
    TextView selectedPackageName;
    TextView selected_title;
    ImageView selectedImag2;
    TextView selectedPackageName2;
    TextView selected_title2;
    ImageView imageView2;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Throws instead of returning a binder, so any bindService call fails and the service can only
     * be used through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {

        // Set before anything else because the later startService call builds its Intent from
        // myBean.getContext(), and MyBean.getSize and the App_State methods also read this
        // context.
        myBean.setContext(LoadApps.this);


        Log.e("loadapp", "LoadApp is started");



        // readDataInDrawable catches its own exceptions and returns null. A slot whose file is
        // missing, has an empty first line or names a package that is not installed is therefore
        // set to null, and the later slots are still read.
        try {
            myBean.setApp1(readDataInDrawable("short1.txt"));
            myBean.setApp2(readDataInDrawable("short2.txt"));
            myBean.setApp3(readDataInDrawable("short3.txt"));
            myBean.setApp4(readDataInDrawable("short4.txt"));
            myBean.setApp5(readDataInDrawable("short5.txt"));
            myBean.setApp6(readDataInDrawable("short6.txt"));
        }catch (Exception e){
            errorToast(e.getMessage());
        }





        PackageManager pm = getPackageManager();
        // GET_META_DATA asks for every installed application, including system packages. Only the
        // ones filtered below end up in the list.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);


        ArrayList<PackageBean> parsedInfo = new ArrayList<>();

        for (ApplicationInfo packageInfo : packages) {

            Intent intent = getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);

            // getLaunchIntentForPackage returns null for packages without a launcher entry, so
            // only apps a user could open from the launcher are listed.
            if (intent != null) {


                String appName = (packageInfo != null ? pm.getApplicationLabel(packageInfo) : "(unknown)").toString();


                // Each bean carries the icon, the user-visible label and the package name, which
                // is the key used to match the shortcut files.
                PackageBean bean = new PackageBean();
                bean.setLogo(packageInfo.loadIcon(pm));
                bean.setTitle(appName);
                bean.setPackages(packageInfo.packageName);

                parsedInfo.add(bean);


            }

        }


        // Replaces the previous list instead of appending to it, so every onCreate rebuilds the
        // app list from scratch.
        this.myBean.setPackageBeansArray(parsedInfo);



        // Sorts the list that was just stored, in place, using PackageBean's natural ordering.
        // Readers of getPackageBeansArray see the sorted order.
        Collections.sort(myBean.getPackageBeansArray());



        /*    starting service   */

        try {
            // Runs only after the slots and the app list are stored in MyBean, so that data is in
            // place when the widget service begins.
            startService(new Intent(myBean.getContext(), FloatingWidgetService.class));

        }catch (Exception e){
            Log.e("error loadapp", "error in load app starting service" +e.toString());
            errorToast(e.getMessage());
        }

    }


    /**
     * Shows the message's string form as a long toast in this service's context.
     */
    private void  errorToast(Object message){

        Toast.makeText(LoadApps.this, message.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens fileName from the app's private storage and reads its first line as a package name. It
     * then scans the installed applications for an exact name match and returns a PackageBean
     * holding that package's name, icon and label. The result is null when nothing matches, and
     * any exception is swallowed, leaving the null result.
     */
    public PackageBean readDataInDrawable(String fileName){
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        PackageBean packageBean  = null;


        try {

            fileInputStream = openFileInput(fileName);

            inputStreamReader = new InputStreamReader(fileInputStream);

            bufferedReader = new BufferedReader(inputStreamReader);

            // Only the first line is used; anything after it is ignored.
            String s = bufferedReader.readLine();

            if (s != null && s!="") {


                PackageManager pm = getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

                for (ApplicationInfo packageInfo : packages) {

                    if(packageInfo.packageName.equals(s)){
                        Drawable d = packageInfo.loadIcon(pm);
                        String appName = (packageInfo != null ? pm.getApplicationLabel(packageInfo) : "(unknown)").toString();

                        packageBean = new PackageBean(packageInfo.packageName,d,appName);

                    }
                }



            }






        } catch (Exception e) {

        }finally {

            // The streams are closed in finally so they are released on both paths; errors while
            // closing are ignored.
            try {
                if (fileInputStream != null)
                    fileInputStream.close();

                if (inputStreamReader != null)
                    inputStreamReader.close();

                if (bufferedReader != null)
                    bufferedReader.close();

            } catch (Exception e) {

            }

        }


        return  packageBean;

    }


}
