/*
 * Binds a list of routes to cell_route rows. Each row shows a bookmark mark, a colored route-type
 * badge, the number and the direction. The list is the same ArrayList that RouteFragment fills and
 * reads, so clicks there and deletes here act on one shared list. In search mode the delete button
 * is hidden. Otherwise each row can be deleted, and the shortened list is written back as the
 * recent-search list.
 */
package com.SyvaLio.MokpoBus.Route;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.R;

import java.util.ArrayList;

public class RouteAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This holds the caller's own list, not a copy, so changes on either side show up after
     * notifyDataSetChanged.
     */
    private ArrayList<Route> list;
    private boolean isSearching;

    public RouteAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<Route> list) {
        this.list = list;
    }

    public void setIsSearching(boolean isSearching) {
        this.isSearching = isSearching;
    }

    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * No item or id is exposed, so click handlers must read from the shared list by position, as
     * RouteFragment does.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.cell_route, parent, false);
        }
        Route route = list.get(position);

        ImageView bookmarkImageView = v.findViewById(R.id.bookmarkImageView);
        if (UseLogManager.isBookmarkRoute(context, route)) {
            bookmarkImageView.setVisibility(View.VISIBLE);
        }
        else {
            bookmarkImageView.setVisibility(View.GONE);
        }

        TextView routeTypeTextView = v.findViewById(R.id.routeTypeTextView);
        routeTypeTextView.setText(route.getRouteType());
        routeTypeTextView.setBackgroundResource(R.drawable.round_corner);
        // mutate() gives this view its own drawable state, so setting one route's color doesn't
        // recolor other rows that share the round_corner background.
        GradientDrawable bgShape = (GradientDrawable) routeTypeTextView.getBackground().mutate();
        bgShape.setColor(route.getRouteColor());

        TextView titleTextView = v.findViewById(R.id.titleTextView);
        titleTextView.setText(route.getProperty("route_number"));

        TextView subTitleTextView = v.findViewById(R.id.subTitleTextView);
        subTitleTextView.setText(route.getProperty("route_direction"));

        RelativeLayout deleteButton = v.findViewById(R.id.deleteButton);
        // The listener is set again on every bind, so a recycled view removes the position it is
        // now showing rather than the one it was first inflated for.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The item is removed from the shared list before that list is saved as the recent
                // searches. Saving first would store the route that was just deleted.
                list.remove(position);
                UseLogManager.updateRecentSearchedRouteList(context, list);
                notifyDataSetChanged();
            }
        });
        // Search results come from DBManager, not from the recent-search log, so deleting is
        // offered only while recent searches are shown.
        if (isSearching) {
            deleteButton.setVisibility(View.GONE);
        }
        else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
