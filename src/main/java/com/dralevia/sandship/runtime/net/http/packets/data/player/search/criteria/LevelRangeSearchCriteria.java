/*
 * LEVEL_RANGE criterion holding an int array of from and to levels, e.g. levelRange(5, 20) yields
 * {5, 20}; both constructors replace the base EQ operation with RANGE, its sole supported
 * operation.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.List;

public class LevelRangeSearchCriteria extends AbstractUserSearchCriteria<int[]> {

    public LevelRangeSearchCriteria() {
        super(CriteriaType.LEVEL_RANGE);
        setSearchOperation(SearchOperation.RANGE);
    }

    public LevelRangeSearchCriteria(int[] levelRangeSearchRequest) {
        super(CriteriaType.LEVEL_RANGE, levelRangeSearchRequest);
        setSearchOperation(SearchOperation.RANGE);
    }

    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.RANGE);
    }
}
