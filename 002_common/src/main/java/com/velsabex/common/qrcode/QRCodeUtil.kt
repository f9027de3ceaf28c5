package com.velsabex.common.qrcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.common.BitMatrix

import java.io.OutputStream

object QRCodeUtil {

    /**
     * 生成二维码 QrCode
     *
     * @param content       二维码内容
     * @param width         宽度
     * @param height        高度
     * @param format        图片类型
     * @param outputStream  输出流
     */
    fun encode(content: String, width: Int = 400, height: Int = 400, format: String = "png", outputStream: OutputStream) {
        val hints = mutableMapOf<EncodeHintType, Any>()
        // Without an explicit UTF-8 character set, ZXing encodes text as ISO-8859-1, so non-Latin
        // content such as Chinese would be garbled when scanned.
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        val bitMatrix: BitMatrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        MatrixToImageWriter.writeToStream(bitMatrix, format, outputStream)
    }
}
