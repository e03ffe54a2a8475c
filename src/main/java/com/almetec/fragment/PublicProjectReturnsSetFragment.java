/*
 * A form page for setting one reward of a project: the support amount, a description, an image, an
 * optional count limit, delivery by mail with optional postage, and the expected number of days.
 * onCreateView inflates the layout, and the radio groups show or hide the count and postage
 * inputs. The image comes from a popup that offers the camera or the gallery; a gallery pick goes
 * through a crop step, and onActivityResult saves the resulting bitmap to a cache file whose path
 * goes into imgET. Saving runs check(), then postData() uploads toJsonString() with that file on a
 * background thread. threadHandler then shows the result and asks the host activity, cast in
 * onAttach, to change page.
 */
package com.almetec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.almetec.R;
import com.almetec.interfaces.PublicProjectPageChageInterface;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.utils.Config;
import com.almetec.utils.UploadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布项目回报设置
 */
public class PublicProjectReturnsSetFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Button btnCancel, btnSave;
    private RadioGroup xianZhiMingERG, huiBaoFangShiRG, postFeeRG;
    private RadioButton xianZhiYes, xianZhiNO, huiBaoFaMa, huiBaoYouJi, postFree, postNoFree;
    private EditText chiChiJinEET, contentET, imgET, numberET, timeET, postFeeET;
    private TextView selectIMGTV;
    private LinearLayout layoutPostage,numberLL;
    /**
     * Host activity, set in onAttach and used for every page change (cancel and successful
     * upload); it is null until the fragment is attached.
     */
    private PublicProjectPageChageInterface lisener;
    private AlmetecApp app;

    /**
     * Upload endpoint, formed by appending the reward-with-image path to the shared base address
     * in GlobalEntity.
     */
    private String ProjectReturnsSertUrl = GlobalEntity.GoodProjectsRequest + "api/User/SettingRewardWithImg";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_public_project_returns_set, null);
        app = AlmetecApp.getInstance();
        // initView must run before cancelClick and saveClick, because those attach listeners to
        // the buttons that initView looks up.
        initView();
        cancelClick();
        saveClick();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement the
        // page-change interface.
        lisener = (PublicProjectPageChageInterface) activity;
    }

    private void initView() {
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnSave = (Button) view.findViewById(R.id.btn_save);

        numberLL = (LinearLayout) view.findViewById(R.id.numberLL);// 限定数
        layoutPostage = (LinearLayout) view.findViewById(R.id.layout_postage);// 邮费
        chiChiJinEET = (EditText) view.findViewById(R.id.chiChiJinEET);
        contentET = (EditText) view.findViewById(R.id.contentET);
        imgET = (EditText) view.findViewById(R.id.imgET);
        numberET = (EditText) view.findViewById(R.id.numberET);
        timeET = (EditText) view.findViewById(R.id.timeET);
        postFeeET = (EditText) view.findViewById(R.id.postFeeET);

        selectIMGTV = (TextView) view.findViewById(R.id.selectIMGTV);

        xianZhiMingERG = (RadioGroup) view.findViewById(R.id.xianZhiMingERG);
        huiBaoFangShiRG = (RadioGroup) view.findViewById(R.id.huiBaoFangShiRG);
        postFeeRG = (RadioGroup) view.findViewById(R.id.postFeeRG);

        xianZhiYes = (RadioButton) view.findViewById(R.id.xianZhiYes);
        xianZhiNO = (RadioButton) view.findViewById(R.id.xianZhiNO);
        huiBaoFaMa = (RadioButton) view.findViewById(R.id.huiBaoFaMa);
        huiBaoYouJi = (RadioButton) view.findViewById(R.id.huiBaoYouJi);
        postFree = (RadioButton) view.findViewById(R.id.postFree);
        postNoFree = (RadioButton) view.findViewById(R.id.postNoFree);

        // Only visibility changes here; when xianZhiNO is checked, the hidden count is also
        // ignored by check() and sent as "0" by toJsonString().
        xianZhiMingERG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.xianZhiYes:
                    numberLL.setVisibility(View.VISIBLE);
                    break;

                case R.id.xianZhiNO:
                    numberLL.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
            }
        });

        // The postage section applies only to mailed rewards; for the other option, toJsonString()
        // ignores both postage inputs.
        huiBaoFangShiRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.huiBaoFaMa:
                    layoutPostage.setVisibility(View.GONE);
                    break;

                case R.id.huiBaoYouJi:
                    layoutPostage.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }
            }
        });

        // The fee box is shown only for paid postage, matching the condition check() uses to
        // require a fee.
        postFeeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.postFree:
                    postFeeET.setVisibility(View.GONE);
                    break;

                case R.id.postNoFree:
                    postFeeET.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }
            }
        });
        // The fragment itself is the click handler for the image picker trigger; see onClick
        // below.
        selectIMGTV.setOnClickListener(this);
    }

    private void cancelClick() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for the project detail page without saving; nothing typed here is sent.
                lisener.jumpToPage(GlobalEntity.PUBLIC_PROJECT_DETAIL);
            }
        });

    }

    private void saveClick() {
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // check() shows a toast for the first missing field and returns false, so an
                // incomplete form never starts an upload.
                if (check()) {
                    postData();
                }

            }
        });

    }

    /**
     * 将数据封装成JsonString
     */
    private String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Every value is put as a string, so the project id is converted with id + "", for
            // example 42 becomes "42".
            jsonObject.put("loginName", AlmetecApp.chooseUserName());
            int id = AlmetecApp.getInstance().getProjectId();

            System.out.println("id:" + id);
            jsonObject.put("projectid", id + "");

            jsonObject.put("money", chiChiJinEET.getText().toString());
            jsonObject.put("jianjie", contentET.getText().toString());
            jsonObject.put("returnDay", timeET.getText().toString());
            // When the reward is not sent by mail, need and needMoney are forced to "0" instead of
            // reading the hidden postage field; free postage sends needMoney "0" too.
            if (huiBaoYouJi.isChecked()) {

                jsonObject.put("need", "1");
                jsonObject.put("needMoney", postNoFree.isChecked() ? postFeeET.getText().toString() : "0");
            } else {
                jsonObject.put("need", "0");
                jsonObject.put("needMoney", "0");
            }

            // With a limit chosen, the typed count is sent as-is, for example "100"; with no
            // limit, "0" is sent.
            if (xianZhiYes.isChecked()) {
                jsonObject.put("CountLimit", numberET.getText().toString());
            } else {
                jsonObject.put("CountLimit", "0");
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Logs the full payload at error level on every save.
        Log.e("e", jsonObject.toString());
        return jsonObject.toString();

    }

    /**
     * 发布结果
     */
    private Handler threadHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the fragment, so
        // messages sent from the upload thread are handled there, where the Toast and the page
        // jump run.
        @Override
        public void handleMessage(final Message msg) {
            // 已离开此页时不再提示、不再翻页
            if (getActivity() == null) {
                return;
            }
            // postData sends 1 when the upload returns a response and 2 when it returns null;
            // other codes are ignored.
            switch (msg.what) {
            case 1:
                Toast.makeText(getActivity(), "成功", Toast.LENGTH_LONG).show();
                // After success the host is told to show the submit page.
                lisener.jumpToPage(GlobalEntity.PUBLIC_PROJECT_SUBMIT);
                break;

            case 2:
                Toast.makeText(getActivity(), "失败", Toast.LENGTH_LONG).show();
                break;

            default:
                break;
            }
        };
    };

    /**
     * 提交数据方法
     */
    private void postData() {
        // A new thread is started for each validated save click, and it reads the form fields and
        // builds the JSON off the main thread.
        new Thread() {
            @Override
            public void run() {

                // imgET holds a local file path, written by onActivityResult through setPicToTemp.
                File file = new File(imgET.getText().toString());
         
                String json=UploadUtil.uploadFile("jsonData", toJsonString(), file,
                        ProjectReturnsSertUrl);

                // Any non-null response counts as success; its content is not examined.
                if (json != null) {
                    threadHandler.sendEmptyMessage(1);
                } else {
                    threadHandler.sendEmptyMessage(2);

                }

            }
        }.start();

    }

    /**
     * 验证是否填写完整
     */
    private boolean check() {
        // The checks run in the order of the branches, and only the first empty field is reported.
        // The count is required only when a limit is chosen, and the fee only when the reward is
        // mailed and postage is not free.
        boolean is = false;
        if (chiChiJinEET.getText() == null || chiChiJinEET.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入支持金额！", Toast.LENGTH_LONG).show();
        } else if (contentET.getText() == null || contentET.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入回报内容！", Toast.LENGTH_LONG).show();
        } else if (imgET.getText() == null || imgET.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请选择说明图片！", Toast.LENGTH_LONG).show();
        } else if (xianZhiYes.isChecked() && (numberET.getText() == null || numberET.getText().toString().equals(""))) {
            Toast.makeText(getActivity(), "请输入限定个数！", Toast.LENGTH_LONG).show();
        } else if (huiBaoYouJi.isChecked() && postNoFree.isChecked() && (postFeeET.getText() == null || postFeeET.getText().toString().equals(""))) {
            Toast.makeText(getActivity(), "请输入邮费！", Toast.LENGTH_LONG).show();
        } else if (timeET.getText() == null || timeET.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入预计奖励天数！", Toast.LENGTH_LONG).show();
        } else {
            is = true;
        }
        return is;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.selectIMGTV:
            // Hides the soft keyboard for each of the six edit fields, whichever one has focus,
            // before the picker popup opens.
            closeKeybord(chiChiJinEET, getActivity());
            closeKeybord(contentET, getActivity());
            closeKeybord(imgET, getActivity());
            closeKeybord(numberET, getActivity());
            closeKeybord(timeET, getActivity());
            closeKeybord(postFeeET, getActivity());
            // The PopupWindows constructor shows itself, so no reference to it is kept.
            new PopupWindows(getActivity(), view);
            break;

        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("A", "--------------" + requestCode);
        // 结果码为成功时
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
            // Request code 1 is used both by the camera and by cropPhoto; both return a small
            // Bitmap in the "data" extra, which is saved to the cache file whose path is shown in
            // imgET.
            case 1: {// 当选择的是拍照时
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                String name = setPicToTemp(bmp);
                imgET.setText(name);
                break;
            }
            case 2:// 当是选取图片时
                // A gallery pick returns only a Uri, so it is sent to the crop activity, whose
                // result comes back here as request code 1.
                Uri originalUri = data.getData();
                cropPhoto(originalUri);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Asks the system crop activity for a 300:230 crop region, scaled to a 150 by 150 output.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 230);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        // return-data makes the cropper put the bitmap into the result extras, which case 1 of
        // onActivityResult reads.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1);
    }

    /**
     * Clearing imgET on confirmation makes check() ask for an image again on the next save.
     */
    private void alert() {
        Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("您选择的不是有效的图片")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imgET.setText("");
                        return;
                    }
                }).create();

        dialog.show();
    }

    /**
     * Always writes to the same file name, so each new image replaces the previous one. When
     * external storage is not mounted, it returns "" and leaves imgET empty, so check() blocks
     * saving.
     */
    private String setPicToTemp(Bitmap mBitmap) {
        String fileName = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否可用
            FileOutputStream fos = null;

            File file = new File(Config.ExternalPath + "cache" + "/");
            // mkdirs creates the cache directory if needed; its result is not checked, and a
            // failure shows up as the FileNotFoundException below.
            file.mkdirs();// 创建文件夹
            fileName = Config.ExternalPath + "cache" + "/" + "tuPianShuoMing" + ".jpg";

            try {
                fos = new FileOutputStream(fileName);
                // JPEG at quality 100, the highest compression setting.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } finally {
                // The stream is flushed and closed in finally, even when compress fails.
                // Exceptions are only printed, and the returned path is the same in every mounted
                // case.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            Toast.makeText(getActivity(), "SD卡不可用", Toast.LENGTH_LONG).show();
        }
        return fileName;
    }

    /**
     * A full-screen popup anchored to the bottom of the clicked view, offering camera, gallery or
     * cancel; each button dismisses it.
     */
    public class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A background drawable together with focusable and outside-touchable lets an outside
            // touch or the back key dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

            /**
             * 跳转拍照
             */
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This is the enclosing fragment's startActivityForResult, so the photo
                    // arrives in the fragment's onActivityResult with code 1.
                    startActivityForResult(intent, 1);
                    dismiss();
                }
            });

            /**
             * 跳转相册
             */
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Code 2 routes the picked image through case 2 of onActivityResult and then
                    // on to cropPhoto.
                    startActivityForResult(intent, 2);

                    dismiss();
                }
            });

            /**
             * 取消
             */
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * 隐藏软键盘
     */
    private void closeKeybord(EditText mEditText, Context mContext) {
        // Hides the keyboard for the window that holds the given field; if the keyboard is not
        // showing there, the call changes nothing visible.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

}
