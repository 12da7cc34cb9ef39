/*
 * Lets the user write a comment on an item, attach up to two pictures, post the comment and upload
 * the pictures to the server. Tapping a picture slot creates an empty temp file and offers a
 * gallery pick or a camera shot. onActivityResult then shows a preview and, for a gallery pick,
 * replaces the slot's File with one resolved from the content Uri. Pressing push sends the comment
 * first, and its success starts uploadImage, which sends each non-empty slot tagged with the
 * returned comment id. The shared count of pending requests and the handler decide when the screen
 * returns RESULT_OK and closes.
 */
package net.valsalix.shaoniangong;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import net.valsalix.shaoniangong.net.Server;
import net.valsalix.shaoniangong.utils.BaseActivity;
import net.valsalix.shaoniangong.utils.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PushArgument extends BaseActivity {
    /**
     * Request codes for onActivityResult: 1 and 2 are the gallery pick and camera shot for slot 1,
     * and 3 and 4 are the same for slot 2.
     */
    private final int CHOOSE_PHOTO_1 = 1;
    private final int TAKE_PHOTO_1 = 2;
    private final int CHOOSE_PHOTO_2 = 3;
    private final int TAKE_PHOTO_2 = 4;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.text)
    EditText editText;
    @BindView(R.id.push)
    Button push;
    /**
     * The picture for each slot. It is null until the slot is tapped, then an empty temp file that
     * the camera writes into or that a gallery pick replaces.
     */
    File file1;
    File file2;
    Server server = new Server();

    @OnClick(R.id.imageView1) public void onImageView1Click(View view) {
        try {
            // The temp file is created before the user chooses, so the camera intent can be given
            // its Uri. If the gallery is chosen instead, this file stays empty until
            // onActivityResult replaces it.
            file1 = File.createTempFile("tmp", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        } catch (IOException e) {
            e.printStackTrace();
            // Without a temp file the camera has nowhere to write, so the chooser is not shown at
            // all and the toast reports a lack of disk space.
            Toast.makeText(this,"磁盘空间不足",Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]{"相册","拍照"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the gallery and item 1 is the camera, in the order of the
                        // array above.
                        if(which == 0){
                            Intent intent = new Intent(Intent.ACTION_PICK);// 开启Pictures画面Type设定为image
                            intent.setType("image/*");
                            startActivityForResult(intent, CHOOSE_PHOTO_1); //取得相片后返回
                        }
                        else{
                            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera writes the picture into file1 rather
                            // than returning it in data, which is why TAKE_PHOTO_1 loads file1.
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
                            startActivityForResult(intent2, TAKE_PHOTO_1);
                        }
                    }
                });
        builder.show();
    }

    @OnClick(R.id.imageView2)
    public void onImageView2Click(View view) {
        try {
            file2 = File.createTempFile("tmp", ".jpg",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,"磁盘空间不足",Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]{"相册","拍照"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0){
                            // Unlike slot 1, this pick is aimed at the external images collection
                            // instead of an image MIME type. Both forms return a content Uri in
                            // data.
                            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, CHOOSE_PHOTO_2); //取得相片后返回

                        }
                        else{
                            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
                            startActivityForResult(intent2, TAKE_PHOTO_2);
                        }
                    }
                });
        builder.show();
    }
    ProgressDialog dialog;

    /**
     * Shows at most one progress dialog; a call while one is already showing does nothing.
     */
    private void showDialog(){
        if(dialog == null){
            dialog = new ProgressDialog(this);
            dialog.show();
        }
    }

    /**
     * Clearing the field lets the next showDialog create a fresh dialog.
     */
    private void dismiss(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * These are read from the launching Intent. method is both the server path and the value that
     * picks which key (musicNo, videoNo or pictureNo) carries itemId.
     */
    private String galleryId;
    private String itemId;
    private String method;
    private String common_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_argument);
        ButterKnife.bind(this);
        setTitle(getString(R.string.push));
        Intent intent = getIntent();
        galleryId = intent.getStringExtra("GALLERY_ID");
        itemId = intent.getStringExtra("ITEM_ID");
        method= intent.getStringExtra("METHOD");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser or camera never reaches the switch, so the slot keeps its empty temp
        // file.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case CHOOSE_PHOTO_1: //取得相片1
                    Glide.with(this).load(data.getData()).into(imageView1);
                    // The preview loads straight from the Uri, but the upload needs a File, so the
                    // Uri is resolved to a path on disk or copied into the cache.
                    file1 = getFileFromUri(data.getData(),getContentResolver());
                    break;
                case TAKE_PHOTO_1: //取得相片1
                    if(file1 != null){
                        Glide.with(this).load(file1).into(imageView1);
                    }
                    break;
                case CHOOSE_PHOTO_2: //取得相片2
                    Glide.with(this).load(data.getData()).into(imageView2);
                    file2 = getFileFromUri(data.getData(),getContentResolver());
                    break;
                case TAKE_PHOTO_2: //取得相片2
                    if(file2 != null){
                        Glide.with(this).load(file2).into(imageView2);
                    }
                    break;

            }
        }
    }

    @OnClick(R.id.push)
    public void PushClick(View view){
        // The comment is sent even if it is empty after trimming. The progress dialog opens right
        // after the request starts and closes through dismiss, either on failure or when the
        // handler finishes.
        String comment = editText.getText().toString().trim();
        sendComment(comment);
        showDialog();
    }

    /**
     * Id that the server returns for the posted comment; each image upload sends it as id.
     */
    private String commentId;
    // pending requests: the comment plus up to two images
    private volatile int count = 3;

    /**
     * Created on the main thread. A message with what == 1 closes the screen with RESULT_OK only
     * once count has reached zero; a message that arrives while count is above zero is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1 && count <= 0){
                dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Posts the comment with method ping. On statusCode 0 it stores the id, takes count from 3 to
     * 2 and starts the image uploads. A nonzero status dismisses the progress dialog and shows a
     * failure toast, while a reply that is not valid JSON is only logged.
     */
    private void sendComment(String comment){
        App app = (App) getApplication();
        String userName = app.getUsername();
        Map<String, String> map = new ArrayMap<>();
        map.put("username",userName);
        map.put("method","ping");
        map.put("galleryId",galleryId);
        // Key choice by method: /m/music sends musicNo, /m/science sends videoNo and every other
        // method sends pictureNo.
        if("/m/music".equals(method)){
            map.put("musicNo",itemId);
        }else if("/m/science".equals(method)){
            map.put("videoNo",itemId);
        }else{
            map.put("pictureNo",itemId);
        }
        map.put("ping",comment);
        server.send(method,map, new HttpCallback() {
            @Override
            protected void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    if(object.getInt("statusCode") == 0){
                        commentId = object.getString("id");
                        count--;
                        uploadImage();
                    }else{
                        dismiss();
                        Toast.makeText(PushArgument.this,"操作失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes one off count for each slot that has no picture, so count ends up equal to the number
     * of uploads still pending. Example: count is 2 after the comment; with only file1 present,
     * file2's branch takes it to 1, and file1's successful upload takes it to 0.
     */
    private void uploadImage(){
        // A slot whose chooser or camera was cancelled keeps its empty temp file: it has no picture.
        if (file1 != null && file1.length() == 0) file1 = null;
        if (file2 != null && file2.length() == 0) file2 = null;

        if (file1 != null) {
            sendImage(file1,commentId);
        } else{
            count--;
        }

        if (file2 != null) {
            sendImage(file2,commentId);
        } else {
            count--;
        }

        // With no pictures, no upload callback will post a message, so this method posts it itself
        // and sets count to 0 to satisfy the handler.
        if(file1 == null && file2 == null){
            count = 0;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Uploads one picture as the multipart part named file, using the same item key rule as
     * sendComment and adding the comment id when one is set. On statusCode 0 it posts message 1
     * and decrements count. Otherwise it shows a failure toast and dismisses the dialog, and the
     * screen stays open.
     */
    private void sendImage(File file, String commentId){
        App app = (App) getApplication();
        String userName = app.getUsername();

        Map<String, String> map = new ArrayMap<>();
        map.put("method", "uploadPicture");
        map.put("galleryId", galleryId);
        if("/m/music".equals(method)){
            map.put("musicNo",itemId);
        }else if("/m/science".equals(method)){
            map.put("videoNo",itemId);
        }else{
            map.put("pictureNo",itemId);
        }
        map.put("username", userName);
        if(!TextUtils.isEmpty(commentId)) {
            map.put("id", commentId);
        }
        server.send(method, map, "file", file, new HttpCallback() {
            @Override
            protected void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.getInt("statusCode") == 0) {
                        handler.sendEmptyMessage(1);
                        count--;
                    }else{
                        Toast.makeText(PushArgument.this,"操作失败",Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns a content Uri into a File. It tries the MediaStore DATA column first, which gives the
     * picture's path on disk, then copies the stream into a temp file in the app cache. It returns
     * null if both fail, and uploadImage then skips that slot.
     */
    private File getFileFromUri(Uri uri, ContentResolver crs){
        File file = null;
        Cursor cursor = crs.query(uri, null, null, null,
                null,null);
        try{
            if (cursor != null && cursor.moveToFirst()){
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // DATA column. That is caught below, and the method falls through to the copy.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String filePath = cursor.getString(columnIndex);
                if (filePath != null) file = new File(filePath);
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether or not a path was found.
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        // A provider that names no file path still hands out the picture: upload a copy of it.
        if (file == null) {
            try {
                InputStream in = crs.openInputStream(uri);
                File copy = File.createTempFile("tmp", ".jpg", getCacheDir());
                OutputStream out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, so the loop stops on the first result
                // that is not above zero.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                out.close();
                in.close();
                file = copy;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
