/*
 * Shows a list of mounts as rows with name, speed and slot count, and reports a tapped row to the
 * caller's listener. The adapter inflates one row layout per holder. Each bind reads the mount at
 * the given position from the list passed to the constructor, so that list must stay in step with
 * the size the RecyclerView was last told about.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.Mount;

import java.util.ArrayList;

public class MountsAdapter extends RecyclerView.Adapter<MountsAdapter.ViewHolder>{
    private final LayoutInflater LayInflator;
    private final ArrayList<Mount> Mounts;
    /**
     * Caller-supplied callback; each bind hands it to the holder, which wires it to the whole row.
     */
    public final TapListenerAdapter TapListeners;

    public MountsAdapter(Context context, ArrayList<Mount> mounts, TapListenerAdapter listener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Mounts = mounts;
        this.TapListeners = listener;
    }

    // Implement Listener to handle clicks
    public interface TapListenerAdapter {
        void onTapMount(View view, Mount item);
    }

    @Override
    public MountsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_mount_selection, parent, false);
        return new MountsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MountsAdapter.ViewHolder holder, int position) {
        holder.bind(position, TapListeners);
    }

    @Override
    public int getItemCount() {
        return Mounts.size();
    }

    /**
     * Declared non-static so bind can read the adapter's Mounts list directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtSpeed;
        final TextView txtSlots;

        ViewHolder(View view) {
            super(view);
            this.txtName = view.findViewById(R.id.horsesel_name);
            this.txtSpeed = view.findViewById(R.id.horsesel_speed);
            this.txtSlots = view.findViewById(R.id.horsesel_slots);
        }

        public void bind(final int position, final TapListenerAdapter listener) {
            final Mount mount = Mounts.get(position);
            this.txtName.setText(mount.Name);
            // String.valueOf is needed because TextView.setText with an int would look the number
            // up as a string resource ID instead of showing it.
            this.txtSpeed.setText(String.valueOf(mount.Speed));
            this.txtSlots.setText(String.valueOf(mount.Slots));

            // The listener gets the Mount captured at this bind, so a recycled row reports the
            // mount it currently shows.
            itemView.setOnClickListener(v -> listener.onTapMount(v, mount));
        }
    }
}
