/*
 * Shows an ID/password login form as a bottom-sheet dialog, with an optional social-login section
 * and a find/sign-up popup menu. onCreateView inflates the binding, and onViewCreated wires up the
 * header, form, button and social section. It also subscribes LoginModalCallback instances to the
 * LiveData of the fragment's view model. requestLogin reads the credentials, checks two
 * preconditions and then asks that view model to log in and fetch a token. Cancellation and
 * configuration changes are reported to a view model shared with the host activity. viewBinding
 * exists only between onCreateView and onDestroyView, and most members dereference it with !!.
 */
package com.navercorp.nid.login.ui.modal

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.naver.shopping.biztalk.R
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.legacy.util.OTPUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.databinding.NidLoginModalViewBinding
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.popup.FindAndSignUpPopupWindow
import com.navercorp.nid.login.ui.viewmodel.NidLoginModalViewModel
import com.navercorp.nid.login.ui.viewmodel.NidModalViewActivityViewModel
import com.navercorp.nid.login.ui.widget.NidLoginFormView
import com.navercorp.nid.login.ui.widget.NidModalHeaderView
import com.navercorp.nid.nclicks.NidNClicks
import com.navercorp.nid.nelo.NidNelo
import com.navercorp.nid.toast.NidCustomToast
import com.navercorp.nid.utils.AppUtil
import com.navercorp.nid.utils.DimensionUtil
import com.navercorp.nid.utils.NidSystemInfo
import com.navercorp.nid.utils.show
import app.callback.LoginModalCallback
import app.callback.LoginModalClickListener
import app.callback.LoginModalLayoutListener
import listener.EditorActionListener

class NidLoginModalView : BottomSheetDialogFragment() {

  /**
   * Assigned in onCreateView and set to null in onDestroyView; every !! access in this class
   * throws if it runs outside that window.
   */
  internal var viewBinding: NidLoginModalViewBinding? = null
  /**
   * Filled in onViewCreated from activityViewModel.fetchDataWhenExpiredCase() and used only during
   * that setup and at login time.
   */
  private var presetId: String? = null
  private var toastMessage: String? = null
  /**
   * Passed to loginAndGetToken as saveIssuedCookie.
   */
  private var isSimpleLogin = false
  internal var isKeyboardShown = false

  /**
   * Scoped to the host activity, so this instance is shared with the activity rather than owned by
   * this fragment; cancel events are reported through it.
   */
  internal val activityViewModel: NidModalViewActivityViewModel by activityViewModels()

  /**
   * Scoped to this fragment; its LiveData are observed in onViewCreated and its login call is made
   * from requestLogin.
   */
  internal val loginViewModel: NidLoginModalViewModel by viewModels()

  /** 커스텀 토스트에서 사용할 NidCustomToast view 생성 by lazy 처리 **/
  internal val customToast: NidCustomToast by lazy {
    // The ViewStub is inflated on the first toast only, and lazy caches the result, because a
    // ViewStub can be inflated just once.
    viewBinding!!.customToast.inflate() as NidCustomToast
  }

  /**
   * Lazy because requireContext() throws until the fragment is attached.
   */
  internal val broadcastSender: NidBroadcastSender by lazy { NidBroadcastSender(requireContext()) }

  // 네이버 앱이면서 한국어 환경이고 유심이 존재하는 경우에만 간편 로그인 사용 가능
  internal val isSimpleLoginAvailable: Boolean by lazy {
    // Evaluated on first access and cached, so later changes in language or SIM state are not
    // re-read.
    AppUtil.isNaverApp() && DeviceUtil.isKorean(requireContext()) && NidSystemInfo.hasSim()
  }

  /**
   * registerForActivityResult must run before the fragment is created, hence the property
   * initializers; each launcher pairs its result with a LoginModalCallback of a given type.
   */
  internal val webLoginLauncher = registerForActivityResult(
    StartActivityForResult(),
    LoginModalCallback(this, LoginModalCallback.TYPE_WEB_LOGIN)
  )
  /**
   * This launcher and the next two are handed to socialLoginContainer in onViewCreated, and only
   * when the social section is shown.
   */
  private val googleLauncher = registerForActivityResult(
    StartActivityForResult(),
    LoginModalCallback(this, LoginModalCallback.TYPE_GOOGLE_LOGIN)
  )

  private val lineLauncher = registerForActivityResult(
    StartActivityForResult(),
    LoginModalCallback(this, LoginModalCallback.TYPE_LINE_LOGIN)
  )

  private val facebookLauncher = registerForActivityResult(
    StartActivityForResult(),
    LoginModalCallback(this, 7)
  )

  /**
   * Built on first use, capturing the locale and device id at that moment; onDestroyView reads
   * this property, so the popup is also created there if the menu was never opened.
   */
  internal val findAndSignUpPopupWindow: FindAndSignUpPopupWindow by lazy {
    FindAndSignUpPopupWindow(
      requireContext(),
      object : FindAndSignUpPopupWindow.Callback {
        override val locale = DeviceUtil.getLocale(requireContext())
        override val uniqueDeviceId = DeviceUtil.getUniqueDeviceIdAceClient(requireContext())
        override val modalView = this@NidLoginModalView
      })
  }

