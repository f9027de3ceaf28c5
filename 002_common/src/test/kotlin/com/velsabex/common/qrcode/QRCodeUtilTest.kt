/*
 * Encodes mixed Chinese and ASCII text into a 300-pixel QR image and reads the image back with
 * ImageIO. It then decodes the image with ZXing and checks that the text comes back unchanged.
 */
package com.velsabex.common.qrcode

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.client.j2se.BufferedImageLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class QRCodeUtilTest {
    @Test
    fun `encodes text that decodes back, Chinese included`() {
        val out = ByteArrayOutputStream()
        QRCodeUtil.encode("订单 A-1001 https://shop.example/o/1001", 300, 300, outputStream = out)
        val image = ImageIO.read(ByteArrayInputStream(out.toByteArray()))
        assertEquals(300, image.width)
        val bitmap = BinaryBitmap(HybridBinarizer(BufferedImageLuminanceSource(image)))
        // The UTF-8 hint tells the reader how to interpret the data bytes, which the non-ASCII
        // characters need in order to come back intact.
        val result = MultiFormatReader().decode(bitmap, mapOf(DecodeHintType.CHARACTER_SET to "UTF-8"))
        assertEquals("订单 A-1001 https://shop.example/o/1001", result.text)
    }
}
