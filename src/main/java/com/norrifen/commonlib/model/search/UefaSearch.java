package com.norrifen.commonlib.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one match. Each field maps to the JSON key in its SerializedName annotation, and a
 * key absent from the JSON leaves its field null.
 */
public class UefaSearch extends BaseSearchData implements Serializable {

    /**
     * Changing this value makes Java deserialization reject instances that were serialized with
     * the previous value.
     */
    private static final long serialVersionUID = 8552658052877382468L;
    /**
     * Kept separate from match_id because the two come from different JSON keys.
     */
    @SerializedName("_id")
    private String mId;

    @SerializedName("round")
    private String mRound;

    @SerializedName("round_name")
    private String mRoundName;

    @SerializedName("season")
    private String mSeason;

    @SerializedName("season_name")
    private String mSeasonName;

    @SerializedName("score")
    private String mScore;

    @SerializedName("home_team")
    private String mHomeTeam;

    @SerializedName("home_team_id")
    private String mHomeTeamId;

    @SerializedName("guest_team")
    private String mGuestTeam;

    @SerializedName("guest_team_id")
    private String mGuestTeamId;

    @SerializedName("round_id")
    private String mRoundId;

    @SerializedName("match_id")
    private String mMatchId;

    /**
     * Clips parsed here have no enum type yet, so getmEnumType returns null on them. Call
     * calculateType on each clip before reading it. UefaListSearch.setmUefaVodSearch does this for
     * the clip it receives.
     */
    @SerializedName("vods")
    private List<UefaVodSearch> mVod;

    /**
     * @return the mId
     */
    public String getmId() {
        return mId;
    }

    /**
     * @param mId the mId to set
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * @return the mRound
     */
    public String getmRound() {
        return mRound;
    }

    /**
     * @param mRound the mRound to set
     */
    public void setmRound(String mRound) {
        this.mRound = mRound;
    }

    /**
     * @return the mRoundName
     */
    public String getmRoundName() {
        return mRoundName;
    }

    /**
     * @param mRoundName the mRoundName to set
     */
    public void setmRoundName(String mRoundName) {
        this.mRoundName = mRoundName;
    }

    /**
     * @return the mSeason
     */
    public String getmSeason() {
        return mSeason;
    }

    /**
     * @param mSeason the mSeason to set
     */
    public void setmSeason(String mSeason) {
        this.mSeason = mSeason;
    }

    /**
     * @return the mSeasonName
     */
    public String getmSeasonName() {
        return mSeasonName;
    }

    /**
     * @param mSeasonName the mSeasonName to set
     */
    public void setmSeasonName(String mSeasonName) {
        this.mSeasonName = mSeasonName;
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
     * @return the mHomeTeam
     */
    public String getmHomeTeam() {
        return mHomeTeam;
    }

    /**
     * @param mHomeTeam the mHomeTeam to set
     */
    public void setmHomeTeam(String mHomeTeam) {
        this.mHomeTeam = mHomeTeam;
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
     * @return the mGuestTeam
     */
    public String getmGuestTeam() {
        return mGuestTeam;
    }

    /**
     * @param mGuestTeam the mGuestTeam to set
     */
    public void setmGuestTeam(String mGuestTeam) {
        this.mGuestTeam = mGuestTeam;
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
     * @return the mMatchId
     */
    public String getmMatchId() {
        return mMatchId;
    }

    /**
     * @param mMatchId the mMatchId to set
     */
    public void setmMatchId(String mMatchId) {
        this.mMatchId = mMatchId;
    }

    /**
     * @return the mRoundId
     */
    public String getmRoundId() {
        return mRoundId;
    }

    /**
     * @param mRoundId the mRoundId to set
     */
    public void setmRoundId(String mRoundId) {
        this.mRoundId = mRoundId;
    }

    public List<UefaVodSearch> getmVod() {
        return mVod;
    }

    public void setmVod(List<UefaVodSearch> mVod) {
        this.mVod = mVod;
    }
}