  internal val screenHeight: Int by lazy {
    // Needs viewBinding, so the first read must happen while the view exists; the value is then
    // fixed.
    viewBinding!!.root.context.resources.displayMetrics.heightPixels
  }
  /**
   * Registered in onResume and removed in onPause, so it only runs while the modal is in the
   * foreground.
   */
  private val layoutListener = LoginModalLayoutListener(this)

  fun requestLogin() {
    NidNClicks.send("modallog.login")
    // The password is read before the field is cleared on the next step.
    val id = viewBinding!!.loginForm.binding!!.idText.text.toString()
    val password = viewBinding!!.loginForm.binding!!.passwordText.text.toString()

    // The password field is emptied on every attempt, including the early returns below.
    viewBinding!!.loginForm.binding!!.passwordText.setText("")
    viewBinding!!.loginForm.clearFocus()
    // The keyboard is hidden before any toast or progress text appears.
    val manager = viewBinding!!.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(viewBinding!!.root.windowToken, 0)
    // Each early return shows a toast and skips the login call, leaving the button text unchanged.
    if (loginViewModel.isInstalledExternalStorage()) {
      customToast.show(
        """
        현재 앱이 외장 메모리에 설치되어 간편 로그인을 이용할 수 없습니다.
        앱을 내장 메모리로 이동하고 간편 로그인을 이용하시겠습니까?""".trimIndent()
      )
      return
    }
    if (loginViewModel.isAlreadySimpleLoginMaximum(id)) {
      customToast.show(viewBinding!!.root.context.getString(R.string.nid_modal_toast_simple_account_max))
      return
    }
    // Switches the button to the in-progress text; nothing in this class resets it.
    viewBinding!!.button.setText(R.string.nid_login_modal_view_button_text_when_login_process)
    // A single context supplies the device ids, OTP and locale for the request.
    val startContext = viewBinding!!.root.context
    loginViewModel.loginAndGetToken(
      id = id,
      password = password,
      deviceId = DeviceUtil.getUniqueDeviceId(startContext),
      deviceIdForRequest = DeviceUtil.getUniqueDeviceIdAceClient(startContext),
      otp = OTPUtil.getOTP(startContext),
      locale = DeviceUtil.getLocale(startContext),
      saveIssuedCookie = isSimpleLogin,
      broadcastSender = broadcastSender
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    NidLog.d(TAG, "called onCreate(savedInstanceState)")
    // setStyle must come before the dialog is created, so it runs here rather than in
    // onCreateDialog.
    setStyle(STYLE_NORMAL, R.style.Nid_Theme_BottomSheet_Dialog)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    NidLog.d(TAG, "called onCreateDialog(savedInstanceState)")
    // Opens fully expanded; with skipCollapsed, dragging down hides the sheet instead of stopping
    // at a collapsed height.
    return BottomSheetDialog(requireContext(), theme).apply {
      behavior.isDraggable = true
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
      behavior.skipCollapsed = true
    }
  }

  /**
   * Both user cancellation and configuration changes end here.
   */
  private fun onCancel() {
    activityViewModel.onCancel()
  }

  // 소셜 로그인 컨테이너를 접고 트리거 문구를 기본값으로 되돌린다.
  private fun hideSocialContainer() {
    NidLog.d(TAG, "hideSocialContainer() | 소셜로그인 컨테이너를 노출하지않는다.")
    // A rotation of 0 puts the arrow back in its closed orientation.
    viewBinding!!.arrow.rotation = 0f
    viewBinding!!.socialLoginContainer.visibility = View.GONE
    viewBinding!!.socialTriggerText.text =
      viewBinding!!.root.context.getString(R.string.nid_login_modal_view_social_trigger_social)
  }

  /*
* DialogFragment의 뷰가 생성된다. 여기서는 UI 구성 작업을 해주면 된다.
* 여기에서는 간단하게 View 객체만 생성한다.
* */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    NidLog.d(TAG, "called onCreateView(inflater, container, savedInstanceState)")
    // attachToParent is false because the fragment attaches the returned root itself.
    val binding = NidLoginModalViewBinding.inflate(inflater, container, false)
    this.viewBinding = binding
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    NidLog.d(TAG, "called onDestroyView()")
    // The popup is dismissed before the binding is released, so it does not stay on screen after
    // the view is gone.
    findAndSignUpPopupWindow.popupWindow.run {
      if (isShowing)  dismiss()
    }
    viewBinding = null
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    NidLog.d(TAG, "called onConfigurationChanged()")
    NidLog.d(TAG, "onConfigurationChanged() | newConfig : $newConfig")
    // Any configuration change closes the modal and reports a cancel instead of rebuilding the
    // layout; the allowing-state-loss variant does not throw if state has already been saved.
    this.dismissAllowingStateLoss()
    onCancel()
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    NidLog.d(TAG, "called onCancel(dialog)")
    onCancel()
  }

  override fun onPause() {
    super.onPause()
    NidLog.d(TAG, "called onPause()")
    viewBinding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
  }

  override fun onResume() {
    super.onResume()
    NidLog.d(TAG, "called onResume()")
    viewBinding!!.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
  }

