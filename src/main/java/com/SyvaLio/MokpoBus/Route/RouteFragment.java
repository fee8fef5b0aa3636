/*
 * Lets the user look up bus routes by typing. An empty box shows recent searches, and any text
 * shows matching routes from DBManager. One ArrayList is shared with RouteAdapter; each text
 * change clears and refills it in place, then the adapter is told to redraw. Tapping a route hides
 * the keyboard, records the route as a recent search and opens StopActivity with it.
 */
package com.SyvaLio.MokpoBus.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.SyvaLio.MokpoBus.Common.DBManager;
import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Stop.StopActivity;

import java.util.ArrayList;

public class RouteFragment extends Fragment {

    private ListView listView;
    private RouteAdapter adapter;
    private ArrayList<Route> list;
    private EditText editText;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_route, container, false);
        editText = v.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            // The list is refilled in place and not replaced, so the adapter and the click
            // listener keep pointing at the same object.
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    list.clear();
                    if (charSequence.length() > 0) {
                        list.addAll(DBManager.getRouteList(charSequence.toString()));
                        adapter.setIsSearching(true);
                        adapter.setList(list);
                    }
                    else {
                        list.addAll(UseLogManager.getRecentSearchedRouteList(getContext()));
                        adapter.setIsSearching(false);
                        adapter.setList(list);
                    }
                }
                catch (Exception e) {}
                adapter.notifyDataSetChanged();
            }

            public void afterTextChanged(Editable editable) {}
        });
        // The first view shows recent searches, matching the empty-text case in onTextChanged.
        list = new ArrayList<Route>();
        list.addAll(UseLogManager.getRecentSearchedRouteList(getContext()));
        // The adapter gets the application context, which it uses to read bookmarks and save the
        // recent-search list.
        adapter = new RouteAdapter(getActivity().getApplicationContext());
        adapter.setList(list);
        listView = v.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (editText != null) {
                    editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                }
                // pos indexes the shared list, which holds whatever the adapter is showing at that
                // moment: search results or recent searches.
                Route route = list.get(pos);
                // Adding the route here records every opened route as a recent search, including
                // routes opened from the search results.
                UseLogManager.addRecentSearchedRoute(getContext(), route);
                Intent intent = new Intent(getActivity(), StopActivity.class);
                intent.putExtra("route", route);
                startActivity(intent);
            }
        });
        adapter.notifyDataSetChanged();
        return v;
    }
}
