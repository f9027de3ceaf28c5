/*
 * Wraps the Baidu AIP face SDK to register, update, delete and compare faces in a face library.
 * Each public method turns its enum arguments into option strings by enum name and base64-encodes
 * any image stream. It then calls the one AipFace client built from the constructor credentials.
 * The JSON reply goes through checkResp, which throws BaiduAIPException on a nonzero error_code
 * and otherwise hands back the result object. Similarity scores are divided by 100 to give a
 * fraction. check first lists a user's stored faces and then matches the first face token against
 * the new image.
 */
package com.velsabex.common.baidu.aip.face

import com.baidu.aip.face.AipFace
import com.baidu.aip.face.FaceVerifyRequest
import com.baidu.aip.face.MatchRequest
import com.velsabex.common.baidu.aip.BaiduAIPException
import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.util.base64encode
import com.velsabex.common.util.readAllToByteArray
import java.io.InputStream
import org.json.JSONObject

/**
 * 百度人脸识别
 */
class BaiduFaceClient(private val appId: String, private val apiKey: String, private val secretKey: String) {

    /**
     * One SDK client per instance, created from the constructor credentials and reused by every
     * call below.
     */
    private val client = AipFace(appId, apiKey, secretKey)

    //照片质量控制类型
    enum class QualityControl {
        NONE,//默认值	不进行控制
        LOW,//较低的质量要求
        NORMAL,//一般的质量要求
        HIGH//较高的质量要求
    }

    //活体控制类型
    enum class LivenessControl {
        NONE,//默认值	不进行控制
        LOW,//较低的活体要求
        NORMAL,//一般的活体要求
        HIGH//较高的活体要求(高识别率，低通过率)
    }

    //人脸类型
    enum class FaceType {
        LIVE,//生活照 ：通常为手机、相机拍摄的人像图片、或从网络获取的人像图片等，
        IDCARD,//身份证芯片照 ：二代身份证内置芯片中的人像照片，
        WATERMARK,//带水印证件照 ：一般为带水印的小图，如公安网小图等
        CERT// 证件照片 ：如拍摄的身份证、工卡、房产证等证件图片等。
    }

    private fun checkResp(resp: JSONObject): JSONObject {
        // error_code is read as a string, so a missing code and "0" both count as success.
        val errorCode = resp.let { if (it.has("error_code")) it["error_code"].toString() else null }
        if (errorCode != null && "0" != errorCode) {
            // An error without error_msg still throws, with an empty message.
            val errorMsg = resp.let { if (it.has("error_msg")) it["error_msg"].toString() else "" }
            throw BaiduAIPException(errorCode, errorMsg)
        }
        // On success the result object is returned, and org.json's getJSONObject throws if it is
        // absent or not an object.
        return resp.getJSONObject("result")
    }

    /**
     * 快速注册人脸，报错则表示失败
     * @param image 人脸图片
     * @param groupId 用户组
     * @param userId 用户id
     * @param userInfo 用户信息
     */
    fun addFace(image: InputStream, userId: String, groupId: String, userInfo: String? = null,
                qualityControl: QualityControl = QualityControl.NONE, livenessControl: LivenessControl = LivenessControl.NONE) {
        // Enum names are sent as the option values, so QualityControl.NORMAL sends "NORMAL".
        val options = hashMapOf<String, String>(
            "quality_control" to qualityControl.name,
            "liveness_control" to livenessControl.name
        )
        if (userInfo != null) {
            options["user_info"] = userInfo
        }
        // The whole stream is read into memory and sent as a BASE64 image string.
        val resp = client.addUser(image.readAllToByteArray().base64encode(), "BASE64", groupId, userId, options)
        checkResp(resp)
    }

