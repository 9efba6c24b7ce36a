/*
 * POST packet for debug commands. The caller picks a command with set(mode) and passes its
 * arguments in encodedData, keyed by string, or attaches a UserGameDataPacket. Lombok generates
 * getters for every field but setters only for userGameDataPacket and encodedData, so mode can
 * only be written through set.
 */
package com.dralevia.sandship.runtime.net.http.packets;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Getter;
import lombok.Setter;

@Getter
public class DebugPacket extends HttpPacket<DebugPacket> {

    /**
     * Command codes carried in mode; each must stay distinct, and the numbering skips 16.
     */
    public static final int RESET_STATS = 0;
    public static final int LEVEL_UP = 1;

    public static final int ADD_COINS = 2;
    public static final int UNLOCK_BUILDING = 3;
    public static final int UNLOCK_DEVICE = 4;
    public static final int UNLOCK_RECIPE = 5;
    public static final int ADD_CRYSTALS = 6;
    public static final int UNLOCK_MATERIAL = 7;
    public static final int GIVE_MATERIALS = 8;
    public static final int DEVICE_COMPONENT_MANIPULATION = 9;
    public static final int RECIPE_COMPONENT_MANIPULATION = 10;
    public static final int DEBUG_CONTRACT_SLOT = 11;
    public static final int DEBUG_CHEST = 12;
    public static final int USER_REPLACE = 13;
    public static final int DELTA_STATE = 14;
    public static final int LOAD_PUZZLE = 15;
    public static final int RESET_USER_PUZZLES = 17;
    public static final int UPDATE_PUZZLE = 18;
    public static final int DELETE_PUZZLE = 19;
    public static final int VIEW_PUZZLE = 20;
    public static final int UPDATE_COMPONENT = 21;
    public static final int RESET_COMPONENT = 22;
    public static final int APPROVE_PUZZLE = 23;
    public static final int UNDERWELL_UPDATE_COMMAND = 24;
    public static final int UNDERWELL_SET_LEVEL_COMMAND = 25;
    public static final int RESEARCH_SYNC_COMMAND = 26;
    public static final int LOAD_QUESTS = 27;
    public static final int LOAD_CAMPS = 28;
    public static final int MATERIAL_MADE_FIRST_TIME = 29;
    public static final int RESET_CAMP_STATE = 30;
    public static final int GIVE_QUEST = 31;
    public static final int SET_CAMP_VARIABLE = 32;
    public static final int EXECUTE_CAMP = 33;
    public static final int RESET_QUEST_STATE = 34;
    public static final int COMPLETE_QUEST = 35;
    public static final int LEAVE_CAMP = 36;
    public static final int SAVE_SNAPSHOT = 37;
    public static final int ALL_I_NEED = 38;
    public static final int LOAD_UNDERWELL = 39;
    public static final int ADD_CODE = 40;
    public static final int PURCHASE_REAL_PRODUCT = 41;
    public static final int CLEAR_ALL_MATERIALS = 42;
    public static final int GIVE_DEVICE = 43;
    public static final int ADD_YIKS = 44;
    public static final int ADD_MATERIAL = 45;
    public static final int UPGRADE_TO_MAX_MATERIAL = 46;
    public static final int SHOP_PRODUCTS = 47;
    public static final int DEBUG_SYNC = 48;
    public static final int COPY_BLUEPRINTS_FROM_USER = 49;

    public static final int CONTENT_COMPONENTS = 50;

    public static final int GIVE_CONSUMABLES = 51;
    public static final int UPLOAD_COMPONENT = 52;
    public static final int ANALYSE_AND_DEBUG_CHEST = 53;


    @Override
    public String getHttpMethod() {
        return "POST";
    }

    /**
     * Stays 0, which equals RESET_STATS, if set is never called.
     */
    private int mode;

    @Setter
    private UserGameDataPacket userGameDataPacket;

    /**
     * Starts as an empty map rather than null; the setter replaces the whole map.
     */
    @Setter
    private ObjectMap<String, Object> encodedData = new ObjectMap<>();

    /**
     * Stores any int as given; the constants above are the known values.
     */
    public void set(int mode) {
        this.mode = mode;
    }
}
