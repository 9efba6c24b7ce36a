/*
 * UID criterion holding a String id; the operation starts at EQ from the base class, and
 * UserSelector.uId may change it to LIKE or NEQ, the other supported operations.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.List;

public class UidSearchCriteria extends AbstractUserSearchCriteria<String>{
    public UidSearchCriteria() {
        super(CriteriaType.UID);
    }

    public UidSearchCriteria(String uid) {
        super(CriteriaType.UID, uid);
    }


    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.EQ, SearchOperation.LIKE, SearchOperation.NEQ);
    }
}
