/*
 * Login screen. The enter button checks that username and password are non-empty, then sends a
 * login request to "/user" with the password hashed by Constants.MD5. A zero statusCode in the
 * JSON reply stores the username in the App object, starts a head-icon fetch and closes the
 * screen. Any other code shows the reply's data text as a toast. The register button opens the
 * Register screen instead.
 */
package net.valsalix.shaoniangong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

public class LoginActivity extends BaseActivity {

    @BindView(R.id.username) EditText mUserNameView;
    @BindView(R.id.password) EditText mPasswordView;

    /**
     * Message what 0 shows a toast and closes the screen, what 1 shows msg.obj as the toast text,
     * and other codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what==0){
                Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_LONG).show();
                finish();
            }else if(msg.what==1){
                Toast.makeText(LoginActivity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
            }
        }
    };

    // networking
    private Server server = new Server();

    @OnClick(R.id.register)
    public void OnRegisterClick(View view){
        startActivity(new Intent(getBaseContext(), Register.class));
    }

    @OnClick(R.id.enter)
    public void OnEnterClick(){
        attemptLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setTitle(R.string.title_activity_login);
        // The inherited back view is made invisible rather than gone, so it still keeps its space
        // in the layout.
        back.setVisibility(View.INVISIBLE);
    }

    private void attemptLogin(){
        // Store values at the time of the login attempt.
        String username = mUserNameView.getText().toString();
        // The username is checked before the password field is read, so each attempt shows at most
        // one toast. Only null or zero-length text is rejected, so whitespace passes.
        if(TextUtils.isEmpty(username)){
           Toast.makeText(LoginActivity.this,"用户名不能为空",Toast.LENGTH_SHORT).show();
        }else{
            String password = mPasswordView.getText().toString();
            if(TextUtils.isEmpty(password)){
                Toast.makeText(LoginActivity.this,"密码长度不够",Toast.LENGTH_SHORT).show();
            }else{
                verify(username,password);
            }
        }
    }

    /**
     * username is final because the callback reads it after the reply arrives.
     */
    private void verify(final String username,String password){
        Map<String,String> params = new HashMap<>();
        params.put("method","login");
        params.put("username",username);
        params.put("password", Constants.MD5(password));
        server.send("/user", params, new HttpCallback() {
            @Override
            protected void onSuccess(String json) {
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    if(jsonObject.getInt("statusCode")==0){
                        App app = (App)getApplication();
                        Constants.getHeadIcon(username,server,app);
                        app.setUsername(username);
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        // A non-zero status carries the error text in data, shown as a long toast;
                        // the screen stays open for another try.
                        Toast.makeText(LoginActivity.this,jsonObject.getString("data"),Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    // A malformed reply is only logged, so the user sees nothing and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
