/*
 * Loads the game's static content into process-wide static fields: audio resource ids looked up by
 * name, and content lists parsed with Gson from JSON files in a folder named after
 * GameShell.LanguageName. GameShell.loadAllCacheAndFiles sets LanguageName and then runs
 * LoadRawFiles and LoadBasicData in that order; LoadGameData fills the remaining lists. Each
 * loader records its current step in a local name. On any exception it shows a toast, logs that
 * step and returns false instead of throwing. Lists assigned before a failing step keep their new
 * values, and later ones keep whatever they held before, which is null on a first run.
 */
package com.quadator.endlesstales;

import android.content.Context;
import android.content.res.Resources;
import android.util.ArrayMap;
import android.util.Log;

import com.quadator.endlesstales.classes.Action;
import com.quadator.endlesstales.classes.Battle;
import com.quadator.endlesstales.classes.CharClass;
import com.quadator.endlesstales.classes.Choice;
import com.quadator.endlesstales.classes.Conversation;
import com.quadator.endlesstales.classes.CraftRecipe;
import com.quadator.endlesstales.classes.Enemy;
import com.quadator.endlesstales.classes.Event;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.Location;
import com.quadator.endlesstales.classes.Modifier;
import com.quadator.endlesstales.classes.Mount;
import com.quadator.endlesstales.classes.Npc;
import com.quadator.endlesstales.classes.Quest;
import com.quadator.endlesstales.classes.Recompense;
import com.quadator.endlesstales.classes.Shop;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.utils.LibUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameData {

    /**
     * Maps a fixed key such as GAME_THEME to the raw resource id found by name. Both maps are
     * filled by LoadRawFiles, and calling it again overwrites the same keys.
     */
    public static final ArrayMap<String, Integer> MUSICS = new ArrayMap<>();
    public static final ArrayMap<String, Integer> SOUNDS = new ArrayMap<>();

    /**
     * Null until the matching loader runs. Lists built with Arrays.asList are fixed-size views
     * over the parsed arrays, so add or remove on them throws UnsupportedOperationException.
     * QUESTS, NPCS and ITEMS are ArrayLists and can grow.
     */
    public static List<CharClass> CLASSES;
    public static List<Enemy> ENEMIES;
    public static List<Shop> SHOPS;
    public static List<Recompense> RECOMPENSES;
    public static List<Choice> CHOICES;
    public static List<Location> LOCATIONS;
    public static List<Skill> SKILLS;
    public static List<Mount> MOUNTS;
    public static List<Npc> NPCS;
    public static List<Quest> QUESTS;
    public static List<Event> EVENTS;
    public static List<Action> ACTIONS;
    public static List<Item> ITEMS;
    public static List<Battle> BATTLES;
    public static List<CraftRecipe> CRAFTS;
    public static List<Conversation> CONVERSATIONS;

    /**
     * Resolves each audio name through Resources.getIdentifier in the app package. getIdentifier
     * returns 0 for a name it cannot find rather than throwing, so a missing file leaves 0 in the
     * map. GameShell.playMusic and playSound treat 0 as nothing to play. The result is false only
     * when an exception escapes these calls.
     */
    public static boolean LoadRawFiles(Context context) {
        // Set before each step so that the log in the catch names the group that was loading when
        // the failure happened.
        String fileName = null;
        boolean success = true;
        try {
            fileName = "musics";
            Resources res = context.getResources(); String pname = context.getPackageName();
            MUSICS.put("GAME_THEME", res.getIdentifier("endless_theme", "raw", pname));
            MUSICS.put("GAMEPLAY_MUSIC", res.getIdentifier("ambient_music_1", "raw", pname));
            MUSICS.put("VILLAGE_MUSIC", res.getIdentifier("village_music", "raw", pname));
            MUSICS.put("VILLAGE_MUSIC_2", res.getIdentifier("village_music_2", "raw", pname));
            MUSICS.put("CITY_MUSIC", res.getIdentifier("city_music", "raw", pname));
            MUSICS.put("CITY_MUSIC_2", res.getIdentifier("city_music_2", "raw", pname));
            MUSICS.put("BATTLE_1", res.getIdentifier("battle_1", "raw", pname));
            MUSICS.put("BATTLE_2", res.getIdentifier("battle_2", "raw", pname));
            MUSICS.put("TAVERN_MUSIC", res.getIdentifier("tavern_music", "raw", pname));
            MUSICS.put("INN_MUSIC", res.getIdentifier("inn_music", "raw", pname));

            fileName = "sounds";
            // QUEST_COMPLETE and VICTORY resolve to the same victory resource, as do FIRE_HIT and
            // FIRE_HIT_2.
            SOUNDS.put("POTION", res.getIdentifier("potion", "raw", pname));
            SOUNDS.put("USED_ITEM", res.getIdentifier("item_use", "raw", pname));
            SOUNDS.put("QUEST_COMPLETE", res.getIdentifier("victory", "raw", pname));
            SOUNDS.put("BUTTON_CLICK", res.getIdentifier("button_click", "raw", pname));
            SOUNDS.put("DEFEAT", res.getIdentifier("defeat", "raw", pname));
            SOUNDS.put("VICTORY", res.getIdentifier("victory", "raw", pname));
            SOUNDS.put("ESCAPE", res.getIdentifier("escaped", "raw", pname));
            SOUNDS.put("LEVEL_UP", res.getIdentifier("level_up", "raw", pname));
            SOUNDS.put("BATTLE_START", res.getIdentifier("battle_start", "raw", pname));
            SOUNDS.put("EVENT", res.getIdentifier("event_appear", "raw", pname));
            SOUNDS.put("TRADE", res.getIdentifier("trade_gold", "raw", pname));
            SOUNDS.put("HIT_1", res.getIdentifier("hit_1", "raw", pname));
            SOUNDS.put("HIT_2", res.getIdentifier("hit_2", "raw", pname));
            SOUNDS.put("DOUBLE_HIT", res.getIdentifier("double_hit", "raw", pname));
            SOUNDS.put("BLOCKED_HIT", res.getIdentifier("block_hit", "raw", pname));
            SOUNDS.put("FIRE_HIT", res.getIdentifier("fire_hit", "raw", pname));
            SOUNDS.put("FIRE_HIT_2", res.getIdentifier("fire_hit", "raw", pname));
            SOUNDS.put("WATER_HIT", res.getIdentifier("water_hit", "raw", pname));
            SOUNDS.put("LIGHT_HIT", res.getIdentifier("light_hit", "raw", pname));
            SOUNDS.put("LIGHT_HIT_2", res.getIdentifier("light_hit_2", "raw", pname));
            SOUNDS.put("DARK_HIT", res.getIdentifier("dark_hit", "raw", pname));
            SOUNDS.put("DARK_HIT_2", res.getIdentifier("dark_hit_2", "raw", pname));
            SOUNDS.put("ROCK_HIT", res.getIdentifier("rock_hit", "raw", pname));
            SOUNDS.put("POWER_UP", res.getIdentifier("powerup_spell", "raw", pname));
            SOUNDS.put("HEAL_1", res.getIdentifier("heal_1", "raw", pname));
            SOUNDS.put("HEAL_2", res.getIdentifier("heal_2", "raw", pname));

        } catch (Exception ex) {
            success = false;
            // The error is shown to the player as well as logged. The method still returns
            // normally, so the caller decides what to do with false.
            LibUtils.showToast("ERROR: Loading files\n"+ex.getMessage()+"\nDev team is working to fix it", context);
            ex.printStackTrace();
            Log.e("Error", ">>> ERROR LOADING JSON - IN: "+fileName+"\n"+ex.getMessage());
        }
        return success;
    }

    /**
     * Parses the classes file and the four item files for the current language. It must run after
     * GameShell.LanguageName is set, because the paths are built from it; a language name of en
     * gives en/classes.
     */
    public static boolean LoadBasicData(Context context) {
        String fileName = null;
        boolean success = true;
        try
        {
            String langName = GameShell.LanguageName;
            Gson gson = new Gson();

            fileName = "classes";
            String json = LibUtils.loadJsonFile(context, langName + "/classes");
            CharClass[] classList = gson.fromJson(json, CharClass[].class);
            CLASSES = Arrays.asList(classList);

            fileName = "equips";
            json = LibUtils.loadJsonFile(context, langName + "/equips");
            Item[] eqList = gson.fromJson(json, Item[].class);
            List<Item> equips = Arrays.asList(eqList);

            fileName = "misc";
            json = LibUtils.loadJsonFile(context, langName + "/misc");
            Item[] miList = gson.fromJson(json, Item[].class);
            List<Item> misc = Arrays.asList(miList);

            fileName = "weapons";
            json = LibUtils.loadJsonFile(context, langName + "/weapons");
            Item[] wpList = gson.fromJson(json, Item[].class);
            List<Item> weapons = Arrays.asList(wpList);

            fileName = "potions";
            json = LibUtils.loadJsonFile(context, langName + "/potions");
            Item[] plList = gson.fromJson(json, Item[].class);
            List<Item> potions = Arrays.asList(plList);

            // The order is equips, misc, weapons, potions, so an item's index in ITEMS depends on
            // the sizes of the files before it. ITEMS is only assigned once all four files have
            // parsed.
            ITEMS = new ArrayList<>(); //Creates a join array of items from json
            ITEMS.addAll(equips); ITEMS.addAll(misc); ITEMS.addAll(weapons); ITEMS.addAll(potions);

        } catch (Exception ex) {
            success = false;
            LibUtils.showToast("ERROR: Loading files\n"+ex.getMessage()+"\nDev team is working to fix it", context);
            ex.printStackTrace();
            Log.e("Error", ">>> ERROR LOADING JSON - IN: "+fileName+"\n"+ex.getMessage());
        }
        return success;
    }

    /**
     * Loads the world content for the current language. Most groups come from one JSON array file
     * each, while quests and NPCs come from one file per object. The steps run in a fixed order
     * and stop at the first failure. With a bad skills file, ENEMIES, SHOPS and LOCATIONS are
     * replaced, while SKILLS and every list after it keeps its previous value.
     */
    public static boolean LoadGameData(Context context) {
        String fileName = null;
        boolean success = true;
        try
        {
            String langName = GameShell.LanguageName;
            Gson gson = new Gson();

            fileName = "enemies";
            String json = LibUtils.loadJsonFile(context, langName + "/enemies");
            Enemy[] enemies = gson.fromJson(json, Enemy[].class);
            ENEMIES = Arrays.asList(enemies);

            fileName = "shops";
            json = LibUtils.loadJsonFile(context, langName + "/shops");
            Shop[] shops = gson.fromJson(json, Shop[].class);
            SHOPS = Arrays.asList(shops);

            fileName = "locations";
            json = LibUtils.loadJsonFile(context, langName + "/locations");
            Location[] locations = gson.fromJson(json, Location[].class);
            LOCATIONS = Arrays.asList(locations);

            fileName = "skills";
            json = LibUtils.loadJsonFile(context, langName + "/skills");
            Skill[] skills = gson.fromJson(json, Skill[].class);
            SKILLS = Arrays.asList(skills);

            // The step is logged as mounts, but the data comes from the horses file.
            fileName = "mounts";
            json = LibUtils.loadJsonFile(context, langName + "/horses");
            Mount[] mounts = gson.fromJson(json, Mount[].class);
            MOUNTS = Arrays.asList(mounts);

            fileName = "events";
            json = LibUtils.loadJsonFile(context, langName + "/events");
            Event[] events = gson.fromJson(json, Event[].class);
            EVENTS = Arrays.asList(events);

            fileName = "actions";
            json = LibUtils.loadJsonFile(context, langName + "/actions");
            Action[] actions = gson.fromJson(json, Action[].class);
            ACTIONS = Arrays.asList(actions);

            fileName = "quests";
            // Quests are read from a directory as one Quest object per stream, using a path with a
            // data/ prefix, unlike the single-file loads. QUESTS is reset to an empty list first,
            // so a null result leaves no quests rather than the previous ones. List order follows
            // the order of the returned streams.
            ArrayList<InputStream> streams = LibUtils.loadAllJsonFromDirectory(context, "data/" + langName + "/quests");
            QUESTS = new ArrayList<>();
            if (streams != null) {
                for (InputStream stream : streams) {
                    String rawJson = LibUtils.readStream(context, stream);
                    Quest qst = gson.fromJson(rawJson, Quest.class);
                    QUESTS.add(qst);
                    // Each stream is closed once its text has been read and parsed.
                    stream.close();
                }
            }

            fileName = "npcs";
            // Follows the same per-file pattern as quests and reuses the streams variable. NPCS
            // becomes empty when the directory yields null.
            streams = LibUtils.loadAllJsonFromDirectory(context, "data/" + langName + "/npcs");
            NPCS = new ArrayList<>();
            if (streams != null) {
                for (InputStream stream : streams) {
                    String rawJson = LibUtils.readStream(context, stream);
                    Npc npc = gson.fromJson(rawJson, Npc.class);
                    NPCS.add(npc);
                    stream.close();
                }
            }

            fileName = "battles";
            json = LibUtils.loadJsonFile(context, langName + "/battles");
            Battle[] battles = gson.fromJson(json, Battle[].class);
            BATTLES = Arrays.asList(battles);

            fileName = "crafts";
            json = LibUtils.loadJsonFile(context, langName + "/crafts");
            CraftRecipe[] crafts = gson.fromJson(json, CraftRecipe[].class);
            CRAFTS = Arrays.asList(crafts);

        } catch (Exception ex) {
            success = false;
            LibUtils.showToast("ERROR: Loading files\n"+ex.getMessage()+"\nDev team is working to fix it", context);
            ex.printStackTrace();
            Log.e("Error", ">>> ERROR LOADING JSON - IN: "+fileName+"\n"+ex.getMessage());
        }
        return success;
    }

    /**
     * Parses devCharConfig into a Modifier. Unlike the loaders above it has no catch, so any
     * exception from reading or parsing reaches the caller. Its path carries no language folder.
     */
    public static Modifier LoadDevMod(Context context) {

        String json = LibUtils.loadJsonFile(context, "devCharConfig");
        Gson gson = new Gson();
        return gson.fromJson(json, Modifier.class);
    }

}
