/*
 * Converts between JSON text, org.json objects and Kotlin types through one shared Gson held by a
 * single instance. build swaps that Gson, so its choice holds for every later parse by any caller
 * until build runs again. Some helpers build their own Gson and ignore that choice.
 */
package com.welvedex.zytracker.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.welvedex.zytracker.base.exception.ParseException
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

class JsonUtil private constructor() {
    /**
     * Starts out writing null fields; build may replace it.
     */
    var gson = GsonBuilder().serializeNulls().create()


    fun build(jsonType: Int): JsonUtil {
        when (jsonType) {
            0 -> {
                gson = GsonBuilder().serializeNulls().create()
            }
            1 -> {
                gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            }
            else -> {
            }
        }
        return this
    }

    fun <T> jsonArrayToList(jsonArray: JSONArray, clazz: Class<T>): List<T> {
        return jsonToArrayList(jsonArray.toString(), clazz)
    }

    /**
     * Uses a fresh default Gson, so build has no effect here. Each element is read as a
     * JsonObject, turned back into text, then parsed as clazz, so "[{...},{...}]" gives a list of
     * two.
     */
    fun <T> jsonToArrayList(json: String, clazz: Class<T>): ArrayList<T> {
        val type: Type = object : TypeToken<ArrayList<JsonObject?>?>() {}.getType()
        val jsonObjects = Gson().fromJson<Any>(json, type) as ArrayList<JsonObject>
        val arrayList = ArrayList<T>()
        run {
            for (jsonObject in jsonObjects) {
                arrayList.add(Gson().fromJson(jsonObject.toString(), clazz))
            }
        }
        return arrayList
    }

    /**
     * Reified T lets the TypeToken keep generic arguments such as List<Foo>, which a Class cannot.
     */
    inline fun <reified T> parseJson2ArryList(json: String): T {
        val type: Type = object : TypeToken<T?>() {}.getType()
        return gson.fromJson(json, type)
    }

    fun <T> parserJsonStr2Obj(json: JSONObject, obj: Class<T>): T {
        return gson.fromJson(json.toString(), obj)
    }

    /**
     * A null bean gives an empty string, and null fields are left out, unlike
     * requestObjectNullBean.
     */
    fun requestObjectBean(bean: Any?): String {
        if (bean == null) {
            return ""
        }
        return Gson().toJson(bean)
    }

    fun requestObjectNullBean(bean: Any?): String? {
        if (bean == null) {
            return null
        }
        return GsonBuilder().serializeNulls().create().toJson(bean)
    }

    fun <T> parserJsonStringToObject(json: JSONObject?, bean: Class<T>): T? {
        if (json == null) {
            return null
        }
        return gson.fromJson(json.toString(), bean)
    }

    @Throws(ParseException::class)
    fun <T> parserJsonStringToObject(jsonObject: String?, bean: Class<T>): T? {
        // Null or empty input returns null without parsing; any failure is rethrown as
        // ParseException.
        if (null != jsonObject && "" != jsonObject) {
            try {

                return gson.fromJson<T>(jsonObject, bean)
            } catch (e: JsonSyntaxException) {
                throw ParseException(e)
            } catch (e: Exception) {
                throw ParseException(e)
            }
        }
        return null
    }

    object SingletonHolder {
        val holder: JsonUtil = JsonUtil()
    }

    companion object {
        @JvmStatic
        val instance: JsonUtil = SingletonHolder.holder
    }
}
