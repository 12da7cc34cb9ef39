/*
 * Lets the signed-in user edit their nickname and avatar and send both to the /user endpoint.
 * Tapping the avatar creates a temp file in the public Pictures folder and offers the gallery or
 * the camera. Either result goes to cropImage, which asks a crop activity for a square 200 by 200
 * image written to a second temp file, out, and then shows out in the avatar view. The enter
 * button sends the trimmed nickname with method updateRealName and uploads out with method
 * uploadAvatar. Back navigates to PersonalCenter through goTo.
 */
package net.valsalix.shaoniangong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.valsalix.shaoniangong.glidetransform.GlideCircleTransform;
import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.BaseActivity;
import net.valsalix.shaoniangong.utils.Constants;
import net.valsalix.shaoniangong.utils.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfo extends BaseActivity {

    private Server server = new Server();
    /**
     * Camera output target, created fresh on each avatar tap and read again when TAKE_PHOTO
     * returns.
     */
    private File file;

    @BindView(R.id.nickname)
    EditText nickEdit;
    @BindView(R.id.logo)
    ImageView logo;

    private String username;

    /**
     * Request codes 1 to 3, together with CROP_IMAGE below, select the branch taken in
     * onActivityResult.
     */
    private static final int CHOOSE_PHOTO = 1;
    private static final int TAKE_PHOTO = 2;

    /**
     * An empty or blank nickname shows a toast and is not sent. Otherwise the App nickname is set
     * right away, before the server replies. The avatar upload below runs either way.
     */
    @OnClick(R.id.enter)
    public void OnEnterClick() {
        String nickName = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            sendNickname(nickName);
            App app = (App)getApplication();
            app.setNickName(nickName);
        }
        // out is set once a crop has been started; a cancelled crop leaves it empty, so only a
        // crop target that the cropper wrote is uploaded.
        if (out != null && out.length() > 0) {
            sendHeadImage(out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        setTitle("个人信息");

        App app = (App)getApplication();
        username = app.getUsername();
        nickEdit.setText(app.getNickName());
        Glide.with(getBaseContext())
                .load(app.getImageUrl())
                .error(R.drawable.logined_user)
                .bitmapTransform(new GlideCircleTransform(getBaseContext()))
                .into(logo);
    }

    @OnClick(R.id.logo)
    public void ChooseImage() {
        try {
            // A failed temp file aborts before the dialog, so neither picker starts without a
            // camera target.
            file = File.createTempFile("tmp", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(this, "磁盘空间不足", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {"相册", "拍照"};
        // Item 0 picks an existing image, and any other index launches the camera writing into
        // file.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, CHOOSE_PHOTO);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, TAKE_PHOTO);
                }
            }
        });
        builder.show();
    }

    public static final int CROP_IMAGE = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. TAKE_PHOTO crops the file the camera wrote, and
        // CHOOSE_PHOTO crops the picked image's Uri. CROP_IMAGE shows out as a round avatar
        // without uploading it yet.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    cropImage(Uri.fromFile(file));
                    break;
                case CHOOSE_PHOTO:
                    cropImage(data.getData());
                    break;
                case CROP_IMAGE:
                    Glide.with(this)
                            .load(out)
                            .bitmapTransform(new GlideCircleTransform(this))
                            .into(logo);
                    break;
            }
        }
    }

    /**
     * Cropped avatar file. It stays null until a crop is started and is replaced by each new crop.
     */
    private File out;

    private void cropImage(Uri uri) {
        // The crop extras ask for a square result: aspect 1 to 1 and an output of 200 by 200
        // pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        try {
            // If out cannot be created, the crop is not started and out keeps its previous value.
            out = File.createTempFile("tmp", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(this, "磁盘空间不足", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        startActivityForResult(intent, CROP_IMAGE);
    }

    public static final int SEND_NICKNAME = 4;

    /**
     * Posts method=updateRealName with username and realName to /user. A statusCode of 0 shows the
     * success toast and any other value shows the failure toast; unparseable JSON only prints a
     * stack trace.
     */
    private void sendNickname(String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateRealName");
        params.put("username", username);
        params.put("realName", nickname);
        server.send("/user", params, new HttpCallback() {
            @Override
            protected void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("statusCode");
                    if (status == 0){
                        Toast.makeText(PersonalInfo.this, "操作成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(PersonalInfo.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static final int SEND_IMAGE = 5;

    /**
     * Sends image under the field name file with method=uploadAvatar. On statusCode 0 it also
     * calls Constants.getHeadIcon with the username, this Server and the App.
     */
    private void sendHeadImage(File image) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "uploadAvatar");
        params.put("username", username);
        server.send("/user", params, "file", image, new HttpCallback() {
            @Override
            protected void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("statusCode");
                    if (status == 0){
                        Toast.makeText(PersonalInfo.this, "操作成功", Toast.LENGTH_SHORT).show();
                        Constants.getHeadIcon(username, server, (App)getApplication());
                    }else {
                        Toast.makeText(PersonalInfo.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        goTo(PersonalCenter.class);
    }
}
