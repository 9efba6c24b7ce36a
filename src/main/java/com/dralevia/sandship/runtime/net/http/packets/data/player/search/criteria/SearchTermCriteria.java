/*
 * TERM criterion carrying a free-text String; its constructors keep the base EQ operation while
 * getSupportedSearchOperations lists only REGEX, and UserSelector.bySearchTerm adds it without
 * consulting that list.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.Arrays;
import java.util.List;

public class SearchTermCriteria extends AbstractUserSearchCriteria<String> {
    public SearchTermCriteria() {
        super(CriteriaType.TERM);
    }

    public SearchTermCriteria(String searchTerm) {
        super(CriteriaType.TERM, searchTerm);
    }

    @Override
    public List<SearchOperation> getSupportedSearchOperations() {
        return Arrays.asList(SearchOperation.REGEX);
    }
}
