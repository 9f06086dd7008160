/*
 * Serves as one shared, eagerly created instance through which the app's components exchange
 * state. It holds the current context, the list of launchable apps, seven shortcut slots, the most
 * recent app's details, several UI flags and server URL strings. It also converts dp to pixels and
 * saves or restores an App_State object with Java serialization in private storage. getSize and
 * both App_State methods call getContext(), so setContext must run before them; LoadApps sets it
 * when it is created.
 */
package in.onetouch.onetouch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import in.onetouch.onetouch.restart_service.App_State;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class MyBean implements Serializable {


    /**
     * Static, so it belongs to the class rather than to the singleton instance; its default is
     * false.
     */
    public  static boolean update_shown = false;




    public int selectedPackageID;

    public String getRecentPackageName() {
        return recentPackageName;
    }

    public void setRecentPackageName(String recentPackageName) {
        this.recentPackageName = recentPackageName;
    }

    public Drawable getRecentDrawable() {
        return recentDrawable;
    }

    public void setRecentDrawable(Drawable recentDrawable) {
        this.recentDrawable = recentDrawable;
    }

    public String getRecentTitle() {
        return recentTitle;
    }

    public void setRecentTitle(String recentTitle) {
        this.recentTitle = recentTitle;
    }

    public int getOdd() {
        return odd;
    }

    public void setOdd(int odd) {
        this.odd = odd;
    }



    public static final String APP_PACKAGE = "in.onetouch.onetouch";


    public int odd=0;


    public String recentPackageName;
    public Drawable recentDrawable;
    public String recentTitle;


    /**
     * Created when the class loads; getInstance and getOurInstance both return this same object.
     */
    private  static final  MyBean ourInstance = new MyBean();


    /**
     * Plain mutable fields, so the setters below can point the app at different endpoints while it
     * runs.
     */
    public String video_play_url = "http://203.0.113.10:1238/ms/play/";
    public String baseUrl = "http://203.0.113.10:1238/ms/";
    public String image_view_url = "http://203.0.113.10:1238/ms/load_photo";

    public static MyBean getInstance() {
        return ourInstance;
    }

    public PackageBean getApp1() {
        return app1;
    }

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null until a list
     * is set.
     */
    public ArrayList<PackageBean> packageBeansArray = new ArrayList<>();

    public ArrayList<PackageBean> getPackageBeansArray() {
        return packageBeansArray;
    }

    public void setPackageBeansArray(ArrayList<PackageBean> packageBeansArray) {
        // Stores the caller's reference without copying it; LoadApps sorts the list through the
        // getter and thereby reorders this stored list.
        this.packageBeansArray = packageBeansArray;
    }

    public String getVideo_play_url() {
        return video_play_url;
    }

    public void setVideo_play_url(String video_play_url) {
        this.video_play_url = video_play_url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getImage_view_url() {
        return image_view_url;
    }

    public void setImage_view_url(String image_view_url) {
        this.image_view_url = image_view_url;
    }

    public static MyBean getOurInstance() {
        return ourInstance;
    }





    public String packageName;
    public Drawable drawable;
    public String title;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getSelectedPackageID() {
        return selectedPackageID;
    }

    public void setSelectedPackageID(int selectedPackageID) {
        this.selectedPackageID = selectedPackageID;
    }


    public boolean loadingProgerss;


    public boolean isLoadingProgerss() {
        return loadingProgerss;
    }

    public void setLoadingProgerss(boolean loadingProgerss) {
        this.loadingProgerss = loadingProgerss;
    }


    public boolean moved;


    public boolean isMoved() {
        return moved;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    /**
     * Shared context used for resources and private files; it is the LoadApps service once that
     * service has been created.
     */
    public Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isServiceOn;

    public boolean isServiceOn() {
        return isServiceOn;
    }

    public void setServiceOn(boolean serviceOn) {
        isServiceOn = serviceOn;
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before the int
     * cast truncates, which rounds to the nearest pixel. For example, 7dp at density 1.5 gives
     * 10.5, plus 0.5 is 11.0, giving 11 px; 10dp at 1.33 gives 13.3, plus 0.5 is 13.8, giving 13
     * px.
     */
    public int getSize(float dp){

        float density = this.getContext().getResources().getDisplayMetrics().density;

        // Converting the dp to pixel

        return (int)(dp * density + 0.5f);

    }

    /**
     * Private so that instances come only from getInstance.
     */
    private MyBean() {}

    public String[] allPackages;
    public Drawable[] allLogo;
    public String[] allTitle;

    public String[] getAllPackages() {
        return allPackages;
    }

    public void setAllPackages(String[] allPackages) {
        this.allPackages = allPackages;
    }

    public Drawable[] getAllLogo() {
        return allLogo;
    }

    public void setAllLogo(Drawable[] allLogo) {
        this.allLogo = allLogo;
    }

    public String[] getAllTitle() {
        return allTitle;
    }

    public void setAllTitle(String[] allTitle) {
        this.allTitle = allTitle;
    }

    public AppBean appBean;

    public AppBean getAppBean() {
        return appBean;
    }

    public void setAppBean(AppBean appBean) {
        this.appBean = appBean;
    }



    /**
     * Shortcut slots. LoadApps fills app1 to app6 from short1.txt to short6.txt; any of them can
     * be null when no matching app was found.
     */
    public PackageBean app1;
    public PackageBean app2;
    public PackageBean app3;
    public PackageBean app4;
    public PackageBean app5;
    public PackageBean app6;
    public PackageBean app7;

    public PackageBean getApp2() {
        return app2;
    }

    public void setApp2(PackageBean app2) {
        this.app2 = app2;
    }

    public PackageBean getApp3() {
        return app3;
    }

    public void setApp3(PackageBean app3) {
        this.app3 = app3;
    }

    public PackageBean getApp4() {
        return app4;
    }

    public void setApp4(PackageBean app4) {
        this.app4 = app4;
    }

    public PackageBean getApp5() {
        return app5;
    }

    public void setApp5(PackageBean app5) {
        this.app5 = app5;
    }

    public PackageBean getApp6() {
        return app6;
    }

    public void setApp6(PackageBean app6) {
        this.app6 = app6;
    }

    public void setApp1(PackageBean app1) {
        this.app1 = app1;
    }


    public PackageBean getApp7() {
        return app7;
    }

    public void setApp7(PackageBean app7) {
        this.app7 = app7;
    }

    /**
     * Defaults: no long press recorded, and clickPressed starts as true.
     */
    public boolean longPress=false;

    public boolean clickPressed=true;

    public boolean isLongPress() {
        return longPress;
    }

    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    public boolean isClickPressed() {
        return clickPressed;
    }

    public void setClickPressed(boolean clickPressed) {
        this.clickPressed = clickPressed;
    }


    /**
     * Casts the argument to App_State and writes it with ObjectOutputStream to App_State.txt in
     * private storage. A failed cast or write is only logged.
     */
    public void App_State_Serialize(Object app_state, String file_name){
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try{

            App_State state = (App_State) app_state;

            // MODE_PRIVATE replaces any earlier contents, so the file holds only the latest saved
            // state.
            fileOutputStream = getContext().openFileOutput("App_State.txt",Context.MODE_PRIVATE);

            objectOutputStream = new ObjectOutputStream(fileOutputStream) ;

            objectOutputStream.writeObject(state);

        }catch (Exception e){
            Log.e("serialize_to_file : ",e.toString());
        }finally {
            try{
                if(fileOutputStream!=null)
                    fileOutputStream.close();
                if(objectOutputStream!=null)
                    objectOutputStream.close();
            }catch (Exception e){
                Log.e("excption while closing file ", e.toString());
            }
        }
    }

    /**
     * Reads App_State.txt back with ObjectInputStream. Each stage (opening the file, creating the
     * stream, reading and casting the object) has its own catch, and each catch logs the error and
     * falls back to App_State.getApp_state(). The file's stored state is returned only when every
     * stage succeeds.
     */
    public App_State App_State_DeSerialize(String file_name){
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        App_State app_state = null;

        try{
            fis = getContext().openFileInput("App_State.txt");
            try {
                ois = new ObjectInputStream(fis) ;
                try {
                    // A ClassCastException from a stored object of another type is handled by the
                    // catch below, which uses the same fallback.
                    app_state = (App_State) ois.readObject();
                    Log.e("desirialixe : ",""+app_state);
                }catch (Exception e){
                    Log.e("deserialize_from_file : ", e.toString());
                    app_state =  App_State.getApp_state();
                }
            }catch (Exception e){
                Log.e("deserialize_from_file : ", e.toString());
                app_state = App_State.getApp_state();
            }
        }catch (Exception e){
            Log.e("deserialize_from_file : ", e.toString());
            app_state = App_State.getApp_state();
        }finally {
            try{
                if(fis!=null) {
                    fis.close();
                }
                if(ois!=null) {
                    ois.close();
                }
            }catch (Exception e){
                Log.e("desilizng closing file excpetion : ",e.toString());
            }
        }
        return  app_state;
    }


}
