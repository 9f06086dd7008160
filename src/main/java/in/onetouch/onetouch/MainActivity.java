/*
 * Fills the six slots from the shared MyBean singleton, asks for the overlay permission, and turns
 * the widget back on when the saved state says the user stopped it from its panel. It then starts
 * LoadApps when no app list is loaded in this process, or else starts the widget through App.
 * Last, it asks the update server whether a newer version code exists, and a true answer shows one
 * toast per process.
 */
package in.onetouch.onetouch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import in.onetouch.onetouch.api_client.HeaderInterceptor;
import in.onetouch.onetouch.common_api.Common_Api_Client;
import in.onetouch.onetouch.restart_service.App_State;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The launcher screen: shows the six shortcut slots, each opening the app picker for its file,
 * and starts the floating icon.
 */
public class MainActivity extends AppCompatActivity {
    MyBean myBean = MyBean.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Slot N shows appN and hands shortN.txt to the picker, which writes the chosen package
        // there and sets appN; slot 3, for one, opens the picker with short3.txt.
        showSlot(R.id.slot1, myBean.getApp1(), "short1.txt");
        showSlot(R.id.slot2, myBean.getApp2(), "short2.txt");
        showSlot(R.id.slot3, myBean.getApp3(), "short3.txt");
        showSlot(R.id.slot4, myBean.getApp4(), "short4.txt");
        showSlot(R.id.slot5, myBean.getApp5(), "short5.txt");
        showSlot(R.id.slot6, myBean.getApp6(), "short6.txt");

        ApplicationList.askForSystemOverlayPermission(this);

        myBean.setContext(getApplication());
        App_State app_state = myBean.App_State_DeSerialize(null);
        // False means the user switched the widget off from its panel. Saving true here is what
        // brings the icon back on this start and on later ones.
        if (!app_state.isStart_service()) {
            app_state.setStart_service(true);
            myBean.App_State_Serialize(app_state, null);
            // The widget stopped by its panel still runs without a window: stopping it makes
            // RestartService bring it back with its icon.
            stopService(new Intent(this, FloatingWidgetService.class));
        }
        if (myBean.getPackageBeansArray().isEmpty()) {
            // Nothing loaded since install: LoadApps fills the slots and the app list, then
            // starts the widget.
            startService(new Intent(this, LoadApps.class));
        } else {
            ((App) getApplication()).startService();
        }

        // The flag is static, so once a toast has been shown, later MainActivity instances of the
        // process skip the request entirely.
        if (!MyBean.update_shown) {
            checkForUpdate();
        }
    }

    /**
     * An empty slot keeps the layout's own image, but its click still opens the picker, which is
     * how an empty slot gets filled.
     */
    private void showSlot(int id, PackageBean app, final String fileName) {
        ImageView slot = findViewById(id);
        if (app != null) {
            slot.setImageDrawable(app.getLogo());
        }
        slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ApplicationList.class);
                intent.putExtra("fileName", fileName);
                startActivity(intent);
            }
        });
    }

    /* Tells the user once when the update server knows a newer version code */
    private void checkForUpdate() {
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Without its own package info there is no version code to send, so the check is
            // skipped silently.
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
        // The scalars converter turns the plain-text true or false body into the call's Boolean.
        // Retrofit rejects a base URL that does not end in a slash.
        Common_Api_Client api = new Retrofit.Builder().baseUrl(myBean.getBaseUrl()).client(client)
                .addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(Common_Api_Client.class);
        api.check_for_update(versionCode, MyBean.APP_PACKAGE).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, final Response<Boolean> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error status leaves the body null, which counts as no update. The
                        // flag is tested again because several activities can have a check in
                        // flight: the first true answer shows the toast and the others stay
                        // silent.
                        if (Boolean.TRUE.equals(response.body()) && !MyBean.update_shown) {
                            MyBean.update_shown = true;
                            Toast.makeText(getApplicationContext(), R.string.update_available,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
            }
        });
    }
}
