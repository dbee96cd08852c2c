/*
 * Holds the click-code strings as compile-time constants, so callers inline them. Each value
 * starts with the lower-case form of its constant's prefix, followed by a dot.
 */
package com.navercorp.nid.nclicks

/**
 * Click codes the login screens send through [NidNClicks]: LOG_ the sign-in screen (LEN_ its
 * non-Korean variant), SSO_ the saved-accounts screen, SSI_ the account-management screen.
 */
object NClickCode {
    const val LOG_BACK_PRESS = "log.back"
    const val LOG_INPUT_ID = "log.id"
    const val LOG_INPUT_PW = "log.pw"
    const val LOG_KEYBOARD_OPEN = "log.kbdopen"
    const val LOG_KEYBOARD_CLOSE = "log.kbdclose"
    const val LOG_LOGIN_BUTTON = "log.login"
    const val LOG_SEARCH_ID = "log.searchid"
    const val LOG_SEARCH_PASSWORD = "log.searchpw"
    const val LOG_SIGN_UP = "log.signup"

    /**
     * Only the login button, find-id, find-password and sign-up clicks have a LEN_ form; the other
     * LOG_ codes have none.
     */
    const val LEN_LOGIN_BUTTON = "len.login"
    const val LEN_SEARCH_ID = "len.searchid"
    const val LEN_SEARCH_PASSWORD = "len.searchpw"
    const val LEN_SIGN_UP = "len.signup"

    const val SSO_ACCOUNT_LIST = "sso.list"
    const val SSO_ACCOUNT_DELETE = "sso.delete"
    const val SSO_GO_BACK = "sso.back"
    const val SSO_JOIN = "sso.join"
    const val SSO_MORE = "sso.more"
    const val SSO_NEW_ACCOUNT = "sso.newaccount"
    const val SSO_ONE_TIME_NUMBER = "sso.otn"
    const val SSO_SIGN_OUT = "sso.signout"
    const val SSO_SIMPLE_ACCOUNT_DELETE_ACCEPT = "sso.deleteaccept"
    const val SSO_SIMPLE_ACCOUNT_DELETE_CANCEL = "sso.deletecancel"

    /**
     * The account-management screen has just two codes, its list and delete.
     */
    const val SSI_ACCOUNT_LIST = "ssi.list"
    const val SSI_ACCOUNT_DELETE = "ssi.delete"
}
