package com.prirero.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirero.android.databinding.MainDrawerBinding
import com.prirero.android.databinding.ViewPictureInPictureBinding
import com.prirero.android.helpers.AppHelper
import com.prirero.android.helpers.NavEventsUtils
import com.prirero.android.helpers.ThemeHelper
import com.prirero.android.helpers.Themer
import com.prirero.android.models.navdoc.WebViewNavDoc
import com.prirero.android.ui.virtualsessions.VirtualSessionNavFragment
import com.prirero.android.utils.ReloadTriggers
import com.prirero.android.appreload.AppReloadFilter
import com.prirero.android.appreload.receivers.delayed.SimpleDelayedAppReloadReceiver
import com.prirero.player.controller.PrireRoPlayerControllerRepository
import java.util.LinkedList

/**
 * The app's one activity: the toolbar and the containers that FragmentHelper fills (home, navs,
 * sync, full screen, bottom navigation), and the back-pressed listeners of its fragments.
 */
class PrireRoActivity : AppCompatActivity() {

    /** A fragment that may consume a back press; true when it did. */
    interface BackPressedListener {
        fun onBackPressed(): Boolean
    }

    private val backPressedListeners = LinkedList<BackPressedListener>()
    lateinit var binding: MainDrawerBinding
        private set

    val mainToolbar: Toolbar
        get() = binding.mainToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainDrawerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainToolbar)
        AppHelper.setActivityExists(true)
        if (savedInstanceState == null && PrireRoApplication.getInstance().activeEvent == null) {
            com.prirero.android.helpers.FragmentHelper.displayLoginFragment(supportFragmentManager)
        }
        if (savedInstanceState == null) showPasswordReset(intent)
        if (savedInstanceState == null) resetEventLock(intent)
        (binding.root as com.prirero.android.ui.elements.DiagnosticListenerLayout).setDiagnosticListener {
            com.prirero.android.helpers.FragmentHelper.addTopFragment(com.prirero.android.fragments.DiagnosticsFragment(), "diagnostics", false)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showPasswordReset(intent)
        resetEventLock(intent)
    }

    /** An event lock reset link (<app id>://reset-event-lock?token=...): checked against the pending reset. */
    private fun resetEventLock(intent: Intent?) {
        if (intent?.data?.host == "reset-event-lock") com.prirero.android.lock.event.managers.EventLockManager.getInstance()
            .resetLockCode(com.prirero.android.intents.ResetEventLockIntent(intent), supportFragmentManager)
    }

    /** A password reset link (<app id>://reset-password?token=...): its page, over the landing page. */
    private fun showPasswordReset(intent: Intent?) {
        val token = intent?.data?.takeIf { it.host == "reset-password" }?.getQueryParameter("token") ?: return
        val tag = com.prirero.android.prirero.android.metadata.Constants.Tag.ACCOUNT_LOGIN_RESET_FRAGMENT
        if (supportFragmentManager.findFragmentByTag("landing_fragment") == null) {
            com.prirero.android.helpers.FragmentHelper.displayLoginFragment(supportFragmentManager)
        }
        val fragment = com.prirero.android.activation.accountlogin.resetpassword.ActivationAccountResetPasswordFragment()
        fragment.arguments = Bundle().apply { putString("token", token) }
        supportFragmentManager.beginTransaction().add(R.id.sync_container, fragment, tag).commit() // off the back stack: its page clears it, and the event list removes it by tag
    }

    override fun onPostResume() {
        super.onPostResume()
        AppHelper.notifyPostResume(supportFragmentManager)
    }

    override fun onDestroy() {
        homeConfigReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        AppHelper.setActivityExists(false)
        super.onDestroy()
    }

    private val functionReceiver = NavEventsUtils.FunctionReceiver()

    /** Shows the bottom bar's container while the bar is shown. */
    private val bottomBarReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            binding.flBottomNavigation.visibility =
                if (intent.action == "BottomNavigationNavFragment#shown") View.VISIBLE else View.GONE
        }
    }

    private val PICK_FROM_GALLERY = 1

    /** A block's gallery request: the system picker, for the mime types asked (images and videos by default). */
    private val pickFromGalleryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val types = intent.getStringArrayExtra("PrireRoActivity#mineTypes") ?: arrayOf("image/*", "video/*")
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(types.singleOrNull() ?: "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types), PICK_FROM_GALLERY)
        }
    }

    /** The picked media goes back to the requesting block, as a video or an image uri. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_FROM_GALLERY || resultCode != RESULT_OK || uri == null) return
        val video = (data.type ?: contentResolver.getType(uri))?.startsWith("video") == true
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("PrireRoActivity#PickFromGalleryResult")
            .putExtra(if (video) "PrireRoActivity#videoUri" else "PrireRoActivity#imageUri", uri))
    }

    /** The beacons service's location settings need the user: their resolution, shown from here. */
    private val locationSettingsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (intent.getSerializableExtra("ResolvableApiException") as? com.google.android.gms.common.api.ResolvableApiException)
                ?.startResolutionForResult(this@PrireRoActivity, PICK_FROM_GALLERY + 1)
        }
    }

    private var homeConfigReceiver: BroadcastReceiver? = null

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this).apply {
            registerReceiver(functionReceiver, IntentFilter(NavEventsUtils.EXECUTE_PRIRERO_FUNCTION))
            registerReceiver(bottomBarReceiver, IntentFilter("BottomNavigationNavFragment#shown")
                .apply { addAction("BottomNavigationNavFragment#hiddenOrRemoved") })
            registerReceiver(pickFromGalleryReceiver, IntentFilter("PrireRoActivity#PickFromGallery"))
            registerReceiver(locationSettingsReceiver, IntentFilter(com.prirero.android.prirero.android.metadata.BroadcastActions.LOCATION_SETTINGS_REQUIRED))
        }
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(functionReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bottomBarReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pickFromGalleryReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationSettingsReceiver)
        super.onStop()
    }

    /** A change of the home screen's configuration builds the activity, and so the home, again. */
    fun registerForHomeConfigChanges(triggers: ReloadTriggers) {
        val manager = LocalBroadcastManager.getInstance(this)
        homeConfigReceiver?.let { manager.unregisterReceiver(it) }
        homeConfigReceiver = object : SimpleDelayedAppReloadReceiver() {
            override fun onReloadTriggered() = recreate()
        }.also { manager.registerReceiver(it, AppReloadFilter(triggers)) }
    }

    /** The plain background shown while an event loads. */
    fun addLoadingBackground() {
        binding.root.setBackgroundColor(ContextCompat.getColor(this, R.color.app_primary_color))
    }

    fun removeLoadingBackground() {
        binding.root.background = null
    }

    /** The navigation screens' background, from the event theme's "background". */
    fun setNavBackground() {
        Themer.themeBackgroundView("background", binding.mainLayout, ThemeHelper.getInstance().eventTheme.default)
    }

    /** Themes the toolbar and the navigation background from the event theme again. */
    fun themeViews() {
        Themer.themeToolbar("navigation_bar", binding.mainToolbar, ThemeHelper.getInstance().eventTheme.default)
        setNavBackground()
    }

    /** The view of the screen shown full screen, or null when none is. */
    val fullscreenView: View?
        get() = supportFragmentManager.findFragmentById(R.id.fullscreen_container)?.view

    fun updateActionBarMenu() = invalidateOptionsMenu()

    fun registerBackPressedListener(listener: BackPressedListener) {
        if (!backPressedListeners.contains(listener)) {
            backPressedListeners.addFirst(listener)
        }
    }

    fun removeBackPressedListener(listener: BackPressedListener) {
        backPressedListeners.remove(listener)
    }

    override fun onBackPressed() {
        // The most recently registered listener is asked first.
        for (listener in ArrayList(backPressedListeners)) {
            if (listener.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    private var pip: ViewPictureInPictureBinding? = null

    /**
     * Plays the stream on in a small window over the screens (bottom end, half the width, at the
     * stream's aspect ratio) on the main controller. Its buttons close it, mute it, or open the
     * session again.
     */
    fun startPip(videoUri: String, id: String?, width: Int, height: Int, analyticParams: Map<*, *>?, navDoc: WebViewNavDoc?) {
        dismissPipWithAnimation(false)
        val controller = PrireRoPlayerControllerRepository.mainController()
        if (!controller.isPlayingUri(Uri.parse(videoUri))) controller.play(videoUri)
        controller.pipMode = true
        val content = findViewById<FrameLayout>(android.R.id.content)
        val pipWidth = resources.displayMetrics.widthPixels / 2
        val binding = ViewPictureInPictureBinding.inflate(layoutInflater, content, false)
        binding.root.layoutParams = FrameLayout.LayoutParams(pipWidth,
            if (width > 0 && height > 0) pipWidth * height / width else pipWidth * 9 / 16, Gravity.BOTTOM or Gravity.END)
        binding.playerView.controller = controller
        binding.playerView.showControls = false
        binding.buttonClosePlayer.setOnClickListener {
            dismissPipWithAnimation(true)
            controller.release()
        }
        binding.buttonMutePlayer.setOnClickListener { controller.muted = !controller.muted }
        binding.buttonMinimizePlayer.setOnClickListener {
            dismissPipWithAnimation(false)
            if (navDoc != null) VirtualSessionNavFragment.show(navDoc) else if (id != null) VirtualSessionNavFragment.show(id)
        }
        content.addView(binding.root)
        pip = binding
    }

    /** Removes the picture-in-picture window, if one is shown; playback goes on for the next view. */
    fun dismissPipWithAnimation(animate: Boolean) {
        val binding = pip ?: return
        pip = null
        binding.playerView.controller = null
        PrireRoPlayerControllerRepository.mainController().pipMode = false
        val parent = binding.root.parent as? ViewGroup ?: return
        if (animate) {
            binding.root.animate().alpha(0f).setDuration(250).withEndAction { parent.removeView(binding.root) }
        } else {
            parent.removeView(binding.root)
        }
    }
}
