package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

class SavedStateLifecycleObserver(val registry: SavedStateRegistry) : LifecycleEventObserver {

    // Its body set a renamed private field of SavedStateRegistry that no published version has
    // and that no job reaches; the registry keeps that flag itself.
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
    }

}
