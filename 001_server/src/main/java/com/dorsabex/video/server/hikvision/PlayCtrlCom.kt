/*
 * Binds a native playback library through JNA and exposes its port and stream calls as Kotlin
 * methods, each returning the native status as an Int. The companion loads the library once, on
 * first use, and publishes a synchronized proxy in INSTANCE, so every caller shares one handle. A
 * caller takes a port with PlayM4_GetPort, which writes the port number into the IntByReference.
 * It then passes that port to the open, input and close calls, and ends with PlayM4_FreePort.
 */
package com.dorsabex.video.server.hikvision

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.ptr.ByteByReference
import com.sun.jna.ptr.IntByReference
import org.springframework.util.ResourceUtils

interface PlayCtrlCom : Library {
    companion object {
        /**
         * Declared without an initializer and assigned only in init; if loading throws, the
         * companion fails to initialize and every later use of INSTANCE fails too.
         */
        var INSTANCE: PlayCtrlCom

        init {
            // Without a classpath: prefix, Spring resolves this as a URL, falling back to a file
            // path relative to the working directory; .path keeps only the path part of that URL.
            val path = ResourceUtils.getURL("lib/libPlayCtrl.so").path
            println("loading libPlayCtrl library by jna... $path")
            // Given a path rather than a bare name, JNA loads that exact file and maps each
            // interface method to the native function of the same name.
            val library = Native.loadLibrary(path, PlayCtrlCom::class.java)
            // The wrapper serializes every call on one lock, so concurrent callers block on each
            // other while a native call runs.
            INSTANCE = Native.synchronizedLibrary(library) as PlayCtrlCom
        }
    }

    /*******************************************************************
     * 功能描述:获取播放库未使用的通道号
     * 输入参数:nPort，通道号
     * 返 回 值:true表示成功，false表示失败
     *******************************************************************/
    fun PlayM4_GetPort(nPort: IntByReference): Int

    /*******************************************************************
     * 功能描述:该函数用来释放通道号，结束播放并释放所有资源
     * 输入参数:nPort，通道号
     * 返 回 值:true表示调用成功，false表示调用失败
     * 备    注:所有播放接口调用完后必须调用此接口来释放通道，否则很容易造成内存不足
     *******************************************************************/
    fun PlayM4_FreePort(nPort: Int): Int

    /*******************************************************************
     * 功能描述:该函数根据文件打开视频文件，为视频播放做准备
     * 输入参数:nPort，通道号
     * 输入参数:sFileName，需要播放的文件路径
     * 返 回 值:true表示调用成功，false表示调用失败
     *******************************************************************/
    fun PlayM4_OpenFile(nPort: Int, sFileName: ByteByReference): Int

    /*******************************************************************
     * 功能描述: 该函数用来释放文件打开资源，配套OpenFile使用
     * 输入参数:nPort，通道号
     * 返 回 值:true表示调用成功，false表示调用失败
     *******************************************************************/
    fun PlayM4_CloseFile(nPort: Int): Int

    /*******************************************************************
     * 功能描述: 该函数设置流播放模式
     * 输入参数:nPort，通道号
     * 输入参数:nMode，取STREAME_FILE，标识设置文件流播放模式，告诉播放库上层传上来的数据会比较完整，减少错误处理,
     *                 取STREAME_REALTIME,标识设置实时流播放模式，在实时流播放模式下Windows和WinCE下会放快画面，默认状态是实时流播放模式。
     * 返 回 值:true表示成功,false表示失败
     *******************************************************************/
    fun PlayM4_SetStreamOpenMode(nPort: Int, nMode: Int): Int

    /*******************************************************************
     * 功能描述: 该函数打开流，为视频流播放做准备
     * 输入参数:nPort，通道号
     * 输入参数:pFileHeadBuf，视频文件文件头数据指针
     * 输入参数:nSize，pFileHeadBuf缓冲的最大尺寸
     * 返 回 值:true表示调用成功，false表示调用失败
     *******************************************************************/
    fun PlayM4_OpenStream(nPort: Int, pFileHeadBuf: ByteByReference, nSize: Int, nBufPoolSize: Int): Int

    /*******************************************************************
     * 功能描述:此函数停止视频流播放，和OpenStream()成对使用
     * 输入参数:nPort，通道号
     * 返 回 值:true表示调用成功，false表示调用失败
     *******************************************************************/
    fun PlayM4_CloseStream(nPort: Int): Int

    /*******************************************************************
     * 功能描述:此函数通过数据指针向播放库传数据，流模式播放时使用
     * 输入参数:nPort，通道号
     * 输入参数:pBuf，视频流文件的数据指针
     * 输入参数:nSize，数据的大小
     * 返 回 值:true表示调用成功，false表示调用失败
     * 备    注:当返回失败，可能是缓冲区溢出，或者数据流非法
     *******************************************************************/
    fun PlayM4_InputData(nPort: Int, pBuf: ByteByReference, nSize: Int): Int
}
