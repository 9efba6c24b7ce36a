/*
 * Builds a right-aligned column of three headed values for a ship (distance, status and crew),
 * each a bold white upper-case heading above an orange value. Setters replace the shown values
 * from data objects or maps, and animate slides every label in from the left with staggered
 * delays. The nested enum and data classes supply the default status text and the colour rules for
 * the distance value.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.Palette.MainUIColour;

import static com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle.NEW_SIZE_24;
import static com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle.NEW_SIZE_24_BOLD;

class ShipStats extends TableWithPrefSize {

    private InternationalLabel distanceLabel;
    private InternationalLabel statusLabel;
    private InternationalLabel crewLabel;
    private InternationalLabel distanceValLabel;
    private Table statusTable;
    private InternationalLabel crewValLabel;
    /**
     * Set while animate's actions run and cleared only by the final action on crewValLabel, so
     * calls made during the animation are ignored.
     */
    private boolean isAnimating;

    public ShipStats() {
        // Every cell added below gets 8 units of bottom padding by default.
        defaults().padBottom(8);
        addDistance();
        row();
        addStatus();
        row();
        addCrew();
    }

    private void addDistance() {
        distanceLabel = new InternationalLabel(NEW_SIZE_24_BOLD, MainUIColour.WHITE, I18NKeys.DISTANCE);
        distanceLabel.toUpperCase();

        distanceValLabel = new InternationalLabel(NEW_SIZE_24, MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, "--distance--");


        add(distanceLabel).right().row();
        add(distanceValLabel).right();
    }

    private void addStatus() {
        statusLabel = new InternationalLabel(NEW_SIZE_24_BOLD, MainUIColour.WHITE, I18NKeys.STATUS);
        statusLabel.toUpperCase();

        statusTable = new Table();

        add(statusLabel).right().row();
        // Status lines are rebuilt inside this nested table by setStatus, so this cell itself
        // stays in place.
        add(statusTable).right().padTop(1);
    }

    private void addCrew() {
        crewLabel = new InternationalLabel(NEW_SIZE_24_BOLD, MainUIColour.WHITE, I18NKeys.CREW);
        crewLabel.toUpperCase();

        crewValLabel = new InternationalLabel(NEW_SIZE_24, MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, "--value--");
        crewValLabel.toUpperCase();

        add(crewLabel).right().row();
        add(crewValLabel).right();
    }

    public void setDistance(ShipStateDistanceData distance) {
        // Replaces parameter 0 of the value label with the distance number.
        distanceValLabel.updateParamObject(distance.distance, 0);
        distanceValLabel.toUpperCase();
        // Zero is shown in LIGHT_RED here rather than the RED getColor gives for zero, so only the
        // nonzero branch uses getColor, which yields ORANGE.
        if (distance.distance == 0) {
            distanceValLabel.setFontColor(MainUIColour.LIGHT_RED);
        } else {
            distanceValLabel.setFontColor(distance.getColor());
        }
    }

    public void setStatus(ObjectMap<String, InternationalString> statuses) {
        // Removes earlier lines so each call shows only the given statuses.
        statusTable.clear();

        // An empty map shows one green line with the text of STATUS_1 instead of leaving the area
        // blank.
        if(statuses.size == 0) {
            InternationalLabel statusVal = new InternationalLabel(NEW_SIZE_24, MainUIColour.GREEN, I18NKeys.TEXT_VALUE, ShipStateStatus.STATUS_1.getText());
            statusVal.toUpperCase();

            statusTable.add(statusVal).right().row();
        } else {
            // One wrapped, right-aligned orange line per entry, 400 wide; ObjectMap does not keep
            // insertion order, so line order can differ from how the map was filled.
            for (ObjectMap.Entry<String, InternationalString> status : statuses) {
                InternationalLabel statusVal = new InternationalLabel(NEW_SIZE_24, MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, status.value);
                statusVal.toUpperCase();
                statusVal.setAlignment(Align.right);
                statusVal.setWrap(true);

                statusTable.add(statusVal).right().width(400).row();
            }
        }
    }

    public void setCrew(ObjectMap<String, InternationalString> crews) {
        // Every entry writes parameter 0 of the same label, so only the last entry visited stays
        // shown; an empty map leaves the previous text.
        for (ObjectMap.Entry<String, InternationalString> crew : crews) {
            crewValLabel.updateParamObject(crew.value, 0);
        }
    }

    public void animate() {
        if(isAnimating) return;
        isAnimating = true;
        // Zero-length fadeOut and moveBy hide each label and shift it 500 left at once; it then
        // fades in and slides back over 0.5 seconds with pow2 easing.
        float stayDuration = 0;
        float moveDuration = 0.5f;
        float startX = -500;
        // Clearing first drops earlier actions so two offsets or fades never stack on one label.
        distanceLabel.clearActions();
        distanceLabel.addAction(
                Actions.sequence(
                        Actions.fadeOut(stayDuration),
                        Actions.moveBy(startX, 0, stayDuration),
                        Actions.parallel(
                                Actions.fadeIn(moveDuration),
                                Actions.moveBy(-startX, 0, moveDuration, Interpolation.pow2)
                        )
                )
        );
        distanceValLabel.clearActions();
        distanceValLabel.addAction(
                Actions.sequence(
                        Actions.fadeOut(stayDuration),
                        Actions.moveBy(startX, 0, stayDuration),
                        Actions.parallel(
                                Actions.fadeIn(moveDuration),
                                Actions.moveBy(-startX, 0, moveDuration, Interpolation.pow2)
                        )
                )
        );
        // The status row waits 0.25 seconds and the crew row 0.5, so rows arrive top to bottom.
        statusLabel.clearActions();
        statusLabel.addAction(
                Actions.sequence(
                        Actions.fadeOut(stayDuration),
                        Actions.moveBy(startX, 0, stayDuration),
                        Actions.delay(0.25f),
                        Actions.parallel(
                                Actions.fadeIn(moveDuration),
                                Actions.moveBy(-startX, 0, moveDuration, Interpolation.pow2)
                        )
                )
        );
        statusTable.clearActions();
        statusTable.addAction(
                Actions.sequence(
                        Actions.fadeOut(stayDuration),
                        Actions.moveBy(startX, 0, stayDuration),
                        Actions.delay(0.25f),
                        Actions.parallel(
                                Actions.fadeIn(moveDuration),
                                Actions.moveBy(-startX, 0, moveDuration, Interpolation.pow2)
                        )
                )
        );
        crewLabel.clearActions();
        crewLabel.addAction(
                Actions.sequence(
                        Actions.fadeOut(stayDuration),
                        Actions.moveBy(startX, 0, stayDuration),
                        Actions.delay(0.5f),
                        Actions.parallel(
                                Actions.fadeIn(moveDuration),
                                Actions.moveBy(-startX, 0, moveDuration, Interpolation.pow2)
                        )
                )
        );
        crewValLabel.clearActions();
        crewValLabel.addAction(
                Actions.sequence(
                        Actions.fadeOut(stayDuration),
                        Actions.moveBy(startX, 0, stayDuration),
                        Actions.delay(0.5f),
                        Actions.parallel(
                                Actions.fadeIn(moveDuration),
                                Actions.moveBy(-startX, 0, moveDuration, Interpolation.pow2)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Runs once the last, most delayed slide ends, about 1 second
                                // after animate starts, letting animate run again.
                                isAnimating = false;
                            }
                        })
                )
        );

    }

    /**
     * Status values with a text key and colour; STATUS_1 is the default shown when setStatus gets
     * an empty map.
     */
    public enum ShipStateStatus {

        STATUS_1(I18NKeys.SANDSHIP_OPERATIONAL, MainUIColour.GREEN);

        /**
         * Shared by all constants; getText fills it lazily so each constant builds its
         * InternationalString once and then returns that same object.
         */
        private static final transient ObjectMap<ShipStateStatus, InternationalString> textsCache = new ObjectMap<>();

        final private I18NKeys textKey;
        private final MainUIColour color;

        public I18NKeys getTextKey() {
            return textKey;
        }

        public MainUIColour getColor() {
            return color;
        }

        public InternationalString getText() {
            if(textsCache.containsKey(this)) {
                return textsCache.get(this);
            }
            InternationalString text = new InternationalString(this.textKey);
            textsCache.put(this, text);

            return text;
        }

        ShipStateStatus(I18NKeys textKey, MainUIColour color) {
            this.textKey = textKey;
            this.color = color;
        }
    }

    /**
     * Holds a colour defaulting to WHITE that getColor returns unless a subclass overrides it.
     */
    public static class ShipStateData {
        MainUIColour color = MainUIColour.WHITE;

        public MainUIColour getColor() {
            return color;
        }
    }

    public static class ShipStateDistanceData extends ShipStateData {
        int distance;

        public ShipStateDistanceData(int distance) {
            this.distance = distance;
        }

        /**
         * Ignores the inherited colour field: RED for zero distance, ORANGE otherwise.
         */
        @Override
        public MainUIColour getColor() {
            if(distance == 0) {
                return MainUIColour.RED;
            }
            return MainUIColour.ORANGE;
        }

        public int getDistance() {
            return distance;
        }
    }
}
