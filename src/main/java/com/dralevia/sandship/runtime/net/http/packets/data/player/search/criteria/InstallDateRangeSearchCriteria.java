/*
 * INSTALL_DATE_RANGE criterion whose term is a Date array of start and end, built by
 * UserSelector.installRange; both constructors overwrite the base EQ operation with RANGE, the
 * single operation it reports as supported.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class InstallDateRangeSearchCriteria extends AbstractUserSearchCriteria<Date[]> {
    public InstallDateRangeSearchCriteria() {
        super(CriteriaType.INSTALL_DATE_RANGE);
        setSearchOperation(SearchOperation.RANGE);
    }

    public InstallDateRangeSearchCriteria(Date[] datesRange) {
        super(CriteriaType.INSTALL_DATE_RANGE, datesRange);
        setSearchOperation(SearchOperation.RANGE);
    }


    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.RANGE);
    }
}
