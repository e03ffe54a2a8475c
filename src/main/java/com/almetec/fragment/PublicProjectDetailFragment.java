/*
 * Collects the second step of a project: a logo image, a video address and an introduction. The
 * logo flows through two screens by request code: 1 picks an image, and 3 crops it and returns the
 * bitmap. setPicToView saves that bitmap as a JPEG under a fixed folder and records its path in
 * picPath, which xuanze_text then shows. On save, checkAll requires all three fields and starts an
 * upload of JSON plus the image file on a worker thread. A non-null reply is handed to handler,
 * which toasts and asks the host activity to move to the returns-set page.
 */
package com.almetec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almetec.R;
import com.almetec.interfaces.PublicProjectPageChageInterface;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.utils.UploadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// 下一步，项目详情录入
public class PublicProjectDetailFragment extends Fragment {

    private Button btnSaveNextStep;
    private TextView xuanze;
    private TextView xuanze_text;
    private EditText video_address;
    private EditText edit_type;
    private PublicProjectPageChageInterface lisener;// 页面跳转的监听
    private AlmetecApp app;
    private View view;
    private String AddProjectDetailUrl = GlobalEntity.GoodProjectsRequest
            + "api/User/AddProject";
    private File file;
    private Bitmap head;// 头像Bitmap
    /**
     * The file name adds the project name, so a project named Demo is saved as
     * /sdcard/DaSongProjectLogo/Demo_head.jpg, and each new crop for it overwrites that file.
     */
    private static String path = "/sdcard/DaSongProjectLogo/";// sd路径
    /**
     * Empty until a cropped image is saved. The logo check reads it through xuanze_text, and the
     * upload opens it as the file.
     */
    private String picPath = "";// 临时图片路径

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.fragment_public_project_detail, null);
        app = AlmetecApp.getInstance();
        initView();
        // 保存并下一步点击监听
        saveNextClick();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PublicProjectPageChageInterface, or this cast throws
        // when the fragment attaches.
        lisener = (PublicProjectPageChageInterface) activity;
    }

    // 初始化View控件
    private void initView() {
        btnSaveNextStep = (Button) view.findViewById(R.id.btn_save_next_step);
        xuanze_text = (TextView) view.findViewById(R.id.xuanze_text);
        video_address = (EditText) view.findViewById(R.id.video_address);
        edit_type = (EditText) view.findViewById(R.id.edit_type);
        xuanze = (TextView) view.findViewById(R.id.xuanze);
        xuanze.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                chosePic();
            }
        });
    }

    // 选择照片
    protected void chosePic() {
        // Limits the picker to images; the result comes back in onActivityResult under request
        // code 1.
        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent1, 1);
    }

    // 保存并下一步点击监听
    private void saveNextClick() {
        btnSaveNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkAll();
            }
        });
    }

    /**
     * Checks logo, then video, then introduction, and shows only the first empty one. For example,
     * with a logo set and both text fields blank, only the video toast appears. The upload starts
     * only when all three are non-empty.
     */
    protected void checkAll() {
        if (xuanze_text.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "项目Logo不能为空", Toast.LENGTH_LONG)
                    .show();
        } else if (video_address.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "项目视频不能为空", Toast.LENGTH_LONG)
                    .show();
        } else if (edit_type.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "项目介绍不能为空", Toast.LENGTH_LONG)
                    .show();
        } else {
            postProjectDetailData();
        }

    }

    /**
     * 结果响应函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; only a non-null data Intent moves the chain on.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // 照片的原始资源地址
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The crop returns its bitmap inline under "data" because cropPhoto sets
                    // return-data.
                    head = extras.getParcelable("data");
                    if (head != null) {
                        setPicToView(head);// 保存在SD卡中
                        // picPath is set inside setPicToView; if storage is not mounted or the file
                        // cannot be created it keeps its earlier value (empty at first), and the
                        // empty text blocks checkAll.
                        xuanze_text.setText(picPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setPicToView(Bitmap bitmap) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream b = null;
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        // Reads the project name from app, so the name depends on what was set in an earlier step.
        String fileName = path + app.getProjectName() + "_head" + ".jpg";
        Log.e("fileName", fileName);
        try {
            // picPath is set only once the stream opens, so a file that cannot be created is
            // never shown as the chosen logo.
            b = new FileOutputStream(fileName);
            picPath = fileName;
            // Writes at JPEG quality 100; the stream is flushed and closed in finally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (b != null) {
                try {
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void cropPhoto(Uri uri) {
        // Sends the picked image to the system crop action, asking for a 150x150 output returned
        // inline, with the result under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 230);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    private void postProjectDetailData() {
        // Reads the EditTexts here on the UI thread, before the worker starts.
        final String json_string = getJson();
        // picPath cannot be empty here, because checkAll already required xuanze_text, which holds
        // it.
        file = new File(picPath);
        Log.e("asd", "asd");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The blocking upload runs on its own Thread. A null reply posts nothing, so the
                // page stays as it is.
                String reString = UploadUtil
                        .uploadFile(
                                "jsonData",
                                json_string,
                                file,
                                GlobalEntity.GoodProjectsRequest
                                        + "api/User/UpdateProjectWithImageByAndroid");
                if (reString != null) {
                    handler.sendEmptyMessage(1);
                }
            }

        }).start();
    }

    /**
     * Builds an object with id, MovieURL and jianjie, for example
     * {"id":5,"MovieURL":"...","jianjie":"..."}. On a JSONException it returns whatever fields
     * were already put.
     */
    private String getJson() {
        JSONObject object = new JSONObject();
        try {
            int id = AlmetecApp.getInstance().getProjectId();
            System.out.println("id3:" + id);
            object.put("id", id);// 对象ID
            object.put("MovieURL", video_address.getText().toString());// 视频地址
            object.put("jianjie", edit_type.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Runs on the thread that created the fragment, so the worker thread only posts message 1 to
     * it and never touches views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 已离开此页时不再提示、不再翻页
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), "upload success!",
                            Toast.LENGTH_SHORT).show();
                    // Moves the host activity to its returns-set page through the interface cast
                    // in onAttach.
                    lisener.jumpToPage(GlobalEntity.PUBLIC_PROJECT_RETURNS_SET);
                    break;
            }
        };
    };
}
