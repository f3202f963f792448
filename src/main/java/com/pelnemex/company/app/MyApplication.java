/*
 * Sets up process-wide services in onCreate and holds login state and server addresses. It
 * publishes itself through getInstance, and SharedPrefs and ServerConfig both read that, so
 * instance must be set before either of them touches preferences. Login data is stored through
 * SharedPrefs under the keys token, account, telephone, is_login and is_first. Server addresses
 * are stored through ServerConfig. logout resets the login keys and deletes local user rows, while
 * exitApp closes the database, finishes every tracked activity and ends the process.
 */
package com.pelnemex.company.app;

import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.pelnemex.company.R;
import com.pelnemex.company.db.DatabaseManager;
import com.pelnemex.company.db.model.UserModel;
import com.pelnemex.company.servermodel.MyAddress;
import com.pelnemex.company.webserver.helper.glide.GlideAlbumLoader;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

public class MyApplication extends LitePalApplication {

    /**
     * Set in onCreate and null before then, so any caller that runs earlier gets null.
     */
    private static MyApplication instance;
    private final String className = getClass().getSimpleName();
    private IWXAPI wxApi;
    private SharedPrefs prefs;
    private ServerConfig serverConfig;

    public static MyApplication getInstance() {
        return instance;
    }

    private void initWeChat() {
        // The same IWXAPI is handed to WeChatShare, which needs it before any share call.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        wxApi.registerApp(getString(R.string.wx_app_id));
        WeChatShare.getInstance().setWxApi(wxApi);
    }

    private void initWeibo() {
        WbSdk.install(this,
                new AuthInfo(this, getString(R.string.sina_app_key), getString(R.string.sina_app_redirect_url), " "));
    }

    /**
     * Copies each address from the server response into ServerConfig. The service address has
     * "service" appended to it there.
     */
    public void saveServerAddress(MyAddress address) {
        serverConfig.saveAddress(address.getServiceAddress());
        serverConfig.saveLaunchPageAddress(address.getCompanyStartPage());
        serverConfig.saveWebAddress(address.getCompanyAppFrontEndRootAddress());
        serverConfig.saveUserRegisterProtocolAddress(address.getUserRegisterProtocolAddress());
        serverConfig.saveCompanyRegisterProtocolAddress(address.getCompanyRegisterProtocolAddress());
        serverConfig.saveCustomerServiceTelephoneNumbers(address.getCustomerServiceTelephoneNumbers());
    }

    /**
     * Returns what saveLoginInfo stored as the token; see its note.
     */
    public String getUserToken() {
        return prefs.getString("token", "");
    }

    public String getPlatform() {
        return getString(R.string.platform_android);
    }

    public void initAlbum() {
        Album.initialize(AlbumConfig.newBuilder(instance)
                .setAlbumLoader(new GlideAlbumLoader())
                .setLocale(Locale.getDefault())
                .build());
    }

    public void saveTelephone(String telephone) {
        prefs.putString("telephone", telephone);
    }

    /**
     * Stores the token under both the "token" and "account" keys, then the telephone and then the
     * login flag. Each value is written with its own synchronous commit.
     */
    public void saveLoginInfo(String token, String telephone, boolean loggedIn) {
        saveToken(token);
        saveAccount(token);
        saveTelephone(telephone);
        setLoggedIn(loggedIn);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.putBoolean("is_first", firstLaunch);
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Runs SharedPrefs.initStoragePath, which recomputes storagePath and creates that directory.
     * No preference key is written.
     */
    public void clearPreferences() {
        prefs.initStoragePath();
    }

    public void saveAccount(String account) {
        prefs.putString("account", account);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.putBoolean("is_login", loggedIn);
    }

    /**
     * Order: the database is closed first, then every activity in ActivityStack is finished, then
     * System.exit(0) ends the process.
     */
    public void exitApp() {
        DatabaseManager.getInstance().close();
        ActivityStack.getInstance().finishAll();
        System.exit(0);
    }

    public void saveToken(String token) {
        prefs.putString("token", token);
    }

    public String getAccount() {
        return prefs.getString("account", "6");
    }

    public boolean isFirstLaunch() {
        return prefs.getBoolean("is_first", true);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("is_login", false);
    }

    /**
     * Stops push, clears the login flag, blanks the token and account, and deletes every UserModel
     * row. The telephone and is_first keys are kept.
     */
    public void logout() {
        JPushInterface.stopPush(this);
        setLoggedIn(false);
        saveToken("");
        saveAccount("");
        DataSupport.deleteAll(UserModel.class);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Must come before SharedPrefs.getInstance below and before any ServerConfig read, since
        // both resolve preferences through MyApplication.getInstance().
        instance = this;
        serverConfig = ServerConfig.getInstance();
        LitePal.initialize(instance);
        DatabaseManager.getInstance();
        prefs = SharedPrefs.getInstance();
        /**
         * nohttp 初始化
         */
        NoHttp.initialize(InitializationConfig.newBuilder(this)
                // 连接超时时间
                .connectionTimeout(30 * 1000)
                // 服务器响应超时时间
                .readTimeout(20 * 1000)
                // 配置网络层
                .networkExecutor(new OkHttpNetworkExecutor())
                // 全局重试次数
                .retry(2)
                .build());
        Logger.setDebug(true); // 开启NoHttp调试模式。
        Logger.setTag(className); // 设置NoHttp打印Log的TAG。
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Every install registers the single push tag "Time-company". The 0 is the sequence number
        // passed to setTags.
        Set<String> tagSet = new HashSet<String>();

        tagSet.add("Time-company");
        JPushInterface.setTags(this, 0, tagSet);
        initWeChat();
        initWeibo();
        // Installs a VM policy built with no options, which replaces whatever VM policy was
        // active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        initAlbum();
        QbSdk.setDownloadWithoutWifi(true);
        // Only onViewInitFinished does anything: it logs whether the X5 web core finished loading.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean succeeded) {
                Logger.i("X5 init finished is " + succeeded);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // LeakCanary runs its heap analysis in a separate process of this app. Skipping this block
        // there keeps LeakCanary and Youzan from being set up a second time in that process.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
            YouzanSDK.init(this, getString(R.string.you_zan_client_id), new YouzanBasicSDKAdapter());
        }

    }
}
