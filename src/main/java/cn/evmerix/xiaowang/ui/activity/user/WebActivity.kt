package cn.evmerix.xiaowang.ui.activity.user

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.ui.activity.BaseActivity

/**
 * Shows a web page in the app; with no url it shows the user agreement.
 */
class WebActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val AGREEMENT_URL = "http://app.example/agreement/user"

        fun start(context: Context, url: String?) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun getTitleResId(): Int = R.string.user_agreement

    override fun initView() {
        val webView = findViewById<WebView>(R.id.wv_web)!!
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: AGREEMENT_URL)
    }
}
