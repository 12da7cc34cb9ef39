/*
 * Holds app-wide keys and settings plus two helpers: MD5 turns a string into a lowercase
 * 32-character hex digest, and getHeadIcon asks the server's /user endpoint for a user's avatar
 * and real name and stores them on the App instance on success. The request goes through an
 * HttpCallback, so the App fields change when the reply arrives, not when getHeadIcon returns.
 */
package net.valsalix.shaoniangong.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import net.valsalix.shaoniangong.App;
import net.valsalix.shaoniangong.net.Server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants of the application
 *
 */
public final class Constants {
    private Constants() {
    }

    /**
     * 主要SharedPreference的名字
     */
    public static final String MAIN_SHARED_PREFERENCE = "shaoniangong";

    /**
     * Server Settings
     */
    public static final String baseUrl = "http://203.0.113.10";


    /**
     * Extras
     */
    public static final String GALLERY_ID = "GALLERY_ID";
    public static final String METHOD = "METHOD";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String MODEL_TYPE = "MODEL_TYPE";

    /**
     * 各个Value的key
     */
    public static final String KEY_BACKGROUND = "background";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_IMAGEURL = "imageUrl";
    public static final String KEY_ISLOGIN = "isLogin";

    public static String MD5(String src) {
        String result = null;
        // getBytes uses the platform default charset, so for non-ASCII text the digest depends on
        // that encoding.
        byte[] source = src.getBytes();

        try {
            //获取MD5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //使用MD5算法，因为原数据的长度与加密之后字符串的长度可能不一致，这时用BigInteger来解释加密后的字符串
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest(source));
            //转换成32位16进制字符串，补足前导0
            result = String.format("%032x", bigInteger);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, result stays null and the caller gets null.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取用户头像与昵称
     *
     * @param userName
     * @param server
     */
    public static void getHeadIcon(String userName, Server server, final App app) {

        Map<String, String> param = new HashMap<>();
        param.put("method", "selectAvatarAndRealNameByUserName");
        param.put("username", userName);

        server.send("/user", param, new HttpCallback() {
            @Override
            protected void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Any other statusCode leaves the App values unchanged without notice.
                    if (jsonObject.getInt("statusCode") == 0) {


                        String imageUrl = jsonObject.getString("AVATAR_HREF");
                        String nickName = jsonObject.getString("REAL_NAME");
                        // Both getString calls run before either setter, so a missing key throws
                        // before any field is touched and the catch below logs it.
                        app.setImageUrl(imageUrl);
                        app.setNickName(nickName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
