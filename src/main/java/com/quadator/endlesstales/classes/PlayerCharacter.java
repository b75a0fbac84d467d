/*
 * Keeps the player's progress, gold, inventory, equipment, quests and save data on top of
 * Creature, and keeps the derived attributes in step with what is worn and carried. Equipping and
 * unequipping move item models between Inventory and Equips. Each then calls
 * CalculateAttributesEquips, which rebuilds Attributes from the item enhancers and then reruns the
 * burden check in HaveCap. Carried weight comes from item definitions looked up in GameEngine, and
 * capacity grows with level and current strength. The inventory, equipment and gold methods take
 * flags that decide whether GameShell.saveGame runs, so callers that make several changes can save
 * once.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;
import android.widget.Toast;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.enums.EnumItemTypes;
import com.quadator.endlesstales.enums.EnumSlotPart;
import com.quadator.endlesstales.enums.ExperienceTable;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class PlayerCharacter extends Creature {
    public int ID_Character=0;
    public int Level=1;
    public int RecordLevel=1;
    public int Experience=0;
    public int SkillPoints=0;
    public int Gold=0;
    public int IdResidenceLocation = 1;
    public int Alignment=0;

    /**
     * GetCompleteInfoDisplay reports "Starving" once this reaches zero or less.
     */
    public float MinutesUntilStarve=8*60; //8 horas sin comer y empezaras a starvear.
    /**
     * One model per equipped item; UnequipItem finds an entry by the SlotPart that
     * getModelFromItem copied from the item definition.
     */
    public ArrayList<ItemModel> Equips = new ArrayList<ItemModel>();
    /**
     * Entries stack by IdItem with Amount as the count: AddToInventory merges into an existing
     * entry, and RemoveFromInventory drops the entry when its count reaches zero.
     */
    public ArrayList<ItemModel> Inventory = new ArrayList<ItemModel>();
    public ArrayList<QuestModel> Quests = new ArrayList<QuestModel>();
    public ArrayMap<String, Variable> Variables = new ArrayMap<String, Variable>();
    public Statistics Statistics = new Statistics();
    public SaveObject SaveInfo = new SaveObject();

    /**
     * Taken from the TwoHanded flag of the last item equipped; while it is set, equipping into
     * HAND_2 clears both hands.
     */
    public boolean IsUsingTwoHands=false;
    /**
     * Lets HaveCap halve agility only when the character changes from unburdened to burdened.
     */
    public boolean IsBurdened=false;
    public boolean CallDevMode=false;
    public Mount Mount;
    public ArrayList<Integer> AvailableMounts = new ArrayList<Integer>();
    /**
     * Sets starting gold to 5 and registers six variable groups under their names; only the Global
     * group starts with a switch, FreshPlayer set to "true". Calling it again replaces every group
     * with an empty one.
     */
    public void InitPlayer(){
        this.Gold = 5;
        Variable npcs = new Variable("Npcs");
        Variable quests = new Variable("Quests");
        Variable enemies = new Variable("Enemies");
        Variable globals = new Variable("Global");
        Variable recompenses = new Variable("Recompenses");
        Variable events = new Variable("Events");

        globals.Switches.add(new Switch("FreshPlayer", "true"));

        this.Variables.put("Npcs", npcs);
        this.Variables.put("Quests", quests);
        this.Variables.put("Enemies", enemies);
        this.Variables.put("Global", globals);
        this.Variables.put("Recompenses", recompenses);
        this.Variables.put("Events", events);

    }
    /**
     * Does nothing when the class id has no CharClass. Otherwise the class sets base attributes
     * and items, HP and MP are filled to their maxima and the current stats are copied from the
     * base ones before equipment bonuses are added on top.
     */
    public void SetInitialAttributesByClass(Context context){
        CharClass _class = GameEngine.getClass(this.IdClass);
        if(_class != null){
            _class.SetCharacterInitialAttributesAndItems(this, context);

            this.Attributes.CurrentHp = this.Attributes.getMaxHp();
            this.Attributes.CurrentMp = this.Attributes.getMaxMp();
            this.Attributes.CurrentStrength = this.Attributes.Strength;
            this.Attributes.CurrentMagic = this.Attributes.Magic;
            this.Attributes.CurrentCharisma = this.Attributes.Charisma;
            this.Attributes.CurrentAgility = this.Attributes.Agility;

            this.CalculateAttributesEquips();
        }
    }
    public void CalculateAttributesEquips(){
        // Modifiers are applied to a new Attributes object built from the current one, and it
        // replaces this.Attributes only after every equipped item is processed.
        Attributes at = new Attributes(this.Attributes,true);
        for(ItemModel eq: Equips){
            Item i = (Item) GameEngine.getItem(eq.IdItem,null);
            if(i != null){
                // Most stats map to their "Current" field, e.g. "Strength" becomes
                // "CurrentStrength", while Defense, Hp and Mp go to Defense, HpModifier and
                // MpModifier.
                for(AttributesModifier mod: i.Enhancers){
                    String statAttribute="Current"+mod.Stat;
                    if (mod.Stat.equals("Defense")) {
                        statAttribute="Defense";
                    }
                    if (mod.Stat.equals("Hp")) {
                        statAttribute="HpModifier";
                    }
                    if (mod.Stat.equals("Mp")) {
                        statAttribute="MpModifier";
                    }

                    int newValue = at.Get(statAttribute)+mod.Amount;
                    // A percent modifier takes its share of the stat named by mod.Stat, not of the
                    // mapped field, rounded down, e.g. Strength 12 with Amount 25 adds floor(12 ×
                    // 0.25) = 3 to CurrentStrength.
                    if(mod.DataType.equals("percent")){
                        newValue= at.Get(statAttribute)+(int)Math.floor(at.Get(mod.Stat) * (mod.Amount/100f));
                    }
                    // Results are held at zero or more, so a large negative modifier leaves the
                    // stat at 0.
                    if(newValue<0){
                        newValue=0;
                    }
                    at.Set(statAttribute, newValue);
                }
            }
        }
        this.Attributes=at;

        // Runs last so that the burden penalty halves the agility that already includes equipment.
        // The new attributes carry no penalty yet, so the burden is checked afresh.
        this.IsBurdened=false;
        this.HaveCap(0);
    }
    /**
     * Level × 3 + 10 + current strength × 5, e.g. level 2 with strength 4 gives 6 + 10 + 20 = 36;
     * equipment that adds strength raises it.
     */
    public float GetCapacity(){
        return (this.Level*3) + 10 + (this.Attributes.CurrentStrength*5);
    }
    /**
     * Returns true while capacity stays above carried weight plus extraWeight; equal values count
     * as burdened, e.g. capacity 36 with 30 carried and 6 extra returns false. IsBurdened is
     * updated even though extraWeight is only being tested.
     */
    public boolean HaveCap(float extraWeight){
        boolean wasBurdened = this.IsBurdened;
        this.IsBurdened = (this.GetCapacity() - (this.GetAllItemsWeight() + extraWeight)) <= 0;
        if(this.IsBurdened && !wasBurdened){
            // Agility is halved once, when the character becomes burdened, e.g. 9 becomes 4.
            this.Attributes.CurrentAgility= (int)Math.floor(this.Attributes.CurrentAgility / 2f);
        }
        return !this.IsBurdened;
    }

    /**
     * Counts equipped and inventory items alike. An entry with an Amount of 0 or less counts as
     * one unit, and an id with no item definition adds nothing.
     */
    public float GetAllItemsWeight(){
        ArrayList<ItemModel> items = new ArrayList<ItemModel>();
        items.addAll(this.Equips);
        items.addAll(this.Inventory);

        float total = 0f;
        for(ItemModel itemModel: items){
            Item item = (Item) GameEngine.getItem(itemModel.IdItem);
            if(item != null) {
                total += LibUtils.getMultiplication((LibUtils.toDecimal(itemModel.Amount) > 0 ? itemModel.Amount : 1) ,item.Weight ,1);
            }
        }
        return LibUtils.getMultiplication(total , 1 , 1);
    }

    /**
     * Passes true for both flags, so the item is announced and the game is saved.
     */
    public void EquipItem(int idItem, Context context){
        this.EquipItem(idItem, true, true, context);
    }

    /**
     * Items with no slot are ignored, and failing requirements only shows a toast. A one-handed
     * item replaces whatever is in its slot. A two-handed item, or a HAND_2 item while a
     * two-handed one is held, clears both hands first. The removeFromInventory argument only
     * decides the save at the end; one unit leaves the inventory in every case.
     */
    public void EquipItem(int idItem, boolean removeFromInventory, boolean notify, Context context){
        Item item = (Item) GameEngine.getItem(idItem);
        if(item != null) {
            if (item.SlotPart != null && item.SlotPart != EnumSlotPart.NONE) {
                EnumSlotPart slotPart = item.SlotPart;
                if(item.CheckRequirements(this)) {
                    if (!item.TwoHanded && !(slotPart == EnumSlotPart.HAND_2 && this.IsUsingTwoHands)) {
                        this.UnequipItem(slotPart, false, false, context);
                    } else {
                        this.UnequipItem(EnumSlotPart.HAND_1, false, false, context);
                        this.UnequipItem(EnumSlotPart.HAND_2, false, false, context);
                        this.IsUsingTwoHands=false;
                    }

                    // Runs after the unequips have returned the old items to the inventory. A
                    // reusable item stays in the inventory because removeReusables is false here.
                    this.RemoveFromInventory(item.IdItem, 1, false, context);
                    this.Equips.add(this.getModelFromItem(item));

                    // Set after the unequips, which cleared it, so it reflects only the item just
                    // equipped.
                    this.IsUsingTwoHands=item.TwoHanded;

                    if(notify){
                        LibUtils.showToast(context.getString(R.string.EquippedItem, item.Name), context);
                    }
                    this.CalculateAttributesEquips();
                    if(removeFromInventory){
                        GameShell.saveGame(context);
                    }
                }else{
                    LibUtils.showToast(context.getString(R.string.cantequipitem) , context);
                }
            }
        }
    }
    public void UnequipItem(EnumSlotPart slotPart, boolean notify, Context context){
        this.UnequipItem(slotPart, notify, true, context);
    }
    /**
     * A null slot does nothing. Only the first entry in the slot is removed and one unit goes back
     * to the inventory without a save. The recalculation, toast and save still run when the slot
     * was empty.
     */
    public void UnequipItem(EnumSlotPart slotPart, boolean notify, boolean saveGame, Context context){
        if(slotPart != null) {
            for (int i = 0; i < Equips.size(); i++) {
                ItemModel eq = Equips.get(i);
                if (eq.SlotPart == slotPart) {
                    this.Equips.remove(i);
                    this.AddToInventory(eq.IdItem, 1, false, context);
                    // Stops after one match, because removal shifts the later entries down.
                    break;
                }
            }
            if(notify){
                LibUtils.showToast(context.getString(R.string.UnequippedItem), context);
            }
            this.CalculateAttributesEquips();
            if(saveGame){
                GameShell.saveGame(context);
            }
        }
    }

    public boolean AddToInventory(int idItem, int amount, Context context){
        return this.AddToInventory(idItem, amount, true, context);
    }
    /**
     * Returns false for ids of 0 or less or for unknown items; otherwise the item is always added
     * and true returned, even when it is too heavy.
     */
    public boolean AddToInventory(int idItem, int amount, boolean save, Context context){
        boolean found=false;
        if(idItem > 0){
            Item item = (Item) GameEngine.getItem(idItem);
            if(item != null){

                // A heavy item shows a warning and costs 5 agility, but it is still added. If this
                // pickup is what makes the character burdened, HaveCap has already halved agility,
                // e.g. 10 becomes 5 and then 0.
                if(!this.HaveCap((item.Weight * amount))){
                    LibUtils.showToast(item.Name+" "+LibUtils.getString("istooheavy" ,context) , Toast.LENGTH_LONG, "warning",context);
                    this.Attributes.CurrentAgility-=5;
                    if(this.Attributes.CurrentAgility<0){
                        this.Attributes.CurrentAgility=0;
                    }

                }

                //Si no tengo el objeto en mi lista
                for(int i=0;i<this.Inventory.size();i++){
                    ItemModel ivModel = this.Inventory.get(i);
                    if(ivModel.IdItem == idItem){
                        ivModel.Amount+=amount;
                        found=true;
                        break;
                    }
                }
                if(!found){
                    ItemModel newModel = this.getModelFromItem(item);
                    newModel.Amount=amount;
                    this.Inventory.add(newModel);
                }

                if(save){
                    GameShell.saveGame(context);
                }
                return true;
            }
        }
        return false;
    }
    public void RemoveFromInventory(int idItem,int amount,Context context){
        this.RemoveFromInventory(idItem, amount, true, context);
    }
    public void RemoveFromInventory(int idItem,int amount, boolean saveInventory ,Context context){
        this.RemoveFromInventory(idItem, amount, saveInventory,false, context);
    }

    /**
     * An amount of 0 or less becomes 1, and only the first entry with this id is touched. Reusable
     * items are left alone unless removeReusables is true. Units are taken one at a time and the
     * entry is dropped once it reaches zero, so removing 5 from a stack of 3 just deletes the
     * entry.
     */
    public void RemoveFromInventory(int idItem,int amount, boolean saveInventory , boolean removeReusables ,Context context){
        if (LibUtils.toDecimal(idItem) > 0) {
            amount = (LibUtils.toInt(amount) > 0 ? LibUtils.toInt(amount) : 1);
            for(int i=0;i<this.Inventory.size();i++){
                ItemModel ivItem = this.Inventory.get(i);
                if(ivItem.IdItem == idItem){
                    Item itemInfo = (Item) GameEngine.getItem(ivItem.IdItem);
                    if(itemInfo != null){
                        if(itemInfo.Reusable && !removeReusables){
                            break;
                        }
                    }
                    for(int j=0;j<amount;j++) {
                        ivItem.Amount-=1;
                        if(ivItem.Amount <= 0){
                            this.Inventory.remove(i);
                            break;
                        }
                        this.Inventory.get(i).Amount = ivItem.Amount;
                    }
                    break;
                }
            }
            if(saveInventory) {
                GameShell.saveGame(context);
            }
        }
    }

    public void AddGold(int amount,boolean notify, Context context){
        this.AddGold(amount, notify, true, context);
    }
    /**
     * Recompense.GiveTo calls this with both notify and saveGame off.
     */
    public void AddGold(int amount,boolean notify, boolean saveGame , Context context){
        this.Gold += LibUtils.toInt(amount);
        if(notify){
            LibUtils.showToast("+"+amount+" gold" , context);
        }
        if(saveGame){
            GameShell.saveGame(context);
        }
    }
    /**
     * The amount is made positive, so 7 and -7 both remove 7. If the result would fall below zero,
     * nothing changes and no toast or save happens, e.g. 5 gold minus 7 returns at once.
     */
    public void RemoveGold(int amount,boolean notify, boolean saveGame, Context context){
        amount = Math.abs(LibUtils.toInt(amount));
        if(this.Gold-amount < 0){
            return;
        }
        this.Gold -= amount;
        if(this.Gold < 0){
            this.Gold = 0;
        }
        if(notify){
            LibUtils.showToast("-"+amount+" gold" , context);
        }
        if(saveGame){
            GameShell.saveGame(context);
        }
    }
    /**
     * Recomputes attributes first so the stat bonuses match current equipment. With no weapon the
     * result is 1d2 with the hit_1 sound. Damage modifiers and crit chances add up over all
     * equipped items. A WEAPON then adds CurrentStrength/6 and a MAGIC_WEAPON adds CurrentMagic/6
     * with integer division, e.g. strength 14 and a +1 weapon rolling 1d6 give "1d6 +3".
     */
    public BattleActionInfo GetDamageInfo(Context context){
        CalculateAttributesEquips();
        EnumItemTypes type = EnumItemTypes.WEAPON;
        int sound = LibUtils.getSound("hit_1" , context , false);
        int modifier=0;
        int dices=1;
        int dicesValue=2;
        float crit=0f;
        for(ItemModel i : Equips){
            Item item = (Item) GameEngine.getItem(i.IdItem);
            if(item != null) {
                // If several equipped items match, the last one in Equips sets type, dice and
                // sound.
                if(item.SlotPart == EnumSlotPart.HAND_1 || item.TwoHanded) {
                    type = item.Type;
                    if(LibUtils.isFilled(item.SoundEffect)) {
                        sound = LibUtils.getSound(item.SoundEffect , context , false);
                    }
                    if(item.DicesRoll != 0){
                        dices = item.DicesRoll;
                    }
                    if(item.DicesSides != 0){
                        dicesValue = item.DicesSides;
                    }
                }
                if(item.DamageModifier != 0){
                    modifier+=item.DamageModifier;
                }
                if(item.CriticalChance != 0){
                    crit+=item.CriticalChance;
                }
            }
        }

        if(type == EnumItemTypes.WEAPON){
            modifier += this.Attributes.CurrentStrength/6;
        }else if(type == EnumItemTypes.MAGIC_WEAPON){
            modifier += this.Attributes.CurrentMagic/6;
        }
        // A zero modifier is left out, e.g. "2d4", "2d4 +3" or "2d4 -1".
        String display = dices+"d"+dicesValue ;
        if(modifier > 0 ){
            display +=" +"+modifier;
        }else if(modifier < 0 ){
            display +=" "+modifier;
        }

        return new BattleActionInfo(display , dices , dicesValue , modifier , crit , sound);
    }
    /**
     * A level below 1 is raised to 1 in the field itself before the experience table is read for
     * this level and the next. Class is empty when the id has no CharClass, and extraText appears
     * only when starving.
     */
    public ArrayMap<String, String> GetCompleteInfoDisplay(){
        ArrayMap<String, String> data = new ArrayMap<String, String>();
        CharClass _class = GameEngine.getClass(this.IdClass);
        Attributes att = this.Attributes;

        if(this.Level<1){
            this.Level=1;
        }
        int nextLevelExp = ExperienceTable.Get(this.Level+1);
        int cLevelExp = ExperienceTable.Get(this.Level);

        data.put("Name" , this.Name);
        data.put("Gender" , LibUtils.translate(this.Gender.toString()));
        if(_class != null) {
            data.put("Class", LibUtils.translate(_class.Name));
        }else{
            data.put("Class" , "");
        }

        data.put("Level" , String.valueOf(this.Level));
        data.put("NextLevelXp" , String.valueOf(nextLevelExp));
        data.put("LevelBaseXp" , String.valueOf(cLevelExp));
        data.put("Experience" , String.valueOf(this.Experience));
        data.put("SkillPts" , String.valueOf(this.SkillPoints));
        data.put("Gold" , String.valueOf(this.Gold));
        data.put("CHp" , String.valueOf(att.CurrentHp));
        data.put("CMp" , String.valueOf(att.CurrentMp));
        data.put("CStrength" , String.valueOf(att.CurrentStrength));
        data.put("CMagic" , String.valueOf(att.CurrentMagic));
        data.put("CCharisma" , String.valueOf(att.CurrentCharisma));
        data.put("CAgility" , String.valueOf(att.CurrentAgility));
        data.put("Strength" , String.valueOf(att.Strength));
        data.put("Magic" , String.valueOf(att.Magic));
        data.put("Charisma" , String.valueOf(att.Charisma));
        data.put("Agility" , String.valueOf(att.Agility));
        data.put("Defense" , String.valueOf(att.Defense));

        if(this.MinutesUntilStarve <=0){
            data.put("extraText" , "Starving");
        }
        return data;
    }

    /**
     * Copies the display, usage and slot fields from the definition into a model with Amount 1;
     * AddToInventory overwrites the amount for new stacks.
     */
    private ItemModel getModelFromItem(Item item){
        ItemModel model = new ItemModel(item.IdItem,1);
        model.ImgFile = item.ImgFile;
        model.OutBattleUsage = item.OutBattleUsage;
        model.SlotPart = item.SlotPart;
        model.InBattleUsage = item.InBattleUsage;
        model.Name = item.Name;
        return model;
    }

    public String getCharClassName(){
        CharClass _class = GameEngine.getClass(this.IdClass);
        return _class != null ? LibUtils.translate(_class.Name) : "";
    }

    /**
     * Keeps the current mount when the clone is null. When replacing a mount, its items carry
     * over: all of them if the new mount has at least as many slots, otherwise the first Slots
     * items stay and each of the rest goes to the inventory with its own save, e.g. 5 items and 3
     * slots send items 4 and 5 to the inventory.
     */
    public void setMount(Mount mount , Context context){
        Mount newMount = mount.getClone();
        if( newMount != null){
            Mount oldMount = this.Mount;

            if(oldMount != null && newMount != null){
                ArrayList<ItemModel> oldItems = oldMount.Items;
                if(newMount.Slots >= this.Mount.Slots){

                    //Si la montura nueva tiene mas slots entonces le doy todos los items anteriores
                    newMount.Items = oldItems;
                }else{
                    //Los items que no caben en la montura nueva van a la mochila.
                    newMount.Items = new ArrayList<ItemModel>();
                    for(int index = 0; index < oldItems.size() ; index++){
                        ItemModel oldItem = oldItems.get(index);
                        int slotNumber= index+1;
                        if(slotNumber <= newMount.Slots){
                            newMount.Items.add(oldItem);
                        }else{
                            this.AddToInventory(oldItem.IdItem , oldItem.Amount , context);
                        }
                    }
                }
            }
            this.Mount = newMount;
        }
    }

}
