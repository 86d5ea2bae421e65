/*
 * Runs a camera scanner that reads only 2D codes inside a centred region of the preview and turns
 * a numeric result into a saved device ID. Analysis keeps running until a numeric code is found.
 * Then image analysis is switched off and a confirmation dialog offers to store the ID through
 * MMKVManager. Before the activity is attached, its context is given the language stored in
 * MMKVManager. A link on the screen opens manual entry instead.
 */
package com.ixsaria.main.ui.bind_device.scan

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.R
import com.ixsaria.main.dialog.DialogBuilder
import java.util.Locale

class ScanActivity : BarcodeCameraScanActivity(){


    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        //设置是否播放提示音
        cameraScan.setPlayBeep(true);
        // Analysis is not stopped automatically after a hit, so non-numeric codes are ignored and
        // scanning continues. onScanResultCallback turns analysis off itself once it accepts a
        // code.
        cameraScan.setAutoStopAnalyze(false);

    }

    override fun createAnalyzer(): Analyzer<Result> {
        // 设置参数
        val config = DecodeConfig()
        config.setHints(DecodeFormatManager.TWO_DIMENSIONAL_HINTS) //只识别二维码
            .setFullAreaScan(false) // 设置是否全区域识别
            .setAreaRectRatio(0.8f) // 设置识别区域比例，在预览区域裁剪基于此比例的一个矩形进行扫码识别
            .setAreaRectVerticalOffset(0) // 设置识别区域垂直方向偏移量，为0表示居中
            .setAreaRectHorizontalOffset(0) // 设置识别区域水平方向偏移量，为0表示居中
        val analyzer: Analyzer<Result> = MultiFormatAnalyzer(config)
        return analyzer
    }

    override fun attachBaseContext(newBase: Context) {
        // 1. Get the saved language code
        val languageCode = getSavedLanguage()
        // 2. Apply language settings
        val context = updateBaseContextLocale(newBase, languageCode)
        super.attachBaseContext(context)

        // On API 24 and later, this carries the localized configuration into the activity's own
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyOverrideConfiguration(Configuration(context.resources.configuration))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }

    fun getSavedLanguage(): String {
        return MMKVManager.language
    }


    fun setAppLocale(languageCode: String) {
        MMKVManager.saveLanguage(languageCode)
        // recreate runs attachBaseContext again, which reads the newly saved language.
        recreate() // Restart Activity to apply changes
    }

    private fun updateBaseContextLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)

        // On API 24 and later a new configured context is returned. Older versions update the
        // given context's resources in place and return that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale)
            return context.createConfigurationContext(configuration)
        } else {
            configuration.locale = locale
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }
        return context
    }

    override fun onResume() {
        super.onResume()
        val backIv:ImageView = findViewById(R.id.back_iv)
        backIv.onClick {
            finish()
        }
        val sdTv:TextView = findViewById(R.id.sd_tv)
        sdTv.onClick {
            //进入手动输入设备ID页面
            HandInputActivity.start(this)
            finish()
        }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        var text = result.result.text
        // A 21-character text is cut to its first 15 characters. Texts of any other length are
        // checked unchanged.
        if(21 == text.length){
            text = text.substring(0,15)
        }
        if(isNumeric(text)){
            showDialog(text)
           // Stops further frame analysis so the same code does not open more dialogs while this
           // one is showing.
           cameraScan.setAnalyzeImage(false)
        }
    }


    fun isNumeric(str: String?): Boolean {
        // Returns false for null or empty input. matches requires the whole string to be digits,
        // so "12a3" is rejected.
        return str?.isNotEmpty() == true && str.matches("\\d+".toRegex())
    }

    private fun showDialog(result:String){
        DialogBuilder(this)
            .title(getString(com.ixsaria.framework.R.string.result_scan_qr_code))
            .message(result)
            .cancelText(getString(com.ixsaria.framework.R.string.pets_cancel_text))
            .sureText(getString(com.ixsaria.framework.R.string.pets_save_text))
            .setCancelable(false)
            .setSureOnClickListener {
                //保存设备ID
                MMKVManager.saveScanOrInputDeviceId(result)
                finish()
            }
            .setCancelOnClickListener {
                finish()
            }
            .build()
            .show()
    }

}
