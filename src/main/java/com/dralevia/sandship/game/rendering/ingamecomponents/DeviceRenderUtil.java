/*
 * Draws the holographic placement and targeting overlays inside a building: a device's placement
 * footprint, tile highlights, selection rectangles, input and output arrows, and the paths and
 * targets for throwers and underground links. The outer class loads every sprite and nine-patch
 * once and scales the square patches. Its five inner render objects then draw with those shared
 * graphics, setting size, rotation, colour and position on each sprite just before they pass it to
 * the RenderingInterface. All positions are in tile units, and a tile at (x, y) covers x to x+1.
 * Each "Below" method draws a wider outline under its target, and each "Above" method draws the
 * arrows, corner curves, square and icon on top.
 */
package com.dralevia.sandship.game.rendering.ingamecomponents;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.utils.ColorPalette;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class DeviceRenderUtil {

    public enum TileType {
        VALID,
        INVALID
    }

    public enum SelectionType {
        SELECTING, TRANSLATING_VALID, TRANSLATING_INVALID
    }

	/**
	 * The valid flag picks a yellow square and a tick icon, or a red square and a cross.
	 */
	public enum UndergroundTargetMode{
		TARGET_VALID(true), TARGET_INVALID(false);

		private final boolean valid;
		UndergroundTargetMode(boolean valid) {
			this.valid = valid;
		}
	}

    /**
     * Two of the three modes count as valid. Only a device that cannot take the throw gets the red
     * square and the cross icon.
     */
    public enum ThrowerTargetMode{
        TARGET_TILE(true), TARGET_COMPATIBLE_DEVICE(true), TARGET_INCOMPATIBLE_DEVICE(false);

        private final boolean valid;
        ThrowerTargetMode(boolean valid) {
            this.valid = valid;
        }
    }

	/**
	 * Every sprite is looked up through Sandship.API() in a field initializer, so the game
	 * resources must be loaded before this class is built. Each sprite is one shared instance that
	 * later calls change in place.
	 */
	private final AtlasSprite reticleSprite = Sandship.API().GameResources().getSprite("inside-building-icon-ui-target");
	private final AtlasSprite invalidSprite = Sandship.API().GameResources().getSprite("inside-building-red-holographic-cross");
	private final AtlasSprite tickSprite = Sandship.API().GameResources().getSprite("inside-building-icon-ui-check-big");
	private final AtlasSprite yellowArrow = Sandship.API().GameResources().getSprite("inside-building-yellow-holographic-device-output");
	private final NinePatch yellowSquare = Sandship.API().GameResources().getNinePatch("inside-building-yellow-holographic-square-r-10");
	private final NinePatch blueSquare = Sandship.API().GameResources().getNinePatch("inside-building-blue-holographic-square-r-10");
	private final NinePatch yellowSelectionPatch = Sandship.API().GameResources().getNinePatch("inside-building-yellow-holographic-selection-left");
	private final NinePatch blueSelectionPatch = Sandship.API().GameResources().getNinePatch("inside-building-blue-holographic-selection-left");
	private final AtlasSprite redArrow = Sandship.API().GameResources().getSprite("inside-building-red-holographic-device-output");
	private final NinePatch redSquare = Sandship.API().GameResources().getNinePatch("inside-building-red-holographic-square-r-10");
	private final NinePatch greenSquare = Sandship.API().GameResources().getNinePatch("inside-building-green-holographic-square-r-10");
	private final AtlasSprite smallRedTriangle = Sandship.API().GameResources().getSprite("inside-building-red-holographic-triangle-right");
	private final AtlasSprite smallGreenTriangle = Sandship.API().GameResources().getSprite("inside-building-green-holographic-triangle-right");
    private final AtlasSprite input = Sandship.API().GameResources().getSprite("inside-building-yellow-holographic-device-input");
    /**
     * This sprite uses the same atlas name as yellowArrow.
     */
    private final AtlasSprite output = Sandship.API().GameResources().getSprite("inside-building-yellow-holographic-device-output");
    private final AtlasSprite edge;

    /**
     * These are non-static inner classes, so each one reaches the outer graphics. They are built
     * only after the constructor has scaled the patches.
     */
    public ThrowerRender throwerRender;
    public UndergroundRender undergroundRender;
    public SelectionRender selectionRender;
    public DeviceRender deviceRender;
    public TileRender tileRender;

	public DeviceRenderUtil() {
        // Scales each square and selection patch by 1/128 before any inner render object can use
        // it. The same factor appears as pixelToWorld in HealthRenderer.
        yellowSquare.scale(0.0078125f, 0.0078125f);
        redSquare.scale(0.0078125f, 0.0078125f);
        greenSquare.scale(0.0078125f, 0.0078125f);
        yellowSelectionPatch.scale(0.0078125f, 0.0078125f);
        blueSelectionPatch.scale(0.0078125f, 0.0078125f);
        blueSquare.scale(0.0078125f, 0.0078125f);
        edge = Sandship.API().GameResources().getSprite("inside-building-white-curve-small");

		throwerRender = new ThrowerRender();
		undergroundRender = new UndergroundRender();
		selectionRender = new SelectionRender();
		deviceRender = new DeviceRender();
		tileRender = new TileRender();
	}

	public class ThrowerRender{
		public void renderThrowerTargetBelow(RenderingInterface renderingInterface, int x, int y, int width, int height, ThrowerTargetMode throwerTargetMode){
			// The outline is centred on the tile. For x=3, zeroX = 3-0.65+0.5 = 2.85, and with a
			// size of 1.3 it spans 2.85 to 4.15, which is 0.15 past each side of the tile.
			float zeroX = x - 0.65f + 0.5f;
			float zeroY = y - 0.65f + 0.5f;
			float end = 1.3f;

			NinePatch ninePatch = throwerTargetMode.valid ? yellowSquare : redSquare;
			renderingInterface.renderPatch(null, ninePatch, zeroX, zeroY, end, end);
		}

		public void renderThrowerTrajectoryTargetAbove(RenderingInterface renderingInterface, int thrX, int thrY, int x, int y, ThrowerTargetMode throwerTargetMode){
			// The path arrows are drawn first, so the target square and icon land on top of them.
			renderSpaces(renderingInterface, thrX, thrY, x, y, throwerTargetMode);
			renderThrowerTargetAbove(renderingInterface, x, y, throwerTargetMode);
		}

		public void renderThrowerTargetAbove(RenderingInterface renderingInterface, int x, int y, ThrowerTargetMode throwerTargetMode){
			boolean valid = throwerTargetMode.valid;
			NinePatch ninePatch = valid ? yellowSquare : redSquare;
			AtlasSprite icon = getIconForTargetMode(throwerTargetMode);
			// Only valid icons get 0.8 alpha. An invalid icon keeps whatever colour the shared
			// sprite already has.
			if (valid) {
				icon.setColor(1f, 1f, 1f, 0.8f);
			}
			icon.setSize(0.7f, 0.7f);
			icon.setOriginCenter();
			// A 0.7 icon offset by 0.15 sits centred in the tile, spanning x+0.15 to x+0.85.
			icon.setPosition(x - 0.35f + 0.5f, y - 0.35f + 0.5f);

			renderEdge(renderingInterface, x, y, valid);

			// The offsets cancel, so the square covers exactly the tile from (x, y) to (x+1, y+1).
			// The icon is rendered after it so that it stays visible.
			renderingInterface.renderPatch(null, ninePatch, x - 0.5f + 0.5f, y - 0.5f + 0.5f, 1f, 1f);
			renderingInterface.render(null, icon);
		}

		private void renderSpaces(RenderingInterface renderingInterface, int x1, int y1, int x2, int y2, ThrowerTargetMode throwerTargetMode) {
			boolean valid = throwerTargetMode.valid;
			Sprite arrow = valid ? yellowArrow : redArrow;
			// The arrow direction comes from the original points before they are sorted. Equal
			// rows give 0° or 180°, and anything else gives 90° or 270°.
			boolean horizontal = y1 == y2;
			float rotation = 0;
			if (horizontal) {
				boolean right = x1 < x2;
				rotation = right ? 0f : 180f;
			} else {
				boolean up = y1 < y2;
				rotation = up ? 90f : 270f;
			}
			// Sorting the ends lets the loops always count upward. The rotation computed above
			// still keeps the true direction.
			if (x1 > x2) {
				int tmp = x1;
				x1 = x2;
				x2 = tmp;
			}

			if (y1 > y2) {
				int tmp = y1;
				y1 = y2;
				y2 = tmp;
			}

			// The loop starts one step past the lower end, and the far end is skipped inside the
			// loop, so only tiles strictly between the two points get arrows. For example, (2,5)
			// to (6,5) draws tiles 3, 4 and 5, and so does (6,5) to (2,5).
			if (x1 != x2) {
				if (x1 < x2) {
					x1++;
				} else {
					x2++;
				}
			}

			if (y1 != y2) {
				if (y1 < y2) {
					y1++;
				} else {
					y2++;
				}
			}

			// When both points are the same tile, the single loop pass hits the skip, and nothing
			// is drawn.
			for (int i=x1; i<=x2; i++) {
				for (int j=y1; j<=y2; j++) {
					if (horizontal) {
						if (i == x2) continue;
					} else {
						if (j == y2) continue;
					}

					renderEdge(renderingInterface, i, j, valid);

					// The 0.8 arrow is centred in tile i, spanning i+0.1 to i+0.9. Its origin near
					// the centre keeps it in place as it rotates.
					arrow.setSize(0.80f, 0.80f);
					arrow.setOrigin(0.41599998f, 0.4f);
					arrow.setRotation(rotation);
					arrow.setPosition(i - 0.4f + 0.5f, j - 0.4f + 0.5f);

					renderingInterface.render(null, arrow);
				}
			}
		}

		private AtlasSprite getIconForTargetMode(ThrowerTargetMode throwerTargetMode){
			switch (throwerTargetMode) {
				case TARGET_TILE:
					return reticleSprite;
				case TARGET_COMPATIBLE_DEVICE:
					return reticleSprite;
				case TARGET_INCOMPATIBLE_DEVICE:
					return invalidSprite;
			}
			// A switch on a null mode throws before reaching this line. The return exists only
			// because the switch statement does not count as exhaustive.
			return invalidSprite;
		}
	}

    public class UndergroundRender {
		public void renderUndergroundTargetBelow(RenderingInterface renderingInterface, int x, int y, int width, int height, UndergroundTargetMode undergroundTargetMode){
			// The outline extends 0.14 past each side of the device footprint. A 2x3 device at
			// (4,1) gets a 2.28 by 3.28 patch starting at (3.86, 0.86).
			float zeroX = x - 0.14f;
			float zeroY = y - 0.14f;
			float widthF = width + 0.28f;
			float heightF = height + 0.28f;

			NinePatch ninePatch = undergroundTargetMode.valid ? yellowSquare : redSquare;
			renderingInterface.renderPatch(null, ninePatch, zeroX, zeroY, widthF, heightF);
		}

		public void renderUndergroundTargetAbove(RenderingInterface renderingInterface, int thrX, int thrY, int x, int y, UndergroundTargetMode undergroundTargetMode){
			boolean valid = undergroundTargetMode.valid;
			NinePatch ninePatch = valid ? yellowSquare : redSquare;
			AtlasSprite icon = getIconForTargetMode(undergroundTargetMode);
			// Unlike the thrower path, the path here is drawn before the icon is set up. It still
			// lands underneath the edges, square and icon that follow.
			renderSpaces(renderingInterface, thrX, thrY, x, y, undergroundTargetMode);

			if(valid) {
				icon.setColor(1, 1, 1, 0.8f);
			}
			icon.setSize(0.7f, 0.7f);
			icon.setOriginCenter();

			icon.setPosition(x - 0.35f + 0.5f, y - 0.35f + 0.5f);

			renderEdge(renderingInterface, x, y, valid);

			renderingInterface.renderPatch(null, ninePatch, x - 0.5f + 0.5f, y - 0.5f + 0.5f, 1f, 1f);
			renderingInterface.render(null, icon);
		}

		private AtlasSprite getIconForTargetMode(UndergroundTargetMode undergroundTargetMode) {
			switch (undergroundTargetMode) {
				case TARGET_VALID:
					return tickSprite;
				case TARGET_INVALID:
					return invalidSprite;
			}
			return invalidSprite;
		}

		/**
		 * Uses the same stepping and end-skipping as the thrower version, so only the tiles
		 * strictly between the entry and the target get arrows.
		 */
		private void renderSpaces(RenderingInterface renderingInterface, int x1, int y1, int x2, int y2, UndergroundTargetMode undergroundTargetMode) {
			AtlasSprite arrow = undergroundTargetMode.valid ? yellowArrow : redArrow;
			boolean horizontal = y1 == y2;
			float rotation = 0;
			if (horizontal) {
				boolean right = x1 < x2;
				rotation = right ? 0f : 180f;
			} else {
				boolean up = y1 < y2;
				rotation = up ? 90f : 270f;
			}
			if (x1 > x2) {
				int tmp = x1;
				x1 = x2;
				x2 = tmp;
			}

			if (y1 > y2) {
				int tmp = y1;
				y1 = y2;
				y2 = tmp;
			}

			if (x1 != x2) {
				if (x1 < x2) {
					x1++;
				} else {
					x2++;
				}
			}

			if (y1 != y2) {
				if (y1 < y2) {
					y1++;
				} else {
					y2++;
				}
			}

			for (int i=x1; i<=x2; i++) {
				for (int j=y1; j<=y2; j++) {
					if (horizontal) {
						if (i == x2) continue;
					} else {
						if (j == y2) continue;
					}

					renderEdge(renderingInterface, i, j, undergroundTargetMode.valid);

					arrow.setSize(0.80f, 0.80f);
					arrow.setOrigin(0.41599998f, 0.4f);
					arrow.setRotation(rotation);
					arrow.setPosition(i - 0.4f + 0.5f, j - 0.4f + 0.5f);

					renderingInterface.render(null, arrow);
				}
			}
		}

	}

    public class DeviceRender {
        /**
         * This vector is overwritten by each input or output call, which avoids allocating a new
         * one per arrow.
         */
        private Vector2 temp = new Vector2();
        public void renderDevicePlacing(RenderingInterface renderingInterface, int x, int y, int width, int height,
                                        boolean isValid) {

            float zeroX = x - 0.14f;
            float zeroY = y - 0.14f;
            float widthF = width + 0.28f;
            float heightF = height + 0.28f;

            // Placement uses green for a valid position, rather than the yellow used for targets.
            NinePatch ninePatch = isValid ? greenSquare : redSquare;
            renderingInterface.renderPatch(null, ninePatch, zeroX, zeroY, widthF, heightF);
        }

        public void renderInput(RenderingInterface renderingInterface, int x, int y, Orientation orientation) {
            // Pushes the input arrow 0.24 along the facing direction. For a 90° orientation, temp
            // becomes (0, 0.24), so the arrow sits 0.24 above the tile centre.
            temp.set(1, 0).scl(0.24000001f).rotate(orientation.angle());
            float ix = x + temp.x;
            float iy = y + temp.y;
            input.setSize(0.80f, 0.80f);
            input.setOrigin(0.41599998f, 0.4f);
            input.setRotation(orientation.angle());
            input.setPosition(ix - 0.4f + 0.5f, iy - 0.4f + 0.5f);

            renderingInterface.render(null, input);
        }

        public void renderOutput(RenderingInterface renderingInterface, int x, int y, Orientation orientation) {
            // The negative scale moves the output arrow 0.16 against the facing direction,
            // opposite to where an input arrow would go.
            temp.set(1, 0).scl(-0.16000001f).rotate(orientation.angle());
            float ox = x + temp.x;
            float oy = y + temp.y;
            output.setSize(0.80f, 0.80f);
            output.setOrigin(0.41599998f, 0.4f);
            output.setRotation(orientation.angle());
            output.setPosition(ox - 0.4f + 0.5f, oy - 0.4f + 0.5f);

            renderingInterface.render(null, output);
        }
    }

    public class TileRender {
        private Vector2 temp = new Vector2();
        public void renderTileBelow(RenderingInterface renderingInterface, int x, int y, TileType tileType) {
            // Same centred 1.3-unit square as the thrower target outline, but green or red by tile
            // type instead of yellow or red.
            float zeroX = x - 0.65f + 0.5f;
            float zeroY = y - 0.65f + 0.5f;
            float widthF = 1.3f;
            float heightF = 1.3f;

            renderingInterface.renderPatch(null, getTilePatch(tileType),
                    zeroX, zeroY, widthF, heightF);
        }

        private NinePatch getTilePatch(TileType tileType) {
            switch (tileType) {
                case VALID:
                    return greenSquare;
                case INVALID:
                    return redSquare;
            }
            return greenSquare;
        }
    }

    public class SelectionRender {
        public void renderUnderSelectedDevices(RenderingInterface renderingInterface, int x, int y, int width, int height, SelectionType type) {
            float zeroX = x - 0.14f;
            float zeroY = y - 0.14f;
            float widthF = width + 0.28f;
            float heightF = height + 0.28f;

            // Selecting gives a yellow patch, a valid move gives green, and an invalid move gives
            // red. The patch grows 0.14 past each side of the devices, as in placement.
            renderingInterface.renderPatch(null, getHighlightForType(type), zeroX, zeroY, widthF, heightF);
        }

        public void renderSelection(RenderingInterface renderingInterface, float x, float y, float x2, float y2, SelectionType type) {
            NinePatch selectionPatchForType = getSelectionPatchForType(type);

            // Sorting the corners lets a drag in any direction produce the same rectangle.
            // Dragging from (5,2) to (1,4) gives a patch at (0.9, 1.9) sized 4.2 by 2.2.
            if (x > x2) {
                float tmp = x;
                x = x2;
                x2 = tmp;
            }

            if (y > y2) {
                float tmp = y;
                y = y2;
                y2 = tmp;
            }

            renderingInterface.renderPatch(null, selectionPatchForType, x - 0.1f, y - 0.1f, x2 - x + 0.2f, y2 + 0.2f-y);

        }

        private NinePatch getHighlightForType(SelectionType type) {
            switch (type) {

                case TRANSLATING_VALID:
                    return greenSquare;
                case TRANSLATING_INVALID:
                    return redSquare;
                case SELECTING:
                    return yellowSquare;
            }
            return yellowSquare;
        }

        private NinePatch getSelectionPatchForType(SelectionType type) {
            return yellowSelectionPatch;
        }
    }

    // Draws the four corner curves around the tile at (x1, y1)
    private void renderEdge(RenderingInterface renderingInterface, int x1, int y1, boolean valid) {
        // Orange is used when valid and red otherwise. The colour is set on the shared edge sprite
        // before each of the four draws.
        edge.setColor(valid ? ColorPalette.INSIDE_ORANGE : ColorPalette.INSIDE_RED);
        edge.setSize(0.2f, 0.2f);
        edge.setOriginCenter();

        // Each 0.2 curve is turned about its own centre, so it stays inside its 0.2 square.
        // Rotations of 0, 90, 180 and 270 place it at the top-right, top-left, bottom-left and
        // bottom-right corners in that order.
        edge.setRotation(0);
        edge.setPosition(x1 + 1 - 0.2f, y1 + 1 - 0.2f);
        renderingInterface.render(null, edge);

        edge.setRotation(90);
        edge.setPosition(x1, y1 + 1 - 0.2f);
        renderingInterface.render(null, edge);

        edge.setRotation(180);
        edge.setPosition(x1, y1);
        renderingInterface.render(null, edge);

        edge.setRotation(270);
        edge.setPosition(x1 + 1 - 0.2f, y1);
        renderingInterface.render(null, edge);
    }

}
