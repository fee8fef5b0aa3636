/*
 * Lists bookmarked routes. Each row shows a memo, a tinted route-type badge, the route number and
 * direction, plus delete and memo buttons that appear only in edit mode. Both buttons change the
 * shared list in place, save the whole list through UseLogManager, and redraw. The memo dialog is
 * kept in a field so its own buttons can close it.
 */
package com.SyvaLio.MokpoBus.Bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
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
import com.SyvaLio.MokpoBus.Route.Route;

import java.util.ArrayList;

public class BookmarkRouteAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the most recently shown memo dialog; its cancel and OK buttons close it through this
     * field.
     */
    private DialogInterface dialogInterface;

    private boolean isEditing = false;
    private ArrayList<Route> list;

    public BookmarkRouteAdapter(Context context){
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<Route> list){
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
     * getItem returns null and getItemId returns 0 for every row, so callers must read rows from
     * their own list, as the fragment does.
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
        // Rows are reused without a holder, so every child view is looked up again and every
        // listener is set again. Setting them again makes each listener capture the current
        // position and route.
        if(view == null){
            view = inflater.inflate(R.layout.cell_bookmark_route, viewGroup, false);
        }

        // The list view asks only for positions below getCount, which is 0 for a null list, so
        // list is non-null here.
        Route route = list.get(position);

        TextView memoTextView = view.findViewById(R.id.memoTextView);
        memoTextView.setText(route.getProperty("memo"));

        TextView routeTypeTextView = view.findViewById(R.id.routeTypeTextView);
        routeTypeTextView.setText(route.getRouteType());
        routeTypeTextView.setBackgroundResource(R.drawable.round_corner);
        // mutate() keeps this colour on this badge only, not on every view using round_corner.
        GradientDrawable drawable = (GradientDrawable) routeTypeTextView.getBackground().mutate();
        drawable.setColor(route.getRouteColor());

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(route.getProperty("route_number"));

        TextView subTitleTextView = view.findViewById(R.id.subTitleTextView);
        subTitleTextView.setText(route.getProperty("route_direction"));

        RelativeLayout deleteButton = view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when the row was bound. notifyDataSetChanged
                // rebinds the visible rows, so their listeners then get the shifted positions.
                list.remove(position);
                UseLogManager.updateBookmarkRouteList(context, list);
                notifyDataSetChanged();
            }
        });

        RelativeLayout memoButton = view.findViewById(R.id.memoButton);
        memoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated without a parent because the dialog supplies its own container.
                LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_bookmark, null);
                final EditText memoEditText = v.findViewById(R.id.memoEditText);
                memoEditText.setText(route.getProperty("memo"));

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
                        // An empty memo falls back to the route's type-and-number text, so a saved
                        // memo is never blank; whitespace-only text is kept as typed.
                        if(text.length() == 0)
                            text = route.getRouteTypeNumber();
                        // route is the object stored inside list, so saving list also saves the
                        // new memo.
                        route.setProperty("memo", text);
                        UseLogManager.updateBookmarkRouteList(context, list);
                        notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancellable, so the dialog closes only through its two buttons and
                // dialogInterface is always dismissed explicitly.
                builder.setCancelable(false);
                builder.setView(v);
                dialogInterface = builder.show();
            }
        });

        LinearLayout buttonLayout = view.findViewById(R.id.buttonLayout);
        // Delete and memo buttons appear only in edit mode; both branches are set because rows are
        // recycled.
        if(isEditing)
            buttonLayout.setVisibility(View.VISIBLE);
        else
            buttonLayout.setVisibility(View.GONE);

        return view;
    }
}
