/*
 * Process-wide facade over the UserProfileTrack store of browse profiles that adds debug logging
 * around each call. The singleton is built lazily by the first getInstance call, which also wires
 * logManager and userProfileTrack. Every other method therefore depends on the object coming from
 * getInstance; an instance made any other way has null collaborators.
 * getProfileForInterestCategory filters the stored profiles by category id prefix and leaves the
 * store unchanged.
 */
package com.dorlavio.mmr.model;

import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.utils.DebugLogManager;

import java.util.ArrayList;
import java.util.List;

public class HomeBrowsModel {
    private static HomeBrowsModel instance = null;
    private UserProfileTrack userProfileTrack;
    private DebugLogManager logManager;
    private String TAG = "HomeActivity::";

    /**
     * Creates the instance and fills its collaborators on the first call; later calls return that
     * same object.
     */
    public static HomeBrowsModel getInstance() {
        if(instance == null) {
            instance = new HomeBrowsModel();
            instance.logManager = DebugLogManager.getInstance();
            instance.logManager.logsForDebugging("HomeBrowsModel:: ","initialize data");
            instance.userProfileTrack = UserProfileTrack.instance();
        }
        return instance;
    }

    /**
     * profileDataModels must be non-null, because its size is read for the log after the store
     * call.
     */
    public void initWithProfileList(List<ProfileDataModel> profileDataModels){
        userProfileTrack.addFirstBrowsProfiles(profileDataModels);
        logManager.logsForDebugging(TAG,"initWithProfileList() profileDataModels count"+profileDataModels.size());
    }

    public List<ProfileDataModel> getProfileData(){
        List<ProfileDataModel> profileDataModels= userProfileTrack.getAllBrowsProfiles();
        logManager.logsForDebugging(TAG,"getProfileData() count"+profileDataModels.size());
        return profileDataModels;
    }

    public void appendProfiles(List<ProfileDataModel> profileDataModels){
        logManager.logsForDebugging(TAG,"appendProfiles() before append count -"+userProfileTrack.getBrowsProfileTotalCount());
        userProfileTrack.appendProfileData(profileDataModels);
        logManager.logsForDebugging(TAG,"appendProfiles() after append count -"+userProfileTrack.getBrowsProfileTotalCount());
    }

    public int getProfilesTotalCounts(){
        int totalCounts =userProfileTrack.getBrowsProfileTotalCount();
        logManager.logsForDebugging(TAG,"getProfilesTotalCounts() count - "+totalCounts);
        return totalCounts;
    }

    public void deleteProfile(ProfileDataModel profileDataModel){
        logManager.logsForDebugging(TAG,"deleteProfile() delete profile"+profileDataModel.getUniqueId()+" totalCount - "+userProfileTrack.getBrowsProfileTotalCount());
        userProfileTrack.deleteBrowsProfilesById(profileDataModel);
        logManager.logsForDebugging(TAG,"deleteProfile() delete profile"+profileDataModel.getUniqueId()+" after delete totalCount - "+userProfileTrack.getBrowsProfileTotalCount());
    }

    /**
     * DEFAULT, in any case, returns every stored profile. Otherwise a profile is taken when one of
     * its interest ids starts with the given id and its name is non-empty, and duplicates are
     * suppressed only against the last added name, ignoring case. E.g. for id 12, Ann with
     * interests 12a and 12b is added once, since the second match repeats Ann. Ben, with 34, is
     * skipped. A later separate Ann is skipped too, because Ann is still the last added name.
     */
    public ArrayList<ProfileDataModel> getProfileForInterestCategory(String upperHierarchyCategoryId){
        ArrayList<ProfileDataModel> dataModels = new ArrayList<>();
        List<ProfileDataModel> dataModelList = userProfileTrack.getAllBrowsProfiles();
        if(!upperHierarchyCategoryId.equalsIgnoreCase("DEFAULT")) {
            String previouslyAddedProfile = "";
            for (int i = 0; i < dataModelList.size(); i++) {
                ArrayList<Subcategory> interests = dataModelList.get(i).getInterestS();
                for (int j = 0; j < interests.size(); j++) {
                    if (interests.get(j).getId().startsWith(upperHierarchyCategoryId) && dataModelList.get(i).getName() != null && !dataModelList.get(i).getName().isEmpty()) {
                        if (!previouslyAddedProfile.equalsIgnoreCase(dataModelList.get(i).getName())) {
                            previouslyAddedProfile = dataModelList.get(i).getName();
                            dataModels.add(dataModelList.get(i));
                        }
                    }
                }
            }
        }else {
            dataModels.addAll(dataModelList);
        }
        return dataModels;
    }
}
