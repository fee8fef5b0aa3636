/*
 * Binds a list of Arrival objects to list rows built from cell_arrival, one row per arrival.
 * getView reuses rows through a ViewHolder kept in each row's tag. It then fills the row from the
 * arrival's properties and its Route: a bookmark marker, a rounded badge tinted with the route
 * colour, the remaining time, and either the live-arrival block or a block with the start time.
 * The adapter reads the list given to setList directly, so callers must call notifyDataSetChanged
 * after changing it; a null list gives zero rows.
 */
package com.SyvaLio.MokpoBus.Arrival;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Route.Route;

import java.util.ArrayList;
import java.util.List;

public class ArrivalAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Arrival> list;

    public ArrivalAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show on the next redraw
     * without calling this again.
     */
    public void setList(ArrayList<Arrival> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        if(list != null)
            return list.size();
        else
            return 0;
    }

    @Override
    public Arrival getItem(int position) {
        // With a null list this returns null; with a list, a position past its end throws from
        // List.get.
        if(list != null)
            return list.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only when there is no recycled row. The holder is stored as the tag
        // so a recycled row reuses the child views found the first time instead of searching
        // again.
        if(view == null){
            view = inflater.inflate(R.layout.cell_arrival, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // An out-of-range position hides the row instead of filling it, so a recycled row never
        // shows another arrival's old data.
        if(list == null || position >= list.size()){
            view.setVisibility(View.INVISIBLE);
            return view;
        }

        view.setVisibility(View.VISIBLE);
        Arrival arrival = getItem(position);
        Route route = arrival.getRoute();

        // Both branches set visibility because a recycled row keeps whatever state its last
        // arrival left.
        if(UseLogManager.isBookmarkRoute(context, route)){
            viewHolder.bookmarkImageView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.bookmarkImageView.setVisibility(View.GONE);
        }

        viewHolder.routeTypeTextView.setText(route.getProperty("route_type"));
        // mutate() gives this row its own drawable state, so setColor tints only this badge and
        // not every view using the round_corner resource.
        viewHolder.routeTypeTextView.setBackgroundResource(R.drawable.round_corner);
        ((GradientDrawable)viewHolder.routeTypeTextView.getBackground().mutate()).setColor(route.getRouteColor());

        viewHolder.routeNumberTextView.setText(route.getProperty("route_number"));
        viewHolder.destinationTextView.setText(arrival.getProperty("route_direction"));

        String remainTime = arrival.getProperty("remain_time");
        viewHolder.remainTimeTextView.setText(remainTime);
        // An exact match on the text meaning "arriving soon" turns the time red; any other value,
        // including null, turns it blue.
        if("곧 도착".equals(remainTime)){
            viewHolder.remainTimeTextView.setTextColor(Color.parseColor("#ff4848"));
        }
        else {
            viewHolder.remainTimeTextView.setTextColor(Color.parseColor("#1266FF"));
        }

        viewHolder.remainStationCountTextView.setText(arrival.getProperty("remain_station_count"));
        viewHolder.currentLocationTextView.setText(arrival.getProperty("current_location"));

        // Only the value "1" shows the live-arrival block; any other value or a missing one shows
        // the other block. The start-time labels are cleared so a recycled row does not keep old
        // text.
        if("1".equals(arrival.getProperty("is_arrival"))){
            viewHolder.arrivalLayout.setVisibility(View.VISIBLE);
            viewHolder.noneLayout.setVisibility(View.GONE);

            viewHolder.startTimeTextView1.setText("");
            viewHolder.startTimeTextView2.setText("");
        }
        else {
            viewHolder.arrivalLayout.setVisibility(View.GONE);
            viewHolder.noneLayout.setVisibility(View.VISIBLE);

            // current_location is also written here, and the label is then shown or hidden by the
            // start-time flag.
            viewHolder.startTimeTextView1.setText(arrival.getProperty("current_location"));
            if("1".equals(arrival.getProperty("is_start_time"))){
                viewHolder.startTimeTextView1.setVisibility(View.VISIBLE);
                viewHolder.startTimeTextView2.setText(arrival.getProperty("start_time"));
            }
            else {
                // Without a start time, the first label is hidden and the second shows the text
                // meaning "no information".
                viewHolder.startTimeTextView1.setVisibility(View.GONE);
                viewHolder.startTimeTextView2.setText("정보없음");
            }
        }

        return view;
    }

    /**
     * Holds the child views of one row, looked up once when the row is inflated.
     */
    private static class ViewHolder{
        ImageView bookmarkImageView;
        TextView routeTypeTextView;
        TextView routeNumberTextView;
        TextView destinationTextView;
        TextView remainTimeTextView;
        TextView remainStationCountTextView;
        TextView currentLocationTextView;
        LinearLayout arrivalLayout;
        RelativeLayout noneLayout;
        TextView startTimeTextView1;
        TextView startTimeTextView2;

        ViewHolder(View v){
            bookmarkImageView = v.findViewById(R.id.bookmarkImageView);
            routeTypeTextView = v.findViewById(R.id.routeTypeTextView);
            routeNumberTextView = v.findViewById(R.id.routeNumberTextView);
            destinationTextView = v.findViewById(R.id.destinationTextView);
            remainTimeTextView = v.findViewById(R.id.remainTimeTextView);
            remainStationCountTextView = v.findViewById(R.id.remainStationCountTextView);
            currentLocationTextView = v.findViewById(R.id.currentLocationTextView);
            arrivalLayout = v.findViewById(R.id.arrivalLayout);
            noneLayout = v.findViewById(R.id.noneLayout);
            startTimeTextView1 = v.findViewById(R.id.startTimeTextView1);
            startTimeTextView2 = v.findViewById(R.id.startTimeTextView2);
        }
    }
}
