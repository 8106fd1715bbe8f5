/*
 * Shows an array of strings as a RecyclerView list with one row per element. Each row is inflated
 * from item_upgrade_msg, and its text goes into tv_upgrade_msg.
 */
package com.torvivo.busapp.bean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.busapp.R;

/**
 * 升级说明列表，每行一条
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Only a reference to the array is kept, so changes to its elements show up only after the
     * adapter is notified.
     */
    private String[] values;

    public RecyclerViewAdapter(String[] values) {
        this.values = values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still using
        // the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(values[position]);
    }

    @Override
    public int getItemCount() {
        // values must not be null, or this throws.
        return values.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // The TextView is looked up once per holder, so binding only has to set its text.
            text = (TextView) itemView.findViewById(R.id.tv_upgrade_msg);
        }
    }
}
