/*
 * Lists the parts of a quest, each row showing its name, description and, when the part is
 * completed, an accept icon. Rows are not tappable. onBindViewHolder reads the part at the
 * position straight from the list given to the constructor and writes into the views the static
 * holder looked up once when it was created.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.QuestPart;

import java.util.ArrayList;

public class QuestPartsAdapter extends RecyclerView.Adapter<QuestPartsAdapter.ViewHolder>{
    private final LayoutInflater LayInflator;
    private final ArrayList<QuestPart> Parts;

    public QuestPartsAdapter(Context context, ArrayList<QuestPart> parts) {
        this.LayInflator = LayoutInflater.from(context);
        this.Parts = parts;
    }

    @Override
    public QuestPartsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_quest_part, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestPartsAdapter.ViewHolder holder, int position) {
        QuestPart item = Parts.get(position);

        holder.txtName.setText(item.Name);
        holder.txtDescription.setText(item.Description);

        // Both branches set the icon's visibility, so a recycled row that showed a completed part
        // does not keep its icon for an unfinished one; GONE also removes the icon's space from
        // the layout.
        if (item.IsCompleted) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_accept);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return Parts.size();
    }

    /**
     * Static because binding happens in the adapter; it only caches the three views looked up from
     * the row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView txtName;
        final TextView txtDescription;

        ViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.quest_part_icon);
            this.txtName = view.findViewById(R.id.quest_part_name);
            this.txtDescription = view.findViewById(R.id.quest_part_description);
        }
    }
}
