/*
 * Checks ViewModelRepository against the local database. Dynamics saved from JSON come back as
 * view models, newest first, with their pictures, comment count and share URL. Users registered on
 * the backend and then saved are read back as the current user. Saving a user whose telephone is
 * already stored replaces that row, and the most recently saved user becomes current. Each test
 * takes the repository singleton from MyApplication.
 */
package com.pelnemex.company.db;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.db.dao.UserDao;
import com.pelnemex.company.servermodel.User;
import com.pelnemex.company.servermodel.dynamics.Dynamics;
import com.pelnemex.company.viewmodel.DynamicsViewModel;
import com.pelnemex.company.viewmodel.UserViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local store: the user the backend returns after login, and the dynamics cache. */
public class ViewModelRepositoryTest extends BackendTestBase {

    /**
     * Gson maps the registration JSON onto User fields by name.
     */
    private User user(JsonObject data) {
        return new Gson().fromJson(data, User.class);
    }

    @Test
    public void cachedDynamicsComeBackNewestFirstWithTheirPictures() {
        // Item 1 is older (2018-01-02) and has one picture, while item 2 is newer (2018-01-03) and
        // has none, so item 2 comes first after loading.
        String json = "[{\"id\":\"1\",\"createAt\":\"2018-01-02 08:30:15\",\"likeState\":\"0\","
                + "\"userInfo\":{\"name\":\"甲\"},\"picList\":[{\"id\":\"7\",\"topicId\":\"1\",\"picUrl\":\"p7\"}]},"
                + "{\"id\":\"2\",\"createAt\":\"2018-01-03 09:00:00\",\"userInfo\":{\"name\":\"乙\"}}]";
        ArrayList<Dynamics> list = new Gson().fromJson(json, new TypeToken<ArrayList<Dynamics>>() {}.getType());
        ViewModelRepository repository = ViewModelRepository.getInstance(MyApplication.getInstance());
        repository.saveDynamicsList(list);

        List<DynamicsViewModel> cached = repository.loadDynamicsList();
        assertEquals("2", cached.get(0).getDynamicsId());
        DynamicsViewModel first = cached.get(1);
        // The show time is createAt reformatted with slashes and without seconds: "2018-01-02
        // 08:30:15" becomes "2018/01/02 08:30".
        assertEquals("2018/01/02 08:30", first.getShowTime());
        // A likeState of "0" must read back as isLike() true.
        assertTrue(first.isLike());
        assertEquals("p7", first.getPics().get(0).getPicAddr());
        assertTrue(cached.get(0).getPics().isEmpty());
    }

    @Test
    public void cachedDynamicsKeepTheirCommentCountAndShareUrl() {
        // Comment count and share URL must survive the save and load round trip.
        String json = "[{\"id\":\"1\",\"commentNum\":\"3\",\"shareUrl\":\"s1\",\"userInfo\":{\"name\":\"甲\"}}]";
        ArrayList<Dynamics> list = new Gson().fromJson(json, new TypeToken<ArrayList<Dynamics>>() {}.getType());
        ViewModelRepository repository = ViewModelRepository.getInstance(MyApplication.getInstance());
        repository.saveDynamicsList(list);

        DynamicsViewModel cached = repository.loadDynamicsList().get(0);
        assertEquals("3", cached.getCommentNum());
        assertEquals("s1", cached.getShareUrl());
    }

    @Test
    public void savedUserIsReadBackAsCurrentUser() throws Exception {
        // registerOnBackend returns the user JSON, including id and accountName.
        JsonObject data = registerOnBackend("示例科技有限公司", "13800000001");
        ViewModelRepository repository = ViewModelRepository.getInstance(MyApplication.getInstance());

        repository.saveUser(user(data));

        UserViewModel current = repository.getCurrentUser();
        assertEquals(data.get("id").getAsString(), current.getUserId());
        assertEquals(data.get("accountName").getAsString(), current.getAccount());
        assertEquals("13800000001", current.getTelephone());
    }

    @Test
    public void sameTelephoneReplacesTheRowAndTheLastSavedIsCurrent() throws Exception {
        JsonObject data = registerOnBackend("示例科技有限公司", "13800000001");
        ViewModelRepository repository = ViewModelRepository.getInstance(MyApplication.getInstance());
        repository.saveUser(user(data));
        // Only the name changes, so the second save matches the same telephone and must update the
        // row rather than insert a new one.
        data.addProperty("name", "新名字");

        repository.saveUser(user(data));
        assertEquals(1, new UserDao().findAll().size());
        assertEquals("新名字", repository.getCurrentUser().getShowName());

        JsonObject other = registerOnBackend("另一家公司", "13800000002");
        repository.saveUser(user(other));
        // A different telephone adds a second row, and that user becomes current because it was
        // saved last.
        assertEquals(2, new UserDao().findAll().size());
        assertEquals(other.get("id").getAsString(), repository.getCurrentUser().getUserId());
    }
}
