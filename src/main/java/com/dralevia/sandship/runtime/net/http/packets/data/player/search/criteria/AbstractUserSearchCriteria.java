/*
 * Base for one user search criterion, holding a CriteriaType, a SearchOperation and a term of type
 * T, while each subclass reports which operations it accepts. Both constructors set the operation
 * to EQ; range subclasses then replace it with RANGE. UserSelector's builder reads the supported
 * list before setting an operation in uId, but the setter itself checks nothing.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria;

import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;

import java.util.List;

public abstract class AbstractUserSearchCriteria<T> {

    public enum CriteriaType {
        UID,
        TERM,
        USER_NAME,
        EMAIL,
        CLIENT_VERSION_RANGE,
        LEVEL_RANGE,
        PURCHASES,
        HC_RANGE,
        SC_RANGE,
        LAST_ACTIVITY_DATE_RANGE,
        INSTALL_DATE_RANGE,

        ;
    }
    private CriteriaType criteriaType;

    private SearchOperation searchOperation;

    private T searchTerm;


    /**
     * Leaves the term null, as PurchaseExistUserCriteria needs since it carries no value.
     */
    public AbstractUserSearchCriteria(CriteriaType type) {
        this.searchOperation = SearchOperation.EQ;
        this.criteriaType = type;
    }

    public AbstractUserSearchCriteria(CriteriaType type, T searchTerm) {
        this.searchOperation = SearchOperation.EQ;
        this.criteriaType = type;
        this.searchTerm = searchTerm;
    }

    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    public void setCriteriaType(CriteriaType criteriaType) {
        this.criteriaType = criteriaType;
    }

    public SearchOperation getSearchOperation() {
        return searchOperation;
    }

    public void setSearchOperation(SearchOperation searchOperation) {
        this.searchOperation = searchOperation;
    }

    public T getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(T searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * Read by UserSelector.uId to reject operations; the other builder methods rely on the
     * operation the constructor picked.
     */
    public abstract List<SearchOperation> getSupportedSearchOperations();



}
