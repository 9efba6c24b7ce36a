/*
 * Lists FAQ entries by putting each entry's question into the label of the section row layout.
 * Recycled row views are reused rather than inflated again.
 */
package com.brivino;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivino.model.Faq;

import java.util.List;

/**
 * Array Adapter class for displaying Faq's inside list view.
 */
public class QuestionsAdapter extends ArrayAdapter<Faq> {

    public QuestionsAdapter(Context context, int resourceId, List<Faq> items) {
        super(context, resourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Faq faq = getItem(position);
        // inflate the layout
        if (convertView == null) {
            // A recycled view is reused as it is. The label is overwritten on every call, so the
            // text from a previous row is replaced.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.section, parent, false);
        }
        ((TextView)convertView.findViewById(R.id.label)).setText(faq.getQuestion());
        return convertView;
    }

}
