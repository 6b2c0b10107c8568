package com.quavatix.usagemonitorlib.android.ui.certificateinstall

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.OnboardingTextActivityBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.Logger
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import java.io.IOException

/**
 * From Android 11 on a CA certificate can only be installed from a file, in the security
 * settings. This screen saves the VPN's certificate (passive setting vpnCertificate) to a file the
 * user picks, then opens the security settings so that the user can install it from there.
 */
class SaveCertificateActivity : BaseActionBarActivity() {
    private lateinit var binding: OnboardingTextActivityBinding

    private val saveLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument(CERTIFICATE_MIME_TYPE)) { uri ->
        // A null uri means the user left the file picker without saving; this screen stays.
        if (uri != null) {
            onFileChosen(uri)
        }
    }

    companion object {
        private const val CERTIFICATE_MIME_TYPE = "application/x-x509-ca-cert"
        private const val CERTIFICATE_FILE_NAME = "certificate.crt"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingTextActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = StringResources.getString(R.string.save_certificate_activity_title)

        binding.bodyText.text = StringResources.getString(R.string.save_certificate_activity_body_text)
        binding.skipButton.visibility = View.INVISIBLE
        binding.nextButton.text = StringResources.getString(R.string.save_certificate_activity_button_label)
        binding.nextButton.setOnClickListener { saveLauncher.launch(CERTIFICATE_FILE_NAME) }
    }

    /**
     * Writes the certificate's PEM text to the chosen file. A failed write leaves this screen open
     * so that the user can try again.
     */
    private fun onFileChosen(uri: Uri) {
        val certificate = PassiveSettings.getString("vpnCertificate") ?: ""
        try {
            val output = contentResolver.openOutputStream(uri) ?: throw IOException("no output stream for $uri")
            output.use { it.write(certificate.toByteArray(Charsets.US_ASCII)) }
        } catch (e: IOException) {
            Logger.debug("SaveCertificateActivity - certificate not saved: ${e.message}")
            return
        }
        UMSDK.showCertificatePermissionActivity(this)
        finish()
    }
}
