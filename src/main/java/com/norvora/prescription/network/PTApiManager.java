/*
 * Static helpers that turn each message and drugstore call into a GWRequestModel. Each one sets
 * the response listener, the HTTP method, the API path and the class the reply is parsed into,
 * adds a query map for GET or a body map for POST where needed, and hands the model to
 * NetworkActionUtil.gwRequest with the shared BaseCommonUtil.context. Results reach callers only
 * through the GWResponseListener. getLeisureDoctorsByQuery and getLeisureDoctors also return the
 * Disposable from gwRequest so a caller can track or cancel the request, while the others discard
 * it. No method holds state, so calls can be made in any order.
 */
package com.norvora.prescription.network;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.zenmetix.nimlibrary.AVCallCenter;
import com.norvora.prescription.model.ApplyPrescriptionData;
import com.norvora.prescription.model.ApplyPrescriptionResult;
import com.norvora.prescription.model.DoctorDetailBean;
import com.norvora.prescription.model.DoctorValidTimeResult;
import com.norvora.prescription.model.FaceRecognitionModel;
import com.norvora.prescription.model.LeisureResult;
import com.norvora.prescription.model.MsgListPOJO;
import com.norvora.prescription.model.UserInfoResult;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PTApiManager {
    /**
     * 消息列表
     * @param mResponseListener
     * @param baseId
     */
    public static void msgList(final GWResponseListener mResponseListener, String baseId){
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("baseId", baseId);
        // count is always sent as the string "20", and baseId is passed through unchanged, with no
        // check for null or empty.
        queryMap.put("count", "20");
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setAction("msg-list");
        requestModel.setApiPath("api/message/1.0/msg_list");
        // The reply is parsed into MsgListPOJO, whose informMsgList holds the messages.
        requestModel.settClass(MsgListPOJO.class);
        requestModel.setQueryMap(queryMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 消息已读
     * @param mResponseListener
     * @param informIdList
     */
    public static void msgRead(final GWResponseListener mResponseListener, List<Long> informIdList){
        HashMap<String, Object> bodyMap = new HashMap<>();
        // The whole ID list goes into one POST body under informIdList, so marking several
        // messages read takes a single request.
        bodyMap.put("informIdList", informIdList);
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("msg-read");
        requestModel.setApiPath("api/message/1.0/msg_read");
        // Parsed as plain ActionBase, so only the inherited fields are available to the listener.
        requestModel.settClass(ActionBase.class);
        requestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }


    /**
     * 获取可咨询的医生
     *
     */
    public static Disposable getLeisureDoctorsByQuery(final GWResponseListener mResponseListener, ApplyPrescriptionData prescriptionData,String locationJson){
         /*! 使用场景：用户点击咨询时，发起该请求，请求携带患者提交的个人资料，唯一标识，
    根据参数配额后数据，将此次问诊请求分配给相应医生*/
        HashMap<String, Object> bodyMap = new HashMap<>();
        //选择行医地点json
        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        // locationJson must parse to a JSON object. Its keys are copied into the body first, so
        // any later put with the same key, such as name or doctorId, overwrites the location
        // value.
        Map<String, Object> locationMap = GsonUtil.gson.fromJson(locationJson, type);
        bodyMap.putAll(locationMap);
        //！患者姓名[1]
        if (!TextUtils.isEmpty(prescriptionData.getName())){
            // Each text field, from name through idCardKey and imagePath, is added only when
            // TextUtils.isEmpty is false, so a null or empty value leaves its key out instead of
            // sending it blank.
            bodyMap.put("name",  prescriptionData.getName());
        }
        //！患者年龄[1]
        if (!TextUtils.isEmpty(prescriptionData.getAge())){
            bodyMap.put("age",  prescriptionData.getAge());
        }

        //患者性别[1]
        if (!TextUtils.isEmpty(prescriptionData.getGender())){
            bodyMap.put("gender",  prescriptionData.getGender());
        }
        //患者症状[1]
        if (!TextUtils.isEmpty(prescriptionData.getSymptom())){
            bodyMap.put("symptom",  prescriptionData.getSymptom());
        }
        //患者病史[1]
        if (!TextUtils.isEmpty(prescriptionData.getIllness())){
            bodyMap.put("illness",  prescriptionData.getIllness());
        }
        //患者手机号码[1]  注:若您的应用登录后，携带手机号码
        if (!TextUtils.isEmpty(prescriptionData.getPhoneNumber())){
            bodyMap.put("phoneNumber",  prescriptionData.getPhoneNumber());
        }
        //患者身份证号[1]
        if (!TextUtils.isEmpty(prescriptionData.getIdNo())){
            bodyMap.put("idNo",  prescriptionData.getIdNo());
        }
        //咨询内容(患者输入)[1]
        bodyMap.put("prescriptionDetails",  prescriptionData.getPrescriptionDetails());
        //平台排查症状Id,
        if (prescriptionData.getPlatformCheck() != 0){
            // Numbers use 0 to mean not set: platformCheck and doctorId are sent only when
            // non-zero, so a doctorId of 0 omits the key. prescriptionDetails and advisoryType are
            // put unconditionally, whatever their getters return.
            bodyMap.put("platformCheck",  prescriptionData.getPlatformCheck());
        }
        //咨询类型:1.图文;2.图片+视频(预留:3.电话咨询)
        bodyMap.put("advisoryType",   prescriptionData.getAdvisoryType());
        //咨询医生id
        if (prescriptionData.getDoctorId() != 0){
            bodyMap.put("doctorId",  prescriptionData.getDoctorId());
        }
        //!患者唯一标识[1]
        if (!TextUtils.isEmpty(prescriptionData.getIdCardKey())){
            bodyMap.put("idCardKey",  prescriptionData.getIdCardKey());
        }
        //！图片json串[1]【注:问诊图片地址数组，对象转成字符串】
        if (!TextUtils.isEmpty(prescriptionData.getImagePath())){
            bodyMap.put("imagePath",  prescriptionData.getImagePath());
        }

        //是否需要创建相关签名和群[1]  注:true为创建
        bodyMap.put("needCreateGroup",  true);
        // needCreateGroup is always true here. This request sets no action name, unlike msgList
        // and msgRead, which call setAction.
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/get_leisure_doctors_by_query");
        requestModel.settClass(LeisureResult.class);
        requestModel.setBodyMap(bodyMap);
        // Returns the gwRequest Disposable; a presenter can pass it to addSubscription so that it
        // is disposed when the lifecycle reaches ON_DESTROY.
        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 获取空闲的医生（等待接诊时轮询）
     */
    public static Disposable getLeisureDoctors(final GWResponseListener mResponseListener){
        // A bare GET with no query map, parsed into the same LeisureResult as
        // getLeisureDoctorsByQuery, so one handler can read both replies.
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setApiPath("api/drugstore/1.0/get_leisure_doctors");
        requestModel.settClass(LeisureResult.class);
        return NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 获取可工作的医生
     * @param mResponseListener
     */
    public static void getVideoDoctorValidTime(final GWResponseListener mResponseListener){
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setApiPath("api/drugstore/1.0/get_video_doctor_valid_time");
        requestModel.settClass(DoctorValidTimeResult.class);
        // The only request here that calls setList(true), paired with DoctorValidTimeResult as the
        // parse class; loadDoctorDetail sets it to false, and the other methods leave it unset.
        requestModel.setList(true);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 申请开方（视频）
     * @param mResponseListener
     * @param prescriptionData
     * @param locationJson
     */
    public static void applyPrescription(final GWResponseListener mResponseListener, ApplyPrescriptionData prescriptionData,String locationJson,int code){
         /*! 使用场景：用户点击咨询时，发起该请求，请求携带患者提交的个人资料，唯一标识，
    根据参数配额后数据，将此次问诊请求分配给相应医生*/
        HashMap<String, Object> bodyMap = new HashMap<>();
        //选择行医地点json
        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        // Same location merge as getLeisureDoctorsByQuery: the parsed object's keys go in first,
        // and any matching key put below replaces them.
        Map<String, Object> locationMap = GsonUtil.gson.fromJson(locationJson, type);
        bodyMap.putAll(locationMap);

        //！患者姓名[1]
        bodyMap.put("name",  prescriptionData.getName());
        //！患者年龄[1]
        bodyMap.put("age",  prescriptionData.getAge());
        //患者性别[1]
        bodyMap.put("gender",  prescriptionData.getGender());
        //患者症状[1]
        bodyMap.put("symptom",  prescriptionData.getSymptom());
        //患者病史[1]
        bodyMap.put("illness",  prescriptionData.getIllness());
        //患者手机号码[1]  注:若您的应用登录后，携带手机号码
        bodyMap.put("phoneNumber",  prescriptionData.getPhoneNumber());
        //患者身份证号[1]
        bodyMap.put("idNo",  prescriptionData.getIdNo());
        //咨询内容(患者输入)[1]
        bodyMap.put("prescriptionDetails",  prescriptionData.getPrescriptionDetails());
        //平台排查症状Id,
        if (prescriptionData.getPlatformCheck() != 0){
            // Unlike getLeisureDoctorsByQuery, the fields from name through prescriptionDetails,
            // plus advisoryType, are put with no emptiness check, so null or empty values go into
            // the map. Only platformCheck, doctorId, idCardKey and imagePath stay optional.
            bodyMap.put("platformCheck",  prescriptionData.getPlatformCheck());
        }
        //咨询类型:1.图文;2.图片+视频(预留:3.电话咨询)
        bodyMap.put("advisoryType",  prescriptionData.getAdvisoryType());
        //咨询医生id
        if (prescriptionData.getDoctorId() != 0){
            bodyMap.put("doctorId",  prescriptionData.getDoctorId());
        }
        //!患者唯一标识[1]
        if (!TextUtils.isEmpty(prescriptionData.getIdCardKey())){
            bodyMap.put("idCardKey",  prescriptionData.getIdCardKey());
        }
        //！图片json串[1]【注:问诊图片地址数组，对象转成字符串】
        if (!TextUtils.isEmpty(prescriptionData.getImagePath())){
            bodyMap.put("imagePath",  prescriptionData.getImagePath());
        }
        //是否需要创建相关签名和群[1]  注:true为创建
        bodyMap.put("needCreateGroup",  true);
        //	申请来源[1]   0.普通问诊;1.抽奖;2.红包;3.优惠劵;4.拼团;5.砍价;6.0元购
        bodyMap.put("applySource",  0);
        // applySource is fixed at 0, and the caller's code is forwarded under
        // findDepartmentDoctorErrorCode, the same name as the LeisureResult field; the reply is
        // parsed into ApplyPrescriptionResult.
        bodyMap.put("findDepartmentDoctorErrorCode",  code);
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/wx_apply_prescription");
        requestModel.settClass(ApplyPrescriptionResult.class);
        requestModel.setBodyMap(bodyMap);
        // Unlike getLeisureDoctorsByQuery, the Disposable from gwRequest is dropped, so this
        // request cannot be tracked through a presenter's subscriptions.
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 患者进入视频问诊界面时通知医生voip推送
     * @param mResponseListener
     * @param doctorId 医生id
     */
    public static void voipCall(final GWResponseListener mResponseListener,Long doctorId){
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("doctorId",  doctorId);
        // submitName comes from the AVCallCenter singleton's getMyName at call time, not from the
        // caller. voipCallPrescription hits the same path but takes shopUserId and the name as
        // arguments.
        bodyMap.put("submitName",  AVCallCenter.Companion.getSInstance().getMyName());
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/push_ios_voip_message");
        // The reply is parsed as Boolean.class rather than an ActionBase subclass, as in
        // voipCallPrescription.
        requestModel.settClass(Boolean.class);
        requestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 常规问诊患者进入视频问诊界面时通知医生voip推送
     * @param mResponseListener
     * @param shopUserId
     * @param submitName
     */
    public static void voipCallPrescription(final GWResponseListener mResponseListener,Long shopUserId,String submitName){
        HashMap<String, Object> bodyMap = new HashMap<>();
        // Sends shopUserId instead of doctorId, so the two voip methods differ only in the ID key
        // and in where the name comes from.
        bodyMap.put("shopUserId",  shopUserId);
        bodyMap.put("submitName",  submitName);
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/push_ios_voip_message");
        requestModel.settClass(Boolean.class);
        requestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 获取权限
     * @param mResponseListener
     */
    public static void getUserInfo(final GWResponseListener mResponseListener){
        // A bare GET with no parameters; the reply is parsed into UserInfoResult.
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setApiPath("api/drugstore/1.0/get_user_info");
        requestModel.settClass(UserInfoResult.class);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }

    /**
     * 人脸验证
     * @param mResponseListener
     * @param base64
     * @param prescriptionId
     */
    public static void getFaceRecognitionResult(final GWResponseListener mResponseListener,String base64,String prescriptionId){
        HashMap<String, Object> bodyMap = new HashMap<>();
        // The base64 image data is sent under the key imageUrl, not as a URL.
        bodyMap.put("imageUrl",  base64);
        bodyMap.put("prescriptionId",  prescriptionId);
        // The timestamp is the wall-clock time in milliseconds as a decimal string, taken when the
        // request is built; e.g. 12345 ms becomes "12345".
        bodyMap.put("timestamp",  String.valueOf(System.currentTimeMillis()));
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setApiPath("api/drugstore/1.0/face_compare");
        // The reply is parsed into FaceRecognitionModel, whose match flag and faceSign carry the
        // comparison outcome.
        requestModel.settClass(FaceRecognitionModel.class);
        requestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }



    /**
     * 医生详细信息
     */
    public static void loadDoctorDetail(final GWResponseListener mResponseListener,Long doctorId) {
        // A raw HashMap holding a Long value is passed as the query map of a GET, so doctorId
        // travels as a query parameter rather than in a request body.
        HashMap bodyMap = new HashMap<>();
        bodyMap.put("doctorId",  doctorId);

        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(mResponseListener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setList(false);
        requestModel.setApiPath("api/drugstore/1.0/app_doctor_detail");
        requestModel.settClass(DoctorDetailBean.class);
        requestModel.setQueryMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }
}