    /**
     * 更新用户人脸，报错则表示失败
     * 修改人脸图片时，actionType 填 REPLACE
     */
    fun updateFace(image: InputStream, userId: String, groupId: String, userInfo: String? = null,
                   qualityControl: QualityControl = QualityControl.NONE, livenessControl: LivenessControl = LivenessControl.NONE,
                   actionType: ActionType = ActionType.UPDATE) {
        // Same options as addFace plus action_type; REPLACE overwrites the stored images, while
        // UPDATE adds one.
        val options = hashMapOf<String, String>(
            "quality_control" to qualityControl.name,
            "liveness_control" to livenessControl.name,
            "action_type" to actionType.name
        )
        if (userInfo != null) {
            options["user_info"] = userInfo
        }
        val resp = client.updateUser(image.readAllToByteArray().base64encode(), "BASE64", groupId, userId, options)
        checkResp(resp)
    }

    enum class ActionType {
        UPDATE,//增加图片
        REPLACE//新图片覆盖库中已有的图片
    }

    /**
     * 组内删除一个用户人脸
     */
    fun deleteUser(userId: String, groupId: String) {
        val resp = client.deleteUser(groupId, userId, null)
        checkResp(resp)
    }

    /**
     * 比较两张人脸的相似度
     * 返回0~1
     */
    fun match(face1: Face, face2: Face): Double {
        val resp = client.match(arrayListOf(face1.toMatchRequest(), face2.toMatchRequest()))
        // The returned score is scaled down by 100, so a score of 87.5 becomes 0.875.
        return resp.let { checkResp(it).getDouble("score") / 100 }
    }

    /**
     * 活体检测
     */
    fun liveness(image: InputStream): Double {
        // One BASE64 request is built; the field string asks for many face attributes, but only
        // face_liveness is read back.
        val req = FaceVerifyRequest(image.readAllToByteArray().base64encode(), "BASE64",
            "age,beauty,expression,faceshape,gender,glasses,landmark,race,quality,facetype")
        val resp = client.faceverify(arrayListOf(req))
        return resp.let { checkResp(it).getDouble("face_liveness") }
    }

    /**
     * 将图片与该用户在人脸库中的第一张人脸比对
     * 返回0~1
     */
    fun check(userId: String, groupId: String, image: InputStream,
              qualityControl: QualityControl = QualityControl.NONE, livenessControl: LivenessControl = LivenessControl.NONE): Double {
        // The user's stored faces are fetched first, because the comparison needs a stored
        // face_token.
        val faceListResp = client.faceGetlist(userId,groupId, null)
        val jsonArray = faceListResp.let { checkResp(it).getJSONArray("face_list") }
        // Only the first stored face is compared; with an empty list the lambda never runs and
        // control falls through to the exception below.
        jsonArray.firstOrNull()?.let{
            val face = it as JSONObject
            val token = face.getString("face_token")
            // The stored face is referenced by its token, while the new image is sent as BASE64
            // and marked as a LIVE photo.
            val storedFaceRequest = MatchRequest(token, "FACE_TOKEN")
            val imageRequest = MatchRequest(image.readAllToByteArray().base64encode(), "BASE64",
                FaceType.LIVE.name, qualityControl.name, livenessControl.name)
            val matchResp = client.match(arrayListOf(storedFaceRequest,imageRequest))
            // Because let is inline, this return exits check itself with the scaled score, e.g. 92
            // gives 0.92.
            return matchResp.let { checkResp(it).getDouble("score") / 100 }
        }
        throw APIRuntimeException("人脸库中没有找到人脸信息")
    }

    /**
     * image must already be a base64 string, because toMatchRequest always labels it BASE64.
     */
    class Face(var image: String = "",
               var faceType: FaceType = FaceType.LIVE,
               var qualityControl: QualityControl = QualityControl.NONE,
               var livenessControl: LivenessControl = LivenessControl.NONE) {

        fun toMatchRequest(): MatchRequest {
            return MatchRequest(image, "BASE64", faceType.name, qualityControl.name, livenessControl.name)
        }
    }
}
