/*
 * Kryo serializer that saves a TransportNetwork as a width byte, a height byte, a short node
 * count, and, for each node, its grid x, y, orientation ordinal and ComponentID. Read creates an
 * empty network of that size, then rebuilds each node's model. It instantiates the ComponentID's
 * derived class, initialises it, restores position, orientation and id, and adds it through
 * TransportNodeInteraction.add. Write stores no links between nodes, only each node's own data.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;

public class TransportNetworkSerializer extends Serializer<TransportNetwork> {

	@Override
	public void write(Kryo kryo, Output output, TransportNetwork object) {
		output.writeByte(object.getTnWidth());
		output.writeByte(object.getTnHeight());

		// The count is a signed short, so the format holds at most 32767 nodes.
		output.writeShort(object.getAllNodes().size);

		for (TransportNode node : object.getAllNodes()) {
			Position pos = node.getNetworkComponent().getPosition();
			// Coordinates are truncated to single bytes and read back as signed bytes. A
			// coordinate of 200 would come back as -56, so values must stay within -128 to 127.
			output.writeByte((byte)pos.getX());
			output.writeByte((byte)pos.getY());
			output.writeByte(( node.getNetworkComponent().getOrientation().ordinal()));
			kryo.writeObject(output, node.getNetworkComponent().getComponentID());
		}
	}

	@Override
	public TransportNetwork read(Kryo kryo, Input input, Class<TransportNetwork> type) {

		byte tnWidth = input.readByte();
		byte tnHeight = input.readByte();

		TransportNetwork transportNetwork = new TransportNetwork(tnWidth, tnHeight, null, null, null);

		short nodesSize = input.readShort();

		for (int i = 0; i < nodesSize; i++) {
			byte x = input.readByte();
			byte y = input.readByte();

			byte orientation = input.readByte();

			// The ComponentID is read before the model because the model's class comes from it.
			ComponentID componentID = kryo.readObject(input, ComponentID.class);

			try {
				// A failed instantiation prints the stack trace, and that node is left out of the
				// network while reading continues.
				NetworkItemModel networkItemModel = (NetworkItemModel) ClassReflection.newInstance(componentID.getDerivedClass());
				networkItemModel.init();
				networkItemModel.setPosition(new Position(x, y));
				// The stored ordinal is used as an index into Orientation.cacheValues().
				networkItemModel.setOrientation(Orientation.cacheValues()[orientation]);
				networkItemModel.setComponentID(componentID);
				TransportNodeInteraction.add(transportNetwork.obtainNode(networkItemModel), transportNetwork);
			} catch (ReflectionException e) {
				e.printStackTrace();
			}

		}

		return transportNetwork;

	}
}
