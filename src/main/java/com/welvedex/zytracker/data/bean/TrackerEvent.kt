/*
 * Room entity for the table tab_event_tracker, with a unique index on the _id column, describing
 * one tracking event as nullable fields. It can be filled in three ways: the no-argument
 * constructor plus setters, the full constructor, or copyEvent from another instance. eventStatus
 * and updateStatus read and write the status field, and eventType is always "buried". Fields
 * marked @Expose are the ones Gson writes when it is set to serialize only exposed fields, so
 * status and id stay out of that output.
 */
package com.welvedex.zytracker.data.bean

import androidx.room.Entity
import androidx.room.Index

import com.google.gson.annotations.Expose

/**
 * TrackerEvent 矩阵事件
 * 事件表结构DDL
 */
@Deprecated("")
@Entity(
    tableName = "tab_event_tracker", indices = [Index("_id", unique = true)]
)
class TrackerEvent() : LogEvent() {


    /**
     * Starts at 0, and neither constructor nor copyEvent changes it, so only updateStatus sets it.
     */
    var status: Int = 0

    override val eventStatus: Int
        get() = status

    override fun updateStatus(status: Int) {
        this.status = status
    }
    /**
     * Defaults to an empty string, not null, when the no-argument constructor is used.
     */
    var id: String = ""

    @Expose
    var trackId: String? = null

    @Expose
    var uid: Long? = null

    // 用户信息
    @Expose
    var utoken: String? = null

    @Expose
    var isLogin: Boolean? = null

    @Expose
    var debug: Boolean? = null

    @Expose
    var actionType: String? = null

    @Expose
    var eventName: String? = null
    //时间
    @Expose
    var startTime: Long? = null

    @Expose
    var durationTime: Long? = null

    //事件上报时间
    @Expose
    var trackTime: Long? = null

    @Expose
    var pageId: String? = null

    @Expose
    var url: String? = null

    //来源信息
    @Expose
    var referrerId: String? = null
    @Expose
    var referrerUrl: String? = null

    //环境信息（预留)
    @Expose
    var netType: String? = null
    //扩展参数json字串
    @Expose
    var custom: String? = null
    /**
     * 内容评分
     */
    @Expose
    var score: Int? = null

    /**
     * Fixed for every instance, so all events of this class report the same type.
     */
    override val eventType: String
        get() = "buried"


    /**
     * Calls the no-argument constructor first and then sets all eighteen data fields, leaving
     * status at its default of 0.
     */
    constructor(
        id: String,
        trackId: String,
        uid: Long,
        utoken: String,
        isLogin: Boolean,
        debug: Boolean,
        actionType: String,
        eventName: String,
        startTime: Long,
        durationTime: Long,
        trackTime: Long,
        pageId: String,
        url: String,
        referrerId: String,
        referrerUrl: String,
        netType: String,
        custom: String,
        score: Int
    ) : this() {
        this.id = id
        this.trackId = trackId
        this.uid = uid
        this.utoken = utoken
        this.isLogin = isLogin
        this.debug = debug
        this.actionType = actionType
        this.eventName = eventName
        this.startTime = startTime
        this.durationTime = durationTime
        this.trackTime = trackTime
        this.pageId = pageId
        this.url = url
        this.referrerId = referrerId
        this.referrerUrl = referrerUrl
        this.netType = netType
        this.custom = custom
        this.score = score
    }

    /**
     * Overwrites this instance's data fields with the other event's values, including id. status
     * is not copied, so the target keeps its own status.
     */
    fun copyEvent(trackerEvent: TrackerEvent) {
        this.id = trackerEvent.id
        this.trackId = trackerEvent.trackId
        this.uid = trackerEvent.uid
        this.utoken = trackerEvent.utoken
        this.isLogin = trackerEvent.isLogin
        this.debug = trackerEvent.debug
        this.actionType = trackerEvent.actionType
        this.eventName = trackerEvent.eventName
        this.startTime = trackerEvent.startTime
        this.durationTime = trackerEvent.durationTime
        this.trackTime =  trackerEvent.trackTime
        this.pageId = trackerEvent.pageId
        this.url = trackerEvent.url
        this.referrerId = trackerEvent.referrerId
        this.referrerUrl = trackerEvent.referrerUrl
        this.netType = trackerEvent.netType
        this.custom = trackerEvent.custom
        this.score = trackerEvent.score
    }
}
