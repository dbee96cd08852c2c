package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentDiscoveryService;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's Google Play services (not a real part of Android), which Robolectric
 * lacks, for firebase-messaging: the push token comes from this host (as the Play services
 * instance-id bridge hands it to FirebaseMessaging.getToken()). The manifest's FirebaseInitProvider started FirebaseApp at the
 * app's start, before this host was in place, so start() starts it again with the host.
 */
public final class PlayServicesHost implements ComponentRegistrar, FirebaseInstanceIdInternal {
    public static final String TOKEN = "fcm-token-from-host";

    public static void start(Application app) throws PackageManager.NameNotFoundException {
        PackageManager pm = app.getPackageManager();
        ServiceInfo discovery = pm.getServiceInfo(new ComponentName(app, ComponentDiscoveryService.class), PackageManager.GET_META_DATA);
        discovery.metaData.putString("com.google.firebase.components:" + PlayServicesHost.class.getName(),
                ComponentRegistrar.class.getName());
        shadowOf(pm).addOrUpdateService(discovery);
        FirebaseApp.getInstance().delete();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }

    @Override public List<Component<?>> getComponents() {
        return List.of(Component.of(this, FirebaseInstanceIdInternal.class));
    }

    @Override public String getId() { return "host-instance"; }
    @Override public String getToken() { return TOKEN; }
    @Override public Task<String> getTokenTask() { return Tasks.forResult(TOKEN); }
    @Override public void deleteToken(String senderId, String scope) { }
    @Override public void addNewTokenListener(NewTokenListener listener) { }
}
