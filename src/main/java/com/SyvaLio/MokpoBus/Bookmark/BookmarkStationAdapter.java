/*
 * Lists bookmarked stations. Each row shows a memo, the station name, and the next station's name,
 * plus delete and memo buttons that appear only in edit mode. Both buttons change the shared list
 * in place, save the whole list through UseLogManager, and redraw. The memo dialog is kept in a
 * field so its own buttons can close it.
 */
package com.SyvaLio.MokpoBus.Bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.SyvaLio.MokpoBus.Common.UseLogManager;
import com.SyvaLio.MokpoBus.R;
import com.SyvaLio.MokpoBus.Station.Station;

import java.util.ArrayList;

public class BookmarkStationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the most recently shown memo dialog; cancel and OK close it through this field.
     */
    private DialogInterface dialogInterface;

    private boolean isEditing = false;
    private ArrayList<Station> list;

    public BookmarkStationAdapter(Context context){
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<Station> list){
        this.list = list;
    }

    public void setIsEditing(boolean b){
        isEditing = b;
    }

    @Override
    public int getCount() {
        if(list != null)
            return list.size();
        else
            return 0;
    }

    /**
     * Always returns null and ids are always 0, so clicks must be resolved against the caller's
     * own list.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // With no holder, child views and listeners are looked up and set again on every bind, so
        // each listener captures this row's current position and station.
        if(view == null){
            view = inflater.inflate(R.layout.cell_bookmark_station, viewGroup, false);
        }

        // Non-null here because getCount is 0 for a null list, so no position is requested.
        Station station = list.get(position);

        TextView memoTextView = view.findViewById(R.id.memoTextView);
        memoTextView.setText(station.getProperty("memo"));

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(station.getStationName());
        // Set on every bind so a recycled row always gets this size.
        titleTextView.setTextSize(15.0f);

        TextView subTitleTextView = view.findViewById(R.id.subTitleTextView);
        subTitleTextView.setText(station.getProperty("next_station_name"));

        RelativeLayout deleteButton = view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. The redraw that follows rebinds the
                // visible rows with their shifted positions.
                list.remove(position);
                UseLogManager.updateBookmarkStationList(context, list);
                notifyDataSetChanged();
            }
        });

        RelativeLayout memoButton = view.findViewById(R.id.memoButton);
        memoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No parent is given because the dialog provides the container.
                LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_bookmark, null);
                final EditText memoEditText = v.findViewById(R.id.memoEditText);
                memoEditText.setText(station.getProperty("memo"));

                TextView cancelButton = v.findViewById(R.id.cancelButton);
                cancelButton.setText("취소");
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogInterface.dismiss();
                    }
                });
                TextView okButton = v.findViewById(R.id.okButton);
                okButton.setText("확인");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = memoEditText.getText().toString();
                        // An empty memo falls back to the station name; whitespace-only text is
                        // kept unchanged.
                        if(text.length() == 0)
                            text = station.getStationName();
                        // station is the element inside list, so saving list stores the edited
                        // memo.
                        station.setProperty("memo", text);
                        UseLogManager.updateBookmarkStationList(context, list);
                        notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog can't be dismissed by tapping outside or pressing back; only its
                // buttons close it.
                builder.setCancelable(false);
                builder.setView(v);
                dialogInterface = builder.show();
            }
        });

        LinearLayout buttonLayout = view.findViewById(R.id.buttonLayout);
        // Both branches are set so a recycled row never keeps the other mode's button visibility.
        if(isEditing)
            buttonLayout.setVisibility(View.VISIBLE);
        else
            buttonLayout.setVisibility(View.GONE);

        return view;
    }
}
