/*
 * Stores UserModel rows with LitePal, using the telephone as the key that identifies a user.
 */
package com.pelnemex.company.db.dao;

import com.pelnemex.company.db.base.BaseDao;
import com.pelnemex.company.db.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserDao extends BaseDao<UserModel> {

    @Override
    public List<UserModel> findAll() {
        List<UserModel> userList = DataSupport.findAll(UserModel.class);
        if(userList == null){
            userList = new ArrayList<>();
        }
        return userList;
    }

    /**
     * Deleting by telephone first means each save replaces any stored user with that number;
     * findAll never returns null because it substitutes an empty list.
     */
    public boolean save(UserModel model){
        delete(model);
        return model.save();
    }

    public int delete(UserModel model){
        return DataSupport.deleteAll(UserModel.class, "telephone=?",
                model.getTelephone());
    }
}
