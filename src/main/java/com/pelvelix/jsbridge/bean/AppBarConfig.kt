/*
 * App bar settings that can be passed through a Parcel: an optional menu list, showAppbar and
 * showBack flags, and a title. Each nullable non-string field is written after an int presence
 * flag, so writeToParcel and createFromParcel must keep the same field order.
 */
package com.pelvelix.jsbridge.bean

import android.os.Parcel
import android.os.Parcelable

data class AppBarConfig(val menu: List<Menu>? = null,
                        val showAppbar: Boolean? = null,
                        val showBack: Boolean? = null,
                        val title: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The layout is a presence int, then a count, then each Menu inline. A null list writes
        // only 0, while an empty list writes 1 then 0.
        if(menu != null){
            parcel.writeInt(1)
            parcel.writeInt(menu.size)
            for(m in menu){
                m.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
        // Each Boolean? takes one int when null (0) or two ints otherwise (1, then 1 or 0), so
        // true writes 1,1 and false writes 1,0.
        if(showAppbar != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (showAppbar) 1 else 0)
        }else{
            parcel.writeInt(0)
        }
        if(showBack != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (showBack) 1 else 0)
        }else{
            parcel.writeInt(0)
        }

        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppBarConfig> {
        override fun createFromParcel(parcel: Parcel): AppBarConfig {
            var menus:MutableList<Menu>?=null
            if(parcel.readInt()!=0){
                var size = parcel.readInt()
                menus = mutableListOf()
                // This reads exactly the written count of Menus, so an empty written list comes
                // back as an empty list, not null.
                while (size!=0){
                    menus.add(Menu.createFromParcel(parcel))
                    size--
                }
            }
           // Arguments are evaluated left to right, which matches the write order: showAppbar,
           // showBack, then title.
           return AppBarConfig(menus, if(parcel.readInt()!=0){
                parcel.readInt() != 0
            }else {
               null},
                    if(parcel.readInt()!=0){
                        parcel.readInt() != 0
                    }else {
                        null},
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<AppBarConfig?> {
            return arrayOfNulls(size)
        }
    }
}
