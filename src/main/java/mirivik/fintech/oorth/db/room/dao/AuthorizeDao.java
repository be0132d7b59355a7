/*
 * Declares what can be done with stored UserAccount rows: observe them all, add one, or clear
 * them; AuthorizeDaoImpl runs each as SQL.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.UserAccount;

public interface AuthorizeDao {

    LiveData<List<UserAccount>> getAll();

    void insert(UserAccount userAccount);

    void deleteAll();
}
