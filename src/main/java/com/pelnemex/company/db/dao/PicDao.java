/*
 * Stores PicModel rows with LitePal and looks them up by topic; saving through save keeps at most
 * one row for each pair of topic id and picture id.
 */
package com.pelnemex.company.db.dao;

import com.pelnemex.company.db.base.BaseDao;
import com.pelnemex.company.db.model.PicModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PicDao extends BaseDao<PicModel> {
    @Override
    public List<PicModel> findAll() {
        List<PicModel> picList = DataSupport.findAll(PicModel.class);
        // A null result becomes an empty list so callers can iterate it directly; findByTopicId
        // does the same.
        if(picList == null){
            picList = new ArrayList<>();
        }
        return picList;
    }

    public List<PicModel> findByTopicId(String topicId){
        List<PicModel> picList = DataSupport.where("topicid=?", topicId).find(PicModel.class);
        if(picList == null){
            picList = new ArrayList<>();
        }
        return picList;
    }

    public boolean save(PicModel model){
        delete(model);
        return model.save();
    }

    /**
     * Returns the number of removed rows that match both the model's topic id and its picture id.
     */
    public int delete(PicModel model){
        return DataSupport.deleteAll(PicModel.class, "topicid=? and picid=?",
                model.getTopicId(), model.getPicId());
    }
}
