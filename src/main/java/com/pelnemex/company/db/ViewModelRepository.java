/*
 * Supplies view models built from locally stored users and dynamics. Writes go through
 * LocalDataRepository and reads go straight through the DAOs. It is a lazily created singleton
 * that keeps the application and the LocalDataRepository singleton for its whole life.
 */
package com.pelnemex.company.db;

import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.db.dao.DynamicsDao;
import com.pelnemex.company.db.dao.PicDao;
import com.pelnemex.company.db.dao.UserDao;
import com.pelnemex.company.db.model.DynamicsModel;
import com.pelnemex.company.db.model.PicModel;
import com.pelnemex.company.db.model.UserModel;
import com.pelnemex.company.servermodel.User;
import com.pelnemex.company.servermodel.dynamics.Dynamics;
import com.pelnemex.company.viewmodel.DynamicsViewModel;
import com.pelnemex.company.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ViewModelRepository {
    private static ViewModelRepository instance;
    private MyApplication application;
    private LocalDataRepository localRepository;

    private ViewModelRepository(MyApplication application){
        this.application = application;
        localRepository = LocalDataRepository.getInstance(application);
    }

    /**
     * The first caller's application is kept; the argument of later calls is ignored.
     */
    public static synchronized ViewModelRepository getInstance(MyApplication application){
        if(instance == null){
            instance = new ViewModelRepository(application);
        }
        return instance;
    }

    /**
     * With no user rows, an empty UserViewModel from the no-argument constructor is returned; with
     * several rows the loop keeps overwriting, so the last one in findAll order wins.
     */
    public UserViewModel getCurrentUser(){
        UserViewModel userViewModel = new UserViewModel();
        final List<UserModel> userModelList = new UserDao().findAll();
        if(userModelList != null){
            for(UserModel model : userModelList){
                userViewModel = new UserViewModel(application, model);
            }
        }
        return userViewModel;
    }

    public UserViewModel saveUser(User user){
        final UserModel saved = localRepository.saveUser(user);
        return new UserViewModel(application, saved);
    }

    public List<DynamicsViewModel> saveDynamicsList(ArrayList<Dynamics> dynamicsList){
        final List<DynamicsViewModel> dynamicsViewModels = new ArrayList<>();
        // Every stored dynamics row is deleted first so the table holds only this list; picture
        // rows are not cleared here, though PicDao.save replaces each picture that has the same
        // topic and picture id.
        DataSupport.deleteAll(DynamicsModel.class);
        for(Dynamics dynamics : dynamicsList){
            final DynamicsModel model = localRepository.saveDynamics(dynamics);
            dynamicsViewModels.add(new DynamicsViewModel(application, model));
        }
        // Sorted by DynamicsViewModel's own ordering, so the returned order may differ from the
        // order of dynamicsList; the same applies when loading.
        Collections.sort(dynamicsViewModels);
        return dynamicsViewModels;
    }

    public List<DynamicsViewModel> loadDynamicsList() {
        final List<DynamicsViewModel> dynamicsViewModels = new ArrayList<>();
        final List<DynamicsModel> modelList = new DynamicsDao().findAll();
        if(modelList != null){
            for(DynamicsModel model : modelList){
                // Pictures are matched to each dynamics through its dynamicsId stored as their
                // topicid, using one query per dynamics row.
                final List<PicModel> pics = new PicDao().findByTopicId(model.getDynamicsId());
                dynamicsViewModels.add(new DynamicsViewModel(application, model, pics));
            }
        }
        Collections.sort(dynamicsViewModels);
        return dynamicsViewModels;
    }
}
