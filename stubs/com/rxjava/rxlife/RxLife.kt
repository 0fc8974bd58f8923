// Stand-in for RxLife (not served here): observes on the main thread and disposes the subscription when the owner is destroyed.
package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

object RxLife {
    @JvmStatic
    fun <T> to(owner: LifecycleOwner) = Function<Observable<T>, Observable<T>> { upstream ->
        val destroyed = Observable.create<Unit> { e ->
            val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) e.onNext(Unit) }
            owner.lifecycle.addObserver(observer)
            e.setCancellable { owner.lifecycle.removeObserver(observer) }
        }
        upstream.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyed)
    }
}
