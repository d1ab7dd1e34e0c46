package app.scanner

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.camera.lifecycle.c_2
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.O_2
import androidx.lifecycle.X_2
import com.google.android.gms.tasks.TaskExecutors
import com.welsaro.screenlock.BarcodeScannerActivity
import com.welsaro.screenlock.R
import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay
import helper.IntentHelper
import java.io.IOException
import java.util.concurrent.Executor
import app.listeners.P1_2
import util.AppLog
import util.AppUtils
import x.V_2
import x.j_2
import x.n_2
import x.w_2
import x.z_2
import z.C_2
import z.D_2
import z.G_2
import z.M_2
import z.N_2

/**
 * A barcode scanning fragment that displays a preview frame from the camera and decodes the barcode.
 */
class BarcodeScannerFragment : Fragment() {
    var previewView: PreviewView? = null
    var cameraSelector: n_2? = null
    var cameraProvider: c_2? = null
    var preview: V_2? = null
    var imageAnalysis: z_2? = null

    var barcodeScanner: BarcodeProcessor? = null
    var shouldRestartCamera = true

    var graphicOverlay: GraphicOverlay? = null

    var galleryButton: ImageView? = null
    var torchButton: ImageView? = null
    var torchEnabled = false
    var camera: j_2? = null
    var previewSize: Size? = null

    var pickImageLauncher: androidx.activity.result.b_2<androidx.activity.result.h_2>? = null

    var analysisBound = false
    var pickPending = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity: FragmentActivity? = activity
        val view = LayoutInflater.from(activity).inflate(
            R.layout.fragment_barcode_scanner,
            null,
            false
        )

        previewView = view.findViewById(R.id.previewView)
        graphicOverlay = view.findViewById(R.id.graphic_overlay)
        galleryButton = view.findViewById(R.id.button_gallery)
        torchButton = view.findViewById(R.id.camera_button_torch)

        // Select the back-facing lens
        val selector = n_2()
        selector.a = linkedSetOf(G_2(1))
        cameraSelector = selector

        // Computed once per view. Both the preview and the analysis builders reuse it, so the two
        // streams ask for the same resolution.
        previewSize = getPreviewSize()
        activity?.apply {
            if (X_2.e == null) {
                X_2.e = X_2(application)
            }
            val factory = X_2.e!!
            val viewModel = A1.c_2(this@BarcodeScannerFragment, factory).p(
                ScanViewModel::class.java
            )
            // Each provider delivered calls startCamera. The observer follows viewLifecycleOwner,
            // so it stops with the view.
            viewModel.cameraProviderLiveData.e(viewLifecycleOwner) { provider ->
                cameraProvider = provider
                startCamera()
            }
        }

