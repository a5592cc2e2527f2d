/*
 * A menu entry that can be passed through a Parcel: an int id, a required click string, and
 * optional color, name and parameter. Fields are written and read in one fixed order with no
 * presence flags, because writeString and readString handle null themselves. AppBarConfig writes
 * its Menus inline through these same methods.
 */
package com.pelvelix.jsbridge.bean

import android.os.Parcel
import android.os.Parcelable

data class Menu(val id: Int,
                val click: String,
                val color: String? = null,
                val name: String?,
                val parameter: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(click)
        parcel.writeString(color)
        parcel.writeString(name)
        parcel.writeString(parameter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu {
            // The click string must have been non-null when written, because a null read here
            // throws.
            return Menu(parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Menu?> {
            return arrayOfNulls(size)
        }
    }
}
