/*
 * Declares storage operations for UserProfile2 records: LiveData lists named by type numbers or
 * mixed, single and bulk inserts, updates, and deletion of all rows or of one int type.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.model.UserProfile2;

public interface CommunityDao {
    public LiveData<List<UserProfile2>> observeType11();

    public LiveData<List<UserProfile2>> observeType12();

    public LiveData<List<UserProfile2>> observeType3();

  LiveData<List<UserProfile2>> observeMixed();

  public void deleteAll();

  public void insertAll(List<UserProfile2> contents);

    public LiveData<List<UserProfile2>> observeType2();

  void insert(UserProfile2 komunitas);

    public void update(UserProfile2 u);

  void deleteByType(int type);

}
