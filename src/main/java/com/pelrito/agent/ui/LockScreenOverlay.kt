/*
 * Puts a full-screen system overlay window over the screen, showing a title and subtitle plus two
 * ways out: requesting more time or entering a six-digit override code. The owner supplies both
 * callbacks. The overlay only reports the extension request, and it removes itself when the code
 * callback returns true. show() either inflates and adds a new window or, if one is already up,
 * rewrites its texts in place; hide() and destroy() remove the window. isShowing and overlayView
 * change together, so a repeated show or hide adds or removes nothing extra.
 */
package com.pelrito.agent.ui

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.pelrito.agent.BuildConfig
import com.pelrito.agent.R
import com.google.android.material.button.MaterialButton

class LockScreenOverlay(
    private val context: Context,
    private val onRequestExtension: () -> Unit,
    private val onOverrideCode: (String) -> Boolean,
) {
    companion object {
        private const val TAG = "LockScreenOverlay"
    }

    private var overlayView: View? = null
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var isShowing = false

    /**
     * isParentBlock hides the whole controls container, so neither the extension button nor the
     * code input is offered and only the texts remain.
     */
    fun show(title: String, subtitle: String, isParentBlock: Boolean = false) {
        // A repeated show keeps the existing window and its listeners. The version text, a
        // disabled extension button and any typed code all stay as they were.
        if (isShowing) {
            // Already shown: update in place
            overlayView?.let { view ->
                view.findViewById<TextView>(R.id.tvLockTitle)?.text = title
                view.findViewById<TextView>(R.id.tvLockSubtitle)?.text = subtitle
                // Hide controls if parent block
                view.findViewById<View>(R.id.controlsContainer)?.visibility =
                    if (isParentBlock) View.GONE else View.VISIBLE
            }
            return
        }

        try {
            // The parent is null because the view becomes the root of its own window rather than
            // joining an existing hierarchy.
            val view = LayoutInflater.from(context).inflate(R.layout.overlay_lock_screen, null)

            // Set text
            view.findViewById<TextView>(R.id.tvLockTitle).text = title
            view.findViewById<TextView>(R.id.tvLockSubtitle).text = subtitle

            // Version
            view.findViewById<TextView>(R.id.tvVersion).text = "v${BuildConfig.VERSION_NAME}"

            // Hide controls if parent block
            if (isParentBlock) {
                view.findViewById<View>(R.id.controlsContainer).visibility = View.GONE
            }

            // Extension request button
            view.findViewById<MaterialButton>(R.id.btnRequestExtension).setOnClickListener {
                // The callback runs first, and only then is the button disabled, so later taps
                // send nothing more while this view lives.
                onRequestExtension()
                view.findViewById<MaterialButton>(R.id.btnRequestExtension).apply {
                    isEnabled = false
                    text = "Requested..."
                }
                view.findViewById<TextView>(R.id.tvExtensionSent).visibility = View.VISIBLE
            }

            // Override code button
            val etCode = view.findViewById<EditText>(R.id.etOverrideCode)
            val tvCodeError = view.findViewById<TextView>(R.id.tvCodeError)
            view.findViewById<MaterialButton>(R.id.btnVerifyCode).setOnClickListener {
                // The length is checked after trimming, so " 123456 " passes as six characters;
                // whether they are digits is not checked here and is left to the callback.
                val code = etCode.text.toString().trim()
                if (code.length != 6) {
                    tvCodeError.text = "Enter 6 digits"
                    tvCodeError.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                // On true the overlay removes itself through hide(). On false the field is cleared
                // for another try and the overlay stays.
                if (onOverrideCode(code)) {
                    hide()
                } else {
                    tvCodeError.text = "Invalid code — try again"
                    tvCodeError.visibility = View.VISIBLE
                    etCode.text.clear()
                }
            }

            // Layout params — full screen overlay, shown over the keyguard
            val layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT,
            )

            // Short-edges cutout mode exists only from API 28. It lets the window draw into
            // display cutouts on the screen's short edges, so the edge next to a notch stays
            // covered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            // State is set only after addView returns. If it throws, for example without overlay
            // permission, isShowing stays false, the error is logged below and a later show()
            // tries again from scratch.
            windowManager.addView(view, layoutParams)
            overlayView = view
            isShowing = true

            Log.i(TAG, "Lock screen shown: $title")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to show lock overlay: ${e.message}", e)
        }
    }

    fun hide() {
        if (!isShowing) return

        try {
            // A failed removal is only logged. The state is reset regardless, so the next show()
            // builds a fresh window instead of updating a lost one.
            overlayView?.let { windowManager.removeView(it) }
        } catch (e: Exception) {
            Log.w(TAG, "Error removing overlay: ${e.message}")
        }
        overlayView = null
        isShowing = false
        Log.i(TAG, "Lock screen hidden")
    }

    /**
     * Delegates entirely to hide(), so the same instance can still be shown again afterwards.
     */
    fun destroy() {
        hide()
    }

    val isVisible: Boolean get() = isShowing
}
