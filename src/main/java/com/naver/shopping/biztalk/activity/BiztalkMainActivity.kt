/*
 * Hosts a full-screen WebView for the partner web center and connects it to native login, dialing,
 * external browsing, notification clearing and photo upload. onCreate sets up the WebView's chrome
 * and view clients, which intercept URLs. Login links start the native login activity and remember
 * their target. Photo-upload links check media permission and then open a gallery-or-camera
 * dialog. The chosen image comes back through onActivityResult into uploadImageFromUri, which
 * resolves a file path, checks size and extension, queues an upload and reports each outcome to
 * the page by running JavaScript. Request codes tie each launch to its branch in onActivityResult
 * or onRequestPermissionsResult, while pendingLoginUrl, fileChooserCallback and cameraImageUri
 * carry state from a launch to its result.
 */
package com.naver.shopping.biztalk.activity

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.android.volley.Response
import com.naver.nelo.sdk.android.AppLogger
import com.naver.shopping.biztalk.R
import com.naver.shopping.biztalk.service.ImageUploader
import com.naver.shopping.biztalk.service.LogoutEventLogger
import com.naver.shopping.biztalk.service.PushTokenManager
import com.naver.shopping.biztalk.util.ContentUtil
import com.naver.shopping.biztalk.util.TerminateAppUtil
import com.naver.shopping.biztalk.util.UrlPatternUtil
import com.naver.shopping.biztalk.util.http.FileUploadRequestWithTalkSession
import com.navercorp.nid.login.NidLoginManager
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale
import java.util.regex.Pattern

