/*
 * Contract for two independent overlays, recommendations for a programme and related items for an
 * id, plus passing on the user's EULA choice.
 */
package com.norrifen.tvlib.interfaces;

import com.norrifen.commonlib.model.Epg;

public interface RecommendationsController {
    void addRecommendationFragment(Epg epg);

    boolean removeRecommendationFragment();

    boolean isRecommendationShowing();

    void addRelatedFragment(String id, String title, boolean isKid);

    boolean removeRelatedFragment();

    boolean isRelatedShowing();

    void updateEula(boolean isAccepted);
}
