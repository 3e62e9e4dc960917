/*
 * Drives a camera screen that photographs text and passes the picture on for cropping and
 * translation. initData asks for camera and storage permissions and creates the presenter. It also
 * wires the header clicks to the presenter's choose and swap actions, and the presenter reports
 * back through setLeftLanguage and setRightLanguage into srcLanguage and dstLanguage. The shutter
 * button shows a loading dialog and asks MyCameraView to save a timestamped JPEG. The camera
 * callback then hides the dialog and, once both languages are set, opens CropActivity with the
 * file URI and both language ids. A result from the history screen (request code 1) opens a
 * preview, and any other request code goes to the presenter as a language choice.
 */
package com.fenrorex.translate.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.fenrorex.common.utils.BroadcastSender
import com.fenrorex.common.view.ProgressDialogHelper
import com.fenrorex.logger.Logger
import com.fenrorex.translate.R
import com.fenrorex.translate.activity.CropActivity
import com.fenrorex.translate.activity.picture.CaptureHistoryActivity
import com.fenrorex.translate.activity.picture.PictureCaptureView
import com.fenrorex.translate.activity.picture.PictureTransPresenterImpl
import com.fenrorex.translate.activity.preview.PicturePreviewActivity
import com.fenrorex.translate.camera.IMyCameraViewCallback
import com.fenrorex.translate.camera.MyCameraView
import com.fenrorex.translate.state.AppFlags
import com.fenrorex.translate.entity.PictureTransHistory
import com.fenrorex.translate.utils.ToastUtils
import com.fenrorex.universal.activity.BaseFragment
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.di.component.AppComponent
import com.fenrorex.universal.entity.language.Language
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

class CaptureTranslateFragment : BaseFragment<PictureTransPresenterImpl>(), PictureCaptureView {

    private var srcLanguage: Language? = null
    private var dstLanguage: Language? = null

    /**
     * Time in milliseconds of the last accepted shutter press. It starts at 0, so the first press
     * always passes the three-second check.
     */
    private var lastCaptureTime = 0L

    /**
     * Folder under external storage where captured photos are written. Each shot gets a file named
     * by its capture time.
     */
    private val photoPath = StoragePaths.EXTERNAL_ROOT + "/PhotoTranslate"

    /**
     * Current loading dialog, or null before the first capture. showLoading makes a new one unless
     * this one is still showing.
     */
    private var loadingDialog: ProgressDialogHelper? = null

