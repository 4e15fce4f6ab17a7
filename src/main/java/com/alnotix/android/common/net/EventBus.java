/*
 * A process-wide event bus. post forwards each object to whoever is subscribed to observe() at
 * that moment, with no replay for later subscribers, and the serialized subject lets several
 * threads post at once.
 */
package com.alnotix.android.common.net;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBus {

  public static final EventBus INSTANCE = new EventBus();

  private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

  private EventBus() {
  }

  public void post(Object event) {
    subject.onNext(event);
  }

  public Observable<Object> observe() {
    return subject;
  }

  public boolean hasObservers() {
    return subject.hasObservers();
  }
}
