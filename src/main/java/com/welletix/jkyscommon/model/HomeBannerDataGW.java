/*
 * Wraps a list of home banner entries and gives it value equality based only on the banners' image
 * paths, so two wrappers with the same images in the same order count as equal.
 */
package com.welletix.jkyscommon.model;

import android.text.TextUtils;

import com.welletix.model.BaseModel;

import java.util.List;

public class HomeBannerDataGW extends BaseModel {
    private List<HomeBannerData> list;

    public List<HomeBannerData> getList() {
        return list;
    }

    public void setList(List<HomeBannerData> list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof HomeBannerDataGW){
            HomeBannerDataGW homeBannerData = (HomeBannerDataGW)o;
            // Two empty lists match; a null list on either side or differing sizes falls through
            // to BaseModel's equality.
            if(homeBannerData.list != null && list != null && homeBannerData.list.size() == list.size()){
                for (int index = 0;index < list.size();index++){
                    if (!TextUtils.equals(list.get(index).getImagePath(), homeBannerData.list.get(index).getImagePath())){
                        return false;
                    }
                }
                return true;
            }
        }
        return super.equals(o);
    }
}
