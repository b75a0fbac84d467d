package com.quadator.endlesstales.classes;

import android.util.ArrayMap;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

/**
 * A battle definition made of enemy ids, hooks and requirements. EnemyBattlers holds the runtime
 * fighters built by prepareBattle.
 */
public class Battle extends BattleModel implements Cloneable
{
    public String Name = "";
    public String Description = "";
    public String ImgFile = "";
    public ArrayList<Integer> Enemies = new ArrayList<Integer>();
    public boolean CanEscape = true;
    public String BackgroundImg = "";
    public String Music = "";
    public Modifier OnStart = null;
    public Modifier OnEnd = null;
    public Modifier OnWin = null;
    public Modifier OnLost = null;
    public Modifier OnRun = null;

    public boolean IsPrepared = false;

    /**
     * Variables requirements
     */
    public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<String, Variable>();

    public int LevelRequirement = 0;

    /**
     * Stays 0 unless the player outlevels an enemy. Otherwise it holds the value from the last
     * boosted enemy, and GetAllRecompenses reads it to raise experience and gold.
     */
    private float DynamicIncrementValue = 0.00f;//used for calculations (loot for example)

    //Runtime variables
    public ArrayList<Battler> EnemyBattlers = new ArrayList<>();

    public Battle(int idBattle)
    {
        this.IdBattle = idBattle;
    }

    public Battle(int idBattle, ArrayList<Integer> enemies)
    {
        this.IdBattle = idBattle;
        this.Enemies = enemies;
    }

    /**
     * Shallow copy. Enemies, EnemyBattlers, VariableRequirements and the hooks are shared with the
     * original.
     */
    public Battle getClone()
    {
        try
        {
            return (Battle) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }

        return new Battle(0, new ArrayList<Integer>());
    }//end method

    public void prepareBattle()
    {
        // Battlers are built only once. A non-empty list is left untouched, and IsPrepared is then
        // left unchanged too.
        if (this.EnemyBattlers == null || this.EnemyBattlers.size() == 0)
        {
            this.EnemyBattlers = new ArrayList<>();

            //Check if is boss with repetated boss enemie
            boolean isBoss = false;
            // Two equal leading ids mark a boss fight with repeated enemies. Only the first two
            // entries are compared.
            if (this.Enemies.size() > 1)
            {
                if (this.Enemies.get(0).equals(this.Enemies.get(1)))
                {
                    isBoss = true;
                }
            }//end if

            //Clone and adjust values of the enemies in battle
            //Recuerda que el CurrentHp es el valor actual, es lo que se utiliza para el battle, el otro es solo valor de limite
            for (int i = 0; i < this.Enemies.size(); i++)
            {
                Enemy enemy = GameEngine.getEnemy(this.Enemies.get(i));

                // Unknown ids are skipped but i still advances, so ids and turn names follow the
                // position in Enemies. For example, index 2 gives 3000 and "enemy3".
                if (enemy != null)
                {
                    Battler battler = enemy.toBattler();

                    battler.IdBattler = ( i + 1 ) * 1000;

                    // Enemies start at full health, meaning base plus modifier.
                    battler.Attributes.CurrentHp = enemy.Attributes.getMaxHp();
                    battler.Attributes.CurrentAgility = enemy.Attributes.Agility;

                    battler.TurnName = "enemy" + (i + 1);

                    if (battler.StatusModifiers == null)
                    {
                        battler.StatusModifiers = new ArrayList<>();
                    }

                    //Calculate level reward based on dynamic balance
                    calculateLevelDynamicBalance(battler, enemy.LevelDynamicBalance);

                    // Repeated boss names get a number so they can be told apart, e.g. "Name 2".
                    if (isBoss)
                    {
                        battler.Name = battler.Name + " " + (i + 1);
                    }

                    this.EnemyBattlers.add(battler);
                }//end if
            }//end for

            this.IsPrepared = true;
        }
    }//end method

    /**
     * Compare the playerLevel with the enemy level and add some bonus to battler according with its level
     */
    private void calculateLevelDynamicBalance(Battler battler, int argEnemyLevel)
    {
        int playerLevel = GameShell.Character.Level;
        int levelPenalization = argEnemyLevel;

        // Example with balance level 5 and player level 17: floor(12/5)*10 = 20, plus 10 gives
        // 30%, with a cap of 50%. Defense, Hp and CurrentHp each grow by the rounded-up share, so
        // Hp 25 gains ceil(7.5) = 8.
        if (playerLevel > levelPenalization)
        {
            //Aumento el nivel respecto al nivel de balance del enemigo
            int increment = (int) Math.floor( (playerLevel - levelPenalization) / 5f) * 10;
                //Si el enemigo es de nivel 5 y tu nivel 10 el increment te daria un 10% de loot y stats increment
            increment += 10;

            if (increment > 50)
            {
                //Maximo 50% de loot rebuf y stats
                increment = 50;
            }//end if

            //Aumenta coeficiente respecto al avance del bufo
            this.DynamicIncrementValue = increment / 100f;

            //Aumento la defensa, el hp y la lucha del enemigo
            battler.Attributes.Defense += Math.ceil(battler.Attributes.Defense * this.DynamicIncrementValue);
            battler.Attributes.Hp += Math.ceil(battler.Attributes.Hp * this.DynamicIncrementValue);
            battler.Attributes.CurrentHp += Math.ceil(battler.Attributes.CurrentHp * this.DynamicIncrementValue);

            // Any negative damage modifier ends up at -1. For example, -4 + (4 - 1) = -1.
            if (battler.DamageModifier < 0)
            {
                battler.DamageModifier = battler.DamageModifier + (Math.abs(battler.DamageModifier) - 1);
            }

            //Dejo maximo 20 defensa
            if (battler.Attributes.Defense >= 20)
            {
                battler.Attributes.Defense = 20;
            }
        }//end if
    }//end method

    /**
     * Rewards are rolled from the enemy definitions in Enemies, not from EnemyBattlers. Unknown
     * ids add nothing.
     */
    public Recompense GetAllRecompenses()
    {
        ArrayList<ItemModel> items = new ArrayList<>();
        int totalGold = 0;
        int totalExperience = 0;

        for (int id : this.Enemies)
        {
            Enemy enemy = GameEngine.getEnemy(id);
            if (enemy == null)
            {
                continue;
            }//end if

            //Anado las respectivas experiencia y oro.
            totalExperience += LibUtils.toInt(enemy.Experience);

            // The bonus is half the boost and applies to the running total after each enemy. At a
            // 30% boost with two enemies worth 100 each: 100 becomes 115, then 215 becomes 248.
            if (this.DynamicIncrementValue > 0)
            {
                //Si es por reward balance le das algo mas
                totalExperience +=  Math.ceil(totalExperience * (this.DynamicIncrementValue / 2));
            }

            totalGold += LibUtils.toInt(enemy.Gold_Loot);

            if (this.DynamicIncrementValue > 0)
            {
                totalGold +=  Math.ceil(totalGold * (this.DynamicIncrementValue / 2));
            }

            //ahora sacan items aleatoriamente de acuerdo a su probabilidad
            for (ItemModel item : enemy.Loot)
            {
                int rand = LibUtils.getRandom();

                // An item drops when the roll is at most its Chance. An Amount of 0 or less is set
                // to 1 on the enemy's Loot entry itself, not on a copy.
                if (rand <= item.Chance)
                {
                    if (item.Amount <= 0)
                    {
                        item.Amount = 1;
                    }//end if

                    items.add(item);
                }//end if
            }//end for
        }//end for

        return new Recompense(totalGold, totalExperience, items);
    }//end method
}//end class
