/*
 * Shows a chooser to take a photo or pick one from the album, either as a fixed layout through
 * showTakePhotoDialog or as rows built from a JSON parameter through TakePhotoForSailerDialog.
 * Both forms send clicks to the shared listener by view id, which starts the camera through
 * ImagePermissionUtil (keeping the returned string in mPhotoPath) or launches an image picker,
 * then dismisses the dialog. Results arrive in the host activity's onActivityResult with request
 * code 257 for the album and 258 for the camera. The dialog field holds whichever form was built
 * last.
 */
package com.welletix.jkysbase.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyscommon.ImagePermissionUtil;
import com.welletix.jkyswidget.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 拍照弹出框
 */

public class TakePhotoDialog {
    private Activity activity;
    public String mPhotoPath;//拍照或者选择图片成功以后的图片资源地址
    private Dialog dialog = null;
    public static final String ALBUM = "album";
    public static final String CAMERA = "camera";
    public static final String CANCEL = "cancel";
    /**
     * A name missing from this map gives a null label, which TextView shows as empty text.
     */
    private static final HashMap<String, String> nameMap = new HashMap<>();//key:来源类型 value:显示名称
    /**
     * Static, so one setting applies to every instance.
     */
    public static boolean editable = false;//拍照相框是否可编辑

    static {
        nameMap.put(ALBUM, "相册");
        nameMap.put(CAMERA, "拍照");
        nameMap.put(CANCEL, "取消");
    }

    public TakePhotoDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is reused across calls. Its content view is set after show(), since AlertDialog
     * installs its own layout when it is shown and would replace one set earlier.
     */
    public void showTakePhotoDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
        } else {
            dialog.dismiss();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_take_photo);
        window.findViewById(R.id.tv_photo).setOnClickListener(listener);
        window.findViewById(R.id.tv_album).setOnClickListener(listener);
        window.findViewById(R.id.tv_cancle).setOnClickListener(listener);
    }

    /**
     * 动态配置UI
     */
    public void TakePhotoForSailerDialog(String parameter) {
        try {
            JSONObject jsonObject = new JSONObject(parameter);
            JSONArray jsonArray = jsonObject.optJSONArray("sourceType");
            ArrayList<String> stringArrayList = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-string element throws ClassCastException, which is caught below, so no
                    // dialog appears.
                    stringArrayList.add((String) jsonArray.get(i));
                }
            } else {
                stringArrayList.add("album");
                stringArrayList.add("camera");
            }
            // Cancel is always appended last, even when sourceType already lists it, which gives a
            // duplicate row.
            stringArrayList.add("cancel");
            dialog = new Dialog(activity);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_take_photo_for_sailer);
            LinearLayout dialog_content_ll = (LinearLayout) window.findViewById(R.id.dialog_content_ll);
            dialog_content_ll.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < stringArrayList.size(); i++) {
                TextView textView = new TextView(window.getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setBackground(window.getContext().getResources().getDrawable(R.drawable.item_menu));
                textView.setGravity(Gravity.CENTER);//居中处理
                textView.setMaxWidth(DeviceUtil.dp2px(500));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.dp2px(16));
                String name = stringArrayList.get(i);
                textView.setText(nameMap.get(name));
                textView.setTextColor(Color.BLACK);
                dialog_content_ll.addView(textView);
                // A thin divider follows every row, including the last one.
                View view = new View(window.getContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(0.5)));
                view.setBackgroundColor(0xFFCDCDCD);
                dialog_content_ll.addView(view);
                // The rows reuse the fixed layout's ids so the shared listener handles both forms.
                // Any name other than album or camera, including unknown ones, gets the cancel id
                // and only dismisses the dialog.
                if (ALBUM.equals(name)) {
                    textView.setId(R.id.tv_album);
                } else if (CAMERA.equals(name)) {
                    textView.setId(R.id.tv_photo);
                } else {
                    textView.setId(R.id.tv_cancle);
                }
                textView.setOnClickListener(listener);
            }
            dialog.show();
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_photo) {
                startTakePhoto();
            } else if (id == R.id.tv_album) {
                Intent intent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code (1 << 8) + 1 = 257 identifies the album result.
                activity.startActivityForResult(intent, (1 << 8) + 1);
            } else if (id == R.id.tv_cancle) {

            } else {
            }
            // Runs after every click, including cancel and unknown ids.
            dismissTakePhotoDialog();
        }
    };

    public void dismissTakePhotoDialog() {
        // The null check covers calls made before any dialog was built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public void startTakePhoto() {
        // Request code (1 << 8) + 2 = 258 identifies the camera result.
        mPhotoPath = ImagePermissionUtil.takePhotoCheckSelfPermission(activity, (1 << 8) + 2);
    }

    public Dialog getDialog(){
        return dialog;
    }
}
