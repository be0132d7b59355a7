/*
 * Declares storage operations for DonationItem lists: a LiveData view of every item, clearing all,
 * and bulk insertion.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.model.DonationItem;

public interface BannerDao {
    public LiveData<List<DonationItem>> observeAll();

    public void deleteAll();

    public void insertAll(List<DonationItem> contents);
}
