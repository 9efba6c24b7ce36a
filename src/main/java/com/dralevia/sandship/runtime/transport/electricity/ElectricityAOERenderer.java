/*
 * Draws a debug overlay of the electricity graph in world space, in two shape passes. The filled
 * pass paints a unit square in each sub-network's colour at every grid position whose mapped value
 * is positive. The line pass joins the centre of each node in a sub-network's AOE list to its
 * connected nodes in cyan and to its children in red. The caller's current batch must already be
 * open: render ends it, draws, then begins the same batch type again.
 */
package com.dralevia.sandship.runtime.transport.electricity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.debug.DebugRenderer;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.TransportNetwork;

public class ElectricityAOERenderer {

	/**
	 * A single DebugRenderer is reused across calls, and its cameras are reassigned at the start
	 * of every render.
	 */
	private final DebugRenderer debugRenderer = new DebugRenderer();




	public void render(TransportNetwork network, RenderingInterface ri) {

		// The building camera positions the world-space shapes; the UI camera is set as well so
		// both spaces match the current view.
		debugRenderer.setWorldCamera(ri.getCamera(RenderingInterface.CameraType.BUILDING));
		debugRenderer.setUiCamera(ri.getCamera(RenderingInterface.CameraType.UI));
		RenderingInterface.BatchType currentBatch = ri.getCurrentBatchType();

		//End current batch

		ri.getBatchUnsafe(currentBatch).end();


		// Blending with source alpha lets translucent sub-network colours show the world
		// underneath.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);



		debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);

		for (ElectricityGraph.SubNetwork subnetwork : network.getElectricityGraph().getUndirectedGraphComponent().getSubNetworks().values()) {
			ObjectIntMap<ElectricityGraph.IntVec> gridPositionsForSubNetwork = subnetwork.getGridPositionsForSubNetwork();

			for (ObjectIntMap.Entry<ElectricityGraph.IntVec> vec : gridPositionsForSubNetwork) {
				ElectricityGraph.IntVec key = vec.key;
				int subnetIndex = vec.value;

				// Only positive values are drawn; a zero or negative entry is skipped. Each square
				// covers exactly one grid cell at the key's integer coordinates.
				if (subnetIndex > 0) {
					debugRenderer.rect(subnetwork.getColor(), key.getX(), key.getY(), 1, 1);
				}
			}

		}

		debugRenderer.endShapeRenderer();

		debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

		for(ElectricityGraph.SubNetwork network1: network.getElectricityGraph().getUndirectedGraphComponent().getSubNetworks().values()) {

			Array<ElectricityGraph.Node> aoeInSubNetwork = network1.getAoeInSubNetwork();

			for(int i = 0; i < aoeInSubNetwork.size; i++) {
				ElectricityGraph.Node node = aoeInSubNetwork.get(i);
				Array<ElectricityGraph.Node> connectedNodes = node.getConnectedNodes();
				NetworkItemModel networkItemModel = node.getNetworkItemModel();
				Position position = networkItemModel.getPosition();
				Size size = networkItemModel.getSize();

				// The line origin is the model's centre, computed as position plus half its size;
				// for example, position (4, 6) with size 2 by 3 gives (5, 7.5).
				float xo = position.getX() + size.getWidth()/2f;
				float yo = position.getY() + size.getHeight()/2f;

				for(int j = 0; j < connectedNodes.size; j++) {
					ElectricityGraph.Node otherNode = connectedNodes.get(j);
					NetworkItemModel networkItemModel1 = otherNode.getNetworkItemModel();
					Position position1 = networkItemModel1.getPosition();
					Size size1 = networkItemModel1.getSize();

					float xx = position1.getX() + size1.getWidth()/2f;
					float yy = position1.getY() + size1.getHeight()/2f;

					debugRenderer.line(Color.CYAN, xo, yo, xx, yy);
				}

				// Children are drawn in red from the same centre, which keeps them apart from the
				// cyan lines to connected nodes.
				for(int j = 0; j < node.getChildren().size; j++) {
					NetworkItemModel model = node.getChildren().get(j);
					Position position1 = model.getPosition();
					Size size1 = model.getSize();

					float xx = position1.getX() + size1.getWidth()/2f;
					float yy = position1.getY() + size1.getHeight()/2f;

					debugRenderer.line(Color.RED, xo, yo, xx, yy);
				}
			}
		}

		debugRenderer.endShapeRenderer();




		//start back the same batch

		ri.getBatchUnsafe(currentBatch).begin();
	}

}
