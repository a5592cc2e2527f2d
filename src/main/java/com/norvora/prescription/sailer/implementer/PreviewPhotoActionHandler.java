/*
 * Opens an image slider for previewPhoto. Gson parses the JSON parameters into the inner
 * PreviewPhotoData, and each url becomes an ImageSliderBaseData that carries the same title. That
 * list is copied into the static KpiImageSliderActivity.imageUrls before the activity starts with
 * the given index. Success goes to the page only after startActivity.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welletix.activity.widget.KpiImageSliderActivity;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.model.ImageSliderBaseData;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PreviewPhotoActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {
        if ("previewPhoto".equals(url)) {

            try {
                Intent intent = new Intent(mActivity, KpiImageSliderActivity.class);

                // A parse error lands in the catch below. So does a null result from fromJson on
                // empty input, which then fails on getUrls. Either way the action is claimed with
                // no callback.
                PreviewPhotoData previewPhotoData = GsonUtil.getCommonGson().fromJson(mParams, PreviewPhotoData.class);
                // A missing or empty urls list skips everything, with no activity and no callback.
                if (previewPhotoData.getUrls() != null && previewPhotoData.getUrls().size() > 0) {

                    List<ImageSliderBaseData> showImageSliders = new ArrayList<>();
                    for (String item : previewPhotoData.getUrls()) {
                        ImageSliderBaseData imageSliderBaseData = new ImageSliderBaseData();
                        imageSliderBaseData.setTitle(previewPhotoData.title);
                        imageSliderBaseData.setUrl(item);
                        showImageSliders.add(imageSliderBaseData);
                    }

                    // The images travel through this static list, not the intent. If the list is
                    // null the built items are not stored anywhere, yet the activity still starts.
                    if (KpiImageSliderActivity.imageUrls != null) {
                        KpiImageSliderActivity.imageUrls.clear();
                        KpiImageSliderActivity.imageUrls.addAll(showImageSliders);
                    }

                    // The index is not range-checked. With urls [a, b, c] and index 1 the slider
                    // gets 1 for b, and a JSON without index leaves it at 0.
                    intent.putExtra("index", previewPhotoData.index);
                    mActivity.startActivity(intent);
                    SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callId, mActivity, mXWalkView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;

        }


        return false;
    }


    /**
     * Gson target shaped like {"index":1,"title":"...","urls":["..."]}. Gson fills the fields
     * directly by reflection.
     */
    class PreviewPhotoData {
        /**
         * 当前选中位置
         */
        private int index;
        /**
         * 图集标题
         */
        private String title;
        /***
         * 要预览的图片地址list
         */
        private List<String> urls;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }
}
