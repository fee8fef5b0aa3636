/*
 * Binds a route's stops to cell_stop rows in list order. Each row shows a title, a subtitle, the
 * bus number when a bus is at that stop, and a highlight when the stop's station_id matches the
 * station given by setBeforeStation.
 */
package com.SyvaLio.MokpoBus.Stop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Station.Station;

import java.util.ArrayList;

/**
 * Lists a route's stops in order. A row shows the bus at that stop, marks the start and the turn
 * stop as the route map titles them, and highlights the station the screen was opened from.
 */
public class StopAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Stop> list;
    /**
     * May stay null, and then no row is highlighted.
     */
    private Station beforeStation;

    public StopAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setBeforeStation(Station beforeStation) {
        this.beforeStation = beforeStation;
    }

    public void setList(ArrayList<Stop> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.cell_stop, parent, false);
        }
        Stop stop = list.get(position);

        String title = stop.getProperty("station_name");
        // The first row is always tagged as the start, even when its run_direction is "0".
        if (position == 0) {
            title = "[기점] " + title;
        }
        else if (stop.getProperty("run_direction").equals("0")) {
            title = "[종점] " + title;
        }
        ((TextView) view.findViewById(R.id.titleTextView)).setText(title);
        ((TextView) view.findViewById(R.id.subTitleTextView)).setText(stop.getProperty("station_number") + " | " + stop.getProperty("next_station_name"));

        TextView busTextView = view.findViewById(R.id.busTextView);
        // Only "1" counts as a bus being present. Any other value hides the number.
        if (stop.getProperty("is_exist_bus").equals("1")) {
            busTextView.setVisibility(View.VISIBLE);
            busTextView.setText(stop.getProperty("car_number"));
        }
        else {
            busTextView.setVisibility(View.GONE);
        }

        // Stations are matched by station_id string equality.
        boolean isBeforeStation = beforeStation != null
                && beforeStation.getProperty("station_id").equals(stop.getProperty("station_id"));
        // The background is set in both cases, because a recycled row could otherwise keep an
        // earlier highlight.
        view.setBackgroundColor(isBeforeStation ? Color.parseColor("#FFF3C4") : Color.TRANSPARENT);
        return view;
    }
}
