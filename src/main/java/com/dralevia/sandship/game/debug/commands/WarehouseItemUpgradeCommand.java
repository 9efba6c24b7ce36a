/*
 * Upgrades a warehouse item for a named material, charging the player through the warehouse. The
 * constructor builds a map from each available material's ID name to its ComponentID. execute
 * looks the first argument up, checks affordability, then upgrades.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class WarehouseItemUpgradeCommand extends BasicCommand {
    private static Logger logger = LoggerFactory.getLogger(WarehouseItemUpgradeCommand.class);

    private ObjectMap<String, ComponentID> materialNameIDMap = new ObjectMap<>();
    public WarehouseItemUpgradeCommand(Commands commands, String commandKey) {
        super(commands, commandKey);

        // The material list is read once, at construction; if two materials share an ID name, the
        // later one overwrites the earlier entry.
        Array<ComponentID> materials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
        for(int i = 0; i < materials.size; i++) {
            ComponentID material = materials.get(i);
            materialNameIDMap.put(material.getIdName(), material);
        }
    }

    @Override
    public boolean execute(String[] args) {
        if(args.length < 1) {
            showUsage();
            return false;
        }

        String materialName = args[0];
        // A name with no entry in componentNameMap yields null, which logs a warning, shows usage
        // and returns false.
        ComponentID id = componentNameMap.get(materialName);
        if(id == null) {
            logger.warn("Material with name - " + materialName + " doesn't exist");
            showUsage();
            return false;
        }

        // The upgrade runs only after canAffordWarehouseItemUpgrade approves it; otherwise a
        // warning is logged and false is returned without changing the warehouse.
        if(Sandship.API().Player().getWarehouse().canAffordWarehouseItemUpgrade(id)) {
            Sandship.API().Player().getWarehouse().upgradeWarehouseItem(id);
        } else {
            logger.warn("You can't afford to upgrade this item, please add more coins");
            return false;
        }

        return true;
    }

    @Override
    public String getShortHelpString() {
        return "warehouseupgrade <MaterialID>";
    }

    @Override
    public String getUsageExample() {
        return "warehouseupgrade MaterialIronRawEC";
    }
}
