/*
 * Picks one RouteCandidate from a list while skipping candidates under a timed block. block
 * records an expiry under the candidate's name and also under its groupId, unless that is
 * Integer.MIN_VALUE. Before each pick, filterAvailable purges expired entries and excludes any
 * candidate matching either map. select sorts the survivors with KeyedComparator and takes the
 * leading candidates that share the first one's groupId. It then draws one of them by weight and
 * caches the choice for that exact list of (name, weight) pairs. Repeated calls with the same
 * leading group therefore return the same candidate until clearAll.
 */
package app.export.order;

import app.media.RouteCandidate;

import android.os.SystemClock;
import android.util.Pair;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class WeightedCooldownSelector {
    /**
     * Maps a leading group's list of (name, weight) pairs to the candidate drawn for it. ArrayList
     * and Pair equality are element-wise, so the same names and weights in the same order hit the
     * cache.
     */
    private final HashMap selectionCache;
    private final Random random;
    /**
     * Maps a name to the elapsedRealtime millisecond at which its block ends.
     */
    private final HashMap blockedByName;
    /**
     * Maps a groupId to the elapsedRealtime millisecond at which its block ends.
     */
    private final HashMap blockedById;

    public WeightedCooldownSelector() {
        Random random = new Random();
        selectionCache = new HashMap();
        this.random = random;
        blockedByName = new HashMap();
        blockedById = new HashMap();
    }

    public final RouteCandidate select(ImmutableList immutableList) {
        RouteCandidate candidate;
        ArrayList availableCandidates = filterAvailable(immutableList);
        // With no survivors this returns null, and with exactly one it returns that candidate
        // without drawing.
        if (availableCandidates.size() < 2) {
            return (RouteCandidate) Iterables.getFirst(availableCandidates, null);
        }
        Collections.sort(availableCandidates, new KeyedComparator(0));
        ArrayList groupKey = new ArrayList();
        int i = ((RouteCandidate) availableCandidates.get(0)).groupId;
        int total = 0;
        while (true) {

            RouteCandidate current;
            if (total >= availableCandidates.size()) break;
            current = (RouteCandidate) availableCandidates.get(total);

            // The run ends at the first differing groupId. A run of one is returned directly,
            // skipping the weighted draw and the cache.
            if(i != current.groupId) {
                if (groupKey.size() == 1) {
                    return (RouteCandidate) availableCandidates.get(0);
                }
                break;
            }

            String account = current.name;
            Integer num = current.weight;
            groupKey.add(new Pair(account, num));
            ++total;
        }

        HashMap hashMap = this.selectionCache;
        RouteCandidate cached = (RouteCandidate) hashMap.get(groupKey);
        if (cached == null) {
            // pick one candidate of the first group at random, weighted by each candidate's weight
            List lastNandidates = availableCandidates.subList(0, groupKey.size());
            int i1 = 0;
            for (int index = 0; index < lastNandidates.size(); index++) {
                i1 += ((RouteCandidate) lastNandidates.get(index)).weight;
            }
            // The group's weights must sum above zero, since nextInt rejects a non-positive bound.
            int target = random.nextInt(i1);
            int cumulativeWeight = 0;
            int indexTwo;
            for (indexTwo = 0; indexTwo < lastNandidates.size(); indexTwo++) {
                cumulativeWeight += ((RouteCandidate) lastNandidates.get(indexTwo)).weight;
                // With weights 1 and 3, target 0 stops at the first candidate (cumulative 1) and
                // targets 1 to 3 stop at the second (cumulative 4). That gives odds of 1 in 4 and
                // 3 in 4.
                if (target < cumulativeWeight) {
                    break;
                }
            }

            // The last element is used when the loop finishes without a break.
            candidate = indexTwo < lastNandidates.size() ? (RouteCandidate) lastNandidates.get(indexTwo) : (RouteCandidate) Iterables.getLast(lastNandidates);
            hashMap.put(groupKey, candidate);
        } else {
            candidate = cached;
        }

        return candidate;
    }

    private static void putExpiry(Object key, long expiry, HashMap map) {
        if (map.containsKey(key)) {
            // A new block never shortens an existing one. For example, an existing 9000 and a new
            // 7000 keep 9000.
            expiry = Math.max(expiry, ((Long) map.get(key)).longValue());
        }
        map.put(key, expiry);
    }

    private ArrayList filterAvailable(ImmutableList immutableList) {
        // Expired blocks are purged first, so a block whose expiry is at or before now no longer
        // excludes anything.
        long now = SystemClock.elapsedRealtime();
        removeExpired(now, blockedByName);
        removeExpired(now, blockedById);

        ArrayList filteredList = new ArrayList();
        int i = 0;
        while (true) {
            if (i >= immutableList.size()) break;

            RouteCandidate current = (RouteCandidate) immutableList.get(i);
            if (!blockedByName.containsKey(current.name) && !blockedById.containsKey(current.groupId)) {
                filteredList.add(current);
            }

            i++;
        }
        return filteredList;
    }

    private static void removeExpired(long nowMs, HashMap map) {
        // Keys are collected during the scan and removed afterwards, because removing from the map
        // while iterating its entry set would make the iterator fail.
        ArrayList expiredKeys = new ArrayList();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((Long) entry.getValue()).longValue() <= nowMs) {
                expiredKeys.add(entry.getKey());
            }
        }

        for (int i = 0; i < expiredKeys.size(); i++) {
            map.remove(expiredKeys.get(i));
        }
    }

    public final void block(RouteCandidate candidate, long j) {
        // j is a duration in milliseconds, and the same expiry applies to both the name and the
        // group.
        long expiry = SystemClock.elapsedRealtime() + j;
        putExpiry(candidate.name, expiry, blockedByName);
        // A candidate with this groupId is blocked by name only.
        if (candidate.groupId != Integer.MIN_VALUE) {
            putExpiry(Integer.valueOf(candidate.groupId), expiry, blockedById);
        }
    }

    /**
     * Counts distinct groupIds among unblocked candidates. As a side effect, it also purges
     * expired blocks.
     */
    public final int countDistinctGroups(ImmutableList immutableList) {
        HashSet groups = new HashSet();
        ArrayList filterList = filterAvailable(immutableList);
        for (int index = 0; index < filterList.size(); index++) {
            groups.add(Integer.valueOf(((RouteCandidate) filterList.get(index)).groupId));
        }
        return groups.size();
    }

    /**
     * Lifts every block and forgets every cached pick, so the next select draws afresh.
     */
    public final void clearAll() {
        blockedByName.clear();
        blockedById.clear();
        selectionCache.clear();
    }
}
