package com.navercorp.nid.browser.webkit.js

import androidx.annotation.Keep
import com.navercorp.nid.webkit.annotation.NidAbsJSInterface
import com.navercorp.nid.webkit.js.OnNidJavaScriptInterface

/**
 * 아래의 인터페이스를 상속받기 때문에,
 * AndroidWebView 에서 `nidapi` 이라는 이름으로 접근할 수 있습니다. <br></br>
 * 메소드가 호출 되면 보낸 모듈의 명칭을 'appName' 으로 전달해야 합니다. <br></br>
 * <pre>
 * {
 * "appName" : "naverBrowserCorePD" (보내는 모듈의 이름),
 * other key1 : other data1,
 * other key2 : other data2 (모듈별로 필요한 다른 키 + 데이터가 더 필요할 수 있습니다. )
 * }
 * </pre>
 */
@Keep
interface OnNidApiJSListener : OnNidJavaScriptInterface {


    /**
     * webview에서 특정 package명이 설치되어 있는지 확인해 달라고 할 때 사용됩니다.
     *
     * @param json
     * {
     * appName : "특정 패키지를 검색하려는 모듈(앱)의 이름",
     * package_name : "disigncorePD", //찾고자 하는 패키지 명(설치 확인을 원하는 패키지명을 전달합니다.)
     * callback : "javascript:getPackage()" //callback function name
     * }
     */
    @NidAbsJSInterface(name = "checkPackage")
    fun checkPackage(json: String?)

    /**
     * webview에서 특정 app이 설치된 package중에 있는지 확인해 달라고 할 때 사용됩니다.
     *
     * @param json
     * {
     * appName : "검색하려는 모듈(앱)의 이름",
     * package_list : ["cafe.naver.com", "com.navercorp.HgBlog", "com.navercorp.naverglobal.line"] //설치를 확인 할 패키지명들,
     * callback: "javascript : getPackages()" //callback function name
     * }
     */
    @NidAbsJSInterface(name = "checkAllPackages")
    fun checkAllPackages(json: String?)


    /**
     * webview에서 특정 url로 접속이 가능한지 확인해 달라고 할 때 사용됩니다.
     *
     * @param json
     * {
     * appName : "검색하려는 모듈(앱)의 이름",
     * schemes : ["navercommon://", "navercommonapp://"], //접속 가능 여부를 확인할 스킴들
     * callback: "javascript : getCheckUrl()" //callback function name
     * }
     */
    @NidAbsJSInterface(name = "checkUrl")
    fun checkUrl(json: String?)


    /**
     * webview에서 특정 package를 삭제해 달라고 할 때 사용됩니다.
     *
     * @param json
     * {
     * appName : "특정 패키지를 삭제하려는 모듈(앱)의 이름",
     * package_name : "disigncorePD", //삭제하고자 하는 패키지 명
     * callback : "javascript:getPackage()" //callback function name
     * }
     */
    @NidAbsJSInterface(name = "uninstallPackage")
    fun uninstallPackage(json: String?)

    /**
     * webview에서 특정 파일명이 디바이스에 존재하는지 확인해 달라고 할 때사용됩니다.
     *
     * @param json
     * {
     * appName : "특정 패키지를 검색하려는 모듈(앱)의 이름",
     * file_path : "/data/a.txt", //찾고자 하는 파일 명(경로 포함)
     * callback : "javascript:getCheckFile()" //callback function name
     * }
     */
    @NidAbsJSInterface(name = "checkFile")
    fun checkFile(json: String?)

    /**
     * webview에서 특정 파일명들이 디바이스에 존재하는지 확인해 달라고 할 때사용됩니다.
     *
     * @param json
     * {
     * appName : "특정 패키지를 검색하려는 모듈(앱)의 이름",
     * file_path : ["/data/a.txt", "/data/b.txt"], //찾고자 하는 파일 명들(경로 포함)
     * callback : "javascript:getCheckFiles()" //callback function name
     * }
     */
    @NidAbsJSInterface(name = "checkFiles")
    fun checkFiles(json: String?)

    /**
     * Takes no arguments, so unlike the other methods here no appName JSON is sent.
     */
    @NidAbsJSInterface(name = "joinCanceled")
    fun joinCanceled()

    /**
     * The payload arrives as a JSON string and may be null. Implementations must accept null.
     */
    @NidAbsJSInterface(name = "joinCompleted")
    fun joinCompleted(json: String?)

    /**
     * As with joinCompleted, the JSON string may be null.
     */
    @NidAbsJSInterface(name = "joinAndChangePassword")
    fun joinAndChangePassword(json: String?)

    companion object {
        const val INTERFACE_NAME: String = "nidapi"
    }
}
