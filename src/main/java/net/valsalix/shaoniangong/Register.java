/*
 * Registration screen. It checks that the username and both password fields are filled in and that
 * the two passwords match, then sends the username and the MD5 hash of the password to /user with
 * method register. On statusCode 0 it stores the username in App and goes to MainActivity, and any
 * other status is reported as a name already in use. Back also goes to MainActivity.
 */
package net.valsalix.shaoniangong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.BaseActivity;
import net.valsalix.shaoniangong.utils.Constants;
import net.valsalix.shaoniangong.utils.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity {
    @BindView(R.id.username)
    EditText usernameEdit;
    @BindView(R.id.password)
    EditText pwdEdit;
    @BindView(R.id.password2)
    EditText pwdEdit2;
    Server server = new Server();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ButterKnife.bind(this);
        setTitle(R.string.register);
    }

    @Override
    public void onBackPressed() {
        goTo(MainActivity.class);
    }

    /**
     * Stops at the first failed check, so one tap shows at most one toast. Fields are trimmed, so
     * a password made only of spaces counts as empty.
     */
    private void verify() {
        String username = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            show("用户名不能为空");
            return;
        }
        String password = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            show("密码不能为空");
            return;
        }
        String password2 = pwdEdit2.getText().toString().trim();
        if (TextUtils.isEmpty(password2)) {
            show("密码不能为空");
            return;
        }
        if (!password.equals(password2)) {
            show("两次密码不相同");
            return;
        }

        // Only the hash is passed on; the plain password never reaches the request map.
        register(username, Constants.MD5(password));
    }

    @OnClick(R.id.enter)
    public void OnRegister() {
        verify();
    }

    private void show(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * username is final because the callback uses it to store the logged-in name.
     */
    private void register(final String username, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "register");
        map.put("username", username);
        map.put("password", pwd);
        server.send("/user", map, new HttpCallback() {
            @Override
            protected void onSuccess(String content) throws JSONException {
                JSONObject object = new JSONObject(content);
                if (object.getInt("statusCode") == 0) {
                    show("注册成功");
                    App app = (App) getApplication();
                    app.setUsername(username);
                    goTo(MainActivity.class);
                } else {
                    show("该用户名已存在");
                }
            }
        });
    }
}
