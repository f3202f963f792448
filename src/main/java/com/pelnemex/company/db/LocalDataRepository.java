/*
 * Converts server objects into LitePal models, saves them, and returns the saved model to the
 * caller.
 */
package com.pelnemex.company.db;

import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.db.dao.DynamicsDao;
import com.pelnemex.company.db.dao.UserDao;
import com.pelnemex.company.db.model.DynamicsModel;
import com.pelnemex.company.db.model.UserModel;
import com.pelnemex.company.servermodel.User;
import com.pelnemex.company.servermodel.dynamics.Dynamics;

public class LocalDataRepository {
    private static LocalDataRepository instance;
    private MyApplication application;

    private LocalDataRepository(MyApplication application){
        this.application = application;
    }

    /**
     * Synchronized lazy singleton; the application from the first call is kept, and later
     * arguments are ignored.
     */
    public static synchronized LocalDataRepository getInstance(MyApplication application){
        if(instance == null){
            instance = new LocalDataRepository(application);
        }
        return instance;
    }

    public DynamicsModel saveDynamics(Dynamics dynamics){
        final DynamicsModel model = new DynamicsModel(dynamics);
        // The pictures are written as PicModel rows before the dynamics row itself is saved.
        new DynamicsDao().saveWithPics(model);
        return model;
    }

    public UserModel saveUser(User user){
        final UserModel userModel = new UserModel(user);
        // UserDao first removes any stored user with the same telephone, so saving replaces that
        // user instead of adding a duplicate.
        new UserDao().save(userModel);
        return userModel;
    }
}
