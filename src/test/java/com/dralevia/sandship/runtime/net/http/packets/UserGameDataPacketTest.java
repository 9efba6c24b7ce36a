/*
 * Checks UserGameDataPacket.UserData: getCoins reads the COINS entry from the permanent or the
 * temporary resource map according to the WarehouseType, and equals and hashCode follow the field
 * values.
 */
package com.dralevia.sandship.runtime.net.http.packets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import org.junit.Test;

public class UserGameDataPacketTest {

	@Test
	public void coinsAreReadFromTheMapOfTheWarehouseType () {
		UserGameDataPacket.UserData data = new UserGameDataPacket.UserData();
		// With no COINS entry yet, the amount reads as 0.
		assertEquals(0f, data.getCoins(WarehouseType.PERMANENT), 0f);

		data.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 120f);
		// Different amounts in the two maps show each WarehouseType reading its own map: PERMANENT
		// gives 120 and TEMPORARY gives 7.
		data.getResources().put(ComponentIDLibrary.EngineComponents.COINS, 7f);

		assertEquals(120f, data.getCoins(WarehouseType.PERMANENT), 0f);
		assertEquals(7f, data.getCoins(WarehouseType.TEMPORARY), 0f);
	}

	@Test
	public void userDataEqualityFollowsItsFields () {
		UserGameDataPacket.UserData a = new UserGameDataPacket.UserData();
		UserGameDataPacket.UserData b = new UserGameDataPacket.UserData();
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());

		// A change to the level alone is enough to break equality.
		b.setLevel(2);
		assertNotEquals(a, b);
	}
}
