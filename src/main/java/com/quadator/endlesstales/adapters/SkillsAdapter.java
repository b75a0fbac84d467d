/*
 * Lists the player's skills with icon, name, type, cost and, for attacks, an element icon. Each
 * entry holds only a skill ID; bind looks the full Skill up through GameEngine.getSkill and
 * resolves images and texts through LibUtils and the inflater's context. Taps on the row's
 * clickable area go to onTapSkill, and skills marked for use outside battle get a visible use
 * button wired to onTapCast.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.classes.SkillModel;
import com.quadator.endlesstales.enums.EnumElements;
import com.quadator.endlesstales.enums.EnumSkillTypes;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class SkillsAdapter extends RecyclerView.Adapter<SkillsAdapter.ViewHolder>{
    private final LayoutInflater LayInflator;
    private final ArrayList<SkillModel> Skills;
    /**
     * Passed by bind to every row; both the clickable area and the use button call into it.
     */
    public final TapListenerAdapter TapListeners;

    public SkillsAdapter(Context context, ArrayList<SkillModel> skills, TapListenerAdapter listener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Skills = skills;
        this.TapListeners = listener;
    }

    // Implement Listener to handle clicks
    public interface TapListenerAdapter {
        void onTapSkill(View view, SkillModel item);
        void onTapCast(View view, SkillModel item);
    }

    @Override
    public SkillsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_skill, parent, false);
        return new SkillsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SkillsAdapter.ViewHolder holder, int position) {
        holder.bind(position, TapListeners);
    }

    @Override
    public int getItemCount() {
        return Skills.size();
    }

    /**
     * Non-static so bind can reach the adapter's Skills list and LayInflator's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView iconCostType;
        final TextView txtName;
        final TextView txtCost;
        final ImageButton btnUse;
        final LinearLayout clickableArea;
        final ImageView skillElement;
        final TextView txtType;

        ViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.list_skill_icon);
            this.iconCostType = view.findViewById(R.id.list_skill_icon_cost_type);
            this.txtName = view.findViewById(R.id.list_skill_name);
            this.txtCost = view.findViewById(R.id.list_skill_cost);
            this.btnUse = view.findViewById(R.id.list_skill_use);
            this.clickableArea = view.findViewById(R.id.list_skill_clickable_box);
            this.skillElement = view.findViewById(R.id.list_skill_element_img);
            this.txtType = view.findViewById(R.id.list_skill_type);
        }

        public void bind(final int position, final TapListenerAdapter listener) {
            SkillModel model = Skills.get(position);
            Skill skill = GameEngine.getSkill(model.IdSkill);
            boolean outbattle = LibUtils.toBool(skill.OutBattleUsage);
            // The int from LibUtils.getImage is used as a drawable resource ID by
            // setImageResource.
            int imgskill = LibUtils.getImage(skill.ImgFile, LayInflator.getContext());
            this.icon.setImageResource(imgskill);

            clickableArea.setOnClickListener(v -> listener.onTapSkill(v, skill));

            // The button's click listener is set only when it is shown; otherwise GONE hides it
            // and removes its space.
            if (outbattle) {
                btnUse.setOnClickListener((v) -> listener.onTapCast(v, skill));
                btnUse.setVisibility(View.VISIBLE);
            } else {
                btnUse.setVisibility(View.GONE);
            }

            // The type goes through two lookups: LibUtils.getEnum gives a string for the enum, and
            // LibUtils.getString resolves that string into the text shown.
            String typeS = LibUtils.getEnum(skill.Type, LayInflator.getContext());
            this.txtType.setText(LibUtils.getString(typeS, LayInflator.getContext()));

            if (skill.Type == EnumSkillTypes.ATTACK) {
                // An UNDEFINED element on an attack is written back as NORMAL on the Skill object
                // itself, so its element icon is looked up for NORMAL and the object keeps that
                // value afterwards.
                if (skill.Element == EnumElements.UNDEFINED) skill.Element = EnumElements.NORMAL;

                this.skillElement.setVisibility(View.VISIBLE);

                int imgelement = GameEngine.getElementIcon(skill.Element, LayInflator.getContext());
                this.skillElement.setImageResource(imgelement);
            } else {
                this.skillElement.setVisibility(View.GONE);
            }

            this.txtName.setText(skill.Name);

            // HP cost takes precedence: any positive HpCost is shown with the HP icon, otherwise
            // MpCost is shown with the MP icon, even when it is zero; for example HpCost 0 and
            // MpCost 12 shows "12" with the MP icon.
            if (skill.HpCost > 0) {
                // String.valueOf keeps setText from treating the number as a string resource ID.
                this.txtCost.setText(String.valueOf(skill.HpCost));
                this.iconCostType.setImageResource(R.drawable.icon_hp_color);
            } else {
                this.txtCost.setText(String.valueOf(skill.MpCost));
                this.iconCostType.setImageResource(R.drawable.icon_mp_color);
            }
        }
    }
}
