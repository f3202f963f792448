package com.pelnemex.company;

import com.pelnemex.company.app.ActivityStack;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.components.compose.EditActivity;
import com.pelnemex.company.components.compose.model.AlbumHolder;
import com.pelnemex.company.components.discovery.DiscoveryFragment;
import com.pelnemex.company.components.popup.TimePickerPopup;
import com.pelnemex.company.components.profile.FeedBackActivity;
import com.pelnemex.company.db.DatabaseManager;
import com.pelnemex.company.db.LocalDataRepository;
import com.pelnemex.company.db.ViewModelRepository;
import com.pelnemex.company.util.RequestCounter;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Every test of the app starts on a fresh install in a fresh process. Robolectric gives each test a
 * new Application but keeps the app's static state, so what a test leaves there (singletons bound
 * to the old Application and its preferences, the default EventBus with the old screens on it, the
 * screens' shared selections) is dropped after each test. It is dropped after, not before, the
 * test: MyApplication.onCreate, which runs before any @Before, already takes the singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void dropProcessState() throws Exception {
        for (Class<?> cls : new Class<?>[]{SharedPrefs.class, ServerConfig.class, ViewModelRepository.class,
                LocalDataRepository.class, DatabaseManager.class, WXEntryActivity.class}) {
            setStatic(cls, "instance", null);
        }
        setStatic(EventBus.class, "defaultInstance", null);
        ((List<?>) getStatic(ActivityStack.class, "activities")).clear();
        setStatic(EditActivity.class, "enterType", null);
        setStatic(TimePickerPopup.class, "lastStartTime", null);
        setStatic(RequestCounter.class, "count", 0);
        setStatic(RequestCounter.class, "burstCount", 0);
        setStatic(RequestCounter.class, "lastTime", 0L);
        ToastUtils.toast = null;
        DiscoveryFragment.locationName = "";
        AlbumHolder.selectedAlbums = new ArrayList<>();
        AlbumHolder.selectedCount = 0;
        EditActivity.checkedAlbums = null;
        FeedBackActivity.selectedPics = new ArrayList<>();
    }

    /** A private field of the screen or object, up its class chain. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> cls = owner.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // up the chain
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Field staticField(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        return staticField(cls, name).get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        staticField(cls, name).set(null, value);
    }
}
