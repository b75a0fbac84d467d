/*
 * Shows the quest list: each row has an optional icon, a status mark, the quest name and a shaking
 * button when an extra reward can be collected. Taps on the row and on that button go to the
 * caller's TapQuestItemAdapter with the quest bound there. The non-static holder reads the
 * adapter's Quests list and uses the inflater's context to load the animation.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.QuestModel;

import java.util.ArrayList;

public class QuestsAdapter extends RecyclerView.Adapter<QuestsAdapter.ViewHolder> {
    private final LayoutInflater LayInflator;
    private final ArrayList<QuestModel> Quests;
    public final TapQuestItemAdapter TapListener;

    public QuestsAdapter(Context context, ArrayList<QuestModel> list, TapQuestItemAdapter listener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Quests = list;
        this.TapListener = listener;
    }

    // Implement Listener to handle clicks
    public interface TapQuestItemAdapter {
        void onTapQuest(View view, QuestModel item);
        void onTapExtraRecompense(View view, QuestModel item);
    }

    @Override
    public QuestsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_quest, parent, false);
        return new QuestsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestsAdapter.ViewHolder holder, int position) {
        holder.bind(position, TapListener);
    }

    @Override
    public int getItemCount() {
        return Quests.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final LinearLayout iconBox;
        private final TextView txtName;
        private final ImageView iconStatus;
        private final ImageButton btnExtraRecompense;

        ViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.questlist_quest_icon);
            this.iconBox = view.findViewById(R.id.questlist_quest_boxicon);
            this.txtName = view.findViewById(R.id.questlist_quest_name);
            this.iconStatus = view.findViewById(R.id.questlist_quest_status);
            this.btnExtraRecompense = view.findViewById(R.id.questlist_btn_get_extra);
        }

        public void bind(final int position, final TapQuestItemAdapter listener) {
            QuestModel quest = Quests.get(position);

            // A null listener leaves the row without taps; its views are still set.
            if (listener != null) itemView.setOnClickListener(v -> listener.onTapQuest(v, quest));

            // Icon holds a drawable resource ID; zero or below means no icon, and the whole box is
            // hidden with GONE so it takes no space.
            if (quest.Icon > 0) {
                this.icon.setImageResource(quest.Icon);
                this.iconBox.setVisibility(View.VISIBLE);
            } else {
                this.iconBox.setVisibility(View.GONE);
            }

            // Completion is checked first, so a quest that is both completed and endless shows the
            // accept mark, not the infinite one.
            if (quest.IsCompleted) {
                iconStatus.setImageResource(R.drawable.icon_accept_color);
                iconStatus.setVisibility(View.VISIBLE);
            } else if (quest.IsEndless) {
                iconStatus.setImageResource(R.drawable.icon_infinite);
                iconStatus.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the status slot's space in the row layout.
                iconStatus.setVisibility(View.INVISIBLE);
            }

            if (quest.ExtraRecompenseAvailable) {
                btnExtraRecompense.setVisibility(View.VISIBLE);
                // The growshaker animation is loaded and started on every bind in which the reward
                // is available, so a rebound row restarts it.
                Animation a = AnimationUtils.loadAnimation(LayInflator.getContext(), R.anim.growshaker);
                btnExtraRecompense.startAnimation(a);
                if (listener != null) btnExtraRecompense.setOnClickListener(v -> listener.onTapExtraRecompense(v, quest));
            } else {
                btnExtraRecompense.setVisibility(View.GONE);
            }

            txtName.setText(quest.Name);
        }
    }
}