class BiztalkMainActivity : FragmentActivity() {
    /**
     * Assigned in onCreate. Every later lifecycle method and client callback reads it, so those
     * methods depend on onCreate having run first.
     */
    lateinit var webView: WebView
    /**
     * Holds the "url" query parameter of the last intercepted login link, or null if the link had
     * none. onActivityResult reads it once login returns, clears it, and loads it only if
     * isPartnerWebUrl accepts it.
     */
    private var pendingLoginUrl: String? = null
    /**
     * Kept from onShowFileChooser until the FILE_CHOOSER_REQUEST_CODE result arrives. It then gets
     * exactly one onReceiveValue call, with the picked URIs or null, and is cleared so a stale
     * callback is never reused.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    private var cameraImageUri: Uri? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_fullscreen)

        // This flag lets the window paint the status bar colour. The white colour then leads
        // updateStatusBarIconColor to pick dark icons.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#ffffff")

        updateStatusBarIconColor()

        // Started once here, so uploads queued later in uploadImageFromUri run on this same queue.
        val requestQueue = ImageUploader.getRequestQueue(applicationContext)
        requestQueue.start()

        webView = findViewById(R.id.fullscreen_content)

        // The infix `and` binds tighter than `!=`, so this tests whether the FLAG_DEBUGGABLE bit
        // is set. Only debuggable builds turn on WebView remote inspection.
        if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Set options.
        webView.webChromeClient = object : WebChromeClient() {
            // The bar appears when a load reports less than 100 while the bar is hidden, and hides
            // at exactly 100. For example, 10 makes it visible, 60 updates it, and 100 hides it
            // again.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                if (newProgress < PROGRESS_BAR_PROGRESS && progressBar.visibility == View.GONE) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
                if (newProgress == PROGRESS_BAR_PROGRESS) {
                    progressBar.visibility = View.GONE
                }
            }

            // The page's chooser request is answered with a content picker fixed to images.
            // Returning true tells the WebView that the app will deliver the result, which happens
            // later in onActivityResult.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                fileChooserCallback = filePathCallback

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"

                startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)

                return true
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // Resends the form data without asking whenever the WebView would otherwise prompt
            // about resubmitting a POST.
            override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message) {
                Log.d(javaClass.simpleName, "onFormResubmission")
                resend.sendToTarget()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Log.d(LOG_TAG, "WebViewClient.onPageFinished: url=$url")
                //현재 페이지가 센터홈면 히스토리 초기화
                if (url?.indexOf("center/home")!! > 0 ) {
                    view?.clearHistory()
                }

                // The script reads the page's theme-color meta content. The `|| {}` turns a
                // missing tag into an object whose content is undefined, so the script gives no
                // value instead of throwing. The result goes to StatusBarColorCallback together
                // with this activity and the URL.
                view?.evaluateJavascript(
                    "(document.head.querySelector(\"[name=theme-color]\") || {}).content",
                    StatusBarColorCallback(this@BiztalkMainActivity, url)
                )
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d(LOG_TAG, "WebViewClient.onPageStarted: url=$url")
                super.onPageStarted(view, url, favicon)
            }

            // Branches are checked in order and the first match wins. Returning true keeps the
            // WebView from loading the URL, while falling through to the end lets it load
            // normally.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                Log.d(TAG, "(WebViewClient.shouldOverrideUrlLoading)(url:$url)")
                // An empty URL is left to the WebView's default handling.
                if (TextUtils.isEmpty(url)) {
                    return false
                }

                // Login.
                if (Pattern.matches("https?://([^/]*\\.)?nid.portal.example/nidlogin.login(\\?.*)?", url)) {
                    // For example, ".../nidlogin.login?url=X" stores X. A link without the
                    // parameter stores null, and onActivityResult then falls back to center home.
                    pendingLoginUrl = request.url.getQueryParameter("url")

                    // The isBusy check keeps a second intercepted login link from starting another
                    // login activity while one is running. Either way the login page itself is
                    // never loaded in the WebView.
                    if (!NidLoginManager.isBusy()){
                        NidLoginManager.startLoginActivityForResult(this@BiztalkMainActivity, LOGIN_REQUEST_CODE)
                    }
                    return true
                }

                // Logout.
                if (Pattern.matches("https?://([^/]*\\.)?nid.portal.example/nidlogin.logout(\\?.*)?", url)) {
                    // This branch does not return, so it falls through to the final super call and
                    // the WebView still loads the logout URL after the native logout starts.
                    NidLoginManager.nonBlockingLogout(this@BiztalkMainActivity, false, LogoutEventLogger())

                // Dial.
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call. The page is then reloaded, and true keeps the WebView from loading the
                    // tel: URL.
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(dialIntent)

                    // Reload page.
                    webView.reload()
                    return true

                } else if (Pattern.matches("portalsearchapp://photoUpload.*", url)) {
                    Log.d(LOG_TAG, "(isPortalPhotoUploadUrl)")

                    // From TIRAMISU on, READ_MEDIA_IMAGES covers images instead of
                    // READ_EXTERNAL_STORAGE. The same string is requested under
                    // PERMISSION_STORAGE, so a later grant opens the dialog from
                    // onRequestPermissionsResult.
                    val imagePermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    } else {
                        Manifest.permission.READ_MEDIA_IMAGES
                    }
                    val permission: Int = ContextCompat.checkSelfPermission(applicationContext, imagePermission)
                    Log.d(LOG_TAG, "(permission: $permission")
                    if (PackageManager.PERMISSION_GRANTED == permission) {
                        showImagePickerDialog()
                    } else {
                        ActivityCompat.requestPermissions(
                            this@BiztalkMainActivity,
                            arrayOf(imagePermission),
                            PERMISSION_STORAGE
                        )
                    }

                    return true
                } else if (!UrlPatternUtil.isPartnerAppUrl(request.url.host, request.url.path)) {
                    // Move to browser.
                    if (!url.startsWith("portalapp://")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    }
                    return true

                } else {
                    // Not HTTP.
                    if (!Pattern.matches("^(http|https)?://(.*)", url)) {
                        // A partner URL whose scheme is not http or https is consumed here and
                        // never loaded.
                        return true
                    }

                    // 로그인 이벤트 처리
                    val targetPathName = request.url.path
                    // For example, "/center/abc123" registers the push token, while "/center/home"
                    // matches the regex but is excluded by the indexOf check.
                    if (targetPathName.indexOf("center/home") < 0 && Pattern.matches(
                            "/center/[a-zA-Z0-9]+",
                            targetPathName
                        )
                    ) {
                        PushTokenManager.registerPushToken(applicationContext, true)
                    } else if (Pattern.matches(
                            "/ct/partner/[a-zA-Z0-9]+/chat/[a-zA-Z0-9]+",
                            request.url.path
                        )){
                        // Cancels the notification whose id is the chat path's String.hashCode,
                        // the same id that onResume computes for the page being shown.
                        val pathHashCode = request.url.path.hashCode()
                        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(pathHashCode)
                    }
                }

                // The default here returns false, so the WebView loads the partner URL itself.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        // The page's JavaScript can reach the BiztalkAppScript object under this global name. On
        // current platforms, only methods annotated with @JavascriptInterface are callable.
        webView.addJavascriptInterface(BiztalkAppScript(), "BiztalkAppScript")

        val webSetting = webView.settings
        webSetting.allowFileAccess = false
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = false
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true
        webSetting.builtInZoomControls = false
        webSetting.setSupportZoom(false)
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Every load goes to the network instead of the HTTP cache.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE

        // Appends an app tag to the default agent, producing "<default UA> PORTAL(inapp;
        // biztalkApp; 100; <versionName>)". If the package lookup fails, searchAppVersion stays
        // null and the text "null" appears in its place.
        val searchAppUserAgent = webSetting.userAgentString
        var searchAppVersion: String? = null
        try {
            searchAppVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        webSetting.userAgentString =
            "$searchAppUserAgent PORTAL(inapp; biztalkApp; 100; $searchAppVersion)"

        // A fixed 100 percent text zoom keeps the system font-size setting from rescaling page
        // text.
        webSetting.setTextZoom(100)
        // Force-dark is turned off only below TIRAMISU, and only when the installed WebView
        // reports FORCE_DARK support, which setForceDark requires.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webSetting, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        val defaultUrl = Uri.parse(CENTER_HOME_URL).buildUpon()
            .appendQueryParameter(APP_CALL_URL_KEY, APP_CALL_URL_VALUE)
            .build().toString()

        // A "path" extra such as "ct/partner/a1/chat/b2" becomes BUSINESS_URL +
        // "/ct/partner/a1/chat/b2". A missing or empty extra opens the default center home URL.
        val path = intent.getStringExtra("path")
        val navigateUrl: String = if (path != null && path.isNotEmpty()) {
            String.format("%s/%s", BUSINESS_URL, path)
        } else {
            defaultUrl
        }

        webView.loadUrl(navigateUrl)

        // Asked on every launch while the permission is denied. The result is only logged in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_DENIED
        ) {
            AppLogger.getLogger().info("(requestPermission)(POST_NOTIFICATIONS) request")
            ActivityCompat.requestPermissions(
                this@BiztalkMainActivity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PERMISSION_NOTIFICATION
            )
        }
    }

    /**
     * A luminance above 0.4 sets the light-status-bar flag, which gives dark icons. White, with
     * luminance 1.0, sets it; black, with 0.0, clears it. The other visibility bits are kept by
     * the or and and-inv masks.
     */
    fun updateStatusBarIconColor() {
        val statusBarColor = window.statusBarColor
        val light = ColorUtils.calculateLuminance(statusBarColor) > 0.4f

        var flags = window.decorView.systemUiVisibility
        if (light) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Works in two phases: it resolves a local file path from the URI, then reads size and name to
     * validate before queuing the upload. A null URI, for example a gallery result without data,
     * returns without telling the page anything.
     */
    private fun uploadImageFromUri(imageUri: Uri?) {
        Log.d(TAG, "(imageUri:$imageUri)")

        if (null == imageUri) {
            return
        }

        val context = applicationContext

        var fileSize: Long = 0
        var fileName = ""
        var uploadFilePath: String? = null

        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            // A docId such as "primary:DCIM/a.jpg" splits into ["primary", "DCIM/a.jpg"] and
            // becomes <external storage>/DCIM/a.jpg. Other volumes leave the path null.
            if ("com.android.externalstorage.documents" == imageUri.authority) {
                val docId: String = DocumentsContract.getDocumentId(imageUri)
                val split: Array<String> =
                    docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                if ("primary".equals(type, ignoreCase = true)) {
                    uploadFilePath =
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if ("com.android.providers.downloads.documents" == imageUri.authority) {
                // The document id is parsed as a number and appended to the public downloads URI,
                // whose data column then gives the path.
                val id: String = DocumentsContract.getDocumentId(imageUri)
                val contentUri: Uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
                )
                uploadFilePath = ContentUtil.getDataColumn(context, contentUri, null, null)
            } else if ("com.android.providers.media.documents" == imageUri.authority) {
                // A docId such as "image:42" selects the images table and queries "_id=?" with
                // "42". Types other than image, video or audio leave mediaUri null.
                val docId: String = DocumentsContract.getDocumentId(imageUri)
                val split: Array<String> =
                    docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                var mediaUri: Uri? = null

                if ("image" == type) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                uploadFilePath = ContentUtil.getDataColumn(context, mediaUri, "_id=?", arrayOf(split[1]))
            }

        // MediaStore (and general)
        } else if ("content".equals(imageUri.scheme, ignoreCase = true)) {
            // Other content URIs, including gallery picks from ACTION_PICK, are resolved through
            // their data column.
            uploadFilePath = ContentUtil.getDataColumn(context, imageUri, null, null)

        // File
        } else if ("file".equals(imageUri.scheme, ignoreCase = true)) {
            // Camera results take this branch, because cameraImageUri is built with Uri.fromFile.
            uploadFilePath = imageUri.path
        }

        Log.d(TAG, "(filePath:" + uploadFilePath + ")")

        // Content URIs take size and display name from the provider's OpenableColumns, and file
        // URIs take them from the File. Any exception here, such as a null cursor, is logged and
        // ends the method without a page event.
        try {
            if ("content" == imageUri.scheme) {
                val cursor: Cursor? =
                    contentResolver.query(imageUri, null, null, null, null)
                val fileSizeIndex = cursor!!.getColumnIndex(OpenableColumns.SIZE)
                val fileNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                fileSize = cursor.getLong(fileSizeIndex)
                fileName = cursor.getString(fileNameIndex)
                cursor.close()

            } else if ("file" == imageUri.scheme) {
                val file = File(uploadFilePath!!)
                fileSize = file.length()
                fileName = file.name

            } else {
                // URIs with any other scheme are logged and dropped before the page hears of an
                // upload.
                AppLogger.getLogger().warn("unsupported image uri scheme: $uploadFilePath")
                return
            }

            // For example, 25,000,000 bytes exceeds 20,971,520 and is over size. "IMG.JPG"
            // lowercases to "img.jpg" and passes, while "a.heic" fails. The pattern needs at least
            // one character before the dot, so ".png" alone also fails.
            val overSize = fileSize > MAX_FILE_SIZE
            val unSupport = !fileName.lowercase(Locale.getDefault()).matches(Regex(ALLOWED_FILE_EXTENSION))

            Log.d(LOG_TAG, "(fileSize:$fileSize) $overSize")
            Log.d(LOG_TAG, "(fileName:$fileName) $unSupport")


            if (overSize || unSupport) {
                // Either failure fires "fileAlert" on the page and stops before any upload is
                // queued.
                webView.loadUrl("javascript: window.dispatchEvent(new CustomEvent(\"fileAlert\"));")
                return
            }
        } catch (e: Exception) {
            AppLogger.getLogger().error("error occured", e)
            return
        }

        // Tells the page an upload has started, before the request is queued.
        webView.loadUrl("javascript: window.dispatchEvent(new CustomEvent(\"photoUploading\"));")

        // Every outcome comes through here. It counts as success only when a response exists and
        // has an empty error message; then a non-empty image URL is passed to the page's
        // udsQuotation.insertUploadedPhoto. All other cases fire "fileUploadFail".
        val onUploadImageCallback: (UploadReponse?) -> Unit = { response ->
            Log.d(LOG_TAG, "(onUploadFailListener onResponse)(response=$response)")
            if (null != response && TextUtils.isEmpty(response.getErrorMessage())) {
                val imageUrl = response.getImageUrl()
                if (!TextUtils.isEmpty(imageUrl)) {
                    webView.loadUrl("javascript:udsQuotation.insertUploadedPhoto('$imageUrl')")
                }

            } else {
                // The arrow function logs and returns undefined, so the `||` yields the new
                // CustomEvent. That event is passed to whichever of dispatchEvent or fireEvent the
                // page defines.
                webView.loadUrl(
                    "javascript: " +
                            "(window.dispatchEvent || window.fireEvent)(" +
                            "(() => { console.warn(\"DISPATCH fileUploadFail\"); })()" +
                            "|| new CustomEvent(\"fileUploadFail\"));"
                )

            }
        }

        // This listener handles every parsed response, successful or not.
        val onUploadResponseListener: Response.Listener<UploadReponse> =
            Response.Listener { response -> onUploadImageCallback(response) }

        // Transport errors also give the page its "fileUploadFail" event.
        val onUploadErrorListener: Response.ErrorListener =
            Response.ErrorListener { error ->
                Log.d(LOG_TAG, "(onUploadFailListener onErrorResponse)(error=$error)")
                onUploadImageCallback(null)
            }

        val url = INAPP_UPLOAD_IMAGE_URL
        Log.d(LOG_TAG, "(uploadImage)(url:$url)(filePath:${uploadFilePath})")

        if (null == uploadFilePath) {
            // The provider gave no file path for the picked image: the page is told it failed.
            onUploadImageCallback(null)
        } else if (null != context && !TextUtils.isEmpty(url)) {
            // Goes on the shared queue started in onCreate. The request gets the resolved file and
            // both listeners, so success, parse result or transport error each end in
            // onUploadImageCallback.
            val requestQueue = ImageUploader.getRequestQueue(context)
            val request =
                FileUploadRequestWithTalkSession(
                    File(uploadFilePath),
                    onUploadResponseListener,
                    onUploadErrorListener
                )
            requestQueue.add(request)
        }
    }

    /**
     * Item 0 picks from the gallery and item 1 takes a photo. Both results come back to
     * onActivityResult under their own request codes and then go to uploadImageFromUri.
     */
    private fun showImagePickerDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("사진 전송")
            .setItems(arrayOf<String>("사진 앨범", "카메라")) { dialog: DialogInterface?, which: Int ->
                when (which) {
                    0 -> {
                        val gallery =
                            Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                        gallery.setType("image/*")
                        startActivityForResult(gallery, REQ_CODE_SEND_GALLERY)
                    }

                    1 -> try {
                        // Every capture reuses one fixed file in the app's pictures directory, so
                        // each photo overwrites the last. The file is created first so
                        // FileProvider can map it. A null directory throws inside the try, and
                        // that error is only logged.
                        val picturePath = Paths.get(
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path,
                            "biztalk.jpg"
                        )
                        if (!Files.exists(picturePath)) {
                            Files.createFile(picturePath)
                        }
                        cameraImageUri =
                            Uri.fromFile(picturePath.toFile())

                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val photoUri = FileProvider.getUriForFile(
                            applicationContext,
                            applicationContext.packageName + ".fileprovider",
                            picturePath.toFile()
                        )
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivityForResult(intent, REQ_CODE_CAMERA)
                    } catch (e: Exception) {
                        AppLogger.getLogger().error("(ERROR)(openCamera)", e)
                    }
                }
            }
        builder.create().show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Retitles only the first menu item. The user counts as logged in only when the cookies for
     * LOGIN_DOMAIN_URL contain both "NID_SES=" and "NID_AUT="; missing either one shows the login
     * title.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.getItem(0)

        var isLoggedIn = false
        val cookieManager = CookieManager.getInstance()
        if (null != cookieManager) {
            val cookie = cookieManager.getCookie(LOGIN_DOMAIN_URL)
            if (null != cookie && cookie.contains("NID_SES=") && cookie.contains("NID_AUT=")) {
                isLoggedIn = true
            }
        } else {
            Log.e("BiztalkApp", "CookieManager is null")
        }

        if (isLoggedIn) {
            menuItem.setTitle(R.string.menu_title_logout)
        } else {
            menuItem.setTitle(R.string.menu_title_login)
        }

        return true
    }

