/*
 * CLIENT_VERSION_RANGE criterion whose term is a String array of lower and upper version, as built
 * by UserSelector; both constructors switch the operation from the base EQ default to RANGE, the
 * only one it lists as supported.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.List;

public class ClientVersionRangeSearchCriteria extends AbstractUserSearchCriteria<String[]> {

    public ClientVersionRangeSearchCriteria() {
        super(CriteriaType.CLIENT_VERSION_RANGE);
        setSearchOperation(SearchOperation.RANGE);
    }

    public ClientVersionRangeSearchCriteria(String[] versionRangeSearchRequest) {
        super(CriteriaType.CLIENT_VERSION_RANGE, versionRangeSearchRequest);
        setSearchOperation(SearchOperation.RANGE);
    }


    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.RANGE);
    }
}