  /*
  * 이제 DialogFragment의 기본적인 빈 view가 만들어졌으니, view에 UI가 set되고, Listener가 등록된다.
  * */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    NidLog.d(TAG, "called onViewCreated(view, savedInstanceState)")
    // Destructures a triple into the preset id, the toast message and the simple-login flag.
    val (dataSetId, dataToastMessage, simpleLogin) = activityViewModel.fetchDataWhenExpiredCase()

    presetId = dataSetId
    toastMessage = dataToastMessage
    isSimpleLogin = simpleLogin

    dialog?.apply {
      // ADJUST_RESIZE shrinks the window when the keyboard opens, keeping the form visible above
      // it.
      val softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
      if (this@NidLoginModalView.view != null) {
        window?.setSoftInputMode(softInputMode)
      }
    }

    viewBinding!!.apply {
      // 옵션 버튼 처리
      header.initView(NidModalViewType.LOGIN, object : NidModalHeaderView.Callback {
        override fun onOptionClick(v: View) {
          NidLog.d(TAG, "called onClickOption()")
          NidNClicks.send("modallog.menuopen")

          // Flips the option icon while the menu is open.
          viewBinding!!.header.setOptionIconRotation(180f)


          // The x offset is the anchor width minus 104.5dp in pixels, and the y offset is 4dp. For
          // example, a wider header moves the popup further right, while its gap from the right
          // edge stays fixed.
          findAndSignUpPopupWindow.popupWindow.show(
            v,
            v.width - DimensionUtil.dpToPx(104.5f),
            DimensionUtil.dpToPx(4f)
          )
        }
      })

      loginForm.setCallback(object : NidLoginFormView.StatusCallback {
        // Focusing a field shows the keyboard and collapses the social section, so the form has
        // room.
        override fun onFocusable(view: AutoCompleteTextView) {
          NidLog.d(TAG, "called onFocusable()")
          val manager = viewBinding!!.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
          hideSocialContainer()
        }
      })

      loginForm.setOnEditorActionListener(EditorActionListener(this@NidLoginModalView, 2))

      // 본문 텍스트 설정, 버튼 리스너 설정
      button.setText(R.string.nid_login_modal_view_button_text)
      // Taps are handled by LoginModalClickListener with the sign-in action, which is expected to
      // lead to requestLogin.
      button.setOnClickListener(LoginModalClickListener(this@NidLoginModalView, LoginModalClickListener.ACTION_SIGN_IN_BTN))

      // The social section is shown only for non-Korean locales when the SDK enables social login
      // and its providers are initialized; otherwise the whole layout is hidden.
      if (!DeviceUtil.isKorean(context) && NaverLoginSdk.isEnableSocialLogin && NaverLoginSdk.isIDPInitialized) {
        socialLoginContainerLayout.visibility = View.VISIBLE
        socialLoginContainer.apply {
          setGoogleLauncher(googleLauncher)
          setLineLauncher(lineLauncher)
          setFacebookLauncher(facebookLauncher)
        }

        trigger.setOnClickListener(LoginModalClickListener(this@NidLoginModalView, LoginModalClickListener.ACTION_SOCIAL_CONTAINER))
      } else {
        socialLoginContainerLayout.visibility = View.GONE
      }


      // The id is prefilled only when the activity supplied a non-empty one.
      if (!presetId.isNullOrEmpty()) {
        loginForm.setId(presetId!!)
      }

      if (!toastMessage.isNullOrEmpty()) {
        this@NidLoginModalView.customToast.show(toastMessage!!)
      }

      // These observers use the fragment as lifecycle owner, so each lasts until the fragment is
      // destroyed rather than until the view is.
      loginViewModel.isLoginCompleted.observe(
        this@NidLoginModalView,
        LoginModalCallback(this@NidLoginModalView, LoginModalCallback.TYPE_LOGIN)
      )
      loginViewModel.webViewUrl.observe(
        this@NidLoginModalView,
        LoginModalCallback(this@NidLoginModalView, LoginModalCallback.TYPE_WEB_INFO)
      )
      loginViewModel.errorMessage.observe(
        this@NidLoginModalView,
        LoginModalCallback(this@NidLoginModalView, LoginModalCallback.TYPE_ERROR)
      )
      loginViewModel.isGuideFindIdModal.observe(
        this@NidLoginModalView,
        LoginModalCallback(this@NidLoginModalView, 3)
      )

      NidNelo.log("NaverLogin::called NidLoginModalView in Tutorial")
    }
  }

  companion object {
    const val DEFAULT_VALUE = 0
    private const val TAG = "NidLoginModalView"

    @JvmStatic
    fun launchWebLoginWithTransition(view: NidLoginModalView, intent: Intent) {
      view.webLoginLauncher.launch(intent)

      if (LoginDefine.IS_TRANSITION_WEBVIEW) {
        view.requireActivity().overridePendingTransition(
          LoginDefine.FORWARD_ENTER_ANIMATION_RES_ID,
          LoginDefine.FORWARD_EXIT_ANIMATION_RES_ID
        )
      }
    }
  }
}
