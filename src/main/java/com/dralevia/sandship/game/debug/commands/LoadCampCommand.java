/*
 * Debug command that asks the server to load camps through a LOAD_CAMPS debug packet. With no
 * argument it sends the packet with no attached data, and only while the player is in camp. With a
 * file path it reads that file, gzips its text and attaches the bytes. CustomCompatible.isSilence
 * is forced on while execute runs, and the previous value is put back before each return.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.internationalization.CustomBundle;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.persistence.serializers.CustomCompatible;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class LoadCampCommand extends BasicCommand {

    public LoadCampCommand(Commands commands, String command) {
        super(commands, command);
    }

    @Override
    public boolean execute(String[] args) {

        // Saves the global flag so it can be restored on each return path below.
        boolean isSilent = CustomCompatible.isSilence;
        CustomCompatible.isSilence = true;

        if (args.length == 0) {
            // The bare form is refused outside camp, with an error logged and false returned.
            if (!Sandship.API().Player().getCampProvider().isInCamp()) {
                logger.error("You must be in camp in order to reset it");
                CustomCompatible.isSilence = isSilent;
                return false;
            }
            DebugPacket reset = new DebugPacket();
            reset.set(DebugPacket.LOAD_CAMPS);
            reset.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
                @Override
                public void onResponse(final DebugPacket response) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });

            HttpDispatch.getInstance().dispatch(reset);
            CustomCompatible.isSilence = isSilent;
            return true;
        } else {
            // load camp xml file and upload it to server
            String file = args[0];

            // "textonly" is recognised only as the second of exactly two arguments,
            // case-insensitively; its value is logged.
            boolean textOnly = args.length == 2 && args[1].equalsIgnoreCase("textonly");

            logger.info("Reloading with textonly: " + textOnly);

            // The path is taken as absolute; a missing file returns false without a message.
            FileHandle xml = Gdx.files.absolute(file);
            if (xml.exists()) {

                // upload Camp to server as a gzip archive
                final String xmlString = xml.readString();

                DebugPacket debugPacket = new DebugPacket();
                debugPacket.set(DebugPacket.LOAD_CAMPS);

                byte[] data;

                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);
                    // The text is encoded as UTF-8 before compression. Closing the gzip stream
                    // writes its trailer, so the bytes are read from baos only after close.
                    gzipOutputStream.write(xmlString.getBytes("UTF-8"));
                    gzipOutputStream.close();
                    data = baos.toByteArray();
                } catch (Exception e) {
                    logger.error("failed on zipping xml file");
                    CustomCompatible.isSilence = isSilent;
                    return false;
                }

                // From here on, missing translation keys no longer raise exceptions.
                CustomBundle.setExceptionOnMissingKey(false);

                // The compressed XML is sent under camp_xml.
                debugPacket.getEncodedData().put("camp_xml", data);

                String userHome = System.getProperty("user.home");
                String dropboxPath = "/Dropbox (Example Studio)/Example Studio Team Folder/projects/sandship/";
                // A second entry carries a folder path built from the user.home system property
                // plus a fixed project suffix.
                String path = userHome + dropboxPath;

                debugPacket.getEncodedData().put("dropbox_path", path);

                debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
                    @Override
                    public void onResponse(final DebugPacket response) {

                    }
                });

                HttpDispatch.getInstance().dispatch(debugPacket);
                CustomCompatible.isSilence = isSilent;
                // Returns as soon as the packet is dispatched; the reply is not awaited.
                return true;
            }

            CustomCompatible.isSilence = isSilent;
            return false;
        }
    }

    @Override
    public String getShortHelpString() {
        return "Ever wanted to load camps via single command? Load Camp is there for you";
    }

    @Override
    public String getUsageExample() {
        return "load_camp [path/file.xml] [textonly]";
    }
}
