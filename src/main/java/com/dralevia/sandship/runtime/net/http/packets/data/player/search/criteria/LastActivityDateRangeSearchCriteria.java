/*
 * LAST_ACTIVITY_DATE_RANGE criterion with a Date array term of start and end; it matches
 * InstallDateRangeSearchCriteria in shape, differing only in criteria type, and both constructors
 * set RANGE over the base EQ default.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LastActivityDateRangeSearchCriteria extends AbstractUserSearchCriteria<Date[]>{

    public LastActivityDateRangeSearchCriteria() {
        super(CriteriaType.LAST_ACTIVITY_DATE_RANGE);
        setSearchOperation(SearchOperation.RANGE);
    }

    public LastActivityDateRangeSearchCriteria(Date[] datesRange) {
        super(CriteriaType.LAST_ACTIVITY_DATE_RANGE, datesRange);
        setSearchOperation(SearchOperation.RANGE);
    }


    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.RANGE);
    }
}