        galleryButton!!.setOnClickListener { openGallery() }
        tintButton(activity, galleryButton!!, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        barcodeScanner?.let {
            it.stop()
            shouldRestartCamera = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopped on pause. The flag makes onResume rebuild the camera and a fresh scanner.
        barcodeScanner?.let {
            it.stop()
            shouldRestartCamera = true
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag starts true, so the first resume also tries to start. It returns early if the
        // provider has not arrived yet.
        if (shouldRestartCamera) {
            startCamera()
        }

        // Retries a gallery pick that was deferred until permissions were granted. It is cleared
        // first so the retry happens once.
        if (pickPending) {
            pickPending = false
            val activity = activity
            if (activity is BarcodeScannerActivity && activity.ensurePermissions()) {
                openGallery()
            }
        }
    }

    fun startCamera() {
        // Returns early until the provider arrives. The observer in onCreateView calls this again
        // once it does.
        val cameraProvider = cameraProvider ?: return
        cameraProvider.d()
        val activity: FragmentActivity? = activity
        if (activity != null) {
            preview?.let {
                cameraProvider.c(it)
                preview = null
            }

            // Build the preview use case, limited to the chosen resolution if any
            val previewBuilder = w_2(1)
            previewSize?.let {
                previewBuilder.b.r(D_2.y0, it)
            }
            val previewConfig = N_2(M_2.e(previewBuilder.b))
            C_2.e(previewConfig)
            val newPreview = V_2(previewConfig)
            newPreview.n = V_2.s
            preview = newPreview
            newPreview.C(previewView!!.surfaceProvider)

            val boundCamera = cameraProvider.a(this, cameraSelector, preview)
            camera = boundCamera
            val characteristics = boundCamera.j().b
            // Show the torch button only when the camera has a flash unit
            if (com.bumptech.glide.d_2.f(P1_2(5, characteristics))) {
                torchButton!!.visibility = View.VISIBLE
                tintButton(activity, torchButton!!, torchEnabled)
                torchButton!!.setOnClickListener {
                    // torchEnabled outlives camera restarts. That lets the tint be restored when
                    // the button is set up again.
                    torchEnabled = !torchEnabled
                    tintButton(activity, torchButton!!, torchEnabled)
                    camera!!.cameraControl.enableTorch(torchEnabled)
                }
            } else {
                torchButton!!.visibility = View.GONE
            }
        }

        val cp = this.cameraProvider ?: return
        imageAnalysis?.let {
            cp.c(it)
            imageAnalysis = null
        }
        // Any earlier scanner is stopped and replaced, so only one receives results after a
        // restart.
        barcodeScanner?.let {
            it.stop()
            barcodeScanner = null
        }

        val analysisActivity = getActivity() ?: return
        barcodeScanner = BarcodeProcessor(analysisActivity).also {
            it.resultListener = I1.j_2(
                this@BarcodeScannerFragment,
                20,
                analysisActivity
            )
        }

        // Build the analysis use case, limited to the chosen resolution if any
        val analysisBuilder = w_2(0)
        previewSize?.let {
            analysisBuilder.b.r(D_2.y0, it)
        }
        val analysisConfig = z.z_2(M_2.e(analysisBuilder.b))
        C_2.e(analysisConfig)
        val analysis = z_2(analysisConfig)
        imageAnalysis = analysis
        analysisBound = true

        val executor: Executor = a0.h_2.e(analysisActivity)
        val analyzer = ImagePickResultCallback(this@BarcodeScannerFragment, analysisActivity)
        // Register the analyzer; the first registration starts the analysis pipeline
        synchronized(analysis.n) {
            analysis.m.i(executor, P1_2(15, analyzer))
            if (analysis.o == null) {
                analysis.c = 1
                analysis.n()
            }
            analysis.o = analyzer
        }

        cp.a(this, cameraSelector, imageAnalysis)
    }

    fun openGallery() {
        val activity: FragmentActivity? = activity
        if (activity == null) return
        // On Android 13+ the picker launcher is tried first. Any exception from registering or
        // launching falls through to the intent path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pickImageLauncher = registerForActivityResult(
                    O_2(1),
                    ImagePickResultCallback(this@BarcodeScannerFragment)
                )
            }
            val request = androidx.activity.result.h_2()
            request.a = d.c_2.a
            pickImageLauncher!!.a(request)
            return
        } catch (e: Exception) {
        }

        // Without the permission, the pick is remembered and retried from onResume.
        if (activity is BarcodeScannerActivity && !activity.ensurePermissions()) {
            pickPending = true
            return
        }

        if (!AppUtils.canPickImage(activity)) {
            AppUtils.showPickImageError(activity)
            return
        }

