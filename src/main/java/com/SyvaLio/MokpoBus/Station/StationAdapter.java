/*
 * Binds a list of Station to cell_station rows: the name, "number | next station", and a bookmark
 * icon when the station is bookmarked. The adapter keeps the caller's list reference rather than a
 * copy. The caller changes that list in place and then calls notifyDataSetChanged.
 */
package com.SyvaLio.MokpoBus.Station;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.R;

import java.util.ArrayList;

/**
 * Lists stations as search results or as the stations near the current location.
 */
public class StationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Station> list;

    public StationAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<Station> list) {
        this.list = list;
    }

    public int getCount() {
        // Before setList, or with a null list, the adapter reports no rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than station identity.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.cell_station, parent, false);
        }
        Station station = list.get(position);

        // Rows are recycled, so visibility is set in both cases.
        v.findViewById(R.id.bookmarkImageView).setVisibility(UseLogManager.isBookmarkStation(context, station) ? View.VISIBLE : View.GONE);
        ((TextView) v.findViewById(R.id.titleTextView)).setText(station.getStationName());
        ((TextView) v.findViewById(R.id.subTitleTextView)).setText(station.getProperty("station_number") + " | " + station.getProperty("next_station_name"));
        return v;
    }
}
