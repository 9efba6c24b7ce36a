/*
 * Static helper for debug commands; updateComponentLibraryFromResponse takes a library, a new
 * version and a response packet, and its body is empty, so calling it changes nothing.
 */
package com.dralevia.sandship.game.debug;

import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;

public class CommandUtils {

    public static void updateComponentLibraryFromResponse(ComponentLibrary cLibrary, String newVersion, ComponentsVersionResponsePacket packet) {
    }
}
