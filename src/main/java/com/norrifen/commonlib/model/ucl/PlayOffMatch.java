/*
 * Groups the legs of a knockout tie between two teams, keeping both team ids and an ordered list
 * of Match objects. getTeamScore adds up one team's goals over all legs from the home:guest result
 * strings. getCurrentMatch reports how many of the first two legs have reached full-time. equals
 * treats two ties as equal when they share a team id, whichever side is home.
 */
package com.norrifen.commonlib.model.ucl;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayOffMatch extends BaseMatch implements Serializable {

	private static final long serialVersionUID = -2417334210078739331L;
	
	private String mHomeTeamId;
	private String mGuestTeamId;
	private List<Match> mMatchCollection;
	
	public String getmHomeTeamId() {
		return mHomeTeamId;
	}

	public void setmHomeTeamId(String mHomeTeamId) {
		this.mHomeTeamId = mHomeTeamId;
	}

	public String getmGuestTeamId() {
		return mGuestTeamId;
	}

	public void setmGuestTeamId(String mGuestTeamId) {
		this.mGuestTeamId = mGuestTeamId;
	}

	public List<Match> getmMatchCollection() {
		return mMatchCollection;
	}

	public void setmMatchCollection(List<Match> pMatchCollest) {
		this.mMatchCollection = pMatchCollest;
	}
	
	/**
	 * Creates the list on first use, so legs keep insertion order starting at index 0.
	 */
	public void addMatch(Match pMatch){
		if (mMatchCollection == null){
			mMatchCollection = new ArrayList<Match>();
		}
		mMatchCollection.add(pMatch);
	}
	
	public Match getMatchAtIndex(int pIndex){
		if (mMatchCollection != null){
			return mMatchCollection.get(pIndex);
		}
		return null;
	}
	
	/**
	 * Returns null only when no list exists. List.get throws when fewer legs were added than the
	 * index needs, e.g. getSecondMatch after a single addMatch.
	 */
	public Match getFirstMatch(){
		if (mMatchCollection != null){
			return mMatchCollection.get(0);
		}
		return null;
	}
	
	public Match getSecondMatch(){
		if (mMatchCollection != null){
			return mMatchCollection.get(1);
		}
		return null;
	}
	
	
	
	/**
	 * Returns -1 when no list exists. For each leg the team's goals come from the home side if it
	 * hosted, otherwise from the guest side, and an empty result counts as 0:0. E.g. leg 2:1 with
	 * team A hosting and leg 0:3 with B hosting give A 2+3=5.
	 */
	public int getTeamScore(String pTeamId){
		if(mMatchCollection == null){
			return -1;
		}
		int totalScore = 0;
		try{
			// an unparsable result leaves the total at 0
			int sum = 0;
			for(Match match : mMatchCollection){
				String[] scores = null;
				if (!TextUtils.isEmpty(match.getResult())){
					scores = match.getResult().split(":");
				}else{
					scores = new String[] {"0","0"};
				}
				int index = 1;
				if (TextUtils.equals(match.getHomeTeamId(), pTeamId)){
					index = 0;
				}				
				sum += Integer.valueOf(scores[index]);				
			}
			totalScore = sum;
		}catch(NumberFormatException pExc){}
		return totalScore;
	}
	
	public PlayOffMatch(){
		
	}
	
	/**
	 * Copies only the team ids; the match itself is not added to the collection.
	 */
	public PlayOffMatch(Match pMatch){
		this.mHomeTeamId = pMatch.getHomeTeamId();
		this.mGuestTeamId = pMatch.getGuestTeamId();
	}
	
	/**
	 * Needs two legs present. Returns 0 while the first leg is not full-time, 1 once it is but the
	 * second is not, and 2 when both are.
	 */
	public int getCurrentMatch(){
		Match firstMatch = getFirstMatch();
		Match secondMatch = getSecondMatch();
		if (!TextUtils.equals(firstMatch.getStatus(),"full-time")){
			return 0;
		}
		if (TextUtils.equals(firstMatch.getStatus(),"full-time") && !TextUtils.equals(secondMatch.getStatus(),"full-time")){
			return 1;
		}
		if (TextUtils.equals(firstMatch.getStatus(),"full-time") && TextUtils.equals(secondMatch.getStatus(),"full-time")){
			return 2;
		}
		return -1;
	}

	
	@Override
	public int hashCode() {
		// Both id hashes are added after the single multiply, so swapping the home and guest ids
		// gives the same hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mGuestTeamId == null) ? 0 : mGuestTeamId.hashCode())
				+ ((mHomeTeamId == null) ? 0 : mHomeTeamId.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlayOffMatch other = (PlayOffMatch) obj;
		if (mGuestTeamId != null && mHomeTeamId != null){
			if (mGuestTeamId.equals(other.mGuestTeamId) || mGuestTeamId.equals(other.mHomeTeamId)){
				return true;
			}
			if (mHomeTeamId.equals(other.mHomeTeamId) || mHomeTeamId.equals(other.mGuestTeamId)){
				return true;
			}			
			return false;
		}else{
			if (other.mGuestTeamId == null && other.mHomeTeamId == null){
				return true;
			}
			return false;
		}
	}
	
}
