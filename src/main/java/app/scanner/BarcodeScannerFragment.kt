/*
 * Shows a back-camera preview through CameraX, decodes barcodes from its frames and can also
 * decode a barcode from a picked gallery image. onCreateView looks up the views, picks a target
 * resolution and waits for the camera provider from ScanViewModel; when the provider arrives,
 * startCamera binds a preview use case and then an analysis use case. Each startCamera call
 * rebuilds the BarcodeProcessor. onPause and onDestroyView stop the processor and set
 * shouldRestartCamera so that onResume rebuilds everything. Images picked through the photo picker
 * or through an ACTION_PICK intent end in scanImage, and pickPending holds a gallery request until
 * the host activity's permissions are granted.
 */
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.color.MaterialColors
import barcode.scan.ZxingBarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.welsaro.screenlock.BarcodeScannerActivity
import com.welsaro.screenlock.R
import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay
import display.ScreenUtils
import navigation.SettingsNavigator
import java.io.IOException
import java.util.concurrent.Executor
import com.welsaro.screenlock.util.AppLog
import com.welsaro.screenlock.util.AppUtils

/**
 * A barcode scanning fragment that displays a preview frame from the camera and decodes the barcode.
 */
class BarcodeScannerFragment : Fragment() {
    var previewView: PreviewView? = null
    var cameraSelector: CameraSelector? = null
    var cameraProvider: ProcessCameraProvider? = null
    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null

    var barcodeScanner: BarcodeProcessor? = null
    /**
     * Starts true, so the first onResume calls startCamera; that call returns at once if the
     * provider has not arrived yet, and the LiveData observer starts the camera later.
     */
    var shouldRestartCamera = true

    var graphicOverlay: GraphicOverlay? = null

    var galleryButton: ImageView? = null
    var torchButton: ImageView? = null
    /**
     * Kept across camera restarts, so startCamera turns the torch back on for the newly bound
     * camera.
     */
    var torchEnabled = false
    var camera: Camera? = null
    var previewSize: Size? = null

