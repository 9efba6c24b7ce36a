/*
 * Debug console command that parses a components XML file from the local 'content' folder. By
 * default it uploads the resulting changes to the server, and with the 'tofiles' sub-command it
 * saves them to files instead. Both paths reset the i18n main bundle and its English overwrite
 * keys, then parse the file against the live component registry. Both stop with a 'No changes'
 * toast when the result is empty. A parse failure is recorded in parseFailed, which execute clears
 * before parsing and reads afterwards to choose its return value.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ParsingResult;
import com.dralevia.sandship.runtime.universalparser.componentpatcher.exception.ComponentPatcherException;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

public class ContentCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(ContentCommand.class);

    /**
     * Set by the parse helpers when they catch a parse or patch exception, and read by execute
     * right after it resets the flag.
     */
    private boolean parseFailed;

    public ContentCommand(Commands commands, String name) {
        super(commands, name);
        commandArguments.put(0, new Array<>(new String[] {"tofiles"}));
    }

    @Override
    public boolean execute(String[] args) {
        // With one argument, 'content test.xml' reads content/test.xml and uploads it. With two
        // arguments the first must be 'tofiles', compared case-insensitively. Any other argument
        // count, or a missing file, returns false.
        if (args.length == 1) {
            final String filename = args[0];
            FileHandle fileHandle = Gdx.files.local("content").child(filename);
            if (fileHandle.exists()) {

                parseFailed = false;
                parseXMlAndUploadToServer(fileHandle);
                // False only when the helper caught an exception. An empty parse result still
                // counts as success.
                return !parseFailed;
            } else {
                logger.error("No file found: " + fileHandle.path());
            }
        } else if (args.length == 2) {
            final String command = args[0];
            final String filename = args[1];
            FileHandle fileHandle = Gdx.files.local("content").child(filename);
            if (!command.equalsIgnoreCase("tofiles")) {
                return false;
            }
            if (fileHandle.exists()) {

                parseFailed = false;
                parseXmlAndSaveToFiles(fileHandle);
                return !parseFailed;
            } else {
                logger.error("No file found: " + fileHandle.path());
            }
        }
        return false;
    }

    private void parseXmlAndSaveToFiles(FileHandle fileHandle) {
        try {
            ParsingResult parsingResult = getParsingResult(fileHandle);
            // Logs the created (C), deleted (D) and updated (U) components before deciding whether
            // anything needs saving.
            logger.info("Parsing result: C: " + parsingResult.getCreatedComponents().size + " D: " + parsingResult.getDeletedComponents() + " U: " + parsingResult.getUpdatedComponents().size);

            if (parsingResult.isEmpty()) {
                Sandship.API().UIController().UserInterface().showDebugToast(UICatalogue.Regions.Coreui.Icons.ICON_UI_LIKE, "No changes");
                return;
            }
            saveToFiles(parsingResult);

        } catch (XmlParserException | ComponentPatcherException e) {
            parseFailed = true;
            logger.error("Failed to parse " + fileHandle.path() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void parseXMlAndUploadToServer(FileHandle fileHandle) {
        try {
            ParsingResult parsingResult = getParsingResult(fileHandle);
            logger.info("Parsing result: C: " + parsingResult.getCreatedComponents().size + " D: " + parsingResult.getDeletedComponents() + " U: " + parsingResult.getUpdatedComponents().size);

            if (parsingResult.isEmpty()) {
                Sandship.API().UIController().UserInterface().showDebugToast(UICatalogue.Regions.Coreui.Icons.ICON_UI_LIKE, "No changes");
                return;
            }
            sendComponentsToServer(parsingResult);

        } catch (XmlParserException | ComponentPatcherException e) {
            parseFailed = true;
            logger.error("Failed to parse " + fileHandle.path() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reinitialises the main i18n bundle and clears the English keys to overwrite before every
     * parse, so entries from an earlier run are not carried into this one.
     */
    private ParsingResult getParsingResult(FileHandle fileHandle) {
        I18NTagRepository.getInstance().initMainBundle("Bundle.properties");
        I18NTagRepository.getInstance().getEnglishKeysToOverwrite().clear();

        ComponentsXMLFileParser parser = new ComponentsXMLFileParser(null, Sandship.API().Components());
        parser.parseXmlFileAsString(fileHandle.readString());

        return parser.getParsingResult();
    }

    @Override
    protected Array<String> tabComplete(String[] arguments) {
        // This command offers no tab completion.
        return new Array<>();
    }

    @Override
    public String getShortHelpString() {
        return "content related commands";
    }

    @Override
    public String getUsageExample() {
        return "content [tofiles] test.xml";
    }
}
