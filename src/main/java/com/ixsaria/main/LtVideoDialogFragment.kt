/*
 * Shows a device's live video full screen. onViewCreated asks VideoViewModel for the stream
 * settings; with them the SDK is initialised, a Camera session is connected and, once the session
 * is up, channel 0 is started, the monitor attached and the stream requested. The loading ring
 * shows until the first frame arrives or the session fails. closeDialog, also reached through the
 * back icon, releases the session, asks the server to close the video and dismisses once it has
 * answered.
 */
package com.ixsaria.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.ixsaria.main.databinding.FragmentDialogLtVideoBinding
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.viewmodel.VideoViewModel
import com.ixsaria.network.model.OpenStream
import com.tutk.IOTC.AVIOCTRLDEFs
import com.tutk.IOTC.Camera
import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.camera.InterfaceCtrl
import com.tutk.utils.TK_Listener

class LtVideoDialogFragment : DialogFragment() {

    private var binding: FragmentDialogLtVideoBinding? = null
    private val videoViewModel: VideoViewModel by viewModels()
    private var camera: Camera? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val deviceId: String by lazy { requireArguments().getString(KEY_DEVICE_ID, "") }

    private val iotcListener = object : InterfaceCtrl.SimpleIRegisterIOTCListener {
        // As in MainActivity: 2 is a connected session, 6 a failed one.
        override fun receiveSessionInfo(camera: Camera?, resultCode: Int) {
            when (resultCode) {
                2 -> mainHandler.post { startShow() }
                6 -> mainHandler.post { binding?.loadingView?.visibility = View.GONE }
            }
        }

        override fun receiveFrameData(camera: Camera?, avChannel: Int, videoWidth: Int, videoHeight: Int, isIframe: Boolean) {
            mainHandler.post { binding?.loadingView?.visibility = View.GONE }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // Only closeDialog ends the video, so the back key does not dismiss.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentDialogLtVideoBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.videoBackIv?.setOnClickListener { closeDialog() }
        // On an error the view model has shown its message and posts null.
        videoViewModel.getVideoParams(deviceId).observe(viewLifecycleOwner) { data ->
            if (data != null) connect(data) else binding?.loadingView?.visibility = View.GONE
        }
    }

    private fun connect(data: OpenStream) {
        Camera.TK_initIOTCWithLicenseKey(requireContext(), LICENSE_TOKEN, LICENSE_KEY, object : TK_Listener {
            override fun doInBackground() {
            }

            override fun success() {
                mainHandler.post {
                    if (binding == null) return@post
                    val camera = Camera()
                    this@LtVideoDialogFragment.camera = camera
                    IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(20)
                    camera.TK_registerIOTCListener(iotcListener)
                    camera.TK_connect(data.uid, data.avAccount, data.avPassword, data.iotcAuthKey)
                }
            }

            override fun failure(error: Int) {
                Log.e(TAG, "IOTCamera init failed, error = $error")
                // As in MainActivity.checkLicenseKey: the refusal is shown.
                mainHandler.post { binding?.loadingView?.visibility = View.GONE; ToastBlackUtil.show("TUTK SDK初始化失败") }
            }
        })
    }

    private fun startShow() {
        val camera = camera ?: return
        val monitor = binding?.monitor ?: return
        camera.TK_start(0)
        monitor.TK_attachCamera(camera, 0)
        camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0))
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun closeDialog() {
        releaseCamera()
        // Dismissing waits for the answer, so the request is not cancelled with this fragment's
        // view model.
        videoViewModel.closeVideo(deviceId).observe(this) { dismissAllowingStateLoss() }
    }

    private fun releaseCamera() {
        binding?.monitor?.TK_deattachCamera()
        camera?.let {
            it.TK_stopShow(0)
            it.TK_unregisterIOTCListener(iotcListener)
            it.TK_stop(0)
            it.TK_disconnect()
        }
        camera = null
    }

    override fun onDestroyView() {
        releaseCamera()
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val TAG = "LtVideoDialogFragment"
        private const val KEY_DEVICE_ID = "deviceId"
        // The SDK licence the app uses, as in MainActivity.checkLicenseKey.
        private const val LICENSE_TOKEN = "U2FsdGVkX1kSLrzCxsEb6Z7Mw4NQWq3swbWandtHadfqRJFZ7FVXXAoHDMnk"
        private const val LICENSE_KEY = "AQAAAJO1dh0cQT8DwFcMQSTb87W0uulX52AWYr2h2sPXwdzvsN71lOlmnW1GTOu6wENdbpVR/JLbLzSxKpsGEAewKzM4VivUevFMQHx3wrhVTH1lfgtQoDJeGsXCs87dunokZorkJ0bL+xEPIIT9mqnmNq69VC3nSFW/YJs+OyogKXcpajTAH3JCTgm1W4n+NKilvv+0mgd6T9jEm2CXGac7Eu8b"

        fun newInstance(deviceId: String): LtVideoDialogFragment {
            return LtVideoDialogFragment().apply {
                arguments = Bundle().apply { putString(KEY_DEVICE_ID, deviceId) }
            }
        }
    }
}
