// Stand-in for the PDF SDK's internal signal stream (com.pspdfkit.framework.SignalSubject): values signalled are
// passed on to the subscribers.
package com.pspdfkit.framework;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class SignalSubject<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    public void signal(T value) { subject.onNext(value); }

    public Observable<T> asObservable() { return subject; }
}