    /**
     * WebView history is used first. With no history, for example on center home after
     * onPageFinished cleared it, a message with what=1 carrying the terminator goes to a shared
     * main-looper handler. That handler is created once and reused, and it decides whether to show
     * the toast or finish.
     */
    override fun onBackPressed() {
        if (!webView.canGoBack()) {
            val terminator: TerminateAppUtil.AppTerminator =
                object : TerminateAppUtil.AppTerminator {
                    override fun onTerminateCanceled() {
                        finish()
                    }

                    override fun onTerminatePrompt() {
                        Toast.makeText(
                            applicationContext, R.string.terminate_message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            if (TerminateAppUtil.handler == null) {
                TerminateAppUtil.handler = TerminateAppUtil.DoubleBackKeyHandler(Looper.getMainLooper())
            }
            val handler: Handler = TerminateAppUtil.handler!!
            handler.sendMessage(Message.obtain(handler, 1, terminator))
        } else {
            webView.goBack()
        }
    }

    /**
     * Gallery and camera results upload only on RESULT_OK. Login is handled for any result code,
     * by checking NidLoginManager.isLoggedIn. The file chooser is handled only while a callback is
     * pending.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if ((REQ_CODE_SEND_GALLERY == requestCode) && (RESULT_OK == resultCode)) {
            val imageUri = intent?.data
            uploadImageFromUri(imageUri)

        } else if (REQ_CODE_CAMERA == requestCode && RESULT_OK == resultCode) {
            uploadImageFromUri(cameraImageUri)

        } else if (LOGIN_REQUEST_CODE == requestCode) {
            if (NidLoginManager.isLoggedIn) {
                // pendingLoginUrl is cleared before loading, so a later login never reuses an old
                // target. A non-partner or null target falls back to center home.
                val loginUrl = pendingLoginUrl
                pendingLoginUrl = null
                if (null != loginUrl && isPartnerWebUrl(loginUrl)) {
                    webView.loadUrl(loginUrl)
                } else {
                    webView.loadUrl(CENTER_HOME_URL)
                }
            } else {
                webView.loadUrl(CENTER_HOME_URL)
            }

        } else if (FILE_CHOOSER_REQUEST_CODE == requestCode && fileChooserCallback != null) {
            if (resultCode == RESULT_OK) {
                // parseResult turns the returned intent into the URI array that the page's file
                // input expects.
                fileChooserCallback!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        intent
                    )
                )
            } else {
                fileChooserCallback!!.onReceiveValue(null)
            }
            fileChooserCallback = null
        }
    }

    private fun isPartnerWebUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        if (!"http".equals(scheme, ignoreCase = true) && !"https".equals(scheme, ignoreCase = true)) {
            return false
        }
        val host = uri.host ?: return false
        return UrlPatternUtil.isPartnerAppUrl(host, uri.path ?: "")
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps WebView history, and the camera's pending photo, across activity recreation.
        webView.saveState(outState)
        // Stored even when null; getParcelable then restores null.
        outState.putParcelable("cameraImageUri", cameraImageUri)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Log.d(LOG_TAG, javaClass.simpleName + ".onRestoreInstanceState")
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
        // Restored next to the WebView history, so a camera result delivered to a recreated
        // activity still finds the photo's file URI.
        cameraImageUri = savedInstanceState.getParcelable("cameraImageUri")
    }

    override fun onResume() {
        super.onResume()

        // The isReload extra is read from the current intent on every resume. It keeps causing a
        // reload until onNewIntent replaces the intent.
        if (intent.getBooleanExtra(IS_RELOAD, false)){
            webView.reload()
        }

        try {
            // 채팅메세지 이벤트 처리
            val targetPath = URL(webView.url).path
            // Clears the chat's notification using the same path-hashCode id as
            // shouldOverrideUrlLoading. A URL that cannot be parsed is ignored.
            if (Pattern.matches("/ct/partner/[a-zA-Z0-9]+/chat/[a-zA-Z0-9]+", targetPath)) {
                val pathHashCode = targetPath.hashCode()
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(pathHashCode)
            }
        } catch (e: MalformedURLException) {
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent == null) return

        // setIntent makes onResume read this intent's extras. A missing or empty "path" leaves the
        // current page loaded.
        setIntent(intent)

        val path = intent.getStringExtra("path")
        if (!path.isNullOrEmpty()) {
            val url = String.format("%s/%s", BUSINESS_URL, path)
            webView.loadUrl(url)
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A storage grant opens the picker dialog, and a denial does nothing. Both known codes
        // reach the log below, while any other code returns before it.
        when (requestCode) {
            PERMISSION_STORAGE -> {
                if ((grantResults.isNotEmpty() &&
                            PackageManager.PERMISSION_GRANTED == grantResults[0])
                ) {
                    showImagePickerDialog()
                }
            }

            PERMISSION_NOTIFICATION -> {
                // do nothing.
            }

            else -> return
        }

        if ((grantResults.isNotEmpty() &&
                    PackageManager.PERMISSION_GRANTED == grantResults[0])
        ) {
            AppLogger.getLogger().info("(requestPermission)(POST_NOTIFICATIONS) granted")

        } else {
            AppLogger.getLogger().info("(requestPermission)(POST_NOTIFICATIONS) denied")
        }
    }

    companion object {
        private const val TAG = "BiztalkMainActivity"
        private const val LOG_TAG = "BiztalkApp"

        /**
         * Permission codes and activity-result codes share the value 2. They arrive through
         * separate callbacks, so they cannot be confused.
         */
        private const val PERMISSION_STORAGE = 1
        private const val PERMISSION_NOTIFICATION = 2

        private const val REQ_CODE_SEND_GALLERY = 2
        private const val REQ_CODE_CAMERA = 3
        private const val LOGIN_REQUEST_CODE = 4
        private const val FILE_CHOOSER_REQUEST_CODE = 5

        private const val PROGRESS_BAR_PROGRESS = 100

        // 20 MB
        private const val MAX_FILE_SIZE = 20971520L
        /**
         * Matched against the lowercased display name, so it needs a name, a dot, and one of four
         * image extensions at the end.
         */
        private const val ALLOWED_FILE_EXTENSION = ".+\\.(jpg|jpeg|png|gif)$"

        private const val INAPP_UPLOAD_IMAGE_URL = "https://talk.portal.example/upload/portalapp"
        private const val BUSINESS_URL = "https://partner.talk.portal.example"
        private const val CENTER_HOME_URL = "https://partner.talk.portal.example/center/home"
        private const val LOGIN_DOMAIN_URL = "https://nid.portal.example"

        /**
         * Appended to the default URL as "f=app".
         */
        private const val APP_CALL_URL_KEY = "f"
        private const val APP_CALL_URL_VALUE = "app"
        private const val IS_RELOAD = "isReload"
    }

}
