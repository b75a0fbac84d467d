/*
 * Status effects work in two settings. In battle, a clone is attached to a Battler and re-run each
 * turn with a turn counter. Outside battle, the instance itself is attached to the PlayerCharacter
 * and timed in minutes. The Type string set during execution decides how removal undoes the
 * effect. ValueModified makes numeric bonuses apply only once and be reversed only if they were
 * applied. Adding and removing outside battle both save the game.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.enums.EnumStatus;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class StatusModifier implements Cloneable {
    /**
     * addToBattler sets this key from the defining fields and compares against it to skip
     * duplicates.
     */
    public String Guid = "";
    public boolean SelfUsage = false;
    public EnumStatus Status = EnumStatus.NONE;
    public int Value = 0;
    public int Chance = 100;
    /**
     * A value of -1 marks the status as not counting turns; reduceTurns and removal set it here.
     */
    public int DurationTurns = -1;
    public boolean InBattleUsage = true;
    public ArrayList<AttributesModifier> AttributesModifier = new ArrayList<>();
    public int DurationMinutes = -1;
    public int StartTime = 0;
    public int RemainingTime = 0;
    public boolean Active = false;
    public String Type = "NONE";
    public boolean ValueModified = false;

    /**
     * The copy is shallow, so the AttributesModifier list is shared with the original.
     */
    public StatusModifier getClone() {
        try {
            return (StatusModifier) super.clone();
        } catch (CloneNotSupportedException e) {
            return new StatusModifier();
        }
    }

    public void addToBattler(Battler battler) {
        StatusModifier status = getClone();
        // Example: POISONED with Value 0, Chance 100, DurationTurns 3 and SelfUsage false gives
        // "POISONED01003false". Statuses that differ only in other fields count as duplicates.
        String guid = this.Status.name() + this.Value + this.Chance + this.DurationTurns + this.SelfUsage;
        //check if the new status being added is not already affecting the battler
        boolean statusExists = false;

        for (StatusModifier item : battler.StatusModifiers) {
            if (item.Guid.equals(guid)) {
                statusExists = true;
                break;
            }
        }

        if (!statusExists) {
            // The clone is attached, not this instance, so per-battler changes to turns, Value,
            // Type and Active stay off the template.
            battler.StatusModifiers.add(status);
            // Active must be set before executing, or executeStatusModifier would take its removal
            // branch. The first application does not count down a turn, and Guid is stored
            // afterwards.
            status.Active = true;
            status.executeStatusModifier(battler, false);
            status.Guid = guid;
        }
    }

    /**
     * This is the per-turn call: it applies the effect and then counts down one turn.
     */
    public Battler executeStatusModifier(Battler battler) {
        return executeStatusModifier(battler, true);
    }

    public Battler executeStatusModifier(Battler battler, boolean reduceTurns) {
        if (!this.InBattleUsage) {
            return battler;
        } else {
            // Example: DurationTurns 2 runs at 2, 1 and 0, becoming -1 and inactive after the
            // third call. The next call then removes the status through the else branch.
            if (this.Active && this.DurationTurns >= 0) {
                if (this.Status == EnumStatus.CURE_ALL) {
                    this.Type = "CURE";
                    battler.IsPoisoned = false;
                    battler.IsBlind = false;
                    battler.IsDefenseless = false;
                    battler.IsParalyzed = false;

                    //removes all bad status effect from battler
                    for (StatusModifier item : new ArrayList<>(battler.StatusModifiers)) {
                        if (item.Type.equals("BAD_STATUS")) {
                            item.Active = false;
                            item.DurationTurns = -1;
                            item.removeFromBattler(battler);
                        }
                    }
                } else if (LibUtils.getRandom(1, 100) <= this.Chance) {
                    if (this.Status == EnumStatus.POISONED) {
                        this.Type = "BAD_STATUS";
                        battler.IsPoisoned = true;
                    }

                    if (this.Status == EnumStatus.BLIND) {
                        this.Type = "BAD_STATUS";
                        battler.IsBlind = true;
                    }

                    if (this.Status == EnumStatus.DEFENSELESS) {
                        this.Type = "BAD_STATUS";
                        battler.IsDefenseless = true;
                    }

                    if (this.Status == EnumStatus.PARALYZED) {
                        this.Type = "BAD_STATUS";
                        battler.IsParalyzed = true;
                    }

                    if (this.Status == EnumStatus.DEAD) {
                        this.Type = "DEADLY";
                        battler.IsDead = true;
                        battler.Attributes.CurrentHp = 0;
                    }
                } else {
                    // A failed roll deactivates the status. With DurationTurns at -1, reduceTurns
                    // does nothing, and the next execution removes it.
                    this.Active = false;
                    this.DurationTurns = -1;
                }

                // Guarded by ValueModified, so numeric bonuses apply once rather than every turn.
                // Bad statuses, and statuses whose roll failed, never reach this block.
                if (this.Active && !this.ValueModified && !this.Type.equals("BAD_STATUS")) {
                    if (this.Status == EnumStatus.DAMAGE) {
                        this.Type = "MODIFIER";
                        battler.DamageModifier += this.Value;
                    }

                    int modifier;
                    if (this.Status == EnumStatus.CRITICAL_CHANCE) {
                        this.Type = "MODIFIER";
                        modifier = 100 - battler.CriticalChance;
                        battler.CriticalChance += this.Value;
                        // Example: CriticalChance 90 with Value 20 reaches 110 and is capped at
                        // 100. Value becomes 10, the headroom, so removal subtracts exactly 10
                        // back to 90.
                        if (battler.CriticalChance > 100) {
                            battler.CriticalChance = 100;
                            this.Value = modifier;
                        }
                    }

                    if (this.Status == EnumStatus.DEFENSE) {
                        this.Type = "MODIFIER";
                        modifier = -battler.Attributes.Defense;
                        battler.Attributes.Defense += this.Value;
                        // Example: Defense 5 with Value -8 would reach -3, so it is set to 0 and
                        // Value becomes -5. Removal then subtracts -5 and restores 5.
                        if (battler.Attributes.Defense < 0) {
                            battler.Attributes.Defense = 0;
                            this.Value = modifier;
                        }
                    }

                    // This is set even when Status matched none of the three numeric cases, so
                    // later calls skip the block.
                    this.ValueModified = true;
                }

                if (reduceTurns) {
                    this.reduceTurns();
                }
            } else {
                this.removeFromBattler(battler);
            }

            return battler;
        }
    }

    public void removeFromBattler(Battler battler) {
        this.Active = false;
        this.DurationTurns = -1;
        if (this.Type.equals("BAD_STATUS")) {
            if (this.Status == EnumStatus.POISONED) {
                battler.IsPoisoned = false;
            }

            if (this.Status == EnumStatus.BLIND) {
                battler.IsBlind = false;
            }

            if (this.Status == EnumStatus.DEFENSELESS) {
                battler.IsDefenseless = false;
            }

            if (this.Status == EnumStatus.PARALYZED) {
                battler.IsParalyzed = false;
            }
        } else if (this.ValueModified && this.Type.equals("MODIFIER")) {
            if (this.Status == EnumStatus.DAMAGE) {
                battler.DamageModifier -= this.Value;
            }

            if (this.Status == EnumStatus.CRITICAL_CHANCE) {
                battler.CriticalChance -= this.Value;
            }

            if (this.Status == EnumStatus.DEFENSE) {
                battler.Attributes.Defense -= this.Value;
            }
        }

        // The list removes by reference, since this class does not override equals.
        battler.StatusModifiers.remove(this);
    }

    public void increaseTurns() {
        // This does not change Active, so from -1 it gives 0 on a status that stays inactive.
        this.DurationTurns += 1;
    }

    /**
     * Example: 1 becomes 0 and the status stays active; 0 becomes -1 and deactivates it; -1 is
     * left as it is.
     */
    public void reduceTurns() {
        if (this.DurationTurns >= 0) {
            --this.DurationTurns;
            if (this.DurationTurns < 0) {
                this.Active = false;
                this.DurationTurns = -1;
            }
        }
    }

    public void addToPlayer(PlayerCharacter character, Context context) {
        // Only statuses with InBattleUsage false are handled here; battle statuses go through
        // addToBattler.
        if (!this.InBattleUsage && character != null) {
            if (LibUtils.getRandom(1, 100) <= this.Chance) {
                this.RemainingTime = this.DurationMinutes;
                this.Active = true;
                // This instance itself is added, so checkDuration and removeFromPlayer later
                // update the same object.
                character.StatusModifiers.add(this);
                if (this.Status == EnumStatus.POISONED) {
                    this.Type = "BAD_STATUS";
                    character.IsPoisoned = true;
                }

                if (!this.ValueModified && !this.Type.equals("BAD_STATUS")) {
                    for (AttributesModifier item : this.AttributesModifier) {
                        item.Modify(character.Attributes, false);
                    }

                    this.ValueModified = true;
                }
            } else {
                // When the roll fails, the status is not attached, but the game is still saved.
                this.Active = false;
            }

            GameEngine.saveGame(context);
        }
    }

    public void checkDuration(PlayerCharacter character, int elapsedTime, Context context) {
        if (this.Active) {
            // Example: RemainingTime 10 with elapsedTime 10 gives 0, which counts as expired. The
            // default DurationMinutes of -1 expires on the first check.
            this.RemainingTime -= elapsedTime;
            boolean StatusIsActive = this.RemainingTime > 0;
            if (StatusIsActive == false) {
                this.removeFromPlayer(character, context);
            }
        }
    }

    public void removeFromPlayer(PlayerCharacter character, Context context) {
        this.Active = false;
        character.StatusModifiers.remove(this);
        if (this.Status == EnumStatus.POISONED) {
            this.Type = "BAD_STATUS";
            character.IsPoisoned = false;
        }

        // Attribute changes are reversed only for statuses that are not bad statuses. Clearing
        // ValueModified lets a later addToPlayer apply them again.
        if (!this.Type.equals("BAD_STATUS")) {
            for (AttributesModifier item : this.AttributesModifier) {
                // Amount is negated to undo the change, then set back.
                item.Amount *= -1;
                item.Modify(character.Attributes, false);
                item.Amount *= -1;
            }
            this.ValueModified = false;
        }

        GameEngine.saveGame(context);
    }
}
