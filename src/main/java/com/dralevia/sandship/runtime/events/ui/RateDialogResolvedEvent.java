/*
 * Rate-dialog event that also records how the dialog was resolved, under the FirebaseField name
 * resolve_type. The value is null until setResolveType is called.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.FirebaseField;

public class RateDialogResolvedEvent extends RateDialogEvent {

    public enum RateDialogResolveType {
        CLOSE,
        BAD_REVIEW,
        SUPPORT,
        REDDIT,
        BAD_REVIEW_ATTEMPT
    }

    @FirebaseField(fieldName = "resolve_type")
    private RateDialogResolveType resolveType;

    public void setResolveType(RateDialogResolveType resolveType) {
        this.resolveType = resolveType;
    }
}
