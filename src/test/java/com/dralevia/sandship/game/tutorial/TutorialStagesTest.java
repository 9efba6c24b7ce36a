package com.dralevia.sandship.game.tutorial;

import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.tutorial.delete_tutorial.DeleteTutorial;
import com.dralevia.sandship.game.tutorial.extruder_tutorial.ExtruderTutorial;
import com.dralevia.sandship.host.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The delete and extruder tutorials' moving on from stage to stage. */
@RunWith(RobolectricTestRunner.class)
public class TutorialStagesTest {

    /** A stage whose processing gives the given answer, and which notes that it was processed. */
    private static class Stage extends TutorialStage {
        private final boolean processes;
        boolean processed;

        Stage(Tutorial tutorial, int stageCount, boolean processes) {
            super(tutorial, stageCount);
            this.processes = processes;
        }

        @Override
        public boolean process(boolean loadState) {
            processed = true;
            return processes;
        }

        @Override
        protected void catchupState() {
        }

        @Override
        protected void highlights() {
        }

        @Override
        protected void arrows() {
        }

        @Override
        protected void texts() {
        }
    }

    /** A stage that is not processed is passed over to the one right after it, not past that one too. */
    @Test
    public void aStageNotProcessedPassesOnToTheNextOne() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            for (Tutorial tutorial : new Tutorial[]{new DeleteTutorial(), new ExtruderTutorial()}) {
                new Stage(tutorial, 0, true);
                new Stage(tutorial, 1, false);
                Stage third = new Stage(tutorial, 2, true);
                tutorial.nextStage();
                assertTrue(tutorial.getClass().getSimpleName(), third.processed);
            }
        } finally {
            session.stop();
        }
    }
}
