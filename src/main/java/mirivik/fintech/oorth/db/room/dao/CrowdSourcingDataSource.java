/*
 * Declares storage operations for DeviceNotification records: add or remove one, clear all, and
 * read rows through a caller-built SQLite query.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.DeviceNotification;

public interface CrowdSourcingDataSource {

    public void insert(DeviceNotification taskEntity);

    public void delete(DeviceNotification sPSAEntity);

    public void deleteAll();

    /**
     * The caller builds the whole query, so filtering and ordering are decided outside this
     * interface.
     */
    public List<DeviceNotification> queryAll(SupportSQLiteQuery supportSQLiteQuery);

}
