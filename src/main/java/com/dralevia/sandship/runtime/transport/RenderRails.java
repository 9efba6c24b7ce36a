/*
 * Maps each rail kind to an object that places a material on a network item's tile. Given a
 * position along the track, a rail computes an offset from the item's position and writes the sum
 * into the material's position; most rails get the offset by rotating a base vector by an
 * orientation angle. The constructor fills a lookup map from RenderRailID to one rail instance
 * each and builds fixed ten-entry sequences of IDs, where each entry names the rail for one slot.
 * Callers read a sequence, pick an ID from it and fetch the matching rail through getRenderRail.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Size;

public class RenderRails {

    /**
     * Runs after the field initializers, so the renderRails map declared at the bottom already
     * exists when registration fills it.
     */
    public RenderRails () {
        registerRenderRails();
    }

    /**
     * Registers one rail per RenderRailID, then builds the ID sequences. Every enum constant gets
     * a rail here, the twelve recycler IDs through the loop, so getRenderRail finds an entry for
     * any ID.
     */
    private void registerRenderRails () {
        renderRails.put(RenderRailID.BASIC_STRAIGHT, new BasicStraight());
        renderRails.put(RenderRailID.QUARTER_CIRCLECCW, new QuarterCircle(true));
        renderRails.put(RenderRailID.QUARTER_CIRCLECW, new QuarterCircle(false));
        renderRails.put(RenderRailID.QUARTER_CIRCLECCW_HALF, new QuarterCircleFromHalf(true));
        renderRails.put(RenderRailID.QUARTER_CIRCLECW_HALF, new QuarterCircleFromHalf(false));
        // Half rails come in pairs with start and end ranges 0..0.5 and 0.5..1 on the RenderRail
        // base. The same class serves both halves and differs only in that range.
        renderRails.put(RenderRailID.HALF_STRAIGHT_FIRST, new BasicHalfStraight(0f, 0.5f));
        renderRails.put(RenderRailID.HALF_STRAIGHT_SECOND, new BasicHalfStraight(0.5f, 1f));
        renderRails.put(RenderRailID.MIDDLE_HALF_FIRST, new MiddleStationary(0f, 0.5f));
        renderRails.put(RenderRailID.MIDDLE_HALF_SECOND, new MiddleStationary(0.5f, 1f));
        renderRails.put(RenderRailID.MIDDLE, new MiddleStationary(0f, 1f));
        renderRails.put(RenderRailID.HALF_STRAIGHT_FIRST_OPP, new BasicHalfStraight(0f, 0.5f, true));
        renderRails.put(RenderRailID.HALF_STRAIGHT_SECOND_OPP, new BasicHalfStraight(0.5f, 1f, true));
        renderRails.put(RenderRailID.SPLITTER_TOP, new SplitterRail(true));
        renderRails.put(RenderRailID.SPLITTER_BOTTOM, new SplitterRail(false));
        renderRails.put(RenderRailID.NOTHING, new Nothing(0f, 1f));
        renderRails.put(RenderRailID.PRINTER_STRAIGHT, new PrinterStraight());
        // Both middle-vertical rails use the 0..0.5 range; they differ only in whether the
        // orientation is reversed.
        renderRails.put(RenderRailID.HALF_STRAIGHT_TOP_MIDDLE, new VerticalHalfStraightMiddle(0f, 0.5f, false));
        renderRails.put(RenderRailID.HALF_STRAIGHT_BOTTOM_MIDDLE, new VerticalHalfStraightMiddle(0f, 0.5f, true));

        // Each recycler rail is built from its constant's own index, so RECYCLER_5 gets a
        // RecyclerRail with index 5 and the belt direction and cell offset that index selects.
        for (RenderRailID recyclerRail : RenderRailID.getRecyclerRails()) {
            renderRails.put(recyclerRail, new RecyclerRail(recyclerRail.index));
        }


        createSplitterRails();
        createRecyclerRails();

        straightBeltRails = new Array<>();
        quarterBeltRailsCCW = new Array<>();
        quarterBeltRailsCW = new Array<>();
        quarterBeltRailsCCWHalf = new Array<>();
        quarterBeltRailsCWHalf = new Array<>();
        quarterBeltRailsCWHalf = new Array<>();
        printerStraight = new Array<>();
        nothing = new Array<>();
        middleAlways = new Array<>();
        halfStraightTopMiddle = new Array<>();
        halfStraightBottomMiddle = new Array<>();
        // Uniform sequences: every one of the ten slots names the same rail.
        for (int i = 0; i < 10; i++) {
            straightBeltRails.add(RenderRailID.BASIC_STRAIGHT);
            quarterBeltRailsCCW.add(RenderRailID.QUARTER_CIRCLECCW);
            quarterBeltRailsCW.add(RenderRailID.QUARTER_CIRCLECW);
            quarterBeltRailsCCWHalf.add(RenderRailID.QUARTER_CIRCLECCW_HALF);
            quarterBeltRailsCWHalf.add(RenderRailID.QUARTER_CIRCLECW_HALF);
            printerStraight.add(RenderRailID.PRINTER_STRAIGHT);
            nothing.add(RenderRailID.NOTHING);
            middleAlways.add(RenderRailID.MIDDLE);
            halfStraightTopMiddle.add(RenderRailID.HALF_STRAIGHT_TOP_MIDDLE);
            halfStraightBottomMiddle.add(RenderRailID.HALF_STRAIGHT_BOTTOM_MIDDLE);
        }

        twoHalves = new Array<>();
        halfNothingThenStraight = new Array<>();
        straightThenHalfNothing = new Array<>();
        halfNothingThenStraightOpposite = new Array<>();
        straightThenHalfNothingOpposite = new Array<>();

        // Split sequences: slots 0 to 4 take the first-half rail and slots 5 to 9 the second-half
        // rail. For example, halfNothingThenStraight holds MIDDLE_HALF_FIRST in slots 0..4, which
        // keeps the material at the item centre, then HALF_STRAIGHT_SECOND in slots 5..9.
        for (int i = 0; i < 5; i++) {
            twoHalves.add(RenderRailID.HALF_STRAIGHT_FIRST);
            halfNothingThenStraight.add(RenderRailID.MIDDLE_HALF_FIRST);
            straightThenHalfNothing.add(RenderRailID.HALF_STRAIGHT_FIRST);
            halfNothingThenStraightOpposite.add(RenderRailID.MIDDLE_HALF_FIRST);
            straightThenHalfNothingOpposite.add(RenderRailID.HALF_STRAIGHT_FIRST_OPP);
        }

        for (int i = 5; i < 10; i++) {
            twoHalves.add(RenderRailID.HALF_STRAIGHT_SECOND);
            halfNothingThenStraight.add(RenderRailID.HALF_STRAIGHT_SECOND);
            straightThenHalfNothing.add(RenderRailID.MIDDLE_HALF_SECOND);
            halfNothingThenStraightOpposite.add(RenderRailID.HALF_STRAIGHT_SECOND_OPP);
            straightThenHalfNothingOpposite.add(RenderRailID.MIDDLE_HALF_SECOND);
        }
    }

    /**
     * Each sequence below has ten entries, one RenderRailID per slot. They are filled in
     * registerRenderRails and read directly by callers.
     */
    public Array<RenderRailID> straightBeltRails;
    public Array<RenderRailID> quarterBeltRailsCCW;
    public Array<RenderRailID> quarterBeltRailsCCWHalf;
    public Array<RenderRailID> quarterBeltRailsCW;
    public Array<RenderRailID> quarterBeltRailsCWHalf;
    public Array<RenderRailID> printerStraight;
    public Array<RenderRailID> twoHalves;
    public Array<RenderRailID> halfNothingThenStraight;
    public Array<RenderRailID> straightThenHalfNothing;
    public Array<RenderRailID> halfNothingThenStraightOpposite;
    public Array<RenderRailID> straightThenHalfNothingOpposite;
    public Array<RenderRailID> nothing;
    public Array<RenderRailID> middleAlways;

    public Array<RenderRailID> halfStraightTopMiddle;
    public Array<RenderRailID> halfStraightBottomMiddle;

    public Array<RenderRailID> splitterTop;
    public Array<RenderRailID> splitterBottom;

    /**
     * One ten-entry sequence per recycler rail, in the order getRecyclerRails returns them, so
     * entry i holds ten copies of RECYCLER_i.
     */
    public Array<Array<RenderRailID>> recyclerRails;

    private void createSplitterRails () {
        splitterTop = new Array<>();
        splitterBottom = new Array<>();
        for (int i = 0; i < 10; i++) {
            splitterTop.add(RenderRailID.SPLITTER_TOP);
            splitterBottom.add(RenderRailID.SPLITTER_BOTTOM);
        }
    }

    /**
     * Takes the recycler order from getRecyclerRails, so the outer index matches the constants'
     * own index values 0 to 11.
     */
    private void createRecyclerRails () {
        recyclerRails = new Array<>();
        Array<RenderRailID> reycyclerRails = RenderRailID.getRecyclerRails();
        for (int i = 0; i < reycyclerRails.size; i++) {
            Array<RenderRailID> recyclerRail = new Array<>();
            RenderRailID renderRailID = reycyclerRails.get(i);
            recyclerRails.add(recyclerRail);
            for (int j = 0; j < 10; j++) {
                recyclerRail.add(renderRailID);
            }
        }

    }

    /**
     * Keys for the rail map. Only the RECYCLER constants set index; every other constant keeps the
     * int default of 0.
     */
    public enum RenderRailID {
        BASIC_STRAIGHT,
        HALF_STRAIGHT_FIRST,
        HALF_STRAIGHT_SECOND,
        HALF_STRAIGHT_FIRST_OPP,
        HALF_STRAIGHT_SECOND_OPP,
        QUARTER_CIRCLECCW,
        QUARTER_CIRCLECW,
        QUARTER_CIRCLECCW_HALF,
        QUARTER_CIRCLECW_HALF,
        MIDDLE,
        MIDDLE_HALF_FIRST,
        MIDDLE_HALF_SECOND,
        SPLITTER_TOP,
        SPLITTER_BOTTOM,
        HALF_STRAIGHT_TOP_MIDDLE,
        HALF_STRAIGHT_BOTTOM_MIDDLE,
        RECYCLER_0(0),
        RECYCLER_1(1),
        RECYCLER_2(2),
        RECYCLER_3(3),
        RECYCLER_4(4),
        RECYCLER_5(5),
        RECYCLER_6(6),
        RECYCLER_7(7),
        RECYCLER_8(8),
        RECYCLER_9(9),
        RECYCLER_10(10),
        RECYCLER_11(11),
        PRINTER_STRAIGHT,
        NOTHING;

        /**
         * Read by registerRenderRails to build each RecyclerRail; it carries no meaning for
         * non-recycler constants.
         */
        int index;

        RenderRailID () {
        }

        RenderRailID (int i) {
            this.index = i;
        }

        /**
         * Builds a new array on each call, listing RECYCLER_0 through RECYCLER_11 in index order.
         * Both the registration loop and createRecyclerRails rely on that order.
         */
        public static Array<RenderRailID> getRecyclerRails () {
            Array<RenderRailID> rails = new Array<>();
            rails.add(RECYCLER_0, RECYCLER_1, RECYCLER_2, RECYCLER_3);
            rails.add(RECYCLER_4, RECYCLER_5, RECYCLER_6, RECYCLER_7);
            rails.add(RECYCLER_8, RECYCLER_9, RECYCLER_10, RECYCLER_11);
            return rails;
        }
    }

    /**
     * Straight rail across the cell along the item's orientation, as in BasicStraight, then
     * shifted one cell sideways for one of the two splitter branches, chosen by the orientation
     * and the top flag.
     */
    public static class SplitterRail extends RenderRail {

        /**
         * Scratch vectors reused by every call, so each call overwrites the previous call's
         * values.
         */
        private Vector2 temp = new Vector2();
        private Vector2 temp2 = new Vector2();

        private final boolean top;

        public SplitterRail (boolean top) {
            super(0f, 1f);
            this.top = top;
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            // Scaling before rotating gives the same vector as rotating first, since both are
            // linear. With an angle of 0 and position 0.5: (0.5,0), plus (0.5,0.5), plus (-0.5,0)
            // gives (0.5,0.5), the centre of the first cell.
            temp.set(1f, 0f);
            temp.scl(networkPosition);

            temp.rotate(networkItem.getOrientation().angle());

            temp.add(0.5f, 0.5f);


            temp2.set(-0.5f, 0f);
            temp2.rotate(networkItem.getOrientation().angle());

            temp.add(temp2);

            // For NORTH only the bottom branch moves one cell in +x, for EAST only the top branch
            // moves in +y, for SOUTH only the top branch moves in +x and for WEST only the bottom
            // branch moves in +y. The other branch stays in the item's origin cell.
            switch (networkItem.getOrientation()) {
            case NORTH:
                if (!top) {
                    temp.add(1f, 0);
                }
                break;
            case EAST:
                if (top) {
                    temp.add(0, 1);
                }
                break;
            case SOUTH:
                if (top) {
                    temp.add(1f, 0);
                }
                break;
            case WEST:
                if (!top) {
                    temp.add(0, 1);
                }
                break;
            }


            // The offset is relative to the item's position, so the material lands at the item
            // position plus offset.
            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }
    }

    /**
     * Rail for one of twelve belt segments around a recycler. The index picks both a belt
     * direction and an integer cell offset, and the straight-line math then runs inside that cell.
     */
    public static class RecyclerRail extends RenderRail {

        private Vector2 temp = new Vector2();
        private Vector2 temp2 = new Vector2();

        private final int index;

        public RecyclerRail (int index) {
            super(0f, 1.5f);
            this.index = index;
        }

        /**
         * Indices come in groups of three: 0..2 NORTH, 3..5 WEST, 6..8 SOUTH, and 9 or above EAST.
         */
        public static Orientation getBeltOrientation (int index) {
            if (index < 3) {
                return Orientation.NORTH;
            } else if (index < 6) {
                return Orientation.WEST;
            } else if (index < 9) {
                return Orientation.SOUTH;
            } else {
                return Orientation.EAST;
            }
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            // Same straight-line placement as BasicStraight, but rotated by the index's belt
            // direction instead of the item's orientation.
            temp.set(1f, 0f);
            temp.scl(networkPosition);

            Orientation beltOrientation = getBeltOrientation(index);

            temp.rotate(beltOrientation.angle());

            temp.add(0.5f, 0.5f);


            temp2.set(-0.5f, 0f);
            temp2.rotate(beltOrientation.angle());

            temp.add(temp2);

            // now offset position by how much we should offset
            temp.add(getBeltOffsetX(index), getBeltOffsetY(index));


            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }

        /**
         * Together with getBeltOffsetY this walks the border of a 3x3 grid of cells: indices 0..2
         * give (0,0),(1,0),(2,0); 3..5 give (2,0),(2,1),(2,2); 6..8 give (2,2),(1,2),(0,2); 9..11
         * give (0,2),(0,1),(0,0). Each corner cell appears twice, once at the end of one side and
         * once at the start of the next.
         */
        public static int getBeltOffsetX (int index) {
            if (index < 3) {
                return index;
            } else if (index < 6) {
                return 2;
            } else if (index < 9) {
                // Counts down along the third side: 6 gives 2, 7 gives 1, 8 gives 0.
                return 9 - index - 1;
            }

            return 0;
        }

        public static int getBeltOffsetY (int index) {
            if (index < 3) {
                return 0;
            } else if (index < 6) {
                return index - 3;
            } else if (index < 9) {
                return 2;
            }

            // Reached for index 9 and above: 9 gives 2, 10 gives 1, 11 gives 0. Indices past 11
            // give negative offsets.
            return 12 - index - 1;
        }
    }

    /**
     * Quarter-turn rail whose position range maps onto -1..1. Position 0.5 then sits at the start
     * of the same arc QuarterCircle draws and position 1 at its end, while positions below 0.5
     * sweep the mirrored quarter before it.
     */
    public static class QuarterCircleFromHalf extends RenderRail {

        private Vector2 temp = new Vector2();
        private Vector2 temp2 = new Vector2();

        private final boolean counterClockwise;

        public QuarterCircleFromHalf (boolean counterClockwise) {
            super(0f, 1f);
            this.counterClockwise = counterClockwise;
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            // map the position from 0..1 onto -1..1
            float value = networkPosition * 2 - 1;

            // The sign of the sweep angle sets the turn direction: libGDX's Vector2.rotate takes
            // degrees, with +90 turning counterclockwise and -90 clockwise.
            float multiplier = 90;

            if (!counterClockwise) {
                multiplier = -90;
            }


            // Both branches rotate the radius vector (-0.5,0) about a pivot. They differ only in
            // the pivot offset, (0.5,0.5) for counterclockwise and (0.5,-0.5) for clockwise,
            // rotated by the orientation angle and added to the cell centre. With angle 0,
            // counterclockwise, position 0.5: value 0, so the radius plus pivot (1,1) gives
            // (0.5,1).
            if (counterClockwise) {
                temp.set(-0.5f, 0f);
                temp.rotate(multiplier * value);
                temp.rotate(networkItem.getOrientation().angle());
                temp.add(0.5f, 0.5f);

                temp2.set(0.5f, 0.5f);
                temp2.rotate(networkItem.getOrientation().angle());

                temp.add(temp2);
            } else {
                temp.set(-0.5f, 0f);
                temp.rotate(multiplier * value);
                temp.rotate(networkItem.getOrientation().angle());
                temp.add(0.5f, 0.5f);

                temp2.set(0.5f, -0.5f);
                temp2.rotate(networkItem.getOrientation().angle());

                temp.add(temp2);
            }


            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }
    }


    /**
     * Quarter-turn rail that sweeps the full 90 degrees over positions 0 to 1 around a pivot at a
     * cell corner.
     */
    public static class QuarterCircle extends RenderRail {

        private Vector2 temp = new Vector2();
        private Vector2 temp2 = new Vector2();

        private final boolean counterClockwise;

        public QuarterCircle (boolean counterClockwise) {
            super(0f, 1f);
            this.counterClockwise = counterClockwise;
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            float multiplier = 90;

            if (!counterClockwise) {
                multiplier = -90;
            }

            // With angle 0 and counterclockwise, the pivot is (1,1): position 0 gives (0.5,1), and
            // rotating (-0.5,0) by 90 degrees gives (0,-0.5), so position 1 gives (1,0.5).
            // Clockwise uses pivot (1,0): position 0 gives (0.5,0), and rotating by -90 degrees
            // gives (0,0.5), so position 1 lands at (1,0.5).
            if (counterClockwise) {
                temp.set(-0.5f, 0f);
                temp.rotate(multiplier * networkPosition);
                temp.rotate(networkItem.getOrientation().angle());
                temp.add(0.5f, 0.5f);

                temp2.set(0.5f, 0.5f);
                temp2.rotate(networkItem.getOrientation().angle());

                temp.add(temp2);
            } else {
                temp.set(-0.5f, 0f);
                temp.rotate(multiplier * networkPosition);
                temp.rotate(networkItem.getOrientation().angle());
                temp.add(0.5f, 0.5f);

                temp2.set(0.5f, -0.5f);
                temp2.rotate(networkItem.getOrientation().angle());

                temp.add(temp2);
            }


            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }
    }

    /**
     * Straight rail two units long. (0,-2) scaled by the position is added to (1,1) plus (0.5,1),
     * so with angle 0 it runs from offset (1.5,2) at position 0 to (1.5,0) at position 1.
     */
    public static class PrinterStraight extends RenderRail {

        Vector2 temp = new Vector2();
        Vector2 temp2 = new Vector2();

        public PrinterStraight () {
            super(0f, 1f);
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            temp.set(0f, -2f);
            temp.rotate(networkItem.getOrientation().angle());
            temp.scl(networkPosition);
            temp.add(1f, 1f);

            temp2.set(0.5f, 1f);
            temp2.rotate(networkItem.getOrientation().angle());

            temp.add(temp2);

            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }
    }

    /**
     * Straight rail across one cell through its centre. With angle 0, position 0 gives (0,0.5) and
     * position 1 gives (1,0.5); other angles rotate both the path and the start offset about the
     * cell centre (0.5,0.5).
     */
    public static class BasicStraight extends RenderRail {

        Vector2 temp = new Vector2();
        Vector2 temp2 = new Vector2();

        public BasicStraight () {
            super(0f, 1f);
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            temp.set(1f, 0f);
            temp.rotate(networkItem.getOrientation().angle());
            temp.scl(networkPosition);
            temp.add(0.5f, 0.5f);

            temp2.set(-0.5f, 0f);
            temp2.rotate(networkItem.getOrientation().angle());

            temp.add(temp2);

            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }
    }

    /**
     * Same placement as BasicStraight. The start and end range chosen at registration selects
     * which half it serves, and opposite swaps in the angle of the reversed orientation.
     */
    public static class BasicHalfStraight extends RenderRail {

        Vector2 temp = new Vector2();
        Vector2 temp2 = new Vector2();

        private boolean opposite = false;

        public BasicHalfStraight (float start, float end, boolean opposite) {
            super(start, end);
            this.opposite = opposite;
        }

        public BasicHalfStraight (float start, float end) {
            this(start, end, false);
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            Orientation orientation = networkItem.getOrientation();
            if (opposite) {
                orientation = orientation.opposite();
            }

            temp.set(1f, 0f);
            temp.rotate(orientation.angle());
            temp.scl(networkPosition);
            temp.add(0.5f, 0.5f);

            temp2.set(-0.5f, 0f);
            temp2.rotate(orientation.angle());

            temp.add(temp2);

            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }
    }


    /**
     * Straight rail at right angles to the orientation, ending at the cell centre. With angle 0
     * and no reversal, (1,0) rotated by -90 becomes (0,-1). Position 0 gives (0.5,0.5)+(0,0.5) =
     * (0.5,1), and position 0.5, the end of its registered range, gives (0.5,0.5).
     */
    public static class VerticalHalfStraightMiddle extends RenderRail {

        Vector2 temp = new Vector2();
        Vector2 temp2 = new Vector2();

        private boolean opposite = false;

        public VerticalHalfStraightMiddle (float start, float end, boolean opposite) {
            super(start, end);
            this.opposite = opposite;
        }

        public VerticalHalfStraightMiddle (float start, float end) {
            this(start, end, false);
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {

            Orientation orientation = networkItem.getOrientation();
            if (opposite) {
                orientation = orientation.opposite();
            }

            temp.set(1f, 0f);
            temp.rotate(-90);
            temp.rotate(orientation.angle());
            temp.scl(networkPosition);
            temp.add(0.5f, 0.5f);

            temp2.set(0f, 0.5f);
            temp2.rotate(orientation.angle());

            temp.add(temp2);

            trackMaterial.getPosition().set(networkItem.getPosition().getX() + temp.x, networkItem.getPosition().getY() + temp.y);
        }
    }

    /**
     * Ignores networkPosition and places the material at the centre of the item's full size, so
     * the material stays put whatever the position.
     */
    public static class MiddleStationary extends RenderRail {

        public MiddleStationary (float start, float end) {
            super(start, end);
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {
            Size size = networkItem.getSize();
            trackMaterial.getPosition().set(networkItem.getPosition().getX() + (size.getWidth() * 0.5f), networkItem.getPosition().getY() + (size.getHeight() * 0.5f));
        }
    }

    /**
     * Leaves the material's position untouched, so it keeps whatever position it last had.
     */
    public static class Nothing extends RenderRail {

        public Nothing (float start, float end) {
            super(start, end);
        }

        @Override
        public void updatePositionForTrack (NetworkItemModel networkItem, MaterialModel trackMaterial, float networkPosition) {
        }
    }

    /**
     * Filled once by registerRenderRails with one rail per ID. Each rail is a single shared
     * instance, so every caller of the same ID shares its scratch vectors.
     */
    private ObjectMap<RenderRailID, RenderRail> renderRails = new ObjectMap<>();

    /**
     * Every RenderRailID constant is registered, so any constant returns a rail.
     */
    public RenderRail getRenderRail (RenderRailID railID) {
        return renderRails.get(railID);
    }


}
