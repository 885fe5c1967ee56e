package com.evteria.knights.ui.search.model;

public class RecommendSuggestion implements Comparable {
    private String name;
    private long heat;
    private int rank;

    /**
     * 对ｉｔｅｍ进行排序
     */
    @Override
    public int compareTo(Object other) {
        // Any argument that is not a RecommendSuggestion fails the cast with a ClassCastException.
        return compareByHeat((RecommendSuggestion) other);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getHeat() {
        return heat;
    }

    public void setHeat(long heat) {
        this.heat = heat;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Sorts higher heat first and puts this item before a null one. For example, own heat 50
     * against other heat 80 gives a positive value, so this item sorts after the other.
     */
    public int compareByHeat(RecommendSuggestion other) {
        if (other == null) {
            return -1;
        }

        long otherHeat = other.heat;
        long ownHeat = heat;
        return Long.compare(otherHeat, ownHeat);
    }
}
