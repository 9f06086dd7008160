/*
 * Lets the user pick an app for one shortcut slot, or clear that slot. The target file name
 * arrives as the "fileName" extra, and the list shows the PackageBean entries held by the MyBean
 * singleton. Tapping a row stores that bean in the matching MyBean slot and writes its package
 * name into the private file. The Remove button clears both the slot and the file. Either action
 * then stops FloatingWidgetService and returns to MainActivity.
 */
package in.onetouch.onetouch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ApplicationList extends AppCompatActivity {
    ListView listView;
    Button remove;
    MyBean myBean = MyBean.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);

        listView = findViewById(R.id.listView);
        Intent intent   = getIntent();
        final String file_name = intent.getStringExtra("fileName");
        final ArrayList<PackageBean> packageBeanArrayList = myBean.getPackageBeansArray();
        // Only this array's length matters: it gives the adapter its row count, while each row's
        // content is read from packageBeanArrayList by position.
        final String values[]=new String[packageBeanArrayList.size()];
        CustomAdapter adapter = new CustomAdapter(ApplicationList.this, values,packageBeanArrayList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes the same list the adapter drew from, so the tapped row and the
                // chosen bean match.
                PackageBean pb = packageBeanArrayList.get(position);
                setSlot(file_name, pb);
// write data in respective file
                writeData(file_name,pb.getPackages());
                stopService();
                Intent mainActivity = new Intent(ApplicationList.this,MainActivity.class);
                startActivity(mainActivity);
            }


        });

        remove = findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeData(file_name,null);
                setSlot(file_name, null);
                stopService();
                Intent mainActivity = new Intent(ApplicationList.this,MainActivity.class);
                startActivity(mainActivity);
            }
        });
    }

    /**
     * openFileOutput with MODE_PRIVATE replaces any earlier file content, so each file holds at
     * most one package name. Any exception is swallowed, and the toast appears only when both the
     * write and the close finish.
     */
    public void writeData(String file_name,String packageName){
        try {
            FileOutputStream fOut = openFileOutput(file_name,MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);

            //---write the string to the file---
            try {
                osw.write(packageName);
            } finally {
                osw.close();
            }

            Toast.makeText(getApplicationContext()
                    , " Application is Added"
                    , Toast.LENGTH_LONG).show();


        } catch (Exception e) {
        }

    }

    /* The MyBean slot that the file shortN.txt feeds */
    void setSlot(String file_name, PackageBean pb) {
        // Maps shortN.txt, with N from 1 to 6, to setAppN. A name outside these six matches no
        // case and leaves MyBean unchanged. A null pb empties that slot, as the Remove button
        // does.
        switch (file_name) {
            case "short1.txt": myBean.setApp1(pb); break;
            case "short2.txt": myBean.setApp2(pb); break;
            case "short3.txt": myBean.setApp3(pb); break;
            case "short4.txt": myBean.setApp4(pb); break;
            case "short5.txt": myBean.setApp5(pb); break;
            case "short6.txt": myBean.setApp6(pb); break;
        }
    }

    /* Start Service to show floating button */
    public void startService() {
        // Opens the overlay settings screen if needed, but does not wait for the user's choice
        // before the service is started.
        askForSystemOverlayPermission(this);
        startService(new Intent(this, FloatingWidgetService.class));

    }

    /* stop Service */
    public void stopService() {
        stopService(new Intent(this, FloatingWidgetService.class));
    }

    /*
        permission for showing floating button
     */
    static void askForSystemOverlayPermission(Activity activity) {
        // Overlay permission is checked only from API 23 (M) onward; on older versions nothing is
        // asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        }
    }
}
