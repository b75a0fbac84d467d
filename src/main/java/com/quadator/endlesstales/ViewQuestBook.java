/*
 * Runs the quest book screen. On each resume it rebuilds a display list from the current
 * character's quests. It drops cancelled quests, fills in the static quest data and reads the
 * quest's "_Status" and "_Recompense" switches, then sorts the list and binds it to the recycler.
 * Tapping a quest shrinks the list to 30% of the parent and shows the quest's details in the other
 * 70%; closing the details restores the list. An extra-reward tap plays an ad, and only when it
 * rewards does it grant extra gold and experience, set the recompense switch to "true" and rebuild
 * the list.
 */
package com.quadator.endlesstales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.AppShell;
import com.quadator.endlesstales.adapters.QuestsAdapter;
import com.quadator.endlesstales.classes.Quest;
import com.quadator.endlesstales.classes.QuestModel;
import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.classes.Variable;
import com.quadator.endlesstales.enums.EnumQuestStatus;
import com.quadator.endlesstales.ui.Collapsible;
import com.quadator.endlesstales.ui.DisplayerQuest;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ViewQuestBook extends Fragment {

	RelativeLayout BoxQuests;
	RelativeLayout BoxQuestInfo;

	RecyclerView ListviewQuests;

	LinearLayout QuestInfoHolder;

	Animation Slide_down;
	Animation Slide_up;

	public ViewQuestBook() { }

	public static ViewQuestBook newInstance() {
		return new ViewQuestBook();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen name is set here in onCreate, not in onCreateView.
		GameShell.CurrentFragmentViewName = "QuestBook";
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_questbook, container, false);

		BoxQuests = view.findViewById(R.id.external_box_quests);
		BoxQuestInfo = view.findViewById(R.id.external_box_parts);
		ListviewQuests = view.findViewById(R.id.quests_recycler_view);
		QuestInfoHolder = view.findViewById(R.id.questInfo_box);

		Slide_down = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_down_70);
		Slide_up = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up_30);

		return view;
	}

	@Override public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume so that quest progress made elsewhere shows up.
		UpdateScreen();
	}

	public void UpdateScreen() {
		GameEngine.updateTopToolbar(getView(), getString(R.string.questbook), false, false);

		if (GameShell.Character != null) {
			ArrayList<Switch> switches = GameShell.Character.Variables.get("Quests").Switches;
			ArrayList<QuestModel> sourceQuests = GameShell.Character.Quests;
			ArrayList<QuestModel> targetQuestsDisplay = new ArrayList<>();
			for (QuestModel model : sourceQuests) {
				// Cancelled quests are skipped, and quests whose id getQuest cannot resolve are
				// dropped below.
				if (model.Status != EnumQuestStatus.CANCELED) {
					Quest quest = (Quest) GameEngine.getQuest(model.IdQuest);

					Switch switch_status = GameEngine.getSwitchFromSwitches(switches, model.IdQuest + "_Status");
					Switch switch_recompense = GameEngine.getSwitchFromSwitches(switches, model.IdQuest + "_Recompense");

					if (quest != null) {
						QuestModel m = new QuestModel();
						m.IdQuest = quest.IdQuest;
						m.Name = quest.Name;
						m.ImgFile = quest.ImgFile;
						// Order groups the rows: 1 is in progress, 2 is endless and not completed,
						// and 3 is completed, so active quests sort first.
						m.Order = 1;

						// A quest counts as completed when its model status says so, or when its
						// status switch holds the string LibUtils.getEnum returns for COMPLETED.
						boolean isCompleted = (model.Status == EnumQuestStatus.COMPLETED)
								|| (switch_status != null && switch_status.Value.equals(LibUtils.getEnum(EnumQuestStatus.COMPLETED, requireContext())));

						if (isCompleted) {
							m.IsCompleted = true;
							m.Order = 3;

							// The extra reward is offered while the recompense switch is missing
							// or "false". Once getQuestExtraRecompense sets it to "true", the next
							// rebuild hides the offer.
							if (switch_recompense == null || switch_recompense.Value.equals("false"))
								m.ExtraRecompenseAvailable = true;
						} else if (quest.IsEndless) {
							m.IsEndless = true;
							m.Order = 2;
						}

						// The part shown is at least 1, so a stored part of 0 displays as 1.
						m.Part = Math.max(model.Part, 1);

						targetQuestsDisplay.add(m);
					}
				}
			}

			// Rows sort by Order and then by name, so a completed "Alpha" (Order 3) comes after an
			// in-progress "Zed" (Order 1).
			if (targetQuestsDisplay.size() > 1)
				Collections.sort(targetQuestsDisplay, (a, b) -> {
					int diff = a.Order - b.Order;
					if (diff == 0) return a.Name.compareTo(b.Name);
					return diff;
				});

			QuestsAdapter qAdapter = new QuestsAdapter(getContext(), targetQuestsDisplay, new QuestsAdapter.TapQuestItemAdapter() {
				@Override
				public void onTapQuest(View view, QuestModel model) {
					OnTapQuest(model);
				}

				@Override
				public void onTapExtraRecompense(View view, QuestModel quest) {
					OnTapExtraRecompense(quest);
				}
			});

			// A one-column grid shows the rows as a single list.
			ListviewQuests.setLayoutManager(new GridLayoutManager(getContext(), 1));
			ListviewQuests.setAdapter(qAdapter);
		}
	}

	public void OnTapQuest(QuestModel model) {
		Collapsible.collapse(BoxQuests, (View) BoxQuests.getParent(), 0.3F);
		Collapsible.expand(BoxQuestInfo, (View) BoxQuests.getParent(), 0.7F);

		if (model != null) {
			DisplayerQuest questDisplay = new DisplayerQuest(requireContext(), model, (view, displayerQuest) -> closeQuestDisplayer());

			// The previous quest displayer is removed so that only the tapped quest is shown.
			QuestInfoHolder.removeAllViews();
			QuestInfoHolder.addView(questDisplay);
		}
	}

	public void OnTapExtraRecompense(QuestModel model) {
		if (model != null) {
			// The reward is granted and the list refreshed only when the ad reports a reward.
			AppShell.AdManager.showAd(requireActivity(), isRewarded -> {
				if (isRewarded) {
					getQuestExtraRecompense(model);
					UpdateScreen();
				}
			}, getString(R.string.returnLater));
		}
	}

	//region Methods private
	private void getQuestExtraRecompense(QuestModel model) {
		// The flag comes from the model built in UpdateScreen, and it is checked again here before
		// anything is granted.
		if (model.ExtraRecompenseAvailable) {
			Quest quest = (Quest) GameEngine.getQuest(model.IdQuest);
			if (quest != null) {
				Variable var = GameShell.Character.Variables.get("Quests");
				if (var != null) {
					Switch switch_recompense = GameEngine.getSwitchFromSwitches(var.Switches, model.IdQuest + "_Recompense");
					// The recompense switch is created with value "true" when missing; otherwise
					// the existing switch is set to "true".
					if (switch_recompense == null) {
						// crear switch recompensa
						Switch switch_rew = new Switch("Recompense", "true", model.IdQuest);
						var.Switches.add(switch_rew);
					} else var.setSwitchValue(switch_recompense.getCompoundKey(), "true");

					// The extra gold is half the quest's gold and the extra experience is a
					// quarter of its experience, both rounded down. For example, 15 gold and 10
					// experience give 7 and 2. Small results are raised to at least 2 gold and 1
					// experience.
					float r = 0.5f;
					int add_gold = (int)Math.floor(quest.Recompense.Gold * r);
					int add_exp = (int)Math.floor(quest.Recompense.Experience * (r / 2));

					if (add_gold < 2) add_gold = 2;
					if (add_exp < 1) add_exp = 1;

					GameEngine.giveExtraRecompense(getString(R.string.extraRecompense), add_gold, add_exp, GameShell.Character, getContext());
				}
			}
		}
	}

	void closeQuestDisplayer() {
		// The info box is hidden and the list goes back to the full height of its parent.
		Collapsible.collapse(BoxQuestInfo, 500, 0);
		Collapsible.expand(BoxQuests, (View) BoxQuests.getParent(), 1.0F);
	}

	//endregion
}
