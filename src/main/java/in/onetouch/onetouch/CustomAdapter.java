/*
 * ArrayAdapter that draws one row per element of item, filling each row's package name, icon and
 * title from the PackageBean at the same position. The item strings are never displayed; they only
 * fix the row count.
 */
package in.onetouch.onetouch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<String> {
    public String[] item;
    public ArrayList<PackageBean> packageBeanArrayList;
    public Context context;
    public Drawable[] logo;
public String[] title;
    public CustomAdapter(Context context, String[] item,ArrayList<PackageBean> packageBeanArrayList) {
        // The super call passes item, so getCount equals item.length; packageBeanArrayList must
        // hold at least that many entries.
        super(context, R.layout.activity_main, item);
        this.context=context;
        this.item = item;
        this.packageBeanArrayList = packageBeanArrayList;
        Log.e("custom cuns","cutoma constr"+packageBeanArrayList);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("in custom","cutoma adptor"+packageBeanArrayList);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A new row is inflated on every call instead of reusing convertView, and it is not
        // attached to a parent.
        View listViewItem = inflater.inflate(R.layout.custom_layout,null, true);

        TextView textViewPackage = listViewItem.findViewById(R.id.packageName);
        ImageView imageViewLogo = listViewItem.findViewById(R.id.image);
        TextView textViewTitle = listViewItem.findViewById(R.id.title);

        textViewPackage.setText(packageBeanArrayList.get(position).getPackages());
        imageViewLogo.setImageDrawable(packageBeanArrayList.get(position).getLogo());
        textViewTitle.setText(packageBeanArrayList.get(position).getTitle());


        return listViewItem;
    }
}
