package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.data.SearchTermData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleCreatorArrayContainer;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleCreatorData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleCreatorStats;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleField;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleSimplifiedData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleSimplifiedDataContainer;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleStats;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleCreatorListRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleHotRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleLoadByIdRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnPuzzlesSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnStatsRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleRateRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleTrendingRequest;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puzzle part of the game server stand-in (see GameServer): the puzzles it was given, searched, listed,
 * loaded and rated as the clients ask.
 */
public class PuzzleArea {
    private final GameServer server;
    private final Map<String, PuzzleData> puzzles = new LinkedHashMap<>();
    /** When each puzzle was handed in, which the gallery's rows show as its creation date. */
    private final Map<String, Long> created = new LinkedHashMap<>();

    PuzzleArea(GameServer server) {
        this.server = server;
    }

    public void addPuzzle(PuzzleData puzzle) {
        synchronized (server) {
            puzzles.put(puzzle.getPuzzleID(), puzzle);
            created.put(puzzle.getPuzzleID(), System.currentTimeMillis());
        }
    }

    /** The puzzles in the order they came (the game events' puzzle loads read them). */
    Iterable<PuzzleData> all() {
        return puzzles.values();
    }

    void register(GameServer s) {
        s.on(PuzzleSearchRequest.class, (uid, r) -> {
            Array<PuzzleData> found = new Array<>();
            for (PuzzleData puzzle : puzzles.values()) {
                if (matches(r.getPuzzleSearchCriteria().getPuzzleSearchCriteria().get(PuzzleField.TITLE), puzzle.getName())
                        && matches(r.getPuzzleSearchCriteria().getPuzzleSearchCriteria().get(PuzzleField.AUTHOR), puzzle.getOwnerName())) {
                    found.add(puzzle);
                }
            }
            return data(new PuzzleSearchRequest.PuzzleSearchResponse(), page(found, r.getPuzzleSearchCriteria().getPagingData()));
        });
        s.on(PuzzleOwnPuzzlesSearchRequest.class, (uid, r) -> {
            Array<PuzzleData> own = new Array<>();
            for (PuzzleData puzzle : puzzles.values()) {
                if (uid.equals(puzzle.getOwnerMongoID())) {
                    own.add(puzzle);
                }
            }
            return data(new PuzzleOwnPuzzlesSearchRequest.PuzzleOwnSearchResponse(), page(own, r.getPagingData()));
        });
        s.on(PuzzleTrendingRequest.class, (uid, r) -> data(new PuzzleTrendingRequest.PuzzleTrendingResponse(),
                page(sorted(Comparator.comparingInt(PuzzleStats::getLikes)), r.getPagingData())));
        s.on(PuzzleHotRequest.class, (uid, r) -> data(new PuzzleHotRequest.PuzzleHotResponse(),
                page(sorted(Comparator.comparingInt(PuzzleStats::getPlayedCount)), r.getPagingData())));
        s.on(PuzzleLoadByIdRequest.class, (uid, r) -> puzzles.containsKey(r.getPuzzleID())
                ? data(new PuzzleLoadByIdRequest.PuzzleLoadByIdResponse(), puzzles.get(r.getPuzzleID())) : null);
        s.on(PuzzleRateRequest.class, (uid, r) -> {
            PuzzleData puzzle = puzzles.get(r.getPuzzleID());
            if (puzzle == null) {
                return null;
            }
            int change = r.isReverse() ? -1 : 1;
            if (r.isLike()) {
                puzzle.getPuzzleStats().setLikes(puzzle.getPuzzleStats().getLikes() + change);
            } else {
                puzzle.getPuzzleStats().setDislikes(puzzle.getPuzzleStats().getDislikes() + change);
            }
            // The rank the gallery's rows show (0 to 1): the likes' share of the votes.
            int votes = puzzle.getPuzzleStats().getLikes() + puzzle.getPuzzleStats().getDislikes();
            puzzle.getPuzzleStats().setRank(votes == 0 ? 0 : (float) puzzle.getPuzzleStats().getLikes() / votes);
            return data(new PuzzleRateRequest.PuzzleRateResponse(), simplified(puzzle));
        });
        s.on(PuzzleCreatorListRequest.class, (uid, r) -> {
            Map<String, PuzzleCreatorData> creators = new LinkedHashMap<>();
            for (PuzzleData puzzle : puzzles.values()) {
                PuzzleCreatorData creator = creators.computeIfAbsent(puzzle.getOwnerMongoID(), id -> new PuzzleCreatorData());
                creator.setUserID(puzzle.getOwnerMongoID());
                creator.setUsername(puzzle.getOwnerName());
                creator.setCreatedPuzzles(creator.getCreatedPuzzles() + 1);
            }
            PuzzleCreatorArrayContainer container = new PuzzleCreatorArrayContainer();
            container.setData(new Array<>());
            for (PuzzleCreatorData creator : creators.values()) {
                container.getData().add(creator);
            }
            return data(new PuzzleCreatorListRequest.PuzzleCreatorListResponse(), container);
        });
        s.on(PuzzleOwnStatsRequest.class, (uid, r) -> {
            PuzzleCreatorStats stats = new PuzzleCreatorStats();
            for (PuzzleData puzzle : puzzles.values()) {
                if (uid.equals(puzzle.getOwnerMongoID())) {
                    stats.getPuzzlesCreated().add(puzzle.getPuzzleID());
                }
            }
            return data(new PuzzleOwnStatsRequest.PuzzleOwnStatsResponse(), stats);
        });
    }

    @SuppressWarnings("unchecked")
    private static PuzzleRequestWithDataResponse data(PuzzleRequestWithDataResponse response, DataPacketObject data) {
        response.setData(data);
        return response;
    }

    private static boolean matches(SearchTermData term, String value) {
        if (term == null || term.getSearchTerm() == null) {
            return true;
        }
        return value != null && value.toLowerCase().contains(String.valueOf(term.getSearchTerm()).toLowerCase());
    }

    private Array<PuzzleData> sorted(Comparator<PuzzleStats> byStat) {
        Array<PuzzleData> all = new Array<>();
        for (PuzzleData puzzle : puzzles.values()) {
            all.add(puzzle);
        }
        all.sort((a, b) -> byStat.compare(b.getPuzzleStats(), a.getPuzzleStats()));
        return all;
    }

    private PuzzleSimplifiedData simplified(PuzzleData puzzle) {
        PuzzleSimplifiedData data = new PuzzleSimplifiedData();
        data.setPuzzleID(puzzle.getPuzzleID());
        data.setPuzzleStats(puzzle.getPuzzleStats());
        data.setName(puzzle.getName());
        data.setOwnerName(puzzle.getOwnerName());
        data.setOwnerMongoId(puzzle.getOwnerMongoID());
        data.setDescription(puzzle.getDescription());
        data.setPuzzleBuildingRequirements(puzzle.getPuzzleBuildingRequirements());
        data.setCreateDate(created.getOrDefault(puzzle.getPuzzleID(), 0L));
        return data;
    }

    private PuzzleSimplifiedDataContainer page(Array<PuzzleData> all, PagingData paging) {
        PuzzleSimplifiedDataContainer container = new PuzzleSimplifiedDataContainer();
        container.setData(new Array<>());
        int first = paging.getPageNumber() * paging.getItemsInPage();
        for (int i = first; i < Math.min(all.size, first + paging.getItemsInPage()); i++) {
            container.getData().add(simplified(all.get(i)));
        }
        return container;
    }
}
