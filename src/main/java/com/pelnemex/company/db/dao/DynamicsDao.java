/*
 * Reads and writes DynamicsModel rows through LitePal, saving each dynamics together with its
 * pictures.
 */
package com.pelnemex.company.db.dao;

import com.pelnemex.company.db.base.BaseDao;
import com.pelnemex.company.db.model.DynamicsModel;
import com.pelnemex.company.db.model.PicModel;
import com.pelnemex.company.servermodel.dynamics.Pic;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DynamicsDao extends BaseDao<DynamicsModel> {

    @Override
    public List<DynamicsModel> findAll() {
        return DataSupport.findAll(DynamicsModel.class);
    }

    /**
     * Each picture goes through PicDao, which replaces earlier rows with the same topic and
     * picture id; the returned flag reflects only the save of the dynamics row.
     */
    public boolean saveWithPics(DynamicsModel model){
        final List<Pic> picList = model.getPicList();
        if(picList != null){
            for(Pic pic : picList){
                final PicModel picModel = new PicModel(pic);
                new PicDao().save(picModel);
            }
        }
        return model.save();
    }
}
