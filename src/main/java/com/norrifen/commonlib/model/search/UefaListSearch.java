package com.norrifen.commonlib.model.search;

import java.io.Serializable;

/**
 * Match row for a list display, filled through setters only, since no field carries a Gson key
 * name.
 */
public class UefaListSearch extends BaseSearchData implements Serializable {

    private static final long serialVersionUID = 7275010097994646324L;

    private String mHomeTeamName;
    private String mGuestTeamName;
    private String mHomeTeamId;
    private String mGuestTeamId;
    private String mScore;
    private String mHomeTeamUrl;
    private String mGuestTeamUrl;


    /**
     * The attached clip, whose enum type is derived at the moment it is set through
     * setmUefaVodSearch.
     */
    private UefaVodSearch mUefaVodSearch;

    /**
     * @return the mHomeTeamName
     */
    public String getmHomeTeamName() {
        return mHomeTeamName;
    }

    /**
     * @param mHomeTeamName the mHomeTeamName to set
     */
    public void setmHomeTeamName(String mHomeTeamName) {
        this.mHomeTeamName = mHomeTeamName;
    }

    /**
     * @return the mGuestTeamName
     */
    public String getmGuestTeamName() {
        return mGuestTeamName;
    }

    /**
     * @param mGuestTeamName the mGuestTeamName to set
     */
    public void setmGuestTeamName(String mGuestTeamName) {
        this.mGuestTeamName = mGuestTeamName;
    }

    /**
     * @return the mHomeTeamId
     */
    public String getmHomeTeamId() {
        return mHomeTeamId;
    }

    /**
     * @param mHomeTeamId the mHomeTeamId to set
     */
    public void setmHomeTeamId(String mHomeTeamId) {
        this.mHomeTeamId = mHomeTeamId;
    }

    /**
     * @return the mGuestTeamId
     */
    public String getmGuestTeamId() {
        return mGuestTeamId;
    }

    /**
     * @param mGuestTeamId the mGuestTeamId to set
     */
    public void setmGuestTeamId(String mGuestTeamId) {
        this.mGuestTeamId = mGuestTeamId;
    }

    /**
     * @return the mScore
     */
    public String getmScore() {
        return mScore;
    }

    /**
     * @param mScore the mScore to set
     */
    public void setmScore(String mScore) {
        this.mScore = mScore;
    }

    /**
     * @return the mUefaVodSearch
     */
    public UefaVodSearch getmUefaVodSearch() {
        return mUefaVodSearch;
    }

    /**
     * @param mUefaVodSearch the mUefaVodSearch to set
     */
    public void setmUefaVodSearch(UefaVodSearch mUefaVodSearch) {
        // The argument must be non-null, because calculateType is called on it right away. Its
        // type and title have to be set before this call. The enum type is computed from them here
        // and is not recomputed if they change later.
        this.mUefaVodSearch = mUefaVodSearch;
        this.mUefaVodSearch.calculateType();
    }

    /**
     * @return the mHomeTeamUrl
     */
    public String getmHomeTeamUrl() {
        return mHomeTeamUrl;
    }

    /**
     * @param mHomeTeamUrl the mHomeTeamUrl to set
     */
    public void setmHomeTeamUrl(String mHomeTeamUrl) {
        this.mHomeTeamUrl = mHomeTeamUrl;
    }

    /**
     * @return the mGuestTeamUrl
     */
    public String getmGuestTeamUrl() {
        return mGuestTeamUrl;
    }

    /**
     * @param mGuestTeamUrl the mGuestTeamUrl to set
     */
    public void setmGuestTeamUrl(String mGuestTeamUrl) {
        this.mGuestTeamUrl = mGuestTeamUrl;
    }
}
