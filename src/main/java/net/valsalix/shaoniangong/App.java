/*
 * Holds the signed-in user's name, nickname and image URL in memory, and copies each change into
 * the private "shaoniangong" SharedPreferences. onCreate opens those preferences before it reloads
 * the saved values. Login state comes from the in-memory username; the stored "isLogin" flag only
 * decides whether initUserInfo restores the other keys at startup. onCreate also starts the X5
 * environment through QbSdk, with a callback that only logs.
 */
package net.valsalix.shaoniangong;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class App extends Application {
    public static final String TAG = "APP";
    private String username;
    private String nickName;
    private String imageUrl;
    private SharedPreferences sp;

    /**
     * A null or empty username counts as logged out, and the stored "isLogin" flag is not read
     * here.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(username);
    }

    public String getUsername() {
        return username;
    }

    /**
     * Also stores isLogin as true, so on the next start initUserInfo restores these fields.
     */
    public void setUsername(String username) {
        this.username = username;
        saveKeyValue("username", username);
        saveKeyValue("isLogin", true);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        saveKeyValue("nickname", nickName);
    }

    /**
     * putBoolean unboxes the Boolean, so value must not be null. apply() updates the preferences
     * in memory at once and writes them to disk in the background.
     */
    public void saveKeyValue(String key, Boolean value) {
        if (sp != null)
            sp.edit().putBoolean(key, value).apply();
        else
            Log.w(TAG, "sp is null");
    }

    public void saveKeyValue(String key, String value) {
        if (sp != null)
            sp.edit().putString(key, value).apply();
        else
            Log.w(TAG, "sp is null");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        saveKeyValue("imageUrl", imageUrl);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getSharedPreferences("shaoniangong", MODE_PRIVATE);
        initUserInfo();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(),cb);
    }

    private void initUserInfo() {
        // A key missing from storage comes back as an empty string, which isLogin treats as logged
        // out.
        if (sp != null && sp.getBoolean("isLogin", false)) {
            username = sp.getString("username", "");
            nickName = sp.getString("nickname", "");
            imageUrl = sp.getString("imageUrl", "");
        } else {
            Log.w(TAG, "sp is null");
        }
    }

    public void clearUserInfo() {
        // clear() removes every key in the file, including isLogin, so a later
        // getBoolean("isLogin", false) reads the default false.
        saveKeyValue("isLogin", false);
        username = imageUrl = nickName = "";
        if (sp != null)
            sp.edit().clear().apply();
    }
}
