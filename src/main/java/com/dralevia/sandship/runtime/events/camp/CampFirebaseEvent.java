/*
 * Abstract camp event that also implements FirebaseEvent. It adds a chapter name annotated with
 * the field name chapter_name and always reports that it should be propagated.
 */
package com.dralevia.sandship.runtime.events.camp;

import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class CampFirebaseEvent extends BaseCampEvent implements FirebaseEvent {

    public CampFirebaseEvent() {
        super();
    }

    /**
     * The chapter name is filled by its own setter, separate from the inherited set(campID), so
     * both calls are needed to fill both values.
     */
    @FirebaseField(fieldName = "chapter_name")
    private String chapterName;

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * This returns true unconditionally, so every subclass carries the flag.
     */
    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }

}
