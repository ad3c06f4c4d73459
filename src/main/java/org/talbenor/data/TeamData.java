/*
 * Holds an ordered list of team IDs and a map from team ID to TeamItem, and carries both across a
 * Parcel. The list and the map are filled through separate methods, and nothing here keeps them in
 * step, so an ID can be in one and missing from the other.
 */
package org.talbenor.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TeamData implements Parcelable{
	
	private ArrayList<Integer> mTeamList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, TeamItem> mTeamMap = new LinkedHashMap<Integer, TeamItem>();

	public ArrayList<Integer> getTeamList() {
		return mTeamList;
	}
	
	public int getTeamListSize(){
		return mTeamList.size();
	}
	
	public int getTeamListItem(int i){
		return mTeamList.get(i);
	}

	public void addTeamList(int team_id) {
		mTeamList.add(team_id);
	}
	
	public void addAllTeamList(ArrayList<Integer> team_list){
	    mTeamList.addAll(team_list);
	}
	
	public boolean containsTeamList(int team_id){
		return mTeamList.contains(team_id);
	}
	
	public void clearTeamList(){
	    mTeamList.clear();
	}
	
	public LinkedHashMap<Integer, TeamItem> getTeamMap() {
		return mTeamMap;
	}
	
	// Returns the team for the key, creating and storing it when missing
	public TeamItem getTeamMap(int key){
		// Because a missing key is inserted, looking up any ID grows the map. Test presence
		// through getTeamMap().containsKey to avoid adding entries.
		TeamItem item = mTeamMap.get(key);
		if(item == null){
			item = new TeamItem();
			item.setTeam_id(key);
			mTeamMap.put(key, item);
		}
		return item;
	}
	
	public void putAllTeamMap(LinkedHashMap<Integer, TeamItem> team_map){
		mTeamMap.putAll(team_map);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeMap writes entries in the LinkedHashMap's insertion order, and readMap refills a
		// LinkedHashMap, so the order survives. createFromParcel must read the list first and the
		// map second.
		dest.writeList(mTeamList);
		dest.writeMap(mTeamMap);
	}
	
	public static final Parcelable.Creator<TeamData> CREATOR = new Parcelable.Creator<TeamData>() {   
		@Override
		public TeamData createFromParcel(Parcel source) {
			
			TeamData data = new TeamData();
			// Reads into the collections created by the field initialisers; the class loaders let
			// the Parcel rebuild the Integer and TeamItem values.
			source.readList(data.mTeamList, Integer.class.getClassLoader());
			source.readMap(data.mTeamMap, TeamItem.class.getClassLoader());
			return data;
		}
		@Override
		public TeamData[] newArray(int size) {
			return new TeamData[size];
		}
	};
}
