/*
 * Binds battle skill rows. Each position's entry is resolved to a full Skill through GameEngine by
 * id. The row shows the skill's icon, element icon, name and cost. Rows flagged Disabled are
 * dimmed and disabled, and taps on the other rows go to the TapListenerAdapter with the resolved
 * skill.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.classes.SkillModel;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class BattleSkillsAdapter extends RecyclerView.Adapter<BattleSkillsAdapter.ViewHolder> {

    private final ArrayList<Skill> Skills;
    private final LayoutInflater LayInflator;
    public final TapListenerAdapter TapListeners;

    /**
     * Called with the tapped row view and the Skill found by id, not the list entry itself.
     */
    public interface TapListenerAdapter { void onTapSkill(View v, Skill skill); }

    public BattleSkillsAdapter(Context context, ArrayList<Skill> skills, TapListenerAdapter tapListeners) {
        this.LayInflator = LayoutInflater.from(context);
        this.Skills = skills;
        this.TapListeners = tapListeners;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_skill_battle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) { holder.bind(position, TapListeners); }

    @Override
    public int getItemCount() {
        return Skills.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon, iconCostType, skillElement;
        final TextView txtName, txtCost;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.battle_skill_icon);
            iconCostType = itemView.findViewById(R.id.battle_skill_icon_cost_type);
            txtName = itemView.findViewById(R.id.battle_skill_name);
            txtCost = itemView.findViewById(R.id.battle_skill_cost);
            skillElement = itemView.findViewById(R.id.battle_skill_element_img);
        }

        public void bind(final int position, final TapListenerAdapter tapListener) {
            // The list holds skill models; the full skill is looked up by id
            SkillModel skillModel = Skills.get(position);
            Skill skill = GameEngine.getSkill(skillModel.IdSkill);
            // Disabled is turned into a boolean through LibUtils.toBool before use.
            boolean disabled = LibUtils.toBool(skillModel.Disabled);

            // Common
            Context context = LayInflator.getContext();
            int drawable = LibUtils.getImage(skill.ImgFile, context);
            icon.setImageResource(drawable);

            // The listener is set on every row, but a disabled view does not deliver click events,
            // so disabled skills cannot be chosen.
            itemView.setOnClickListener(v -> tapListener.onTapSkill(v, skill));

            // Both branches set enabled and alpha, so a reused holder does not keep a previous
            // row's dimmed state.
            if (disabled) {
                itemView.setEnabled(false);
                itemView.setAlpha(0.6f);
            } else {
                itemView.setEnabled(true);
                itemView.setAlpha(1.0f);
            }

            int element_img = GameEngine.getElementIcon(skill.Element, context);
            skillElement.setImageResource(element_img);

            txtName.setText(skill.Name);
            // A positive HpCost takes priority and shows with the HP icon. Otherwise MpCost shows
            // with the MP icon, even when it is zero.
            if (skill.HpCost > 0) {
                txtCost.setText(String.valueOf(skill.HpCost));
                iconCostType.setImageResource(R.drawable.icon_hp_color);
            } else {
                txtCost.setText(String.valueOf(skill.MpCost));
                iconCostType.setImageResource(R.drawable.icon_mp_color);
            }
        }
    }
}
