/*
 * Turns a list of MenuEntry objects into rows of the menu_row layout; ArrayAdapter keeps the list,
 * and getView fills one row each time the list asks, leaving the hint unused here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerel.picsquarify.R;

import java.util.ArrayList;

/**
 * Side menu rows: the entry's icon and title.
 */
public class MenuAdapter extends ArrayAdapter<MenuEntry> {

    public MenuAdapter(Context context, ArrayList<MenuEntry> entries) {
        super(context, R.layout.menu_row, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled instead of inflating a new one.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.menu_row, parent, false);
        MenuEntry entry = getItem(position);
        ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(entry.iconRes);
        ((TextView) row.findViewById(R.id.menu_title)).setText(entry.title);
        return row;
    }
}
