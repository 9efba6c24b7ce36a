/*
 * PURCHASES criterion with no term, so the value stays null; it sets EQ explicitly, the same as
 * the base default, and supports only EQ.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.List;

public class PurchaseExistUserCriteria extends AbstractUserSearchCriteria<Object>{
    public PurchaseExistUserCriteria() {
        super(CriteriaType.PURCHASES);
        setSearchOperation(SearchOperation.EQ);
    }

    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.EQ);
    }
}