    var pickImageLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
        ImagePickResultCallback(this@BarcodeScannerFragment)
    )

    var analysisBound = false
    /**
     * Set by openGallery when permissions are missing; onResume clears it and retries the gallery.
     */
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
        val selector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
        cameraSelector = selector

        // A null size means no target resolution is set on either use case.
        previewSize = computePreviewSize()
        activity?.apply {
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            val viewModel = ViewModelProvider(this@BarcodeScannerFragment, factory).get(
                ScanViewModel::class.java
            )
            // Each provider emission replaces cameraProvider and fully restarts the camera, using
            // this fragment's view lifecycle.
            viewModel.cameraProviderLiveData.observe(viewLifecycleOwner) { provider ->
                cameraProvider = provider as ProcessCameraProvider
                startCamera()
            }
        }

        galleryButton!!.setOnClickListener { openGallery() }
        // Starts white, in its off tint.
        tintButton(activity, galleryButton!!, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the processor here and setting the flag makes the next onResume rebuild the use
        // cases, which creates a fresh processor.
        barcodeScanner?.let {
            it.stop()
            shouldRestartCamera = true
        }
    }

    override fun onPause() {
        super.onPause()
        barcodeScanner?.let {
            it.stop()
            shouldRestartCamera = true
        }
    }

    override fun onResume() {
        super.onResume()

        // The camera restarts before any pending gallery retry, so preview and analysis are bound
        // again even if the picker then opens.
        if (shouldRestartCamera) {
            startCamera()
        }

        if (pickPending) {
            pickPending = false
            val activity = activity
            if (activity is BarcodeScannerActivity && activity.ensurePermissions()) {
                openGallery()
            }
        }
    }

    fun startCamera() {
        val cameraProvider = cameraProvider ?: return
        // unbindAll releases both use cases from any earlier call, so preview and analysis are
        // rebound from scratch each time.
        cameraProvider.unbindAll()
        val activity: FragmentActivity? = activity
        if (activity != null) {
            preview?.let {
                cameraProvider.unbind(it)
                preview = null
            }

            // Build the preview use case, limited to the chosen resolution if any
            val previewBuilder = Preview.Builder()
            previewSize?.let {
                previewBuilder.setTargetResolution(it)
            }
            val newPreview = previewBuilder.build()
            preview = newPreview
            newPreview.setSurfaceProvider(previewView!!.surfaceProvider)

            // Only the preview is bound in this call. The analysis use case is bound to the same
            // lifecycle and selector further down.
            val boundCamera = cameraProvider.bindToLifecycle(this, cameraSelector!!, preview)
            camera = boundCamera
            // Show the torch button only when the camera has a flash unit
            if (boundCamera.cameraInfo.hasFlashUnit()) {
                torchButton!!.visibility = View.VISIBLE
                tintButton(activity, torchButton!!, torchEnabled)
                boundCamera.cameraControl.enableTorch(torchEnabled)
                // The listener reads camera at click time, so a click controls the most recently
                // bound camera rather than the one captured here.
                torchButton!!.setOnClickListener {
                    torchEnabled = !torchEnabled
                    tintButton(activity, torchButton!!, torchEnabled)
                    camera!!.cameraControl.enableTorch(torchEnabled)
                }
            } else {
                torchButton!!.visibility = View.GONE
            }
        }

        // Analysis setup needs only the provider and an activity, so it still runs when the
        // preview branch was skipped.
        val cp = this.cameraProvider ?: return
        imageAnalysis?.let {
            cp.unbind(it)
            imageAnalysis = null
        }
        // The old processor is stopped before a new one replaces it, so only the newest processor
        // stays active.
        barcodeScanner?.let {
            it.stop()
            barcodeScanner = null
        }

        val analysisActivity = getActivity() ?: return
        barcodeScanner = BarcodeProcessor(analysisActivity).also {
            it.pendingTarget = app.main.CallbackAdapter(
                this@BarcodeScannerFragment,
                20,
                analysisActivity
            )
        }

        // Build the analysis use case, limited to the chosen resolution if any
        val analysisBuilder = ImageAnalysis.Builder()
        previewSize?.let {
            analysisBuilder.setTargetResolution(it)
        }
        val analysis = analysisBuilder.build()
        imageAnalysis = analysis
        // Set here and never cleared in this class.
        analysisBound = true

        val executor: Executor = ContextCompat.getMainExecutor(analysisActivity)
        val analyzer = ImagePickResultCallback(this@BarcodeScannerFragment, analysisActivity)
        // Register the analyzer; the first registration starts the analysis pipeline
        analysis.setAnalyzer(executor, analyzer)

        // Adds analysis to the lifecycle already holding the preview. The camera then streams to
        // both use cases with the same selector.
        cp.bindToLifecycle(this, cameraSelector!!, imageAnalysis)
    }

    fun openGallery() {
        val activity: FragmentActivity? = activity
        if (activity == null) return
        // On Android 13 and later the system photo picker is used. Any exception from registering
        // or launching falls through to the intent path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) try {
            if (pickImageLauncher == null) {
                pickImageLauncher = registerForActivityResult(
                    ActivityResultContracts.PickVisualMedia(),
                    ImagePickResultCallback(this@BarcodeScannerFragment)
                )
            }
            val request = PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
            pickImageLauncher!!.launch(request)
            return
        } catch (e: Exception) {
        }

        // The permission check applies only when the host is BarcodeScannerActivity; onResume
        // retries the request once permissions are granted.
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
        // Resolution order: the vendor gallery package when SettingsNavigator.isMiui is true and
        // it resolves, then a fixed photos package, then the first activity returned by
        // queryIntentActivities. If nothing matches, the intent is left without a package.
        if (SettingsNavigator.isMiui(activity)) {
            intent = Intent(
                imageIntentName,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.setPackage("com.miui.gallery")
            if (!ScreenUtils.canResolveIntent(activity, intent)) intent = null
        }
        if (intent == null) {
            intent = Intent(imageIntentName, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setPackage("com.google.android.apps.photos")
            if (!ScreenUtils.canResolveIntent(activity, intent)) {
                intent = Intent(imageIntentName, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                val resInfos = activity.packageManager.queryIntentActivities(intent, 0)
                if (resInfos != null && resInfos.size > 0) {
                    intent.setPackage(resInfos[0].activityInfo.packageName)
                }
            }
        }
        try {
            // The result returns to onActivityResult under REQUEST_PICK_IMAGE.
            startActivityForResult(intent, REQUEST_PICK_IMAGE)
        } catch (e: ActivityNotFoundException) {
            AppUtils.showPickImageError(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            REQUEST_PICK_IMAGE -> {
                // A missing intent or data URI is logged and the pick is dropped without scanning.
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
        val scanner = ZxingBarcodeScanner.getClient()
        val image: InputImage
        try {
            // If the URI cannot be read, the method returns without any message.
            image = InputImage.fromFilePath(context, uri)
        } catch (e: IOException) {
            return
        }

        val task = scanner.process(image)
        val successListener = ResultSuccessListener(this, 0, context)
        // Success and failure listeners run on the main thread, so they can touch the UI directly.
        val executor = TaskExecutors.MAIN_THREAD
        task.addOnSuccessListener(executor, successListener)
        task.addOnFailureListener(executor, PickImageFailureListener())
        // Runs after both success and failure, so the one-off scanner client is always closed.
        task.addOnCompleteListener {
            scanner.close()
        }
    }

    /**
     * Returns null when there is no back camera, the camera cannot be read, it has no
     * SurfaceTexture output sizes, or the screen size is unknown.
     */
    private fun computePreviewSize(): Size? {
        val activity = activity ?: return null
        val cameraManager = activity.getSystemService(
            Context.CAMERA_SERVICE
        ) as CameraManager

        var cameraCharacteristics: CameraCharacteristics? = null
        try {
            // Takes the first camera id reporting a back-facing lens. A CameraAccessException
            // leaves cameraCharacteristics null, and the method then returns null.
            for (id in cameraManager.cameraIdList) {
                val characteristics: CameraCharacteristics = cameraManager.getCameraCharacteristics(
                    id
                )
                val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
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
        // Example: a 1080x2400 screen gives 648,000. With sizes in the order 1920x1080
        // (2,073,600), 1280x720 (921,600) and 640x480 (307,200), the loop stops at 640x480. If no
        // size is smaller, the last size in the map's order is returned.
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
            // getRealSize gives the full display size, including areas used by system bars.
            display.getRealSize(screenSize)
            return screenSize
        }
        return null
    }

    companion object {
        /**
         * Not used elsewhere in this class.
         */
        const val DEFAULT_FLAG = 0

        /**
         * Request code that onActivityResult checks to route the result of the legacy gallery
         * intent.
         */
        private const val REQUEST_PICK_IMAGE = 1000

        /**
         * SRC_IN swaps the icon's colors while keeping its alpha. When enabled, the icon uses the
         * theme's colorPrimary, or red if the attribute is missing or there is no activity;
         * otherwise it is white.
         */
        @JvmStatic
        fun tintButton(activity: FragmentActivity?, view: ImageView, enabled: Boolean) {
            if (enabled) {
                view.setColorFilter(
                    if (activity != null) MaterialColors.getColor(
                        activity,
                        android.R.attr.colorPrimary,
                        Color.RED,
                    ) else Color.RED, PorterDuff.Mode.SRC_IN
                )
            } else {
                view.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
