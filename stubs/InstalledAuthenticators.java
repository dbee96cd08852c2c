package stubs;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.xmlpull.v1.XmlPullParser;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's account service (not a real part of Android): a device registers the
 * authenticators that an installed app's manifest declares, Robolectric's AccountManager does not.
 * As a shadow of Application ({@code @Config(shadows = InstalledAuthenticators.class)}) it does so
 * before the Application's own onCreate: each service that answers
 * android.accounts.AccountAuthenticator, with the account type, label and icons of its meta-data.
 */
@Implements(Application.class)
public class InstalledAuthenticators extends ShadowApplication {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @RealObject
    private Application application;

    @Implementation
    protected void onCreate() throws Exception {
        PackageManager pm = application.getPackageManager();
        AccountManager accounts = AccountManager.get(application);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        for (ResolveInfo info : pm.queryIntentServices(bind, PackageManager.GET_META_DATA)) {
            try (XmlResourceParser xml = info.serviceInfo.loadXmlMetaData(pm, AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
                while (xml.next() != XmlPullParser.START_TAG) {
                }
                shadowOf(accounts).addAuthenticator(new AuthenticatorDescription(
                        xml.getAttributeValue(ANDROID, "accountType"), info.serviceInfo.packageName,
                        xml.getAttributeResourceValue(ANDROID, "label", 0), xml.getAttributeResourceValue(ANDROID, "icon", 0),
                        xml.getAttributeResourceValue(ANDROID, "smallIcon", 0), xml.getAttributeResourceValue(ANDROID, "accountPreferences", 0)));
            }
        }
    }
}
