package com.ixsaria.main.utils

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener

/**
 * PictureSelector 的压缩引擎：逐张用 ImageCompressor 压缩，回调（原 uri, 压缩后路径），失败时路径为 null
 */
class ImageFileCompressEngine : CompressFileEngine {
    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?) {
        val compressor = ImageCompressor.Builder(context).setMaxWidth(1080).setMaxHeight(1920).setQuality(80).build()
        source.forEach { uri ->
            compressor.compressSingleImage(uri, object : ImageCompressor.OnCompressListener {
                override fun onSuccess(results: List<ImageCompressor.CompressedResult>) {
                    call?.onCallback(uri.toString(), results.firstOrNull()?.filePath)
                }

                override fun onError(error: String) {
                    call?.onCallback(uri.toString(), null)
                }
            })
        }
    }
}
