/*
 * A finish-previous dialog about scientists. Finishing force-stops whichever research currently
 * has the least time left. The timing values come from that same research, looked up again on each
 * call. When there is no such research, finishing does nothing and both times are 0. Declining
 * does nothing.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;

public class NotEnoughScientistsDialog extends FinishPreviousDialog {
    public NotEnoughScientistsDialog() {
        // Sets the listener field inherited from FinishPreviousDialog; it answers the player's
        // finish or decline choice.
        listener = new FinishNowListener() {
            @Override
            public void onFinish() {
                Research theResearch = Sandship.API().Player().getResearchProvider().getMinRemainingTimeResearch();
                // When no research is running, there is nothing to stop.
                if(theResearch == null) return;
                Sandship.API().Ship().forceStopResearch(theResearch);
            }

            @Override
            public void onDecline() {

            }
        };
    }


    @Override
    I18NKeys getDescriptionKey() {
        return I18NKeys.NOT_ENOUGH_SCIENTIST_DESC;
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.NOT_ENOUGH_SCIENTIST_TITLE;
    }

    @Override
    public long getRemainingTime() {
        int length = 0;

        Research theResearch = Sandship.API().Player().getResearchProvider().getMinRemainingTimeResearch();
        if(theResearch == null) return 0;
        // Converts milliseconds to whole seconds, dropping any fraction: 90,500 ms gives 90.
        length = (int) (theResearch.getTimeRemainingMillis() / 1000);

        return length;
    }

    @Override
    public long getMaxTime() {
        Research theResearch = Sandship.API().Player().getResearchProvider().getMinRemainingTimeResearch();
        if(theResearch == null) return 0;
        // The total time is taken directly from the research's researchTime.
        return (long) theResearch.researchTime;
    }
}
