/*
 * Builds an ordered list of user search criteria through the nested UserSelectorBuilder. Each
 * builder method wraps its arguments in a criteria object, appends it to the selector's list and
 * returns the builder for chaining. Most methods first record their CriteriaType and throw
 * GdxRuntimeException if that type was already added; bySearchTerm skips this step, so term
 * criteria may repeat. build hands back the same selector the builder has been filling, so calls
 * made after build still change it.
 */
package com.dralevia.sandship.runtime.net.http.packets.data.player.search;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.AbstractUserSearchCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.ClientVersionRangeSearchCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.HcRangeSearchCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.InstallDateRangeSearchCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.LastActivityDateRangeSearchCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.LevelRangeSearchCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.PurchaseExistUserCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.ScRangeSearchCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.SearchTermCriteria;
import com.dralevia.sandship.runtime.net.http.packets.data.player.search.criteria.UidSearchCriteria;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserSelector {

    /**
     * Kept in call order; the getter returns this list itself, so the builder adds to the same
     * instance any caller holds.
     */
    private List<AbstractUserSearchCriteria<?>> searchCriteriaList;

    public UserSelector() {
        searchCriteriaList = new ArrayList<>();
    }

    public List<AbstractUserSearchCriteria<?>> getSearchCriteriaList() {
        return searchCriteriaList;
    }

    public static class UserSelectorBuilder {

        private UserSelector selector;

        /**
         * Types already added, used by checkAlreadyAdded; it holds at most one entry per type
         * because the check runs before each add.
         */
        private List<AbstractUserSearchCriteria.CriteriaType> addedTypes;

        public UserSelectorBuilder() {
            selector = new UserSelector();
            addedTypes = new ArrayList<>();
        }

        /**
         * Returns the live selector, not a copy; a second call returns the same object.
         */
        public UserSelector build() {
            return selector;
        }

        /**
         * Packs the bounds lower first, e.g. clientVersionRange("1.0", "2.0") stores {"1.0",
         * "2.0"}, with RANGE set by the criteria constructor; neither order nor null is checked.
         */
        public UserSelectorBuilder clientVersionRange(String versionF, String versionT) {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.CLIENT_VERSION_RANGE);
            String[] versions = new String[]{versionF, versionT};
            ClientVersionRangeSearchCriteria cvrs = new ClientVersionRangeSearchCriteria(versions);
            selector.getSearchCriteriaList().add(cvrs);
            return this;
        }

        /**
         * The type is recorded before the operation is checked, so an unsupported operation throws
         * yet still makes a later uId call on this builder fail as a duplicate.
         */
        public UserSelectorBuilder uId(String uid, SearchOperation searchOperation) {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.UID);
            UidSearchCriteria criteria = new UidSearchCriteria(uid);
            // UidSearchCriteria accepts EQ, LIKE and NEQ; e.g. GT reaches the else branch and
            // throws.
            if (criteria.getSupportedSearchOperations().contains(searchOperation)) {
                criteria.setSearchOperation(searchOperation);
                selector.getSearchCriteriaList().add(criteria);
            } else {
                throw new GdxRuntimeException("Not supported search operation for uid serach criteria");
            }

            return this;
        }

        /**
         * No duplicate check, so repeated calls add several TERM criteria; the operation stays at
         * the base EQ default and is not compared with the supported list.
         */
        public UserSelectorBuilder bySearchTerm(String searchTerm) {
            SearchTermCriteria criteria = new SearchTermCriteria(searchTerm);
            selector.getSearchCriteriaList().add(criteria);
            return this;
        }

        /**
         * Bounds are stored as given, e.g. hcRange(10, 50) gives {10, 50}; a from value greater
         * than to passes unchecked.
         */
        public UserSelectorBuilder hcRange(int fromHc, int toHc) {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.HC_RANGE);
            int[] hcRange = new int[]{fromHc, toHc};
            HcRangeSearchCriteria hcRangeSearchCriteria = new HcRangeSearchCriteria(hcRange);
            selector.getSearchCriteriaList().add(hcRangeSearchCriteria);
            return this;
        }

        public UserSelectorBuilder scRange(int fromSc, int toSc) {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.SC_RANGE);
            int[] scRange = new int[]{fromSc, toSc};
            ScRangeSearchCriteria scRangeSearchCriteria = new ScRangeSearchCriteria(scRange);
            selector.getSearchCriteriaList().add(scRangeSearchCriteria);
            return this;
        }

        public UserSelectorBuilder levelRange(int fromLevel, int toLevel) {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.LEVEL_RANGE);
            int[] levelRange = new int[]{fromLevel, toLevel};
            LevelRangeSearchCriteria levelRangeSearchCriteria = new LevelRangeSearchCriteria(levelRange);
            selector.getSearchCriteriaList().add(levelRangeSearchCriteria);
            return this;
        }

        /**
         * Dates are stored by reference in {from, to}; nothing rejects null or reversed dates.
         */
        public UserSelectorBuilder lastActivityRange(Date from, Date to) {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.LAST_ACTIVITY_DATE_RANGE);
            Date[] lastActivityRange = new Date[]{from, to};
            LastActivityDateRangeSearchCriteria lastActivityDateRangeSearchCriteria = new LastActivityDateRangeSearchCriteria(lastActivityRange);
            selector.getSearchCriteriaList().add(lastActivityDateRangeSearchCriteria);
            return this;
        }

        /**
         * Same shape as lastActivityRange but under INSTALL_DATE_RANGE, so both date ranges can
         * appear in one selector.
         */
        public UserSelectorBuilder installRange(Date from, Date to) {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.INSTALL_DATE_RANGE);
            Date[] lastActivityRange = new Date[]{from, to};
            InstallDateRangeSearchCriteria installDateRangeSearchCriteria = new InstallDateRangeSearchCriteria(lastActivityRange);
            selector.getSearchCriteriaList().add(installDateRangeSearchCriteria);
            return this;
        }

        /**
         * Carries no search term; the criterion's presence with operation EQ is the whole filter.
         */
        public UserSelectorBuilder purchaseExist() {
            checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType.PURCHASES);
            PurchaseExistUserCriteria purchaseExistUserCriteria = new PurchaseExistUserCriteria();
            selector.getSearchCriteriaList().add(purchaseExistUserCriteria);
            return this;
        }


        /**
         * Shared duplicate guard: a type passes only on its first call per builder, and each later
         * call with it throws.
         */
        private void checkAlreadyAdded(AbstractUserSearchCriteria.CriteriaType type) {
            if (addedTypes.contains(type)) {
                throw new GdxRuntimeException("Already added type - " + type);
            }
            addedTypes.add(type);
        }
    }


}
