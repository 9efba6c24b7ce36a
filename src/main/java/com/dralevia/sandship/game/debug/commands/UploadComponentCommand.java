/*
 * Uploads a component data file to the server in a debug HTTP packet and stores the same bytes
 * locally through the external components API. execute reads the file from content/datafiles,
 * resolves the ExternalComponentType from the second argument, and picks a version. It then loads
 * the file as a Component with Kryo, serializes it with the persistor, and puts the type, version
 * and bytes into the packet before dispatching it. A missing file or an unknown type returns false
 * and sends nothing.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;
import com.dralevia.sandship.runtime.persistence.Persist;

/**
 * Upload component data to server command
 */
public class UploadComponentCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(UploadComponentCommand.class);

    public UploadComponentCommand(Commands commands, String commandKey) {
        super(commands, commandKey);
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length != 3 && args.length != 2) {
            showUsage();
            return false;
        }
        String fileName = args[0];
        // The file name is resolved under the local content/datafiles folder; a missing file logs
        // a warning and returns false.
        FileHandle fileHandle = Gdx.files.local("content/datafiles").child(fileName);

        if (fileHandle.exists()) {

            DebugPacket packet = new DebugPacket();
            packet.set(DebugPacket.UPLOAD_COMPONENT);
            ExternalComponentType externalComponentType;
            try {
                // valueOf needs the exact constant name, letter case included; any other string
                // throws IllegalArgumentException, which ends the command with false before
                // anything is saved or sent.
                externalComponentType = ExternalComponentType.valueOf(args[1]);
            } catch (IllegalArgumentException e) {
                logger.warn("component type is wrong");
                return false;
            }

            packet.getEncodedData().put("externalComponentType", externalComponentType);

            // The packet's version is the third argument when one is given, otherwise the current
            // user's UID.
            String version;
            if (args.length == 3) {
                version = args[2];
            } else {
                version = Sandship.API().AccountManager().getCurrentUser().getUID();
            }
            packet.getEncodedData().put("version", version);

            Component modelComponent = KryoPersistable.load(Component.class, fileHandle);

            // The same byte array goes both into the packet and into the local save.
            byte[] data = Persist.instance().getPersistor().toBytes(modelComponent);

            packet.getEncodedData().put("data", data);

            if (args.length == 3) {
                Sandship.API().ExternalComponents().save(externalComponentType, version, data);

            } else {
                // Without a version argument, the local save keeps the version already stored for
                // this type rather than the UID that the packet carries.
                String versionFromDisk = Sandship.API().ExternalComponents().getVersion(externalComponentType);
                Sandship.API().ExternalComponents().save(externalComponentType, versionFromDisk, data);

            }

            // Dispatch comes after the local save, and no listener is attached, so the true result
            // does not depend on the server's reply.
            HttpDispatch.getInstance().dispatch(packet);

            return true;
        }
        logger.warn("There is no file with this name");

        return false;
    }

    @Override
    public String getShortHelpString() {
        return "upload component";
    }

    @Override
    public String getUsageExample() {
        return "upload [file.data] [type] or upload [file.data] [type] [version]";
    }
}
