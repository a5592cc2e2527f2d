/*
 * Uploads a local photo and then asks the server to compare it against a prescription, turning
 * each callback-based HTTP request into a suspending call. faceResult runs the two steps in order:
 * uploadPhoto turns the file into a URL, and only when the upload envelope is ok with code
 * "NO_ERROR" does getFaceRecognition send that URL with the prescription id. Each failure (a
 * callback error, a non-ok envelope or any other upload code) comes back as a Results failure
 * carrying a NetworkError.
 */
package com.zenmetix.prescription.ui.facerecognition

import android.text.TextUtils
import com.zenmetix.prescription.entity.BaseEntity
import com.zenmetix.prescription.entity.Errors
import com.zenmetix.prescription.entity.FaceRecognitionModel
import com.zenmetix.prescription.entity.Results
import com.zenmetix.prescription.entity.UploadResult
import com.zenmetix.prescription.utils.toJson
import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class FaceRecognitionRepository @Inject constructor() {

    /**
     * suspendCoroutine suspends until one of the callback methods resumes it. The HTTP code is
     * turned into a string for NetworkError, and the current time in milliseconds is sent as the
     * timestamp.
     */
    private suspend fun getFaceRecognition(imageUrl: String?, prescriptionId: String?): Results<BaseEntity<FaceRecognitionModel>> {
        return suspendCoroutine{ cont ->
            ZyHttp.POST("api/drugstore/1.0/face_compare")
                .addParam("imageUrl", imageUrl)
                .addParam("prescriptionId", prescriptionId)
                .addParam("timestamp", (System.currentTimeMillis()).toString())
                .request(object : ApiCallback<BaseEntity<FaceRecognitionModel>>() {

                    override fun onFail(code: Int, message: String?) {
                        cont.resume(Results.failure(Errors.NetworkError(code.toString(), message.toString())))
                    }

                    override fun onSuccess(data: BaseEntity<FaceRecognitionModel>) {
                        cont.resume(Results.success(data))
                    }
                })
        }
    }

    private suspend fun uploadPhoto(file: String?, scene: String?): Results<BaseEntity<UploadResult>> {
        return suspendCoroutine { cont ->
            if (TextUtils.isEmpty(file)) {
                cont.resume(Results.failure(Errors.NetworkError()))
            } else{
                val file2 = File(file!!)
                // The file name is the last path segment, so "/sdcard/a.jpg" gives "a.jpg". The
                // map is sent as one JSON string form field next to the file part.
                val uploadParam = mapOf(
                    "fileName" to file2.name,
                    "scene" to scene,
                    "appName" to "zy-prescription"
                )

                ZyHttp.UPLOAD("api/file/1.0/h5_upload")
                    .addFile("fileStream", file2)
                    .addParam("uploadParam", uploadParam.toJson())
                    .request(object : ApiCallback<BaseEntity<UploadResult>>() {

                        override fun onSuccess(data: BaseEntity<UploadResult>) {
                            cont.resume(Results.success(data))
                        }

                        override fun onFail(code: Int, message: String?) {
                            cont.resume(Results.failure(Errors.NetworkError(code.toString(), message.toString())))
                        }
                    })
            }
        }
    }

    /**
     * Success is checked in three layers: the transport Results, then BaseEntity.ok, then the
     * result code. For example, an upload that reaches the server but whose code is not "NO_ERROR"
     * fails with that code and message, or with empty strings when result is null.
     */
    suspend fun faceResult(file: String?, prescriptionId: String?, scene: String?): Results<FaceRecognitionModel?> {
        val uploadResults = uploadPhoto(file, scene)
        // A transport failure is returned as it is, so the compare request is never sent.
        val uploadResult1 = when(uploadResults) {
             is Results.Failure -> return uploadResults
            is Results.Success -> uploadResults.data
        }
        return if (uploadResult1.ok) {
            val results2 = uploadResult1.result
            if (results2?.code == "NO_ERROR") {
                // url is null when data or its url is missing, and it is still passed on to the
                // compare request.
                val url = results2.data?.url
                // Compare the uploaded photo against the prescription
                val faceResults = getFaceRecognition(url, prescriptionId)
                val faceEntity = when(faceResults) {
                    is Results.Failure -> return faceResults
                    is Results.Success -> faceResults.data
                }
                Timber.d("result2" + faceResults.toJson())
                // The compare envelope's ok flag decides the outcome. Its result may be null,
                // which is why the return type is nullable.
                if (faceEntity.ok) {
                    Results.success(faceEntity.result)
                } else {
                    Results.failure(Errors.NetworkError(faceEntity.error.code, faceEntity.error.message))
                }
            } else {
                Results.failure(Errors.NetworkError(results2?.code?:"", results2?.message?:""))
            }
        } else {
            Results.failure(Errors.NetworkError(uploadResult1.error.code, uploadResult1.error.message))
        }
    }
}
