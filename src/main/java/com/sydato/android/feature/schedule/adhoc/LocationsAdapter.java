/*
 * Shows a list of Location values in a RecyclerView, one two-line platform row each with the name
 * above the address, and reports the position of a tapped row to an ItemClickListener. Items are
 * replaced in bulk through setAllItems, which redraws the whole list. Until then the item count is
 * zero.
 */
package com.sydato.android.feature.schedule.adhoc;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The places a location search found, each a row with its name and address.
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final ItemClickListener listener;
    private List<Location> items;

    public LocationsAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list are not shown until
     * notifyDataSetChanged runs again.
     */
    public void setAllItems(List<Location> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<Location> getAllItems() {
        return items;
    }

    public Location getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        holder.address.setText(items.get(position).getAddress());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(android.R.id.text1);
            address = (TextView) view.findViewById(android.R.id.text2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects any moves since binding.
                    // During a pending layout it can be RecyclerView.NO_POSITION.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
