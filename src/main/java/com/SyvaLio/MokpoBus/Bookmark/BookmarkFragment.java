/*
 * Shows saved station and route bookmarks in two drag-sortable lists, with only one visible at a
 * time. The chosen tab is stored under "bookmarkType" in the "preferences" shared preferences and
 * restored in onResume, which reloads that list from UseLogManager each time the fragment comes
 * back. Tapping a row opens the arrivals or stops screen with the item as an intent extra. In edit
 * mode, dragging reorders the in-memory list and writes it back through UseLogManager. The
 * fragment and its adapters hold the same list objects, so deletions made inside an adapter are
 * seen here too.
 */
package com.SyvaLio.MokpoBus.Bookmark;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.SyvaLio.MokpoBus.Arrival.ArrivalActivity;
import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Route.Route;
import com.SyvaLio.MokpoBus.Station.Station;
import com.SyvaLio.MokpoBus.Stop.StopActivity;
import com.olekdia.dslv.DragSortListView;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment {
    private DragSortListView listView1;
    private BookmarkStationAdapter stationAdapter;
    /**
     * Replaced with a fresh list from UseLogManager on each load; the station adapter is always
     * given this same object.
     */
    private ArrayList<Station> stationList = new ArrayList<>();
    private RelativeLayout stationButton;

    private DragSortListView listView2;
    private BookmarkRouteAdapter routeAdapter;
    private ArrayList<Route> routeList = new ArrayList<>();
    private RelativeLayout routeButton;

    private TextView editButton;
    /**
     * Edit mode shared by both lists and both adapters, toggled by the edit button.
     */
    private boolean isEditing = false;

    /**
     * Android needs a public no-argument constructor so it can re-create the fragment.
     */
    public BookmarkFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, parent, false);
        initViews(view);
        initListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With nothing saved the default is "station"; any stored value other than "station" shows
        // the route list.
        SharedPreferences pref = requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String bookmarkType = pref.getString("bookmarkType", "station");
        if("station".equals(bookmarkType)){
            loadStationList();
        }
        else {
            loadRouteList();
        }
    }

    private void initViews(View v){
        listView1 = v.findViewById(R.id.listView1);
        // Dragging stays off until edit mode is turned on.
        listView1.setDragEnabled(false);
        stationAdapter = new BookmarkStationAdapter(getActivity());
        listView1.setAdapter(stationAdapter);

        listView2 = v.findViewById(R.id.listView2);
        listView2.setDragEnabled(false);
        routeAdapter = new BookmarkRouteAdapter(getActivity());
        listView2.setAdapter(routeAdapter);

        stationButton = v.findViewById(R.id.stationButton);
        routeButton = v.findViewById(R.id.routeButton);
        editButton = v.findViewById(R.id.editButton);
    }

    private void initListeners(){
        listView1.setOnItemClickListener((adapterView, v, i, l) -> {
            // The position indexes stationList directly, which works because the adapter shows
            // this same list in the same order.
            Station station = stationList.get(i);

            Intent intent = new Intent(getActivity(), ArrivalActivity.class);
            intent.putExtra("station", station);
            startActivity(intent);
        });
        listView1.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to, View view) {
                // Example: dropping from 2 to 0 on [A, B, C] removes C and then inserts it at 0,
                // giving [C, A, B]. The list is saved afterwards so the new order survives a
                // reload.
                Station station = stationList.get(from);
                stationList.remove(from);
                stationList.add(to, station);

                stationAdapter.setList(stationList);
                stationAdapter.notifyDataSetChanged();
                UseLogManager.updateBookmarkStationList(getContext(), stationList);
            }
        });

        listView2.setOnItemClickListener((adapterView, v, i, l) -> {
            Route route = routeList.get(i);

            Intent intent = new Intent(getActivity(), StopActivity.class);
            intent.putExtra("route", route);
            startActivity(intent);
        });
        listView2.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to, View view) {
                Route route = routeList.get(from);
                routeList.remove(from);
                routeList.add(to, route);
                
                routeAdapter.setList(routeList);
                routeAdapter.notifyDataSetChanged();
                UseLogManager.updateBookmarkRouteList(getContext(), routeList);
            }
        });

        // The tab is saved before loading, so onResume later reopens the same tab; apply() writes
        // the change in the background.
        stationButton.setOnClickListener(v -> {
            SharedPreferences pref = requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("bookmarkType", "station");
            editor.apply();

            loadStationList();
        });
        routeButton.setOnClickListener(v -> {
            SharedPreferences pref = requireContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("bookmarkType", "route");
            editor.apply();

            loadRouteList();
        });
        editButton.setOnClickListener(v -> {
            // Both lists and both adapters switch together, so changing tabs while editing keeps
            // the same mode.
            isEditing = !isEditing;

            if(isEditing){
                editButton.setText("완료");
                editButton.setTextColor(Color.parseColor("#ff4848"));
            }
            else {
                editButton.setText("편집");
                editButton.setTextColor(Color.parseColor("#777777"));
            }

            listView1.setDragEnabled(isEditing);
            listView2.setDragEnabled(isEditing);

            stationAdapter.setIsEditing(isEditing);
            stationAdapter.notifyDataSetChanged();

            routeAdapter.setIsEditing(isEditing);
            routeAdapter.notifyDataSetChanged();
        });
    }

    private void loadStationList(){
        listView1.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.GONE);
        stationButton.setBackgroundResource(R.drawable.blue_border_2_active);
        routeButton.setBackgroundResource(R.drawable.blue_border_2);

        // The list object is replaced here and then passed to the adapter, so the click and drop
        // handlers index the same list the adapter draws.
        stationList = UseLogManager.getBookmarkStationList(getContext());
        stationAdapter.setList(stationList);
        stationAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors loadStationList: shows the route list, highlights its tab, and reloads routes from
     * storage.
     */
    private void loadRouteList(){
        listView1.setVisibility(View.GONE);
        listView2.setVisibility(View.VISIBLE);
        stationButton.setBackgroundResource(R.drawable.blue_border_2);
        routeButton.setBackgroundResource(R.drawable.blue_border_2_active);

        routeList = UseLogManager.getBookmarkRouteList(getContext());
        routeAdapter.setList(routeList);
        routeAdapter.notifyDataSetChanged();
    }
}
