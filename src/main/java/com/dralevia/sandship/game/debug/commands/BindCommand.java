/*
 * Console command that binds a libGDX key name to a sequence of command words, replayed through
 * the shared Commands object whenever that key goes down. The constructor builds a name-to-keycode
 * table from the public static fields of Input.Keys and offers the names as tab completions for
 * the first argument. execute stores bindings in memory and onKeyDown looks them up.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.input.BaseKeyDownEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BindCommand extends BasicCommand implements EventListener {

    private static final Logger logger = LoggerFactory.getLogger(BindCommand.class);

    private ObjectIntMap<String> keyStringToIntMap = new ObjectIntMap<>();
    private IntMap<String[]> keyBinds = new IntMap<>();

    public BindCommand(Commands commands, String commandString) {
        super(commands, commandString);
        Array<String> activateParam = new Array<>();
        // The list is registered before it is filled; the loop below adds to this same Array, so
        // completions see every key name.
        commandArguments.put(1, activateParam);
        //populate activate params with list of keys from libgdx keys.
        Class<?> classObject = Input.Keys.class;

        // Get all fields (static and non-static)
        Field[] fields = classObject.getDeclaredFields();

        try {
            // Iterate through the fields
            for (Field field : fields) {
                // Check if the field is static and public
                if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers())) {
                    // Register the key name with its key code
                    int fieldValue = (Integer)field.get(null);
                    String keyString = field.getName();
                    keyStringToIntMap.put(keyString, fieldValue);
                    activateParam.add(keyString);

                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onKeyDown(BaseKeyDownEvent event) {
        int keycode = event.getKey();
        if(keyBinds.containsKey(keycode)) {
            String[] commandSequence  = keyBinds.get(keycode);
            commands.executeCommands(commandSequence);
        }

    }

    @Override
    public boolean execute(String[] args) {
        if (args.length > 1) {
            String key = args[0];
            String[] commandsSequence = new String[args.length - 1];
            System.arraycopy(args, 1, commandsSequence, 0, args.length - 1);
            // Example: bind F1 a b gives args F1, a, b and stores the sequence a, b under the F1
            // key code; binding the same key again replaces the earlier sequence. A single
            // argument returns false.
            keyBinds.put(keyStringToIntMap.get(key, -1), commandsSequence);

            return true;
        }

        return false;
    }


    @Override
    protected Array<String> tabComplete(String[] buffer) {
        // The buffer includes the command name, so one word means no argument yet and two words
        // means the first argument is being typed.
        int level = buffer.length - 1;
        if(level == 0) {
            //no argument typed yet, return empty
            return new Array<>();
        }

        String currentBuffer = buffer[buffer.length - 1];

        Array<String> tabOptions = commandArguments.get(level);

        //cut last string
        String[] subCommands = new String[buffer.length - 1];
        System.arraycopy(buffer, 0, subCommands, 0, buffer.length - 1);

        String subBuffer = "";
        // Rebuilds the words already typed, each followed by a space, so every option comes back
        // as a full line.
        for(int i = 0; i < subCommands.length; i++) {
            subBuffer += subCommands[i] + " ";
        }

        Array<String> output = new Array<String>();
        if(tabOptions != null) {
            for (String command : tabOptions) {
                // A case-sensitive substring test, not a prefix test: buffer bind, ENT yields bind
                // ENTER along with any other key name containing ENT.
                if (command.contains(currentBuffer)) {
                    output.add(subBuffer + command);
                }
            }
        }

        return output;
    }

    @Override
    public String getShortHelpString() {
        return "binds a special key to a specific commands";
    }

    @Override
    public String getUsageExample() {
        return "bind [key] [full command example to bind]";
    }

}