    /**
     * Each of these views is looked up again on every access and is asserted non-null, so reading
     * one while the fragment has no view, or when the id is missing from the layout, throws.
     */
    private val cb_capture_flash: CheckBox get() = view!!.findViewById<CheckBox>(R.id.cb_capture_flash)!!
    private val camera_view: MyCameraView get() = view!!.findViewById<MyCameraView>(R.id.camera_view)!!
    private val cl_capture_header_src_language: View get() = view!!.findViewById<View>(R.id.cl_capture_header_src_language)!!
    private val iv_capture_header_middle_arrow: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_capture_header_middle_arrow)!!
    private val cl_capture_header_dst_language: View get() = view!!.findViewById<View>(R.id.cl_capture_header_dst_language)!!
    private val iv_capture_album: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_capture_album)!!
    private val iv_capture_take_photo: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_capture_take_photo)!!
    private val tv_capture_header_src_text: TextView get() = view!!.findViewById<TextView>(R.id.tv_capture_header_src_text)!!
    private val tv_capture_header_dst_text: TextView get() = view!!.findViewById<TextView>(R.id.tv_capture_header_dst_text)!!

    override fun setupFragmentComponent(appComponent: AppComponent?) {}

    override fun onResume() {
        super.onResume()
        Logger.debug("[Debug] CaptureTranslateFragment onResume")
        // Flash is unchecked on every resume. The change listener ignores changes not made by a
        // press, so this reset does not call closeFlashlight.
        cb_capture_flash.isChecked = false
        camera_view.onResume()
        camera_view.rePreview()
    }

    override fun onPause() {
        super.onPause()
        camera_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag and broadcasts false, undoing the true broadcast sent at the
        // start of initData.
        AppFlags.enabled = false
        BroadcastSender.sendIntercomEnabledBroadcast(context, false)
    }

    @SuppressLint("CheckResult")
    override fun initData(bundle: Bundle?) {
        BroadcastSender.sendIntercomEnabledBroadcast(context, true)

        // create presenter instance
        mPresenter = PictureTransPresenterImpl(this)

        // Results arrive asynchronously. When all permissions are granted the preview is
        // restarted, otherwise a hint message is shown.
        requestCameraPermissions()

        cl_capture_header_src_language.setOnClickListener {
            mPresenter.chooseSrcLang()
        }

        iv_capture_header_middle_arrow.setOnClickListener {
            mPresenter.swapLanguages()
        }

        cl_capture_header_dst_language.setOnClickListener {
            mPresenter.chooseDstLang()
        }

        iv_capture_album.setOnClickListener {
            val intent = Intent(context, CaptureHistoryActivity::class.java)
            // Request code 1 marks the history screen. onActivityResult treats any other code as a
            // language choice.
            startActivityForResult(intent, 1)
        }

        iv_capture_take_photo.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Presses within 3000 ms of the last accepted one are ignored. For example, a press at
            // 5000 ms after one at 3000 ms is dropped (2000 < 3000), while one at 6500 ms goes
            // through.
            if (currentTime - lastCaptureTime < 3 * 1000) {
                return@setOnClickListener
            }
            // Only accepted presses move the timestamp, so ignored taps do not extend the wait.
            lastCaptureTime = System.currentTimeMillis()
            showLoading()
            // The file name is the current millisecond count, giving photoPath + "/<millis>.jpeg".
            val picPath = photoPath + "/" + System.currentTimeMillis() + ".jpeg"
            camera_view.takePicture(picPath)

        }

        cb_capture_flash.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                camera_view.openFlashlight()
            } else if (!isChecked) {
                camera_view.closeFlashlight()
            }
        }

        camera_view.setCallback(object : IMyCameraViewCallback {

            override fun onTakePictureError(what: Int) {
                // The error code what is not inspected. Every capture failure hides the dialog and
                // shows the same failure text.
                hideLoading()
                ToastUtils.showToast(context, getString(R.string.picture_trans_failure))
            }

            override fun onTakePictureResult(data: ByteArray?) {

            }

            override fun onTakePictureResult(picPath: String?) {
                hideLoading()
                // The result is dropped once the fragment is no longer added to an activity, since
                // starting an activity needs an attached fragment.
                if (!isAdded) {
                    return
                }
                // Both languages are set by the presenter through setLeftLanguage and
                // setRightLanguage. If either is still null, the photo is only logged and no crop
                // screen opens.
                if (srcLanguage != null && dstLanguage != null) {
                    // picPath is asserted non-null, so a null path throws here.
                    val uri = Uri.fromFile(File(picPath!!))
                    val intent = Intent(context, CropActivity::class.java)
                    intent.data = uri
                    intent.putExtra("srcLang", srcLanguage?.id)
                    intent.putExtra("dstLang", dstLanguage?.id)
                    startActivity(intent)
                } else {
                    Logger.error("[Error] language is null mSrcLanguage = $srcLanguage, mDstLanguage = $dstLanguage")
                }
            }
        })
    }

    override fun setData(data: Any?) {}

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_capture_translate_layout, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode != 1) {
            // Request codes other than 1 are taken to come from pickers the presenter started
            // through launchActivityForResult.
            mPresenter.onLanguageChosen(requestCode, data)
        } else {
            if (data != null) {
                // The history screen returns the chosen entry under "picture_data", and it is
                // forwarded to the preview under a different key, "PictureTransHistory".
                val picData = data.getParcelableExtra<PictureTransHistory>("picture_data")
                val intent = Intent(context, PicturePreviewActivity::class.java)
                intent.putExtra("PictureTransHistory", picData)
                startActivity(intent)
            }
        }
    }

    override fun setLeftLanguage(language: Language?) {
        srcLanguage = language
        // A null language clears both the label and the stored value, which then stops the crop
        // step in onTakePictureResult.
        val name = language?.name ?: ""
        tv_capture_header_src_text.text = name
    }

    override fun setRightLanguage(language: Language?) {
        dstLanguage = language
        val name = language?.name ?: ""
        tv_capture_header_dst_text.text = name
    }

    override fun setMode(mode: Int) {}

    fun getHostActivity(): Activity {
        // Throws when the fragment has no activity instead of returning null.
        return activity ?: throw NullPointerException()
    }

    override fun showMessage(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        activity?.runOnUiThread {
            // No second dialog is created while one is visible, so repeated calls show only one.
            if (loadingDialog != null && loadingDialog?.isShowing!!) {
                return@runOnUiThread
            }
            loadingDialog = ProgressDialogHelper(context)
            loadingDialog?.apply {
                this.setMessageColor(resources.getColor(R.color.trans_loading_text_color))
                // Cancelable, so the user can dismiss it with back before the capture result
                // arrives.
                this.setCancelable(true)
                this.show()
            }
        }
    }

    override fun hideLoading() {
        activity?.runOnUiThread {
            // Posted to the UI thread like showLoading. Nothing happens if no dialog was created
            // or the fragment has no activity.
            loadingDialog?.dismiss()
        }
    }

    override fun launchActivity(intent: Intent?) {
        startActivity(intent)
    }

    override fun launchActivityForResult(intent: Intent?, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun killMyself() {}

    override fun refreshHistory() {}

    override fun restartPreview() {
        // The restart is posted to the UI thread and skipped when the fragment has no activity.
        activity?.runOnUiThread {
            camera_view.rePreview()
        }
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermissions() {
        // requestEachCombined emits one combined result for all three permissions. granted is true
        // only if every permission is granted, and shouldShowRequestPermissionRationale is true if
        // at least one denied permission can still be asked again. Otherwise at least one was
        // denied for good.
        RxPermissions(this)
            .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe {
                if (it.granted) {
                    camera_view.rePreview()
                } else if (it.shouldShowRequestPermissionRationale) {
                    Logger.warn("[Warn] request permission At least one denied permission without ask never again")
                    showMessage(getString(R.string.takumi_app_ocr_camera_permission_tip1))
                } else {
                    Logger.warn("[Warn] request permission denial")
                    showMessage(getString(R.string.takumi_app_ocr_camera_permission_tip2))
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
