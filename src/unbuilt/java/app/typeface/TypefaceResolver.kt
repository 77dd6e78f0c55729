/*
 * Picks a typeface provider by font family and weight, builds an EventRuntime on request, and
 * drops a finished task's completion source from a tracker. The two untyped fields are cast
 * differently by each method, so each method works only on an instance built with matching values;
 * otherwise the cast throws ClassCastException.
 */
package app.typeface

import android.graphics.Typeface

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.appupdate.d_2

import factory.UploaderFactory
import fonts.TypefaceProvider
import model.FontWeight
import module.Component
import provider.Provider
import runtime.EventRuntime
import runtime.SchedulerModule
import runtime.TaskScheduler
import runtime.TaskUploader
import startup.Initializer
import time.Clock
import util.TypefaceUtils

import java.util.HashMap

/**
 * Holds two values whose meaning depends on the constructor used: a typeface map with its
 * default provider, a factory pair for [get], or a tracker with the task source to remove
 * once a task completes.
 */
class TypefaceResolver(@JvmField val typefaces: Any?, @JvmField val defaultTypeface: Any?) :
    OnCompleteListener<Any?>, Provider {

    constructor(component: Component) : this(component.primary, component.secondary)

    constructor(typefaceProviders: HashMap<String, TypefaceProvider>, defaultTypeface: TypefaceProvider) :
        this(typefaceProviders as Any?, defaultTypeface as Any?)

    /**
     * Both a null family and a family missing from the map use the default provider. For example,
     * asking for "serif" when the map holds only "sans" returns the default provider's face for
     * the given weight.
     */
    fun resolveTypeface(fontFamily: String?, fontWeight: FontWeight): Typeface {
        val fallback = defaultTypeface as TypefaceProvider
        val typefaceProvider = if (fontFamily == null) fallback
            else (typefaces as HashMap<*, *>)[fontFamily] as TypefaceProvider? ?: fallback
        return TypefaceUtils.getTypeface(fontWeight, typefaceProvider)
    }

    /**
     * Each call creates a fresh Clock and EventRuntime, while the scheduler comes from the shared
     * holder's provider.
     */
    override fun get(): Any {
        val clock = Clock()
        val appUpdateComponent = d_2(27)
        val scheduler = SchedulerModule.Holder.provider.get()
        val uploader = (typefaces as UploaderFactory).get()
        return EventRuntime(clock, appUpdateComponent, scheduler as TaskScheduler, uploader as TaskUploader, defaultTypeface as Initializer)
    }

    /**
     * The task's result and outcome are ignored, and only the held source is removed.
     */
    override fun onComplete(task: Task<Any?>) {
        val tracker = typefaces as TaskTracker
        val source = defaultTypeface as TaskCompletionSource<*>
        // The removal runs while holding the tracker's lock, so completions on different threads
        // do not change pendingSources at the same time.
        synchronized(tracker.lock) {
            tracker.pendingSources.remove(source)
        }
    }
}
