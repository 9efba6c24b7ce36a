/*
 * Debug console command that copies the metadata of the currently chosen item to the system
 * clipboard as one line of text. The item comes from the warehouse selection in the HUD's left
 * panel. When nothing is selected there, it comes from the glossary details dialog, but only if
 * that dialog is shown. Material metadata is swapped for the metadata of the material it points
 * to, and the text is built as {ClassSimpleName}{payload}.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Clipboard;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.game.ui.refactored.glossary.GlossaryDetailsDialog;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class CopyMetaDataCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(CopyMetaDataCommand.class);


    public CopyMetaDataCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] strings) {
        // The command takes no arguments; any argument shows usage and fails without touching the
        // clipboard.
        if (strings.length > 0) {
            showUsage();
            return false;
        }

        return copySelectedMetaDataToClipboard();
    }

    private boolean copySelectedMetaDataToClipboard() {
        ComponentID selectedComponent = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getExpandedWarehouse().getStorage().getSelected();

        if (selectedComponent == null) {
            GlossaryDetailsDialog glossaryDetailsDialog = Sandship.API().UIController().Dialogs().getGlossaryDetailsDialog();
            if (!glossaryDetailsDialog.isShown()) {
                logger.warn("No item is selected in warehouse.");
                return false;
            }

            selectedComponent = glossaryDetailsDialog.getItemComponentID();
        }

        MetaData metaData = selectedComponent.getMetaData();
        if (metaData == null) {
            logger.warn("Selected item doesn't have metadata.");
            return false;
        }

        // When the material's own metadata is null, the MaterialMetaData itself is kept and
        // serialized.
        if (metaData instanceof MaterialMetaData) {
            MetaData materialMetaData = ((MaterialMetaData)metaData).getMaterialID().getMetaData();
            if (materialMetaData != null) {
                metaData = materialMetaData;
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append(metaData.getClass().getSimpleName());
        stringBuilder.append("}{");
        if (metaData instanceof ColoredTileMetaData) {
            // Colored tile data is written as Base64 of its byte array; Base64Coder.encode returns
            // a char array, which StringBuilder appends as characters.
            stringBuilder.append(Base64Coder.encode(((ColoredTileMetaData) metaData).getByteArray()));
        } else {
            // Other metadata uses its Gson text with each newline turned into ':', which keeps the
            // clipboard value on a single line.
            stringBuilder.append(metaData.toGsonString().replace('\n', ':'));
        }
        stringBuilder.append("}");

        Clipboard clipboard = Gdx.app.getClipboard();
        clipboard.setContents(stringBuilder.toString());

        return true;
    }

    @Override
    public String getShortHelpString() {
        return "copy_metadata";
    }

    @Override
    public String getUsageExample() {
        return "copy_metadata";
    }
}
