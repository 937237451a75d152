/*
 * Singleton event bus whose serialized subject lets posts come from several threads.
 */
package com.jalnoren.utils

import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

/**
 * 基于 RxJava 的事件总线：事件按标签发出。
 */
class RxBus private constructor() {

    companion object {
        private val instance = RxBus()

        fun get(): RxBus = instance
    }

    private val bus = SerializedSubject(PublishSubject.create<Pair<String, Any>>())

    fun post(tag: String, event: Any) {
        // Each tag and event go out together as a Pair; a PublishSubject delivers only to current
        // subscribers.
        bus.onNext(Pair(tag, event))
    }
}
