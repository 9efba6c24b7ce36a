/*
 * HC_RANGE criterion holding an int array of from and to values, e.g. {10, 50} from
 * UserSelector.hcRange; each constructor replaces the base EQ default with RANGE, its only
 * supported operation.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.List;

public class HcRangeSearchCriteria extends AbstractUserSearchCriteria<int[]> {
    public HcRangeSearchCriteria() {
        super(CriteriaType.HC_RANGE);
        setSearchOperation(SearchOperation.RANGE);
    }

    public HcRangeSearchCriteria(int[] hcRange) {
        super(CriteriaType.HC_RANGE, hcRange);
        setSearchOperation(SearchOperation.RANGE);
    }

    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.RANGE);
    }
}
