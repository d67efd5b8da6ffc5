/*
 * Binds Agenda sessions to rows inflated from the layout the caller passes, filling the title,
 * time and hall text views. The days and from constructor arguments are not stored or used.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.model.Agenda;
import com.tentimes.eapp.R;

import java.util.List;

/** Agenda rows: each session's title, time and hall. */
public class EventAgendaAdapter extends ArrayAdapter<Agenda> {

    private final int layout;

    public EventAgendaAdapter(Context context, int layout, List<Agenda> list, String days, String from) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and the layout must contain the title, time
        // and hall views.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Agenda agenda = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(agenda.getTitle());
        ((TextView) view.findViewById(R.id.time)).setText(agenda.getTime());
        ((TextView) view.findViewById(R.id.hall)).setText(agenda.getHall());
        return view;
    }
}
