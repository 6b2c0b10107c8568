/*
 * Shows one URL, passed in the arguments under ARG_URL, in an in-app WebView with a loading
 * indicator. onViewCreated configures the WebView and shows the loading view before loading the
 * page. The WebViewClient hides the indicator when a page finishes and notifies the host if it
 * implements OnPageLoadListener. That link is held only between onAttach and onDetach.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.quavatix.usagemonitor.androidui.databinding.BrowserFragmentBinding

@SuppressLint("SetJavaScriptEnabled")
internal class BrowserFragment : Fragment() {

    companion object {
        /**
         * Argument key the creator must set; without it nothing is loaded and the loading view
         * stays visible.
         */
        const val ARG_URL = "ARG_URL"
    }

    private lateinit var binding: BrowserFragmentBinding

    /**
     * Implemented by the hosting activity to learn when a page has finished loading.
     */
    interface OnPageLoadListener {
        fun onPageLoaded()
    }

    private var listener: OnPageLoadListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configureWebView(binding.webView)
        binding.loadingView.visibility = View.VISIBLE

        val url = arguments?.getString(ARG_URL)
        url?.let { binding.webView.loadUrl(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so notifications are
        // skipped.
        if (context is OnPageLoadListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so a detached fragment no longer calls into the old host.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = BrowserFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun configureWebView(webView: WebView) {
        // Enable javascript on this page
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {

                // Runs for every finished page, including navigations followed inside the view.
                this@BrowserFragment.binding.loadingView.visibility = View.GONE
                listener?.onPageLoaded()
            }

            // Returning true blocks the WebView's default handling. http and https links load in
            // this same view, and links with any other scheme are dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // ensure we have only valid urls opened in the browser
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url)
                }
                return true // never launch another browser
            }
        }
    }
}
