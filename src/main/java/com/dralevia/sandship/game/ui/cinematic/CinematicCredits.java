/*
 * Shows a queue of credit entries one at a time, each as two labels (job title above, name below)
 * that slide horizontally toward one of four corner points, fade in, hold, then drift apart and
 * fade out. start calls playNextItem, which pops the front entry and builds the label actions. The
 * top label's action chain ends by calling playNextItem again, so each entry schedules the next
 * one. An empty queue calls finish. The corner advances BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT,
 * BOTTOM_LEFT after each entry.
 */
package com.dralevia.sandship.game.ui.cinematic;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public class CinematicCredits extends UICinematic {

    /**
     * Entries still to show; playNextItem removes from the front, so the queue empties as credits
     * play and needs setCreditsOne or setCreditsTwo before another full run.
     */
    private Array<CreditItem> creditsList = new Array<>();

    /**
     * Negative, so the top label sits 30 units closer to the bottom label than its preferred
     * height would place it, and the two lines overlap.
     */
    private float LABEL_MARGIN = -30;

    /**
     * Horizontal inset of each corner point from the group's left or right edge; the vertical
     * inset is this times the stage's height-to-width ratio, plus 75.
     */
    private float locationOffset = 450;
    /**
     * Full length of the horizontal slide, split evenly on either side of the corner point.
     */
    private float movementDistance = 200;

    /**
     * Added inward on both the left and right corners.
     */
    private float xOffset = 0;

    /**
     * Scratch vectors that setLocation overwrites for each entry.
     */
    private Vector2 tempVec = new Vector2();
    private Vector2 moveTo = new Vector2();
    private Vector2 moveFrom = new Vector2();

    /**
     * Starts at BOTTOM_RIGHT, so the first entry appears there; hardStop does not reset it.
     */
    private Location currLocation = Location.BOTTOM_RIGHT;

    private InternationalLabel topLabel;
    private InternationalLabel bottomLabel;

    public CinematicCredits () {
        // The top label receives the job title and the bottom label, at double scale, the name;
        // both stay hidden until an entry plays.
        topLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--name--");
        bottomLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--position--");

        bottomLabel.setFontScale(2f);

        addActor(topLabel);
        addActor(bottomLabel);

        topLabel.setVisible(false);
        bottomLabel.setVisible(false);

        // Preloads the short set so start works without a prior setter call.
        setCreditsOne();
    }

    public void setLocationOffset(float locationOffset) {
        this.locationOffset = locationOffset;
    }

    public void setMovementDistance(float movementDistance) {
        this.movementDistance = movementDistance;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void start() {
        // setLocation reads getStage(), so the group must be on a stage before this runs.
        playNextItem();
    }

    @Override
    public void hardStop() {
        // Clearing the top label's actions also drops the Runnable that would play the next entry,
        // which ends the chain without finish. The interrupted entry is already off the queue, so
        // a later start resumes with the one after it.
        topLabel.clearActions();
        bottomLabel.clearActions();

        topLabel.setVisible(false);
        bottomLabel.setVisible(false);

    }

    /**
     * Called from start and from the top label's closing Runnable; with an empty queue it calls
     * finish, which detaches the group.
     */
    private void playNextItem () {
        if (creditsList.size == 0) {
            finish();
            return;
        }
        CreditItem creditItem = creditsList.first();
        creditsList.removeIndex(0);
        creditInAnimation(creditItem);
    }

    private void creditInAnimation(CreditItem item) {
        topLabel.updateParamObject(item.getJobTitle(), 0);
        bottomLabel.updateParamObject(item.personName, 0);

        topLabel.setVisible(true);
        bottomLabel.setVisible(true);

        // fadeIn animates from the current alpha, so zeroing it makes every entry, including the
        // first, start transparent.
        topLabel.getColor().a = 0;
        bottomLabel.getColor().a = 0;

        Location location = getCurrLocation();

        setLocation(moveFrom, moveTo, location);

        // The labels are handled as one block: the wider label's width, both heights plus the
        // negative margin. The block is centred on the corner point, with both labels left-aligned
        // at the same x.
        float topLeftX = Math.max(topLabel.getPrefWidth(), bottomLabel.getPrefWidth());
        float topLeftY = topLabel.getPrefHeight() + bottomLabel.getPrefHeight() + LABEL_MARGIN;

        bottomLabel.setPosition(moveFrom.x - topLeftX / 2f, moveFrom.y - topLeftY / 2f);
        topLabel.setPosition(moveFrom.x - topLeftX / 2f, bottomLabel.getY() + bottomLabel.getPrefHeight() + LABEL_MARGIN);

        float targetX = moveTo.x;
        float targetY = moveTo.y;

        // Removes any leftover actions so only the new chain moves the labels.
        bottomLabel.clearActions();
        topLabel.clearActions();

        // Each branch lasts 3.8 s: a 3.5 s eased slide plus a 0.3 s shift, alongside a 0.7 s
        // fade-in, a 2.8 s hold and a 0.3 s fade-out. In that last 0.3 s this label moves 200 left
        // while the top label moves 200 right.
        bottomLabel.addAction(Actions.parallel(
                Actions.sequence(Actions.moveTo(targetX - topLeftX / 2f, targetY - topLeftY / 2f, 3.5f, Interpolation.circleOut),
                        Actions.moveBy(-200, 0, 0.3f)),
                Actions.sequence(
                        Actions.fadeIn(0.7f),
                        Actions.delay(2.8f),
                        Actions.fadeOut(0.3f)
                )
        ));
        // Only this chain starts the next entry, after waiting 2 s plus timeOffset: with 0 the
        // next entry begins 5.8 s after this one, and with -1.6 it begins after 4.2 s.
        topLabel.addAction(Actions.parallel(
                Actions.sequence(Actions.moveTo(targetX - topLeftX / 2f, targetY - topLeftY / 2f + bottomLabel.getPrefHeight() + LABEL_MARGIN, 3.5f, Interpolation.circleOut),
                        Actions.moveBy(200, 0, 0.3f)),
                Actions.sequence(
                        Actions.fadeIn(0.7f),
                        Actions.delay(2.8f),
                        Actions.fadeOut(0.3f),
                        Actions.delay(item.timeOffset + 2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playNextItem();
                            }
                        })
                )));

        // Runs after this entry's positions are computed, so the following entry uses the next
        // corner.
        shiftLocation();
    }

    /**
     * Replaces the queue; a chain that is already running picks up the new list at its next entry.
     */
    public void setCreditsOne () {
        creditsList.clear();
        creditsList.add(new CreditItem(I18NKeys.CREDITS_DESIGNED_BY, I18NKeys.CREDITSNAME23));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_ORIGINAL_STORY_BY, I18NKeys.CREDITSNAME23));
    }

    /**
     * Negative third arguments shorten the pause before the following entry.
     */
    public void setCreditsTwo () {
        creditsList.clear();
        creditsList.add(new CreditItem(I18NKeys.CREDITS_MUSIC_AND_AUDIO_BY, I18NKeys.CREDITSNAME01));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_LEAD_GAME_PROGRAMMER, I18NKeys.CREDITSNAME02, -1.6f));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_ARTIST, I18NKeys.CREDITSNAME03));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_LEAD_GAME_PROGRAMMER, I18NKeys.CREDITSNAME04));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_PROGRAMMER, I18NKeys.CREDITSNAME05));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_LEAD_CG_ARTIST, I18NKeys.CREDITSNAME06, -0.2f));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_LEAD_CG_ARTIST, I18NKeys.CREDITSNAME07, -0.4f));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_ANIMATIONS, I18NKeys.CREDITSNAME08, -0.2f));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_ARTIST, I18NKeys.CREDITSNAME09));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_PROGRAMMER, I18NKeys.CREDITSNAME01, -1f));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_DESIGN, I18NKeys.CREDITSNAME10));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_PROGRAMMER, I18NKeys.CREDITSNAME11));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_PROGRAMMER, I18NKeys.CREDITSNAME12));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_DESIGN_AND_BALANCE, I18NKeys.CREDITSNAME14));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_VISUAL_EFFECTS, I18NKeys.CREDITSNAME15));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_PROGRAMMER, I18NKeys.CREDITSNAME16));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_GAME_PROGRAMMER, I18NKeys.CREDITSNAME17));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_PROCESS_MANAGEMENT, I18NKeys.CREDITSNAME18));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_NARRATIVE_DESIGN, I18NKeys.CREDITSNAME20));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_COMMUNITY_MANAGEMENT, I18NKeys.CREDITSNAME21));
        creditsList.add(new CreditItem(I18NKeys.CREDITS_EXECUTIVE_PRODUCER, I18NKeys.CREDITSNAME22));
    }


    private enum Location {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT}

    /**
     * Example with a 1920x1080 stage and group and default fields: ratio 0.5625, vertical inset
     * 450*0.5625+75 = 328.125, so BOTTOM_RIGHT centres at x 1470 and slides from 1570 to 1370.
     * Left corners slide rightward and right corners leftward.
     */
    private void setLocation(Vector2 moveFrom, Vector2 moveTo, Location currLocation) {
        float heightToWidth = getStage().getHeight() / getStage().getWidth();

        if (currLocation == Location.TOP_LEFT) {
            tempVec.set(locationOffset + xOffset, getHeight() - locationOffset * heightToWidth - 75);
            moveFrom.set(tempVec.x  - movementDistance / 2f, tempVec.y);
            moveTo.set(tempVec.x  + movementDistance / 2f, tempVec.y);
        } else if (currLocation == Location.TOP_RIGHT) {
            tempVec.set(getWidth() - locationOffset - xOffset, getHeight() - locationOffset * heightToWidth - 75);
            moveFrom.set(tempVec.x  + movementDistance / 2f, tempVec.y);
            moveTo.set(tempVec.x  - movementDistance / 2f, tempVec.y);
        } else if (currLocation == Location.BOTTOM_LEFT) {
            tempVec.set(xOffset + locationOffset, locationOffset * heightToWidth + 75);
            moveFrom.set(tempVec.x  - movementDistance / 2f, tempVec.y);
            moveTo.set(tempVec.x  + movementDistance / 2f, tempVec.y);
        } else if (currLocation == Location.BOTTOM_RIGHT) {
            tempVec.set(getWidth() - locationOffset - xOffset, locationOffset * heightToWidth + 75);
            moveFrom.set(tempVec.x  + movementDistance / 2f, tempVec.y);
            moveTo.set(tempVec.x  - movementDistance / 2f, tempVec.y);
        }
    }


    /**
     * A null input also yields BOTTOM_RIGHT.
     */
    private Location getNextLocation(Location currLocation) {
        Location nextLocation = Location.BOTTOM_RIGHT;

        if (currLocation == Location.BOTTOM_RIGHT) {
            nextLocation = Location.TOP_LEFT;
        } else if (currLocation == Location.TOP_LEFT) {
            nextLocation = Location.TOP_RIGHT;
        } else if (currLocation == Location.TOP_RIGHT) {
            nextLocation = Location.BOTTOM_LEFT;
        } else if (currLocation == Location.BOTTOM_LEFT) {
            nextLocation = Location.BOTTOM_RIGHT;
        }

        return nextLocation;
    }

    /**
     * Steps the same four-corner cycle backwards; a null input yields BOTTOM_LEFT.
     */
    private Location getPrevLocation(Location currLocation) {
        Location nextLocation = Location.BOTTOM_LEFT;

        if (currLocation == Location.BOTTOM_LEFT) {
            nextLocation = Location.TOP_RIGHT;
        } else if (currLocation == Location.TOP_RIGHT) {
            nextLocation = Location.TOP_LEFT;
        } else if (currLocation == Location.TOP_LEFT) {
            nextLocation = Location.BOTTOM_RIGHT;
        } else if (currLocation == Location.BOTTOM_RIGHT) {
            nextLocation = Location.BOTTOM_LEFT;
        }

        return nextLocation;
    }

    private void shiftLocation () {
        currLocation = getNextLocation(currLocation);
    }

    private Location getCurrLocation () {
        return currLocation;
    }

    /**
     * Pairs a job-title key and a name key; timeOffset is added to the 2 s pause after this entry
     * fades out.
     */
    private class CreditItem {

        private float timeOffset = 0;

        private InternationalString jobTitle;
        private InternationalString personName;

        public InternationalString getJobTitle() {
            return jobTitle;
        }

        public CreditItem(I18NKeys jobTitle, I18NKeys personName, float timeOffset) {
            this(jobTitle, personName);
            this.timeOffset = timeOffset;

        }

        public CreditItem(I18NKeys jobTitle, I18NKeys personName) {
            this.jobTitle = new InternationalString(jobTitle);
            this.personName = new InternationalString(personName);
        }
    }

}
