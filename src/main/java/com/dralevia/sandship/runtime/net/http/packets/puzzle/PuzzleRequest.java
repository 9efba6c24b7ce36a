/*
 * Provides the base for puzzle HTTP packets, which always use POST, and the data objects these
 * requests and their responses carry: search criteria with sorting and paging, puzzle stats, full
 * and simplified puzzle records, and creator profiles with their array wrappers. PuzzleData holds
 * a PuzzleSolutionData and a PuzzleStats, both created with the object so they start non-null.
 * Lombok generates accessors, toString, equals and hashCode for each static nested class.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.data.SearchTermData;
import com.dralevia.sandship.runtime.net.http.packets.data.SortDirection;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.ui.SorterEnum;
import com.dralevia.sandship.runtime.utilities.puzzle.PuzzleRankUtil;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * T binds each concrete request to the PuzzleResponse type it expects, passed on to HttpPacket.
 */
public abstract class PuzzleRequest <T extends PuzzleResponse> extends HttpPacket<T> {
    @Override
    public String getHttpMethod () {
        // Subclasses inherit POST unless they override this method.
        return "POST";
    }

    /**
     * Serves as the keys of the search criteria map and as the sort field, and implements
     * SorterEnum so it can be used wherever a SorterEnum is expected.
     */
    public enum PuzzleField implements SorterEnum {
        TITLE,
        AUTHOR,
        AUTHOR_MONGO_ID,
        RATING,
        RANK,
        DIFFICULTY,
        POPULARITY,
        COMPLETED_COUNT,
        CREATE_DATE,
        PUZZLE_LIST,
        APPROVED,
        AREA
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleSearchCriteria extends DataPacketObject {
        /**
         * Keyed by field, so putting a second term for the same field replaces the first.
         */
        private ObjectMap<PuzzleField, SearchTermData> puzzleSearchCriteria = new ObjectMap<>();

        private PuzzleField sortField;
        private SortDirection sortDirection;

        /**
         * No default value, so this stays null until it is set.
         */
        private PagingData pagingData;
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleStats extends DataPacketObject {
        private int solvedCount;
        private int playedCount;
        private int likes;
        private int dislikes;

        private float rank;
        private float difficulty;

        /**
         * Computed on each call from the stored rank; the Lombok getter for rank still returns the
         * raw value.
         */
        public float getDisplayRank () {
            return PuzzleRankUtil.getPuzzleDisplayRank(rank);
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class PuzzleData extends UserGameDataPacket.PreconfiguredBuildingData<PuzzleData> {
        private PuzzleSolutionData puzzleSolutionData = new PuzzleSolutionData();
        private Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData> nodeModifiers = new Array<>();

        private String puzzleID;
        private String name;
        private String titleLong;
        private String description;
        private Rarity rarity;
        private int xpLevel;
        private Array<PuzzleBuildingRequirement> puzzleBuildingRequirements = new Array<>();
        private ObjectMap<ComponentID, Integer> rewardResources = new ObjectMap<>();
        private int crystalReward;
        private int yikRewardForSolving;
        private boolean submitted;
        private boolean approved;

        private String ownerName;
        private String ownerMongoID;

        private PuzzleStats puzzleStats = new PuzzleStats();

        /**
         * Requires non-null name and description (empty strings pass) and at least one building
         * requirement; with zero requirements it returns false even if both texts are set.
         */
        public boolean isReadyToPublish() {
            return name != null && description != null && puzzleBuildingRequirements.size > 0;
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleArrayContainer extends DataPacketObject {
        /**
         * Package-private with no initializer, so it is null until set; Lombok still generates
         * public accessors.
         */
        Array<PuzzleData> data;
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleSimplifiedData extends DataPacketObject {
        private String puzzleID;
        private PuzzleStats puzzleStats;
        private String name;
        private String ownerName;
        /**
         * Spelled ownerMongoId here but ownerMongoID in PuzzleData, so the generated accessor
         * names differ between the two classes.
         */
        private String ownerMongoId;
        private String description;
        private String screenshotUrl;
        private Array<PuzzleBuildingRequirement> puzzleBuildingRequirements = new Array<>();
        private long createDate;
        private int dailyAccumulatedYikPoints;
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleSimplifiedDataContainer extends DataPacketObject {
        Array<PuzzleSimplifiedData> data;
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    public static class PuzzleSolutionData extends UserGameDataPacket.PreconfiguredBuildingData<PuzzleSolutionData> {

    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleCreatorData extends DataPacketObject {
        private String userID;
        private String username;
        private int level;
        private int createdPuzzles;
        private float rating;
        /**
         * Lombok derives the accessors from this name as written, giving
         * getSetTotalAccumulatedYIkPoints and setSetTotalAccumulatedYIkPoints.
         */
        private int setTotalAccumulatedYIkPoints;

        /**
         * Rating passes through the same conversion that PuzzleStats applies to a puzzle's rank.
         */
        public float getDisplayRating () {
            return PuzzleRankUtil.getPuzzleDisplayRank(rating);
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleCreatorArrayContainer extends DataPacketObject {
        Array<PuzzleCreatorData> data;
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class PuzzleCreatorStats extends DataPacketObject {
        /**
         * Starts as an empty array rather than null.
         */
        private Array<String> puzzlesCreated = new Array<>();
        private float rating;
    }
}
