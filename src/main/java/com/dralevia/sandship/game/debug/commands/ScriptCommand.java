/*
 * Debug console command that runs a text file of console commands from the local scripts folder,
 * one command per line. It also runs scripts/autorun.script automatically after it is constructed.
 * runscript reads the file, parseArgs splits each line into words while keeping double-quoted
 * phrases whole, and each word array is passed to the shared commands object to execute. Tab
 * completion offers the names of the files in the scripts folder.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(ScriptCommand.class);

    public ScriptCommand(Commands commands, String name) {
        super(commands, name);

        // The autorun is posted rather than run in the constructor, so it executes later on the
        // application thread; a missing autorun file is skipped silently.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                FileHandle scriptsFolder = Gdx.files.local("scripts/autorun.script");

                if (runscript(scriptsFolder)) {
                    logger.info("Autorun script executed");
                }
            }
        });
    }

    @Override
    public boolean execute(String[] args) {
        // The single argument is a file name relative to scripts/; any other argument count
        // returns false.
        if (args.length == 1) {
            String filename = args[0];
            FileHandle scriptsFolder = Gdx.files.local("scripts/" + filename);

            return runscript(scriptsFolder);
        }
        return false;
    }

    /**
     * Returns true whenever the file exists, whether or not the commands on its lines succeed, and
     * false only for a missing file.
     */
    boolean runscript(FileHandle scriptsFolder) {
        if(scriptsFolder.exists()) {
            String script = scriptsFolder.readString();

            // Splitting on CRLF or LF gives the same lines for either line-ending style.
            String[] lines = script.split("\r\n|\n");

            for (String line: lines) {
                String[] inputs = parseArgs(line);
                commands.executeCommands(inputs);
            }

            return true;
        }

        return false;
    }

    private String[] parseArgs(String input) {
        // The first pattern accepts only a line with an even number of double quotes; a line with
        // an odd count yields an empty array.
        Pattern quotesPattern = Pattern.compile("^(?=(?:(?:[^\"]*\"){2})*[^\"]*$).*$");
        // A token is either a quoted phrase without its quotes, or a run of word characters,
        // backslash, dot, colon, parentheses, hyphen, asterisk or slash; any other character, such
        // as a space or comma, only separates tokens. Example: give "iron ore" 5 becomes [give,
        // iron ore, 5].
        Pattern removeQuotesPattern = Pattern.compile("\"([^\"]*)\"|([\\w\\\\.:\\(\\)\\-\\*/]+)");

        Array<String> filteredInputs = new Array<String>();

        final Matcher matcher = quotesPattern.matcher(input);
        if (matcher.matches()) {
            Matcher m = removeQuotesPattern.matcher(input);
            while(m.find()) {
                // Group 1 holds quoted text and group 2 a bare word; whichever one matched is
                // kept.
                filteredInputs.add(m.group(m.group(1) != null ? 1 : 2));
            }
        }



        return filteredInputs.toArray(String.class);
    }

    @Override
    protected Array<String> tabComplete(String[] args) {

        // Suggestions are made only when args has exactly two entries.
        if(args.length != 2) {
            return new Array<>();
        }

        IntMap<Array<String>> possibleArguments = new IntMap<>();
        FileHandle autocompleteScriptFolder = Gdx.files.local("scripts");

        // The folder is listed again on every call, so files added to it are offered without
        // restarting.
        FileHandle[] files = autocompleteScriptFolder.list();
        Array<String> autocompleteArg = new Array<>();
        possibleArguments.put(1, autocompleteArg);
        for(FileHandle file: files) {
            autocompleteArg.add(file.name());
        }

        //get command argument
        int argumentNumber = args.length - 1;
        if(argumentNumber == 0) {
            return new Array<>();
        }

        String userInput = args[args.length - 1];
        Array<String> possibleCompleting = possibleArguments.get(argumentNumber);

        String[] argsWithoutUserInput = new String[args.length - 1];
        System.arraycopy(args, 0, argsWithoutUserInput, 0, argsWithoutUserInput.length);

        String resumeCommand = "";
        for (String arg: argsWithoutUserInput) {
            resumeCommand += arg + " ";
        }
        String finalResumeCommand = resumeCommand;

        Array<String> output = new Array<>();

        if (possibleCompleting != null) {
            for (String complete: possibleCompleting) {
                // Case-sensitive substring match: the input auto, checked against autorun.script
                // and test.script, returns only the typed prefix plus autorun.script.
                if (complete.contains(userInput)) {
                    output.add(finalResumeCommand + complete);
                }
            }
        }

        return output;

    }

    @Override
    public String getShortHelpString() {
        return "runs a script from scripts folder";
    }

    @Override
    public String getUsageExample() {
        return "script [file_name]";
    }
}
