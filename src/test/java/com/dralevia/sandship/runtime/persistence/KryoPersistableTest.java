/*
 * Round-trips a DebugPacket through the persistence layer. One test writes bytes with the current
 * persistor and reads them with KryoPersistable.fromBytes under the HttpPacket base class; the
 * other saves to a temporary file under each PersistorType and loads it back. assertSamePacket
 * checks the mode, the auth token and both encoded-data entries.
 */
package com.dralevia.sandship.runtime.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KryoPersistableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static DebugPacket packet() {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.GIVE_QUEST);
        packet.setAuthToken("token");
        packet.getEncodedData().put("version", "7");
        // The encoded data holds a string and an Array, so both kinds of value have to survive.
        packet.getEncodedData().put("ids", Array.with("a", "b"));
        return packet;
    }

    private static void assertSamePacket(DebugPacket read) {
        assertEquals(DebugPacket.GIVE_QUEST, read.getMode());
        assertEquals("token", read.getAuthToken());
        assertEquals("7", read.getEncodedData().get("version"));
        assertEquals(Array.with("a", "b"), read.getEncodedData().get("ids"));
    }

    @Test
    public void aPacketComesBackFromItsBytes() {
        DebugPacket packet = packet();
        byte[] bytes = Persist.instance().getPersistor().toBytes(packet);
        // Reading as HttpPacket still yields a DebugPacket, so the concrete class is recovered
        // from the bytes.
        DebugPacket read = (DebugPacket) KryoPersistable.fromBytes(HttpPacket.class, bytes);
        // assertNotSame rules out getting the same object back.
        assertNotSame(packet, read);
        assertSamePacket(read);
    }

    @Test
    public void aSavedPacketLoadsUnderEitherPersistor() throws Exception {
        for (Persist.PersistorType type : Persist.PersistorType.values()) {
            // setPersistorType changes the Persist instance, so each pass saves and loads with
            // that type.
            Persist.instance().setPersistorType(type);
            FileHandle file = new FileHandle(folder.newFile());
            packet().save(file);
            assertSamePacket(KryoPersistable.load(DebugPacket.class, file));
        }
        // Set back to STANDARD so the last type of the loop does not carry over to later tests.
        Persist.instance().setPersistorType(Persist.PersistorType.STANDARD);
    }
}