        val imageIntentName = Intent.ACTION_PICK
        var intent: Intent? = null
        // The fallback order is: com.miui.gallery when this check holds, then Google Photos, then
        // the first app answering ACTION_PICK. Each package is dropped if nothing can handle it.
        if (L5.g_2.J(activity)) {
            intent = Intent(
                imageIntentName,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.setPackage("com.miui.gallery")
            if (!IntentHelper.isIntentAvailable(activity, intent)) intent = null
        }
        if (intent == null) {
            intent = Intent(imageIntentName, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setPackage("com.google.android.apps.photos")
            if (!IntentHelper.isIntentAvailable(activity, intent)) {
                intent = Intent(imageIntentName, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                val resInfos = activity.packageManager.queryIntentActivities(intent, 0)
                // If no app answers, the intent keeps no package. The launch then fails with
                // ActivityNotFoundException and shows the pick error.
                if (resInfos != null && resInfos.size > 0) {
                    intent.setPackage(resInfos[0].activityInfo.packageName)
                }
            }
        }
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE)
        } catch (e: ActivityNotFoundException) {
            AppUtils.showPickImageError(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            REQUEST_PICK_IMAGE -> {
                // A null intent or a null data URI is logged and ignored.
                if (intent == null) {
                    AppLog.log("e", "REQUEST_PICK_IMAGE intent == null")
                    return
                }
                val uri = intent.data
                if (uri == null) {
                    AppLog.log("e", "imageUri == null")
                    return
                }
                scanImage(uri)
            }
        }
    }

    fun scanImage(uri: Uri) {
        val context: FragmentActivity? = activity
        if (context == null) return
        val scanner = L5.g_2.r()
        val image: y4.a_2
        // An image that cannot be read ends the scan with no result and no message.
        try {
            image = y4.a_2.a(context, uri)
        } catch (e: IOException) {
            return
        }

        val task = scanner.c(image)
        val successListener = PickImageSuccessListener(this, 0, context)
        val executor = TaskExecutors.a
        task.g(executor, successListener)
        task.e(executor, PickImageFailureListener())
        task.c {
            scanner.close()
        }
    }

    private fun getPreviewSize(): Size? {
        val activity = activity ?: return null
        val cameraManager = activity.getSystemService(
            Context.CAMERA_SERVICE
        ) as CameraManager

        var cameraCharacteristics: CameraCharacteristics? = null
        try {
            for (id in cameraManager.cameraIdList) {
                val characteristics: CameraCharacteristics = cameraManager.getCameraCharacteristics(
                    id
                )
                val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                // LENS_FACING can be null. The safe call then yields null, which is not true, so
                // that camera is skipped.
                if (lensFacing?.equals(CameraCharacteristics.LENS_FACING_BACK) == true) {
                    cameraCharacteristics = characteristics
                    break
                }
            }
        } catch (e: CameraAccessException) {
            // Thrown when it is impossible to collect Camera properties according
            // to CameraAccessException documentation
        }

        val previewSizes = cameraCharacteristics?.get(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
        )?.getOutputSizes(SurfaceTexture::class.java)

        // Validate that there are sizes
        if (previewSizes?.isNotEmpty() != true) {
            return null
        }

        // Get the real screen size
        val metrics = getRealScreenSize(activity) ?: return null

        // Take the first size smaller than a quarter of the screen, else the last one
        val quarterScreenArea = metrics.x * metrics.y * 0.25
        var previewSize: Size? = null
        // Example: a 1080x2400 screen gives a quarter area of 648000. Among 1920x1080 (2073600),
        // 1280x720 (921600) and 640x480 (307200), 640x480 is the first one below it and is chosen.
        // If no size is below it, the loop ends on the last size listed.
        for (size: Size? in previewSizes) {
            previewSize = size
            if (quarterScreenArea > size!!.width * size.height.toDouble()) {
                break
            }
        }
        return previewSize
    }

    private fun getRealScreenSize(activity: Activity): Point? {
        val wm: WindowManager? = activity.application.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager?
        if (wm != null) {
            val display: Display = wm.defaultDisplay
            val screenSize = Point()
            // getRealSize reports the full display including system bars, so the quarter-area
            // limit uses the physical screen size.
            display.getRealSize(screenSize)
            return screenSize
        }
        return null
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Matched in onActivityResult to tell the gallery result apart.
         */
        private const val REQUEST_PICK_IMAGE = 1000

        @JvmStatic
        fun tintButton(activity: FragmentActivity?, view: ImageView, enabled: Boolean) {
            // SRC_IN keeps the icon's shape and replaces its colour. The disabled state is always
            // plain white.
            if (enabled) {
                view.setColorFilter(
                    com.bumptech.glide.c_2.f(
                        activity,
                        android.R.attr.colorPrimary,
                        Color.RED,
                    ), PorterDuff.Mode.SRC_IN
                )
            } else {
                view.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
