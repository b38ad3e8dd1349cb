/*
 * Holds one day of catch-up programmes, named and ordered by a day offset. Each programme is
 * wrapped so a view can track whether it is expanded. filter scans the day in order and reports
 * matches both as wrappers and as positions.
 */
package com.norrifen.tvlib.model;

import com.norrifen.commonlib.model.Epg;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CatchUp implements Comparable<CatchUp> {

    private final int mOffset;

    private final String mName;

    private final List<ModelWrapper<Epg>> mEpgList;

    public CatchUp(int offset, String dayName, List<Epg> epgList) {
        mOffset = offset;
        mName = dayName;
        mEpgList = ModelWrapper.wrap(epgList);
    }

    public void addEpg(Epg epg) {
        ModelWrapper.addToWrapped(mEpgList, epg);
    }

    public ModelWrapper<Epg> get(int position) {
        return mEpgList.get(position);
    }

    public String getName() {
        return mName;
    }

    public int size() {
        return mEpgList.size();
    }

    /**
     * Appends matching wrappers to the caller's list and returns their indexes in the same order.
     * For example, matches at 1 and 4 add two wrappers and return [1, 4].
     */
    public List<Integer> filter(Predicate<Epg> p, List<ModelWrapper<Epg>> matchingElements) {
        List<Integer> matchingIndex = new ArrayList<>();
        int len = mEpgList.size();

        for (int i = 0; i < len; i++) {
            ModelWrapper<Epg> wrapper = mEpgList.get(i);
            if (p.test(wrapper.getModel())) {
                matchingElements.add(wrapper);
                matchingIndex.add(i);
            }
        }

        return matchingIndex;
    }

    /**
     * Larger offsets sort first: offsets 3 and 0 order as 3, then 0.
     */
    @Override
    public int compareTo(CatchUp another) {
        return mOffset > another.mOffset ? -1 : 1;
    }
}
